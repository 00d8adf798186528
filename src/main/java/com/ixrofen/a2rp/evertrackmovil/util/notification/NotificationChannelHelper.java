package com.ixrofen.a2rp.evertrackmovil.util.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

/**
 * Canales de notificación (API 26+). Los sonidos los toca NotificationSongHelper, por eso los
 * canales no llevan sonido propio.
 */
public class NotificationChannelHelper {
    public static final String CHANNEL_ALARMA_SISMICA = "alarma_sismica";
    public static final String CHANNEL_GEOCERCA = "geocerca";

    public static void generateChannels(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel sismica = new NotificationChannel(CHANNEL_ALARMA_SISMICA, "Alerta sísmica", NotificationManager.IMPORTANCE_HIGH);
            sismica.setSound(null, null);
            NotificationChannel geocerca = new NotificationChannel(CHANNEL_GEOCERCA, "Geocercas", NotificationManager.IMPORTANCE_HIGH);
            geocerca.setSound(null, null);
            // Mismo patrón que NotificationUtilManager; desde API 26 el canal decide la vibración.
            geocerca.setVibrationPattern(new long[]{500, 500, 500, 500});
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(sismica);
            manager.createNotificationChannel(geocerca);
        }
    }
}
