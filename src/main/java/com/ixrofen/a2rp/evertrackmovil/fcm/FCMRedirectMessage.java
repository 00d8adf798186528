/*
 * Passes incoming push payloads on to NotificationUtilManager. There is one static entry point for
 * the topic alert and one for geofence messages, and neither keeps any state.
 */
package com.ixrofen.a2rp.evertrackmovil.fcm;

import android.content.Context;

import com.ixrofen.a2rp.evertrackmovil.common.NotificationUtilManager;

public class FCMRedirectMessage
{

    private static final String TAG = FCMRedirectMessage.class.getSimpleName();

    /**
     * messageBody is the value found under the topic's key in the message data.
     */
    public static void topicAlsis(Context context, String messageBody) {
        NotificationUtilManager.notificationAlertaSismica(context, messageBody);
    }

    public static void notificationGeocerca(Context context, String title, String message) {
        NotificationUtilManager.notificationGeocerca(context, title, message);
    }
}
