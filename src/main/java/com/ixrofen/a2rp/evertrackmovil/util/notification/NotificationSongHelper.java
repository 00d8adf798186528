package com.ixrofen.a2rp.evertrackmovil.util.notification;

import android.content.Context;
import android.media.RingtoneManager;
import android.util.Log;

/**
 * Sonidos de las notificaciones: la alerta sísmica usa el sonido de alarma del teléfono y la
 * geocerca el de notificación.
 */
public class NotificationSongHelper {
    private static final String TAG = NotificationSongHelper.class.getSimpleName();

    public static void tryPlayRingtone(Context context) {
        play(context, RingtoneManager.TYPE_ALARM);
    }

    public static void tryPlayRingtoneDefult(Context context) {
        play(context, RingtoneManager.TYPE_NOTIFICATION);
    }

    /**
     * Sin sonido configurado (getRingtone da null) solo se registra.
     */
    private static void play(Context context, int type) {
        try {
            RingtoneManager.getRingtone(context, RingtoneManager.getDefaultUri(type)).play();
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }
}
