/*
 * Chooses between each topic's production name and its second name using one static switch. It
 * then subscribes or unsubscribes through FirebaseMessaging, or returns the chosen name so callers
 * can look up message data.
 */
package com.ixrofen.a2rp.evertrackmovil.fcm;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessaging;

public class FCMTopicsManager {
    private static final String TAG = FCMTopicsManager.class.getSimpleName();
    /**
     * Never changed in the shown code, so every call uses topic.name.
     */
    private static boolean isProduction = true;


    public static void subscribe(EFCMTopics topic) {
        if (isProduction) {
            FirebaseMessaging.getInstance().subscribeToTopic(topic.name);
        } else {
            FirebaseMessaging.getInstance().subscribeToTopic(topic.namePrueba);
        }

    }

    public static void unsubscribe(EFCMTopics topic) {
        // Any exception from unsubscribing is only logged, so callers see no failure.
        try {
            if (isProduction) {
                FirebaseMessaging.getInstance().unsubscribeFromTopic(topic.name);
            } else {
                FirebaseMessaging.getInstance().unsubscribeFromTopic(topic.namePrueba);
            }

        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Returns the same name subscribe would use; for ALSIS in production that is "alsis".
     */
    public static String get(EFCMTopics topic) {
        if (isProduction) {
            return topic.name;
        }
        return topic.namePrueba;
    }
}
