/*
 * Robolectric tests for the intro pager, the login, saved accounts and the password reset, all
 * against the shared test server. setUp fixes the Android id, restarts the local database and
 * copies the server's device and session maps, and tearDown puts both maps back and restarts the
 * database again. Logins run through a real LoginActivity via type and login. Results are read
 * from the app's SharedPreferences file, the local user table, the server's maps, and the
 * snackbars and toasts the screens show. Tests that change a user's debt on the server restore it
 * through debt in a finally block.
 */
package com.ixrofen.a2rp.evertrackmovil.ui.login;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.ixrofen.a2rp.evertrackmovil.FirstLogActivity;
import com.ixrofen.a2rp.evertrackmovil.R;
import com.ixrofen.a2rp.evertrackmovil.TestServer;
import com.ixrofen.a2rp.evertrackmovil.constantes.Preferences;
import com.ixrofen.a2rp.evertrackmovil.database.LocalDb;
import com.ixrofen.a2rp.evertrackmovil.database.entity.User;
import com.ixrofen.a2rp.evertrackmovil.ui.principal.PrincipalActivity;
import com.ixrofen.a2rp.evertrackmovil.util.RijndaelCrypt;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.schedulers.Schedulers;
import stubserver.FleetServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 5-12: first-run intro, login, saved accounts and password reset against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LoginAccountsTest {

    /**
     * Written as Settings.Secure.ANDROID_ID in setUp; the app must report it as the device
     * identifier and as the "imei" it registers.
     */
    private static final String DEVICE = "hf-android-id";
    private FleetServer server;
    private Application app;
    /**
     * Copies of the server's device and session maps taken in setUp, so that tearDown can undo
     * what each login wrote.
     */
    private Map<Integer, Map<String, String>> devices;
    private Map<String, Boolean> sessions;

    @Before
    public void setUp() throws Exception {
        // A login registers the device and the session on the server, so both maps are copied
        // before any test can change them.
        server = TestServer.get();
        devices = new HashMap<>(server.devices);
        sessions = new HashMap<>(server.sessions);
        app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE);
        // Each test starts with no stored users.
        TestServer.restartDb();
    }

    @After
    public void tearDown() throws Exception {
        TestServer.restartDb();
        // The maps are cleared and refilled in place because the server keeps using the same map
        // objects.
        server.devices.clear();
        server.devices.putAll(devices);
        server.sessions.clear();
        server.sessions.putAll(sessions);
    }

    // ---- job 5 / 6: intro ----

    @Test
    public void introRadiosJumpPagesAndBackStepsToFirst() {
        FirstLogActivity a = open(FirstLogActivity.class);
        ViewPager pager = a.findViewById(R.id.pagerView);
        // The intro has four pages, and each radio button jumps straight to its page.
        assertEquals(4, pager.getAdapter().getCount());
        a.findViewById(R.id.tercerPantalla).performClick();
        assertEquals(2, pager.getCurrentItem());
        a.findViewById(R.id.cuartaPantalla).performClick();
        assertEquals(3, pager.getCurrentItem());
        // After 500 ms on the last page, the intro image and the first radio button are hidden.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.GONE, a.findViewById(R.id.fistlog_iv).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.primerPantalla).getVisibility());
        // Back steps one page, re-checks that page's radio and shows the image again.
        a.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(2, pager.getCurrentItem());
        assertTrue(((RadioButton) a.findViewById(R.id.tercerPantalla)).isChecked());
        assertEquals(View.VISIBLE, a.findViewById(R.id.fistlog_iv).getVisibility());
        // Three more presses go from page 2 to 0 and then stay there. Back on the first page does
        // not finish the activity.
        a.onBackPressed();
        a.onBackPressed();
        a.onBackPressed();
        assertEquals(0, pager.getCurrentItem());
        assertFalse(a.isFinishing());
    }

    @Test
    public void introAccountPageResumesStoredAccountOrAddsOne() {
        Preferences p = new Preferences(app);
        p.setFirstlog(false);
        // An account signed in after the intro has been marked done is what the account page
        // offers to resume.
        p.signIn(101, "transportes.norte", "p", null);
        FirstLogActivity a = accountPage();
        assertEquals("transportes.norte", ((TextView) a.findViewById(R.id.account_username)).getText().toString());
        a.findViewById(R.id.ivCurrentAccount).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(PrincipalActivity.class.getName(), next.getComponent().getClassName());
        // Resuming clears the "account" flag in the preferences.
        assertFalse(prefs().getBoolean("account", true));
        a.findViewById(R.id.ivAddAccount).performClick();
        next = shadowOf(a).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Adding an account opens login with exactly CLEAR_TOP and SINGLE_TOP set.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, next.getFlags());
    }

    @Test
    public void introAccountPageWithoutAccountToasts() {
        FirstLogActivity a = accountPage();
        a.findViewById(R.id.ivCurrentAccount).performClick();
        // Without a stored account no activity starts, and a toast explains why.
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals(app.getString(R.string.account_noaccount), ShadowToast.getTextOfLatestToast());
    }

    // ---- job 7 / 9: login ----

    @Test
    public void loginStoresSessionUserDebtAndDeviceThenOpensMain() {
        Intent next = login("logistica.sur", "Sur2024");
        assertEquals(PrincipalActivity.class.getName(), next.getComponent().getClassName());
        // The main screen is started with FLAG_ACTIVITY_NEW_TASK among its flags.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        SharedPreferences s = prefs();
        assertEquals(102, s.getInt("userId", -1));
        assertEquals("logistica.sur", s.getString("username", null));
        assertEquals("admin@logisticasur.mx", s.getString("email", null));
        assertFalse(s.getBoolean("account", true));
        assertFalse(s.getBoolean("fistLog", true));
        // The server's debt value for this user, stored as the int "adeudo".
        assertEquals(1, s.getInt("adeudo", -1));
        Map<String, String> device = server.devices.get(102);
        // The device is registered on the server under user 102, with the Android id as "imei" and
        // the stored token as "gcm".
        assertEquals(DEVICE, device.get("imei"));
        assertEquals(s.getString("token", null), device.get("gcm"));
        List<User> users = users();
        assertEquals(1, users.size());
        User u = users.get(0);
        assertEquals(102, u.getUserid());
        assertNotEquals("Sur2024", u.getCheck());
        // The saved password is encrypted with the user id as the key, and decrypting it with the
        // same key gives back what was typed.
        assertEquals("Sur2024", new RijndaelCrypt("102").decrypt(u.getCheck()));
    }

    @Test
    public void loginWrongPasswordShowsSnackbarAndStaysPut() {
        LoginActivity a = open(LoginActivity.class);
        type(a, "logistica.sur", "mala");
        TestServer.await(() -> snackbar(a) != null);
        assertEquals(app.getString(R.string.login_wrong), snackbar(a));
        assertNull(shadowOf(a).getNextStartedActivity());
        // A refused login leaves the device map untouched and stores no user id; -1 is only
        // getInt's default.
        assertEquals(devices.get(102), server.devices.get(102));
        assertEquals(-1, prefs().getInt("userId", -1));
    }

    @Test
    public void loginWithNonNumericDebtShowsErrorAndStaysPut() {
        // A debt that is not a number makes the login show the no-connection message instead of
        // going on.
        JsonElement old = debt(new JsonPrimitive("x"));
        try {
            LoginActivity a = open(LoginActivity.class);
            type(a, "logistica.sur", "Sur2024");
            TestServer.await(() -> snackbar(a) != null);
            assertEquals(app.getString(R.string.principal_sin_conexion), snackbar(a));
            assertNull(shadowOf(a).getNextStartedActivity());
        } finally {
            debt(old);
        }
    }

    @Test
    public void loginEmptyFieldShakesAndSendsNothing() {
        LoginActivity a = open(LoginActivity.class);
        // A blank username shakes its field at once. The empty password field shakes only after
        // 350 ms, so the two shakes are staggered.
        type(a, "  ", "");
        assertEquals(1, shakes(a.findViewById(R.id.login_actv_username)));
        assertEquals(0, shakes(a.findViewById(R.id.login_tiet_pass)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(350));
        assertEquals(1, shakes(a.findViewById(R.id.login_tiet_pass)));
        // The button stays clickable because validation stopped before any request.
        assertTrue(a.findViewById(R.id.login_btn_ingresar).isClickable()); // wsLogin would unset it until the answer
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void deviceIdentifierStoredOnOpen() {
        open(LoginActivity.class);
        // The identifier is stored as soon as the login screen opens, before any sign-in.
        assertEquals(DEVICE, prefs().getString("device_identifier", null));
    }

    @Test
    public void deviceIdentifierFromPhoneWhenNoAndroidIdThenLoginSendsIt() {
        // With an empty Android id, the app falls back to the phone's device id, which needs
        // READ_PHONE_STATE.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "");
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
        LoginActivity a = open(LoginActivity.class);
        ShadowActivity.PermissionsRequest req = shadowOf(a).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_PHONE_STATE, req.requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // The grant is delivered by hand, because Robolectric shows no permission dialog.
        a.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        // Whatever the grant started is taken off the queue, so the wait below sees only the
        // login's result.
        shadowOf(a).getNextStartedActivity();
        type(a, "logistica.sur", "Sur2024");
        TestServer.await(() -> shadowOf(a).peekNextStartedActivity() != null || ShadowToast.getTextOfLatestToast() != null);
        // The login must succeed with no toast, and it must send the phone's id as "imei".
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals("356938035643809", server.devices.get(102).get("imei"));
    }

    // ---- job 8: autocomplete ----

    @Test
    public void usernameAutocompleteOffersSavedUsers() {
        login("transportes.norte", "Norte2024");
        login("logistica.sur", "Sur2024");
        LoginActivity a = open(LoginActivity.class);
        AutoCompleteTextView user = a.findViewById(R.id.login_actv_username);
        // The suggestion adapter is set only after the saved users have loaded, so it is polled.
        TestServer.await(() -> user.getAdapter() != null);
        assertEquals(1, user.getThreshold());
        // With a threshold of 1, the single letter "t" filters the two saved names down to one.
        user.setText("t");
        ListAdapter list = user.getAdapter();
        TestServer.await(() -> list.getCount() == 1);
        assertEquals("transportes.norte", list.getItem(0));
    }

    // ---- job 10: password reset ----

    @Test
    public void resetPasswordFromLoginKnownAndUnknownEmail() {
        LoginActivity login = open(LoginActivity.class);
        // The forgotten-password link opens RememberPasswordActivity, which is built from the
        // started intent.
        login.findViewById(R.id.login_tv_remmeber_pass).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        RememberPasswordActivity a = Robolectric.buildActivity(RememberPasswordActivity.class, next).setup().get();
        TextView email = a.findViewById(R.id.rememberPassword_email);
        // The email field is given focus, as a user typing into it would leave it.
        shadowOf(a).setCurrentFocus(email);
        email.setText("admin@logisticasur.mx");
        a.findViewById(R.id.btnSendtEmail).performClick();
        TestServer.await(() -> snackbar(a) != null);
        assertEquals(app.getString(R.string.email_successful), snackbar(a));
        email.setText("nadie@ejemplo.mx");
        a.findViewById(R.id.btnSendtEmail).performClick();
        // An unknown address gives the error snackbar; waiting for that text skips the earlier
        // success snackbar.
        TestServer.await(() -> app.getString(R.string.email_error).equals(snackbar(a)));
    }

    @Test
    public void resetPasswordServerErrorShowsFailure() {
        RememberPasswordActivity a = open(RememberPasswordActivity.class);
        TextView email = a.findViewById(R.id.rememberPassword_email);
        shadowOf(a).setCurrentFocus(email);
        email.setText("admin@logisticasur.mx");
        // Removing the server's "users" data makes the reset request fail; it is put back before
        // the assertions.
        JsonElement users = server.data.remove("users");
        try {
            a.findViewById(R.id.btnSendtEmail).performClick();
            TestServer.await(() -> snackbar(a) != null);
        } finally {
            server.data.add("users", users);
        }
        assertEquals(app.getString(R.string.rememberpassword_failure), snackbar(a));
        // After a failure the send button is clickable again.
        assertTrue(a.findViewById(R.id.btnSendtEmail).isClickable());
    }

    @Test
    public void resetPasswordEmptyEmailShakesAndSendsNothing() {
        RememberPasswordActivity a = open(RememberPasswordActivity.class);
        a.findViewById(R.id.btnSendtEmail).performClick();
        assertEquals(1, shakes(a.findViewById(R.id.rememberPassword_email)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // An empty email only shakes its field. After 500 ms the progress bar is still invisible
        // and no snackbar is shown.
        assertEquals(View.INVISIBLE, a.findViewById(R.id.rememberPassword_progressbar).getVisibility());
        assertNull(snackbar(a));
    }

    // ---- job 11 / 12: accounts ----

    @Test
    public void resumeStoredAccountOpensMain() {
        Preferences p = new Preferences(app);
        p.setDeviceIdentifier(DEVICE);
        p.setFirstlog(false);
        p.signIn(102, "logistica.sur", "p", null);
        // closeSession ends the session but keeps the account, which the account screen then
        // offers to resume.
        p.closeSession();
        AccountActivity a = open(AccountActivity.class);
        assertEquals("logistica.sur", ((TextView) a.findViewById(R.id.account_username)).getText().toString());
        a.findViewById(R.id.ivCurrentAccount).performClick();
        TestServer.await(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(PrincipalActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // Resuming opens a session on the server under the key "userId/device" and stores the
        // current debt.
        assertEquals(Boolean.TRUE, server.sessions.get("102/" + DEVICE));
        assertEquals(1, prefs().getInt("adeudo", -1));
        assertFalse(prefs().getBoolean("account", true));
    }

    @Test
    public void resumeWithoutAccountToasts() {
        AccountActivity a = open(AccountActivity.class);
        a.findViewById(R.id.ivCurrentAccount).performClick();
        assertEquals(app.getString(R.string.account_noaccount), ShadowToast.getTextOfLatestToast());
        // Half a second of looper time confirms that nothing starts later either.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void savedAccountsDialogDeletesAndSignsInAfterRestart() throws Exception {
        login("transportes.norte", "Norte2024");
        login("logistica.sur", "Sur2024");
        // exitSession and the database restart leave only the saved users, which the dialog reads
        // from a fresh database instance.
        new Preferences(app).exitSession();
        TestServer.restartDb();
        AccountActivity a = open(AccountActivity.class);
        // A long click on the current account opens the dialog that lists every saved account.
        a.findViewById(R.id.ivCurrentAccount).performLongClick();
        Dialog d = ShadowDialog.getLatestDialog();
        RecyclerView rv = d.findViewById(R.id.rvAccounts);
        // The rows appear once the database query returns; the first row is the first login.
        TestServer.await(() -> rows(rv) == 2);
        assertEquals("transportes.norte", ((TextView) row(rv, 0, R.id.tvName)).getText().toString());
        // Deleting the first row removes that user from the database as well as from the list.
        row(rv, 0, R.id.ivDelete).performClick();
        TestServer.await(() -> rows(rv) == 1);
        assertEquals("logistica.sur", ((TextView) row(rv, 0, R.id.tvName)).getText().toString());
        assertEquals(1, users().size());
        // Clicking the remaining row signs that user in, with no password typed, and opens a
        // server session.
        row(rv, 0, R.id.llAccount).performClick();
        TestServer.await(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(PrincipalActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals(102, prefs().getInt("userId", -1));
        assertEquals("logistica.sur", prefs().getString("username", null));
        assertEquals(1, prefs().getInt("adeudo", -1));
        assertEquals(Boolean.TRUE, server.sessions.get("102/" + DEVICE));
    }

    @Test
    public void savedAccountWithNonNumericDebtToastsAndStays() {
        login("logistica.sur", "Sur2024");
        new Preferences(app).exitSession();
        // The debt change is made after the login, so only the sign-in from the saved account
        // meets it.
        JsonElement old = debt(new JsonPrimitive("x"));
        try {
            AccountActivity a = open(AccountActivity.class);
            a.findViewById(R.id.ivCurrentAccount).performLongClick();
            RecyclerView rv = ShadowDialog.getLatestDialog().findViewById(R.id.rvAccounts);
            TestServer.await(() -> rows(rv) == 1);
            row(rv, 0, R.id.llAccount).performClick();
            TestServer.await(() -> ShadowToast.getTextOfLatestToast() != null);
            // The saved-account path reports the bad debt with a toast, where the login screen
            // used a snackbar.
            assertEquals(app.getString(R.string.principal_sin_conexion), ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(a).getNextStartedActivity());
        } finally {
            debt(old);
        }
    }

    // ---- helpers ----

    /** Sets the debt the server answers for user 102; returns the one it had. */
    private JsonElement debt(JsonElement value) {
        // Changes the server's user object in place, so the value stays until it is set back.
        JsonObject u = server.user(102);
        JsonElement old = u.get("Adeudo");
        u.add("Adeudo", value);
        return old;
    }

    private <T extends Activity> T open(Class<T> cls) {
        return Robolectric.buildActivity(cls).setup().get();
    }

    private FirstLogActivity accountPage() {
        FirstLogActivity a = open(FirstLogActivity.class);
        // Jumps to the fourth page, where the account choices are, and runs the looper so the page
        // is shown.
        a.findViewById(R.id.cuartaPantalla).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    private void type(LoginActivity a, String user, String pass) {
        TextView u = a.findViewById(R.id.login_actv_username);
        TextView p = a.findViewById(R.id.login_tiet_pass);
        u.setText(user);
        p.setText(pass);
        // Focus is moved to the password field, as typing would leave it, before the button is
        // clicked.
        shadowOf(a).setCurrentFocus(p);
        a.findViewById(R.id.login_btn_ingresar).performClick();
    }

    /** Signs in through LoginActivity; returns the started activity's intent once the user is saved. */
    private Intent login(String user, String pass) {
        LoginActivity a = open(LoginActivity.class);
        type(a, user, pass);
        // The user row may be written after the next screen starts, so both are awaited before
        // returning.
        TestServer.await(() -> shadowOf(a).peekNextStartedActivity() != null);
        TestServer.await(() -> users().stream().anyMatch(u -> u.getUsername().equals(user)));
        return shadowOf(a).getNextStartedActivity();
    }

    private SharedPreferences prefs() {
        // The same SharedPreferences file Preferences writes, read directly so tests can check the
        // raw keys.
        return app.getSharedPreferences(Preferences.PACKAGE_BASE, Context.MODE_PRIVATE);
    }

    private List<User> users() {
        // The query runs on the io scheduler and the calling thread blocks until it returns.
        return LocalDb.getInstance(app).userDao().getAll().subscribeOn(Schedulers.io()).blockingGet();
    }

    private static String snackbar(Activity a) {
        // Searches the window's views for the snackbar's text view; returns null while no snackbar
        // is shown.
        TextView t = a.getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_text);
        return t == null ? null : t.getText().toString();
    }

    private static int shakes(View v) {
        // Counts the animations started on the view; a field shakes once per started animation.
        return shadowOf(v).getAnimations().size();
    }

    private static int rows(RecyclerView rv) {
        // Measuring and laying out at 1000 by 2000 makes the list create its rows. Until the child
        // count equals the item count it returns -1, so await(rows == n) waits for every row.
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 2000);
        return rv.getAdapter().getItemCount() == rv.getChildCount() ? rv.getChildCount() : -1;
    }

    private static <V extends View> V row(RecyclerView rv, int i, int id) {
        // Returns null if the row has no view with that id, and the row must already be laid out,
        // as rows ensures.
        return rv.getChildAt(i).findViewById(id);
    }
}
