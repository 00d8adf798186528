/*
 * Robolectric tests of the startup chain of SplashIntroActivity, run against the FleetServer that
 * TestServer.get() starts once and shares with every test in the run. The splash first asks the
 * server for the app version, then for the stored user's debt, then waits one second before
 * opening the next screen. route() stores a session, launches the splash, waits on the main looper
 * until the debt answer lands in Preferences, and then advances the clock to collect the started
 * Intent. Tests that change the server's appVersions or data put the old entry back in a finally
 * block, because later tests in the same run read the same server.
 */
package com.ixrofen.a2rp.evertrackmovil;

import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.ixrofen.a2rp.evertrackmovil.constantes.Preferences;
import com.ixrofen.a2rp.evertrackmovil.ui.login.AccountActivity;
import com.ixrofen.a2rp.evertrackmovil.ui.principal.PrincipalActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import stubserver.FleetServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 1-4: the splash's startup chain against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final Preferences prefs = new Preferences(app);

    /**
     * TestServer.get() runs before the activity is built, so the base-URL system properties
     * already point at the local server when onCreate sends its first request; setup() drives the
     * activity through create, start and resume.
     */
    private SplashIntroActivity splash() {
        TestServer.get();
        return Robolectric.buildActivity(SplashIntroActivity.class).setup().get();
    }

    private TextView view(Dialog dialog, int id) {
        return dialog.findViewById(id);
    }

    /** Launches the splash with the given stored session and returns the screen it opens after the delay. */
    private Intent route(int userId, boolean firstLog, boolean account, int adeudo) {
        if (userId > 0) {
            prefs.signIn(userId, "u" + userId, "p", "");
            prefs.setAccount(account);
            prefs.setFirstlog(firstLog);
            prefs.save();
        }
        SplashIntroActivity splash = splash();
        // -1 is the value the test treats as "no debt answer yet", so this polls the main looper
        // until the second request has been answered.
        TestServer.await(() -> prefs.getAdeudo() != -1);
        assertEquals(adeudo, prefs.getAdeudo());
        assertEquals("1.3.9", prefs.getAppversion());
        // No dialog means the version check passed with "1.3.9" and no update prompt was raised.
        assertNull(ShadowDialog.getLatestDialog());
        // Nothing may start before the delay; advancing the main looper by 1000 ms is what
        // releases the navigation.
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertFalse(splash.isFinishing());
        return next;
    }

    /** Waits for the no-connection dialog that a failed request shows; the splash opens nothing. */
    private void offline(SplashIntroActivity splash) {
        // The dialog comes from an asynchronous answer, so it is awaited; the looper is then
        // advanced a full second to prove the delayed navigation never fires.
        TestServer.await(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals(app.getString(R.string.principal_sin_conexion), view(ShadowDialog.getLatestDialog(), R.id.text).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void job1_launchCreatesSeismicAndGeofenceChannels() {
        splash();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(NotificationManager.IMPORTANCE_HIGH, nm.getNotificationChannel("alarma_sismica").getImportance());
        assertArrayEquals(new long[]{500, 500, 500, 500}, nm.getNotificationChannel("geocerca").getVibrationPattern());
    }

    @Test
    public void job2_withoutNetworkShowsOfflineDialogAndAcceptClosesSplash() {
        // With no active network info, the check fails inside setup() itself, so the dialog
        // already exists and no await is needed.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        SplashIntroActivity splash = splash();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.principal_sin_conexion), view(dialog, R.id.text).getText().toString());
        assertEquals(R.drawable.ic_signal_wifi_off_white,
                shadowOf(((ImageView) dialog.findViewById(R.id.image)).getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, view(dialog, R.id.cancel).getVisibility());
        assertFalse(shadowOf(dialog).isCancelable());
        view(dialog, R.id.accept).performClick();
        assertTrue(splash.isFinishing());
        // A null version shows that no version request ran before the splash gave up.
        assertNull(prefs.getAppversion());
    }

    @Test
    public void job3_serverVersionOtherThan139AsksForUpdate() {
        FleetServer server = TestServer.get();
        // put returns the previous value for key 5, so the finally block can restore the version
        // that every other test expects.
        String old = server.appVersions.put(5, "1.4.0");
        try {
            SplashIntroActivity splash = splash();
            TestServer.await(() -> "1.4.0".equals(prefs.getAppversion()));
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals(app.getString(R.string.new_version), view(dialog, R.id.text).getText().toString());
            assertEquals(R.drawable.googleplaylogo,
                    shadowOf(((ImageView) dialog.findViewById(R.id.image)).getDrawable()).getCreatedFromResId());
            assertFalse(shadowOf(dialog).isCancelable());
            assertEquals("1.4.0", prefs.getAppversion());
            // The debt stays at -1 because the chain stops at the update prompt.
            assertEquals(-1, prefs.getAdeudo());

            // Accept opens the store listing but leaves the dialog showing and the splash alive;
            // only cancel, clicked next, finishes the splash.
            view(dialog, R.id.accept).performClick();
            Intent market = shadowOf(splash).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, market.getAction());
            assertEquals("market://details?id=" + app.getPackageName(), market.getDataString());
            assertFalse(splash.isFinishing());
            assertTrue(dialog.isShowing());

            view(dialog, R.id.cancel).performClick();
            assertTrue(splash.isFinishing());
        } finally {
            server.appVersions.put(5, old);
        }
    }

    @Test
    public void emptyVersionListShowsOfflineDialogAndGoesNoFurther() {
        FleetServer server = TestServer.get();
        // Removing the entry empties the version list, which the splash reports as a lost
        // connection.
        String old = server.appVersions.remove(5);
        try {
            offline(splash());
            assertEquals(-1, prefs.getAdeudo());
        } finally {
            server.appVersions.put(5, old);
        }
    }

    @Test
    public void failedDebtRequestShowsOfflineDialogAndGoesNoFurther() {
        FleetServer server = TestServer.get();
        // A stored user is needed so that the splash goes on to the debt request, which then fails
        // because "users" is missing.
        prefs.signIn(102, "u102", "p", "");
        prefs.save();
        JsonElement users = server.data.remove("users");
        try {
            offline(splash());
            // The version is already stored, which places the failure at the second request rather
            // than the first.
            assertEquals("1.3.9", prefs.getAppversion());
            assertEquals(-1, prefs.getAdeudo());
        } finally {
            server.data.add("users", users);
        }
    }

    @Test
    public void job4_freshInstallPassesGatesAndOpensFirstLogAfterOneSecond() {
        Intent next = route(-1, true, false, 0);
        assertEquals(FirstLogActivity.class.getName(), next.getComponent().getClassName());
        assertNull(next.getExtras());
    }

    @Test
    public void signedInUserOpensPrincipalWithServerDebt() {
        // User 102 with account false opens PrincipalActivity, and the server reports a debt of 1.
        assertEquals(PrincipalActivity.class.getName(), route(102, false, false, 1).getComponent().getClassName());
    }

    @Test
    public void closedSessionOpensAccountWithServerDebt() {
        // The same route with account true opens AccountActivity instead, here for user 103 with a
        // debt of 3.
        assertEquals(AccountActivity.class.getName(), route(103, false, true, 3).getComponent().getClassName());
    }
}
