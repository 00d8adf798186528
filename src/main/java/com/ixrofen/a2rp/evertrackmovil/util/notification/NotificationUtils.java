/*
 * Creates notification builders for the two channels that NotificationChannelHelper defines, each
 * with a system icon, a title, text and auto-cancel. As a ContextWrapper, it uses the wrapped
 * context both to build notifications and to look up the system service.
 */
package com.ixrofen.a2rp.evertrackmovil.util.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;

/**
 * Arma las notificaciones en los canales de NotificationChannelHelper.
 */
public class NotificationUtils extends ContextWrapper {

    private NotificationManager mManager;

    public NotificationUtils(Context base) {
        super(base);
    }

    /**
     * The manager is fetched on first use and reused on later calls.
     */
    public NotificationManager getManager() {
        if (mManager == null) {
            mManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        }
        return mManager;
    }

    public Notification.Builder getAndroidChannelAlarmaSismica(String title, String message) {
        return builder(NotificationChannelHelper.CHANNEL_ALARMA_SISMICA, title, message)
                .setSmallIcon(android.R.drawable.ic_dialog_alert);
    }

    public Notification.Builder getAndroidChannelNotificationGeo(String title, String message) {
        return builder(NotificationChannelHelper.CHANNEL_GEOCERCA, title, message)
                .setSmallIcon(android.R.drawable.ic_dialog_map);
    }

    /**
     * The channel id is passed only on API 26+, where the two-argument constructor exists; older
     * versions use the plain constructor and have no channel.
     */
    private Notification.Builder builder(String channel, String title, String message) {
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(this, channel) : new Notification.Builder(this);
        // setAutoCancel removes the notification when the user taps it.
        return builder.setContentTitle(title).setContentText(message).setAutoCancel(true);
    }
}
