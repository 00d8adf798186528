/*
 * Drives PrincipalActivity under Robolectric against an in-process fleet stub server, covering the
 * map's clear and show-all buttons, the drawer entries and the screens they start, session close
 * and exit, the debt dialog and the offline toast. Each test calls start with a user id, which
 * stores a login, builds the activity and blocks until the map and first fleet list exist. Helpers
 * then click views or drawer items and flush the main looper so posted work has run before
 * assertions. Tests that change stub data (unit images, favourites, users) restore it in finally
 * blocks, and stop tears the activity down and drops this class's sessions.
 */
package com.ixrofen.a2rp.evertrackmovil.ui.principal;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixrofen.a2rp.evertrackmovil.R;
import com.ixrofen.a2rp.evertrackmovil.TestServer;
import com.ixrofen.a2rp.evertrackmovil.constantes.Constant;
import com.ixrofen.a2rp.evertrackmovil.constantes.Preferences;
import com.ixrofen.a2rp.evertrackmovil.domain.ixrofen.EquipmentList;
import com.ixrofen.a2rp.evertrackmovil.io.ixrofen.IxroFenApiAdapter;
import com.ixrofen.a2rp.evertrackmovil.ui.login.AccountActivity;
import com.ixrofen.a2rp.evertrackmovil.ui.preference.PreferencesActivity;
import com.ixrofen.a2rp.evertrackmovil.ui.principal.drawer.AboutActivity;
import com.ixrofen.a2rp.evertrackmovil.ui.principal.drawer.ChatActivity;
import com.ixrofen.a2rp.evertrackmovil.ui.principal.drawer.HelpActivity;
import com.ixrofen.a2rp.evertrackmovil.ui.principal.drawer.TerminosCondiciones;
import com.ixrofen.a2rp.evertrackmovil.util.transformation.CropCircleTransformation;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.FleetServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 25-35: clear map, show all, the drawer and its screens, session end, debt notice, offline toast. */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    /**
     * Preferences reads and writes go through this application, and shadowOf(app) records
     * permissions and some started activities, as in drawerSendLog.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Tests mutate the stub's data, favorites and sessions directly, so each change is undone in a
     * finally block or in stop.
     */
    private final FleetServer server = TestServer.get();
    /**
     * Kept so stop can drive the activity down through its lifecycle; it stays null until start
     * has built the activity.
     */
    private ActivityController<PrincipalActivity> c;
    private PrincipalActivity a;

    /** Stores what the login stores for the user, then starts the map and waits for the first fleet list. */
    private void start(int userId, Intent intent) {
        // The "drawer-test" tag makes session keys such as "101/drawer-test", which the assertions
        // look up and stop removes.
        TestServer.storeLogin(userId, "drawer-test");
        // Both flags are written before setup() runs, so anything the activity reads while being
        // created already sees them.
        Preferences.put(app, "check_send_information", true);
        Preferences.put(app, "alarm_sysmic_is_show", true);
        // Storage and coarse location are granted up front; drawerSendLog later revokes storage to
        // reach its permission toast.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION);
        // setup() runs create, start, resume and visible, so the activity's startup requests begin
        // inside this call.
        c = Robolectric.buildActivity(PrincipalActivity.class, intent).setup();
        a = c.get();
        // Only the first fleet list is awaited; tests needing more markers or polylines wait again
        // for their own condition.
        TestServer.await(() -> a.mMap != null && !a.mEquipments.isEmpty());
    }

    private void start(int userId) {
        start(userId, new Intent(app, PrincipalActivity.class));
    }

    /** Ends the map (and its 10 s timer) and forgets the sessions this class recorded on the server. */
    @After
    public void stop() {
        // The null check covers a test that failed before start built the activity; pause, stop,
        // destroy follows the Android teardown order.
        if (c != null) c.pause().stop().destroy();
        // Only keys ending in "/drawer-test" are removed, so sessions recorded under other tags
        // stay on the stub.
        server.sessions.keySet().removeIf(k -> k.endsWith("/drawer-test"));
    }

    private void click(int id) {
        a.findViewById(id).performClick();
        // Running everything queued on the main looper makes the click's posted effects visible to
        // the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void drawerItem(int id) {
        // performIdentifierAction dispatches the item as if it were chosen from the menu, without
        // the drawer having to be open.
        a.navigationView.getMenu().performIdentifierAction(id, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private <T extends Activity> T open(Class<T> cls) {
        // getNextStartedActivity consumes the intent, so each started screen can be opened once;
        // if nothing was started, next is null and the next line throws.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        // The screen is built from the recorded intent itself, so any extras the activity set
        // reach it.
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    /** Waits for the screen the app starts after a server answer. */
    private void assertNext(Class<? extends Activity> cls) {
        // peek leaves the intent queued, so the next line can still consume and check it.
        TestServer.await(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(cls.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Text of a screen whose whole layout is one TextView. */
    private static String shown(Activity screen) {
        // Child 0 of android.R.id.content is the root of the screen's inflated layout, here the
        // single TextView.
        return ((TextView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0)).getText().toString();
    }

    private static int image(Dialog d) {
        // getCreatedFromResId returns the resource id the drawable was made from, which tests
        // compare to R.drawable values.
        return shadowOf(((ImageView) d.findViewById(R.id.img)).getDrawable()).getCreatedFromResId();
    }

    private List<String> markerIds() {
        List<String> ids = new ArrayList<>();
        // A marker whose tag is not an EquipmentList fails the cast, and a null tag fails on
        // getIdProvision.
        for (Marker m : a.mMap.getMarkers()) ids.add(((EquipmentList) m.getTag()).getIdProvision());
        return ids;
    }

    private void assertCamera(double lat, double lng, CameraPosition cam) {
        // A tolerance of 1e-4 degrees absorbs rounding in the camera's bounds computation.
        assertEquals(lat, cam.target.latitude, 1e-4);
        assertEquals(lng, cam.target.longitude, 1e-4);
    }

    private void tapRow(String provisionId) {
        RecyclerView rv = a.findViewById(R.id.bottom_unidades_rv);
        // The loop does not stop at the first match, so a duplicated provision id would be tapped
        // once per row.
        for (int i = 0; i < a.mEquipments.size(); i++) {
            if (a.mEquipments.get(i).getIdProvision().equals(provisionId)) {
                // Scrolling and idling first makes the recycler bind the row;
                // findViewHolderForAdapterPosition returns null for an unbound position.
                rv.scrollToPosition(i);
                shadowOf(Looper.getMainLooper()).idle();
                rv.findViewHolderForAdapterPosition(i).itemView.performClick();
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
    }

    @Test
    public void clearMapRemovesAlarmAndGeofenceAndKeepsFavourites() {
        // The alarm extras make the map show an alarm overlay, awaited next as three markers and
        // one polyline.
        start(101, new Intent(app, PrincipalActivity.class).putExtra("selectOption", "AlarmaTrack")
                .putExtra("actionId", 501));
        TestServer.await(() -> a.mMap.getMarkers().size() == 3 && a.mMap.getPolylines().size() == 1);
        assertEquals(View.VISIBLE, a.findViewById(R.id.ivClean).getVisibility());
        // Clearing must hide the clean button, remove the polyline and leave only the two
        // favourite units.
        click(R.id.ivClean);
        assertEquals(View.GONE, a.findViewById(R.id.ivClean).getVisibility());
        assertTrue(a.mMap.getPolylines().isEmpty());
        assertEquals(2, a.mMap.getMarkers().size());
        assertTrue(markerIds().containsAll(Arrays.asList("1001", "1003")));
        // The expected centre is the midpoint of the remaining bounds, e.g. latitude (19.4893 +
        // 19.3731) / 2 = 19.4312 and longitude (-99.1531 - 99.0889) / 2 = -99.1210.
        assertCamera((19.4893 + 19.3731) / 2, (-99.1531 - 99.0889) / 2, a.mMap.getCameraPosition());
    }

    @Test
    public void clearWhileUnitPhotoLoadsKeepsFavourites() {
        // unit is the stub's live JSON object, so pointing its img at the stub's image path makes
        // the map load a photo for unit 1002; the old value is put back in finally.
        JsonObject unit = server.unit("1002");
        JsonElement img = unit.get("img");
        String url = "http://127.0.0.1:" + server.port() + "/img/unidad-1002.png";
        try {
            unit.addProperty("img", url);
            start(101);
            RecyclerView rv = a.findViewById(R.id.bottom_unidades_rv);
            shadowOf(Looper.getMainLooper()).idle();
            // Tapping the row starts the photo load; the test then waits until the icon of
            // mEquipmentMarker entry 2 differs from the one captured just before.
            rv.findViewHolderForAdapterPosition(1).itemView.performClick();
            Marker m = a.mEquipmentMarker.get(2);
            BitmapDescriptor loading = m.getIcon();
            TestServer.await(() -> m.getIcon() != loading);
            // Clearing happens while the photo request can still be delivered.
            click(R.id.ivClean);
            // The same request again, answered after the map's own.
            boolean[] done = {false};
            Target t = new Target() {
                public void onBitmapLoaded(Bitmap b, Picasso.LoadedFrom from) { done[0] = true; }
                public void onBitmapFailed(Drawable d) { done[0] = true; }
                public void onPrepareLoad(Drawable d) { }
            };
            Picasso.with(app).load(url).memoryPolicy(MemoryPolicy.NO_CACHE).resize(70, 70)
                    .transform(new CropCircleTransformation()).into(t);
            // Each poll advances the main looper by 100 ms so Picasso's main-thread delivery, to
            // both this target and the map, can run.
            TestServer.await(() -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                return done[0];
            });
            // The exact, ordered list proves that the late photo did not bring back the cleared
            // unit's marker.
            assertEquals(Arrays.asList("1001", "1003"), markerIds());
        } finally {
            unit.add("img", img);
        }
    }

    @Test
    public void showAllFitsEveryUnitMarker() {
        start(101);
        tapRow("1002");
        // Tapping a row zooms the camera to 20, so the show-all camera check below starts from a
        // different position.
        assertEquals(20f, a.mMap.getCameraPosition().zoom, 0);
        click(R.id.ivShowEquipment);
        assertEquals(3, a.mMap.getMarkers().size());
        // Show-all fits all three units: latitude (19.3731 + 19.5210) / 2 = 19.44705, longitude
        // (-99.2105 - 99.0889) / 2 = -99.1497.
        assertCamera((19.3731 + 19.5210) / 2, (-99.2105 - 99.0889) / 2, a.mMap.getCameraPosition());
    }


    @Test
    public void withoutFavouritesShowAllAndClearFallBackToMexico() {
        // Favourites are stored as "userId/provisionId"; removing both leaves user 101 with none
        // until finally adds them back.
        server.favorites.removeAll(Arrays.asList("101/1001", "101/1003"));
        try {
            // With alarm 504 and no favourites, only one marker is expected.
            start(101, new Intent(app, PrincipalActivity.class).putExtra("selectOption", "AlarmaTrack")
                    .putExtra("actionId", 504));
            TestServer.await(() -> a.mMap.getMarkers().size() == 1);
            click(R.id.ivShowEquipment);
            // With no favourites, show-all and clear both put the camera on the constant fallback
            // position at zoom 4.
            assertCamera(Constant.GOOGLE_MAPS_MEX_LAT, Constant.GOOGLE_MAPS_MEX_LNG, a.mMap.getCameraPosition());
            assertEquals(4f, a.mMap.getCameraPosition().zoom, 0);
            click(R.id.ivClean);
            assertTrue(a.mMap.getMarkers().isEmpty());
            assertCamera(Constant.GOOGLE_MAPS_MEX_LAT, Constant.GOOGLE_MAPS_MEX_LNG, a.mMap.getCameraPosition());
        } finally {
            server.favorites.addAll(Arrays.asList("101/1001", "101/1003"));
        }
    }

    @Test
    public void drawerButtonOpensDrawer() {
        start(101);
        // No dialog may be showing at startup for user 101, unlike users 102 and 103 below.
        assertNull(ShadowDialog.getLatestDialog());
        click(R.id.iv_principal_action_drawer);
        // One second lets the drawer's open animation run on the paused looper.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Stands in for the frame that draws the drawer once it has slid in.
        a.drawer.computeScroll();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.drawer.isDrawerOpen(GravityCompat.START));
    }

    @Test
    public void drawerChatAndHelpOpenTheirScreens() {
        start(101);
        drawerItem(R.id.nav_principal_chat);
        assertEquals(app.getString(R.string.chat), shown(open(ChatActivity.class)));
        drawerItem(R.id.nav_principal_ayuda);
        assertEquals(app.getString(R.string.ayuda), shown(open(HelpActivity.class)));
    }

    @Test
    public void drawerTermsSettingsAndAbout() {
        start(101);
        // The terms screen must show the stub user's Politics text verbatim.
        drawerItem(R.id.terminos);
        assertEquals(server.user(101).get("Politics").getAsString(),
                text(open(TerminosCondiciones.class), R.id.tvTerminos));
        drawerItem(R.id.nav_principal_setting);
        // The image switch starts checked, and one click must write false into the provision-image
        // preference.
        CompoundButton img = open(PreferencesActivity.class).findViewById(R.id.swProvisionImg);
        assertTrue(img.isChecked());
        img.performClick();
        assertFalse(new Preferences(app).getAppSettingProvisionImg());
        drawerItem(R.id.nav_principal_acerca);
        assertEquals("Versión 1.3.9", text(open(AboutActivity.class), R.id.tvAboutVersion));
    }

    @Test
    public void drawerSendLog() {
        start(101);
        // Storage is revoked after start, so the first log tap can only toast revisa_permisos.
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        drawerItem(R.id.log);
        assertEquals(app.getString(R.string.revisa_permisos), ShadowToast.getTextOfLatestToast());
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        drawerItem(R.id.log);
        // The count is still one: the second tap, with permissions granted, adds no toast and
        // starts an email chooser instead.
        assertEquals(1, ShadowToast.shownToastCount());
        // The chooser is read from the application's shadow, and its title must be the
        // dash_choose_sent_email string.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(app.getString(R.string.dash_choose_sent_email), chooser.getStringExtra(Intent.EXTRA_TITLE));
    }

    @Test
    public void drawerCloseSessionKeepsAccount() {
        start(101);
        drawerItem(R.id.closeAccount);
        assertNext(AccountActivity.class);
        // The stub records FALSE for a session that was closed.
        assertEquals(Boolean.FALSE, server.sessions.get("101/drawer-test"));
        Preferences p = new Preferences(app);
        // Closing the session clears politics but keeps the user id and username, and getAccount
        // returns true.
        assertNull(p.getPolitics());
        assertTrue(p.getAccount());
        assertEquals(101, p.getUserId());
        assertEquals("transportes.norte", p.getUsername());
    }

    @Test
    public void drawerExitAccountForgetsUser() {
        start(101);
        drawerItem(R.id.exitAccout);
        assertNext(AccountActivity.class);
        assertEquals(Boolean.FALSE, server.sessions.get("101/drawer-test"));
        Preferences p = new Preferences(app);
        // Exiting resets user id and debt to -1 and username to null, while getAccount still
        // returns true.
        assertEquals(-1, p.getUserId());
        assertEquals(-1, p.getAdeudo());
        assertNull(p.getUsername());
        assertTrue(p.getAccount());
    }

    @Test
    public void exitRefusedByServerKeepsSession() {
        start(101);
        JsonArray users = server.data.getAsJsonArray("users");
        JsonObject user = server.user(101);
        // Removing user 101 from the stub's users makes it refuse the exit call; the user is added
        // back whether or not the wait succeeds.
        users.remove(user);
        try {
            drawerItem(R.id.exitAccout);
            // The log line is the only signal that the refused answer was handled, so the test
            // waits on it.
            TestServer.await(() -> ShadowLog.getLogsForTag(PrincipalActivity.class.getName()).stream()
                    .anyMatch(l -> l.msg.equals("exitAccount - isNotSuccessful")));
        } finally {
            users.add(user);
        }
        // No screen opened, the user id is kept, and the session entry is absent rather than
        // FALSE.
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals(101, new Preferences(app).getUserId());
        assertNull(server.sessions.get("101/drawer-test"));
    }

    @Test
    public void debtLevelOneCountsDownAndHides() {
        start(102);
        // User 102's debt level makes the activity show a non-cancelable dialog at startup.
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertFalse(shadowOf(d).isCancelable());
        assertEquals(R.drawable.morosos1, image(d));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        int left = Integer.parseInt(((TextView) d.findViewById(R.id.timer)).getText().toString());
        // After ten seconds the timer shows 19 or 20 remaining, allowing one tick of slack; twenty
        // more seconds exceed what is left, so the dialog must be closed by then.
        assertTrue(left == 19 || left == 20);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertFalse(d.isShowing());
    }

    @Test
    public void debtLevelThreeBlocksUntilLogout() {
        start(103);
        Dialog d = ShadowDialog.getLatestDialog();
        // Level three hides the timer, and the dialog is still showing after two minutes.
        assertEquals(R.drawable.morosos3, image(d));
        assertEquals(View.GONE, d.findViewById(R.id.timer).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        assertTrue(d.isShowing());
        // The dialog's logout button ends the session and opens the account screen like exiting
        // from the drawer.
        d.findViewById(R.id.logout).performClick();
        assertNext(AccountActivity.class);
        assertEquals(Boolean.FALSE, server.sessions.get("103/drawer-test"));
        assertTrue(new Preferences(app).getAccount());
    }

    @Test
    public void dashboardFailureShowsOfflineToast() throws Exception {
        start(101);
        // The private static API_SERVICE is read by reflection and saved so it can be put back
        // afterwards.
        Field f = IxroFenApiAdapter.class.getDeclaredField("API_SERVICE");
        f.setAccessible(true);
        Object service = f.get(null);
        String base = System.getProperty("ixrofen.url.base");
        int closed;
        // Port 0 asks for a free port; the socket closes when the block ends, leaving a port
        // number with no listener here.
        try (ServerSocket s = new ServerSocket(0)) {
            closed = s.getLocalPort();
        }
        try {
            // The phone loses the fleet server: the adapter is built again against a closed port.
            System.setProperty("ixrofen.url.base", "http://127.0.0.1:" + closed);
            // The field is cleared after the base property is changed, so the next request through
            // the adapter uses the closed-port base.
            f.set(null, null);
            // The marker click is what triggers the dashboard request that is expected to fail.
            a.onMarkerClick(a.mMap.getMarkers().get(0));
            TestServer.await(() -> ShadowToast.getLatestToast() != null);
        } finally {
            // Both the property and the saved service are restored even if the wait fails.
            System.setProperty("ixrofen.url.base", base);
            f.set(null, service);
        }
        // The toast carries a custom view, and child 1 of it holds the message text.
        TextView msg = (TextView) ((ViewGroup) ShadowToast.getLatestToast().getView()).getChildAt(1);
        assertEquals(app.getString(R.string.conexion_off), msg.getText().toString());
        // A dialog must exist by now, and after the failure it is no longer showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
