/*
 * Robolectric tests that start IxrofenFirebaseMessagingService and IxrofenInstanceIdService
 * through service controllers, carrying the same intent actions that Firebase uses for a push
 * message and a token refresh. Notifications are read back through the shadow of
 * NotificationManager, and the wake lock through ShadowPowerManager. The token test swaps the
 * RxJava io scheduler for a TestScheduler so it can observe the pending flag before the server
 * answers. It then restores both the scheduler and the FleetServer device record for user 101.
 */
package com.ixrofen.a2rp.evertrackmovil.fcm;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.google.firebase.iid.FirebaseInstanceId;
import com.ixrofen.a2rp.evertrackmovil.R;
import com.ixrofen.a2rp.evertrackmovil.TestServer;
import com.ixrofen.a2rp.evertrackmovil.constantes.Preferences;
import com.ixrofen.a2rp.evertrackmovil.util.notification.NotificationChannelHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowPowerManager;

import java.util.Map;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import stubserver.FleetServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 55-56: push messages and token refresh, started as Android starts the services. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private NotificationManager nm;

    /**
     * The channels must exist before anything posts, otherwise the channel ids asserted below
     * would name channels that were never created.
     */
    @Before
    public void channels() {
        NotificationChannelHelper.generateChannels(app);
        nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Arguments alternate key and value, so push("alsis", "x") puts one extra; an odd count makes
     * data[i + 1] throw.
     */
    private void push(String... data) {
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT");
        for (int i = 0; i < data.length; i += 2) intent.putExtra(data[i], data[i + 1]);
        // startCommand(0, 1) passes flags 0 and start id 1, so the message is handled within this
        // call.
        Robolectric.buildService(IxrofenFirebaseMessagingService.class, intent).create().startCommand(0, 1);
    }

    private void refreshToken() {
        Robolectric.buildService(IxrofenInstanceIdService.class, new Intent("com.google.firebase.INSTANCE_ID_EVENT"))
                .create().startCommand(0, 1);
    }

    private String text(Notification n, String key) {
        // String.valueOf turns a missing extra into the text "null", so an absent extra fails the
        // comparison instead of throwing.
        return String.valueOf(n.extras.getCharSequence(key));
    }

    @Test
    public void job55_seismicMessageNotifiesOnSeismicChannelWhileSettingOn() {
        Preferences.put(app, Preferences.KEY_ALARM_SYSMIC, true);
        push("alsis", "Sismo magnitud 7.1");
        // The seismic message posts under id 0; the geofence message below posts under id 1.
        Notification n = shadowOf(nm).getNotification(0);
        assertEquals(app.getString(R.string.alerta_sismica_detectada), text(n, Notification.EXTRA_TITLE));
        assertEquals("Sismo magnitud 7.1", text(n, Notification.EXTRA_TEXT));
        assertEquals(NotificationChannelHelper.CHANNEL_ALARMA_SISMICA, n.getChannelId());
        assertEquals(1, shadowOf(nm).size());
    }

    @Test
    public void seismicMessageWithSettingOffPostsNothingButWakesScreen() {
        ShadowPowerManager power = shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE));
        power.setIsScreenOn(false);
        Preferences.put(app, Preferences.KEY_ALARM_SYSMIC, false);
        push("alsis", "Sismo");
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
        // Even with the setting off, the service still takes a wake lock and holds it.
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void job55_geofenceMessageVibratesOnGeofenceChannel() {
        push("notificationGeofence", "1", "title", "Torton 01 (entrada)", "message", "Entró a Bodega Norte");
        ShadowNotificationManager shadow = shadowOf(nm);
        Notification n = shadow.getNotification(1);
        assertEquals("Torton 01 (entrada)", text(n, Notification.EXTRA_TITLE));
        assertEquals("Entró a Bodega Norte", text(n, Notification.EXTRA_TEXT));
        assertArrayEquals(new long[]{500, 500, 500, 500}, n.vibrate);
        assertEquals(NotificationChannelHelper.CHANNEL_GEOCERCA, n.getChannelId());
        assertNotNull(n.contentIntent);
        assertEquals(1, shadow.size());
    }

    @Test
    public void messageWithoutKnownKeyPostsNothing() {
        Preferences.put(app, Preferences.KEY_ALARM_SYSMIC, true);
        push("title", "x", "message", "y");
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
    }

    @Test
    public void job56_tokenRefreshWithUserSendsDeviceInfoAndClearsPendingFlag() {
        FleetServer server = TestServer.get();
        // The existing device record is taken out so that the assertions see only what this
        // refresh writes; the finally block puts it back, or removes the new record if there was
        // none before.
        Map<String, String> old = server.devices.remove(101);
        // The request waits on this io scheduler, so the pending flag is seen before the answer clears it.
        TestScheduler io = new TestScheduler();
        // Every io scheduler lookup returns the TestScheduler, so the request does not run until
        // triggerActions() is called.
        RxJavaPlugins.setIoSchedulerHandler(s -> io);
        try {
            Preferences.put(app, "userId", 101);
            Preferences.put(app, "device_identifier", "imei-push");
            refreshToken();
            assertTrue(Preferences.getBooleanKey(app, Preferences.KEY_SERVER_UPDATE_TOKEN));
            io.triggerActions();
            // The flag turns false only after the queued request has run and its answer has been
            // handled.
            assertFalse(Preferences.getBooleanKey(app, Preferences.KEY_SERVER_UPDATE_TOKEN));
            Map<String, String> device = server.devices.get(101);
            String token = FirebaseInstanceId.getInstance().getToken();
            assertEquals(token, device.get("gcm"));
            assertEquals("imei-push", device.get("imei"));
            assertEquals(token, Preferences.getStringKey(app, Preferences.KEY_TOKEN));
        } finally {
            // reset() drops the handler, so later tests get the real io scheduler again.
            RxJavaPlugins.reset();
            if (old != null) server.devices.put(101, old);
            else server.devices.remove(101);
        }
    }

    @Test
    public void tokenRefreshWithoutUserSendsNothing() {
        // With no userId stored, the refresh sends nothing.
        refreshToken();
        // contains() checks that neither key was ever written, which is stronger than reading back
        // a false or empty value.
        assertFalse(app.getSharedPreferences(Preferences.PACKAGE_BASE, 0).contains(Preferences.KEY_SERVER_UPDATE_TOKEN));
        assertFalse(app.getSharedPreferences(Preferences.PACKAGE_BASE, 0).contains(Preferences.KEY_TOKEN));
    }
}
