/*
 * Receives push messages and shows notifications for them. For each message it first wakes the
 * screen and CPU when the screen is off. It then inspects the data map: the ALSIS topic key,
 * chosen by FCMTopicsManager.get, takes priority. Otherwise a "notificationGeofence" key sends the
 * "title" and "message" values to the geofence notification. Messages matching neither key produce
 * nothing beyond the log line.
 */
package com.ixrofen.a2rp.evertrackmovil.fcm;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.PowerManager;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class IxrofenFirebaseMessagingService extends FirebaseMessagingService {

    public static final String TAG = IxrofenInstanceIdService.class.getSimpleName();

    public IxrofenFirebaseMessagingService() {
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        super.onMessageReceived(message);

        wakeUpLock();
        Log.d(TAG, "MESSAGE RECEIVED" );

        Map objData = message.getData();

        // In production the key looked up is "alsis", and its value becomes the notification body.
        if(objData.get(FCMTopicsManager.get(EFCMTopics.ALSIS)) != null){
            FCMRedirectMessage.topicAlsis(getBaseContext(), objData.get(FCMTopicsManager.get(EFCMTopics.ALSIS)).toString());
        }else if(objData.get("notificationGeofence")!=null){
            // A geofence message is expected to carry both "title" and "message"; if either is
            // missing, toString throws.
            String title= objData.get("title").toString();
            String body= objData.get("message").toString();
            FCMRedirectMessage.notificationGeocerca(getBaseContext(),title, body);
        }

    }

    @SuppressLint("InvalidWakeLockTag")
    private void wakeUpLock() {

        PowerManager pm = (PowerManager) getBaseContext().getSystemService(Context.POWER_SERVICE);
        boolean isScreenOn = pm.isScreenOn();
        Log.i(TAG, "screen on: " + isScreenOn);

        // Both locks are taken only when the screen is off, and each releases itself after 10000
        // ms.
        if (!isScreenOn) {
            Log.i(TAG, "screen on if: " + isScreenOn);
            // ACQUIRE_CAUSES_WAKEUP turns the screen on, and ON_AFTER_RELEASE keeps it on for a
            // short while after the lock ends.
            PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "MyLock");
            wl.acquire(10000);
            PowerManager.WakeLock wl_cpu = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MyCpuLock");
            wl_cpu.acquire(10000);

        }
    }

}
