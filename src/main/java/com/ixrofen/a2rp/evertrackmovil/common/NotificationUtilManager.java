/*
 * Posts two kinds of system notification through NotificationUtils: a seismic alert that is shown
 * only when a stored preference allows it, and a geofence notice with vibration and a tap intent.
 * Each method builds a channel-specific builder, posts it under a fixed id, then plays a ringtone
 * through NotificationSongHelper.
 */
package com.ixrofen.a2rp.evertrackmovil.common;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.ixrofen.a2rp.evertrackmovil.R;
import com.ixrofen.a2rp.evertrackmovil.constantes.Preferences;
import com.ixrofen.a2rp.evertrackmovil.util.notification.NotificationSongHelper;
import com.ixrofen.a2rp.evertrackmovil.util.notification.NotificationUtils;

public class NotificationUtilManager {

    /**
     * Never assigned, so it keeps Java's default of 0, and each seismic alert replaces the one
     * posted before it.
     */
    private static int ID_ALERTA_SISMICA;

    public static void notificationAlertaSismica(Context context, String message) {
        // getBooleanKey falls back to false, so no alert appears until KEY_ALARM_SYSMIC has been
        // stored as true.
        if (Preferences.getBooleanKey(context, Preferences.KEY_ALARM_SYSMIC)) {
            String title = context.getString(R.string.alerta_sismica_detectada);
            NotificationUtils notificationUtils = new NotificationUtils(context);
            Notification.Builder builder = notificationUtils.getAndroidChannelAlarmaSismica(title, message);
            notificationUtils.getManager().notify(ID_ALERTA_SISMICA, builder.build());
            NotificationSongHelper.tryPlayRingtone(context);
        }
    }

    private static int ID_NOTIFICATION_GEO = 1;

    public static void notificationGeocerca(Context context, String title, String message) {

        Intent intent = new Intent();
        // The request code is the same value as the notification id, and FLAG_ONE_SHOT lets this
        // PendingIntent be sent only once.
        PendingIntent contentIntent =
                PendingIntent.getActivity(context, ID_NOTIFICATION_GEO, intent, PendingIntent.FLAG_ONE_SHOT);

        NotificationUtils notificationUtils = new NotificationUtils(context);
        Notification.Builder builder = notificationUtils.getAndroidChannelNotificationGeo(title, message);

        long[] patron = {500, 500, 500, 500};
        builder.setVibrate(patron);
        builder.setContentIntent(contentIntent);
        // Reusing id 1 makes a new geofence notice replace the previous one instead of stacking.
        notificationUtils.getManager().notify(ID_NOTIFICATION_GEO, builder.build());
        NotificationSongHelper.tryPlayRingtoneDefult(context);
    }

}
