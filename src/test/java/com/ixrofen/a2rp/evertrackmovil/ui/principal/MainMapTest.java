/*
 * Drives PrincipalActivity under Robolectric against the fleet server from TestServer and checks
 * what the map screen shows and starts after a stored login. Most tests store a login, mark the
 * one-time flows done and build the activity with open. They then wait with TestServer.await,
 * awaitTick or awaitCalls for the server's asynchronous answers before reading markers, camera,
 * list rows, dialogs, toasts and started intents. Tests that need other answers edit the server's
 * JSON objects in place and put the old element back in a finally block, so the edit does not
 * outlast the test. The controller field holds the screen that is open, so tearDown can destroy
 * it.
 */
package com.ixrofen.a2rp.evertrackmovil.ui.principal;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixrofen.a2rp.evertrackmovil.R;
import com.ixrofen.a2rp.evertrackmovil.TestServer;
import com.ixrofen.a2rp.evertrackmovil.constantes.Preferences;
import com.ixrofen.a2rp.evertrackmovil.domain.ixrofen.Alarm;
import com.ixrofen.a2rp.evertrackmovil.domain.ixrofen.Equipment;
import com.ixrofen.a2rp.evertrackmovil.domain.ixrofen.EquipmentList;
import com.ixrofen.a2rp.evertrackmovil.io.ixrofen.IxroFenApiAdapter;
import com.ixrofen.a2rp.evertrackmovil.ui.adapter.notificacion.NotificacionAdapter;
import com.ixrofen.a2rp.evertrackmovil.ui.dashboard.DashboardActivity;
import com.ixrofen.a2rp.evertrackmovil.ui.dialog.AlertNotifierDialog;
import com.ixrofen.a2rp.evertrackmovil.ui.login.AccountActivity;
import com.ixrofen.a2rp.evertrackmovil.ui.notificaciones.NotificacionActivity;
import com.ixrofen.a2rp.evertrackmovil.util.IconMaterial;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import stubserver.FleetServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 13-24: the main map screen (PrincipalActivity over MapBase) as the app opens it after a login. */
@RunWith(RobolectricTestRunner.class)
public class MainMapTest {

    /**
     * Device id stored with each login. The server keys sessions as userId/device, for example
     * "101/hg-device", and receives this value as the imei.
     */
    private static final String DEVICE = "hg-device";
    private FleetServer server;
    private Application app;
    /**
     * The screen built last, set by open or by a test that builds its own. Tests that open a
     * second screen destroy the first themselves, and tearDown destroys whatever is left here.
     */
    private ActivityController<PrincipalActivity> controller;

    @Before
    public void setUp() {
        server = TestServer.get();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // Null when a test never built the screen.
        if (controller != null) controller.pause().stop().destroy();
    }

    private void login(int userId) {
        TestServer.storeLogin(userId, DEVICE);
    }

    /** The one-time logout and the seismic question are behind this install. */
    private void onceDone() {
        // check_send_information true skips the one-time server logout that
        // firstCreationLogsOutOnceOnServerAndOpensAccounts covers. alarm_sysmic_is_show true skips
        // the seismic AlertNotifierDialog that the seismic tests open.
        Preferences.put(app, "check_send_information", true);
        Preferences.put(app, "alarm_sysmic_is_show", true);
    }

    private PrincipalActivity open(Intent intent) {
        // Runs create, start, resume and visible in order. visible attaches the window, so views
        // can be laid out and clicked.
        controller = Robolectric.buildActivity(PrincipalActivity.class, intent).create().start().resume().visible();
        return controller.get();
    }

    /** Logged in, past the one-time flows, with the first fleet list shown. */
    private PrincipalActivity openWithList(int userId) {
        login(userId);
        onceDone();
        PrincipalActivity a = open(new Intent());
        // The first fleet list arrives asynchronously. layout then lets the RecyclerView bind
        // rows, so the getChildAt calls that follow find them.
        TestServer.await(() -> a.mEquipments.size() > 0);
        layout();
        return a;
    }

    private static void layout() {
        // Runs the main-looper tasks due within the next 100 ms of Robolectric's clock, which
        // covers posted layout passes and answers already queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static RecyclerView list(Activity a, int id) {
        return a.findViewById(id);
    }

    private static List<String> rows(Activity a) {
        RecyclerView rv = list(a, R.id.bottom_unidades_rv);
        List<String> names = new ArrayList<>();
        // Only children the RecyclerView has laid out are read, so rows that are not bound are
        // missing. Callers run layout first.
        for (int i = 0; i < rv.getChildCount(); i++) {
            names.add(((TextView) rv.getChildAt(i).findViewById(R.id.tvBottomTextNameDriver)).getText().toString());
        }
        return names;
    }

    private static Marker marker(PrincipalActivity a, String provisionId) {
        for (Marker m : a.mMap.getMarkers()) {
            // Unit markers carry their EquipmentList as tag and alarm markers carry an Alarm. The
            // instanceof check keeps alarm markers from matching a provision id.
            if (m.getTag() instanceof EquipmentList && ((EquipmentList) m.getTag()).getIdProvision().equals(provisionId)) return m;
        }
        return null;
    }

    private static Marker alarmMarker(PrincipalActivity a) {
        for (Marker m : a.mMap.getMarkers()) if (m.getTag() instanceof Alarm) return m;
        return null;
    }

    private static void assertCamera(GoogleMap map, double lat, double lng) {
        LatLng t = map.getCameraPosition().target;
        // A tolerance of 1e-4 degrees absorbs rounding in fitted cameras. For example, the first
        // list centres on (19.4893 + 19.3731) / 2 = 19.4312.
        assertEquals(lat, t.latitude, 1e-4);
        assertEquals(lng, t.longitude, 1e-4);
    }

    /** The latest start of that screen, passing over the permission requests. */
    private static Intent started(Activity a, Class<?> screen) {
        // Each getNextStartedActivity call consumes one queued start. Starts of other screens are
        // dropped on the way, and a match is returned only once.
        for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) return i;
        }
        return null;
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void setUpShowsProfileInDrawerHeaderAndSubscribesTopic() {
        // Unsubscribing first makes the contains check below prove that this screen subscribed,
        // rather than an earlier test.
        FirebaseMessaging.getInstance().unsubscribeFromTopic("alsis");
        login(101);
        onceDone();
        PrincipalActivity a = open(new Intent());
        View header = a.navigationView.getHeaderView(0);
        assertEquals("transportes.norte", text(header, R.id.principalHeaderNameProfile));
        assertEquals("flota@transportesnorte.mx", text(header, R.id.principalHeaderEmailProfile));
        assertEquals("1.3.9", text(header, R.id.tvVersionApp));
        assertTrue(FirebaseMessaging.getInstance().getTopics().contains("alsis"));
    }

    @Test
    public void firstCreationLogsOutOnceOnServerAndOpensAccounts() {
        // The session key as the server stores it: userId/device.
        String key = "101/" + DEVICE;
        try {
            login(101);
            // Only the seismic prompt is marked done, so the one-time logout runs on this
            // creation.
            Preferences.put(app, "alarm_sysmic_is_show", true);
            PrincipalActivity a = open(new Intent());
            // The one-time flag is already set right after open, while the logout itself is still
            // awaited below.
            assertTrue(new Preferences(app).getCheckSendInformation());
            TestServer.await(() -> started(a, AccountActivity.class) != null);
            // After the logout, the server holds the session as false. Preferences have the user
            // id -1, no username and the account flag set.
            assertEquals(Boolean.FALSE, server.sessions.get(key));
            Preferences p = new Preferences(app);
            assertEquals(-1, p.getUserId());
            assertNull(p.getUsername());
            assertTrue(p.getAccount());
            controller.pause().stop().destroy();

            // Back in through AccountActivity (session true): the next creation keeps the session.
            login(101);
            // Mimics AccountActivity having reopened the session. This creation must keep it, load
            // all 4 units and start no AccountActivity.
            server.sessions.put(key, true);
            PrincipalActivity b = open(new Intent());
            TestServer.await(() -> b.mEquipments.size() == 4);
            assertNull(started(b, AccountActivity.class));
            assertEquals(Boolean.TRUE, server.sessions.get(key));
            assertEquals(101, new Preferences(app).getUserId());
        } finally {
            // Removes the session entry, so other tests do not inherit it.
            server.sessions.remove(key);
        }
    }

    @Test
    public void seismicOptInAcceptSubscribesAndIsAskedOnlyOnce() {
        login(101);
        Preferences.put(app, "check_send_information", true);
        PrincipalActivity a = open(new Intent());
        // Only the seismic question is pending, so the latest dialog is its AlertNotifierDialog
        // with the text_notifier_alarm text.
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof AlertNotifierDialog && d.isShowing());
        assertEquals(a.getString(R.string.text_notifier_alarm), text(d.getWindow().getDecorView(), R.id.tv_desc));
        // No permission request has been made while the question is showing.
        assertNull(shadowOf(a).getLastRequestedPermission());
        d.findViewById(R.id.tv_accept).performClick();
        assertFalse(d.isShowing());
        // Accept stores alarm_sysmic true, marks the question as shown and subscribes to the alsis
        // topic.
        assertTrue(Preferences.getBooleanKey(app, "alarm_sysmic"));
        assertTrue(Preferences.getBooleanKey(app, "alarm_sysmic_is_show"));
        assertTrue(FirebaseMessaging.getInstance().getTopics().contains("alsis"));
        controller.pause().stop().destroy();

        open(new Intent());
        // The second screen shows no new dialog, because the question was marked as shown. The
        // latest dialog is still the first, dismissed one.
        assertEquals(d, ShadowDialog.getLatestDialog());
    }

    @Test
    public void seismicOptInCancelUnsubscribes() {
        login(101);
        Preferences.put(app, "check_send_information", true);
        open(new Intent());
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.tv_cancel).performClick();
        assertFalse(d.isShowing());
        // Cancel stores false, still marks the question as shown and leaves the topic
        // unsubscribed.
        assertFalse(Preferences.getBooleanKey(app, "alarm_sysmic"));
        assertTrue(Preferences.getBooleanKey(app, "alarm_sysmic_is_show"));
        assertFalse(FirebaseMessaging.getInstance().getTopics().contains("alsis"));
    }

    @Test
    public void storedOptOutIsKeptOnRelaunch() {
        FirebaseMessaging.getInstance().unsubscribeFromTopic("alsis");
        login(101);
        onceDone();
        // A stored opt-out keeps the topic off on relaunch. The topic was removed first, so a
        // resubscribe would show up in the check.
        Preferences.put(app, "alarm_sysmic", false);
        open(new Intent());
        assertFalse(FirebaseMessaging.getInstance().getTopics().contains("alsis"));
    }

    @Test
    public void leavingBeforeMapIsReadyKeepsScreen() {
        login(101);
        onceDone();
        // Stops before visible, so the map is not ready (mMap is null) when pause and resume run.
        // The list must still load afterwards.
        controller = Robolectric.buildActivity(PrincipalActivity.class, new Intent()).create().start().resume();
        assertNull(controller.get().mMap);
        controller.pause().resume();
        TestServer.await(() -> controller.get().mEquipments.size() == 4);
    }

    @Test
    public void permissionsAskedForLocationThenReadingAfterThreeSeconds() {
        login(101);
        onceDone();
        PrincipalActivity a = open(new Intent());
        ShadowActivity.PermissionsRequest r = shadowOf(a).getLastRequestedPermission();
        // Request code 6 asks for coarse location first. After 3 s of looper time, the next
        // request, with code 0, asks for reading storage.
        assertEquals(6, r.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, r.requestedPermissions);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        r = shadowOf(a).getLastRequestedPermission();
        assertEquals(0, r.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, r.requestedPermissions);
    }

    @Test
    public void grantedPermissionsAreNotAskedAgain() {
        // With location and reading already granted, the 3 s step skips both, and the last request
        // is code 1 for writing storage.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE);
        login(101);
        onceDone();
        PrincipalActivity a = open(new Intent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        ShadowActivity.PermissionsRequest r = shadowOf(a).getLastRequestedPermission();
        assertEquals(1, r.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, r.requestedPermissions);
    }

    @Test
    public void pendingDeviceInfoIsResentAndFlagCleared() {
        // Removing the stored device info lets the test see what the screen sends. The previous
        // map is put back in finally.
        Map<String, String> before = server.devices.remove(101);
        try {
            login(101);
            onceDone();
            // is_save_in_server_token true marks device info as pending. The screen clears the
            // flag once the info is sent, which is what the await waits for.
            Preferences.put(app, "is_save_in_server_token", true);
            open(new Intent());
            TestServer.await(() -> !Preferences.getBooleanKey(app, "is_save_in_server_token"));
            String token = FirebaseInstanceId.getInstance().getToken();
            // The server gets the login's device id as imei and the Firebase token as gcm, and the
            // same token is stored in preferences.
            assertEquals(DEVICE, server.devices.get(101).get("imei"));
            assertEquals(token, server.devices.get(101).get("gcm"));
            assertEquals(token, Preferences.getStringKey(app, "token"));
        } finally {
            if (before != null) server.devices.put(101, before);
            else server.devices.remove(101);
        }
    }

    @Test
    public void nothingPendingSendsNoDeviceInfo() {
        // Without the pending flag, no device info reaches the server and no token is stored, even
        // after the first list loads.
        Map<String, String> before = server.devices.remove(101);
        try {
            openWithList(101);
            assertNull(server.devices.get(101));
            assertNull(Preferences.getStringKey(app, "token"));
        } finally {
            if (before != null) server.devices.put(101, before);
        }
    }

    private PrincipalActivity openAlarm(int actionId) {
        login(101);
        onceDone();
        // selectOption AlarmaTrack with an actionId opens the screen on that alarm instead of only
        // the fleet.
        PrincipalActivity a = open(new Intent(app, PrincipalActivity.class)
                .putExtra("selectOption", "AlarmaTrack").putExtra("actionId", actionId));
        // Waits for the map, the alarm marker and its geofence, which is drawn either as a
        // polyline or as a circle.
        TestServer.await(() -> a.mMap != null && alarmMarker(a) != null
                && a.mMap.getPolylines().size() + a.mMap.getCircles().size() > 0);
        return a;
    }

    @Test
    public void alarmIntentDrawsAlarmMarkerWithPolygonOrCircleGeofence() {
        PrincipalActivity a = openAlarm(501);
        Marker m = alarmMarker(a);
        assertEquals("Torton 01", m.getTitle());
        assertEquals("Geocerca Bodega Vallejo (Entrada)", m.getSnippet());
        // Alarm 501's geofence is drawn as a 5-point polyline in green with alpha 150, and no
        // circle.
        PolylineOptions line = a.mMap.getPolylines().get(0);
        assertEquals(5, line.getPoints().size());
        assertEquals(19.4905, line.getPoints().get(0).latitude, 1e-6);
        assertEquals(Color.argb(150, 0x00, 0xC4, 0x82), line.getColor());
        assertTrue(a.mMap.getCircles().isEmpty());
        // A tap on an alarm marker only opens its info window.
        assertTrue(a.onMarkerClick(m));
        assertTrue(m.isInfoWindowShown());
        assertNull(started(a, DashboardActivity.class));
        controller.pause().stop().destroy();

        // Alarm 502's geofence is a circle with an 800 m radius centred on the unit, so no
        // polyline is drawn.
        a = openAlarm(502);
        CircleOptions c = a.mMap.getCircles().get(0);
        assertEquals(19.3731, c.getCenter().latitude, 1e-6);
        assertEquals(-99.0889, c.getCenter().longitude, 1e-6);
        assertEquals(800, c.getRadius(), 1e-6);
        assertTrue(a.mMap.getPolylines().isEmpty());
        assertEquals("Refrigerado 03", alarmMarker(a).getTitle());
    }

    @Test
    public void alarmNotToLocateDrawsNothing() {
        login(101);
        onceDone();
        PrincipalActivity a = open(new Intent().putExtra("selectOption", "AlarmaTrack").putExtra("actionId", 503));
        // Alarm 503 is not placed on the map. Waiting for the list and a layout gives the screen
        // time to draw before the test checks that nothing appeared.
        TestServer.await(() -> a.mEquipments.size() == 4);
        layout();
        assertNull(alarmMarker(a));
        assertTrue(a.mMap.getPolylines().isEmpty() && a.mMap.getCircles().isEmpty());
    }

    /** Waits until no fleet-server call is running, then runs the answers they posted. */
    private static void awaitCalls() throws ReflectiveOperationException {
        // getApiService returns a Retrofit proxy. Its invocation handler is an inner class of
        // Retrofit, whose this$0 field reaches the Retrofit instance and, through its call
        // factory, the OkHttp dispatcher.
        Object h = Proxy.getInvocationHandler(IxroFenApiAdapter.getApiService());
        Field f = h.getClass().getDeclaredField("this$0");
        f.setAccessible(true);
        Dispatcher d = ((OkHttpClient) ((Retrofit) f.get(h)).callFactory()).dispatcher();
        // Zero running calls means every answer has been posted, and layout then runs those posted
        // callbacks. This suits tests that expect nothing to appear and so cannot wait on a
        // result.
        TestServer.await(() -> d.runningCallsCount() == 0);
        layout();
    }

    @Test
    public void unknownAlarmDrawsNothing() throws Exception {
        login(101);
        onceDone();
        // 999 is an action id the server has no alarm for.
        PrincipalActivity a = open(new Intent().putExtra("selectOption", "AlarmaTrack").putExtra("actionId", 999));
        awaitCalls();
        assertNull(alarmMarker(a));
    }

    @Test
    public void geofenceErrorDrawsOnlyAlarmMarker() throws Exception {
        JsonObject g = server.data.getAsJsonArray("geofences").get(1).getAsJsonObject();
        JsonElement id = g.get("GeofenceId");
        try {
            // With "x" as GeofenceId, the test expects the geofence fetch for alarm 501 to fail.
            // The alarm marker must still appear without any polyline.
            g.addProperty("GeofenceId", "x");
            login(101);
            onceDone();
            PrincipalActivity a = open(new Intent().putExtra("selectOption", "AlarmaTrack").putExtra("actionId", 501));
            TestServer.await(() -> a.mMap != null && alarmMarker(a) != null);
            awaitCalls();
            assertTrue(a.mMap.getPolylines().isEmpty());
        } finally {
            g.add("GeofenceId", id);
        }
    }

    private static void awaitTick(BooleanSupplier condition) {
        // Polls in real time for up to 15 s. Each pass runs the main-looper tasks that are due,
        // then sleeps 50 ms so answers from background threads can arrive.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("no refresh in 15 s");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    @Test
    public void fleetListAndFavouriteMarkersRefreshEveryTenSeconds() {
        // Unit 1001's latitude is changed in the server data mid-test and restored in finally.
        JsonObject unit = server.unit("1001");
        JsonElement lat = unit.get("latitud");
        try {
            PrincipalActivity a = openWithList(101);
            assertEquals(4, a.mEquipments.size());
            assertEquals(4, list(a, R.id.bottom_unidades_rv).getAdapter().getItemCount());
            assertEquals("[Torton 01, Tractocamión 07, Refrigerado 03, Sedán Ventas]", rows(a).toString());
            View row = list(a, R.id.bottom_unidades_rv).getChildAt(1);
            assertEquals("Detenido", text(row, R.id.tvBottomTextEstado));
            // Row 1, Tractocamión 07, is stopped and not a favourite, so its favourite icon is
            // invisible.
            assertEquals(View.INVISIBLE, row.findViewById(R.id.ivBottomImageFavorito).getVisibility());
            // Only the 2 favourites, 1001 and 1003, get markers from the list.
            assertEquals(2, a.mMap.getMarkers().size());
            assertEquals(19.3731, marker(a, "1003").getPosition().latitude, 1e-6);
            // The first list fits both favourites.
            assertCamera(a.mMap, (19.4893 + 19.3731) / 2, (-99.1531 - 99.0889) / 2);

            // The changed latitude must reach the existing marker on the next refresh, without
            // adding a marker.
            unit.addProperty("latitud", "19.5000");
            awaitTick(() -> marker(a, "1001").getPosition().latitude == 19.5);
            assertEquals(2, a.mMap.getMarkers().size());
        } finally {
            unit.add("latitud", lat);
        }
    }

    @Test
    public void unitWithoutPositionGetsNoMarkerAndOthersStillShow() {
        JsonObject unit = server.unit("1001");
        JsonElement lat = unit.get("latitud");
        try {
            // An empty latitude leaves 1001 without a position. It stays in the list, but tapping
            // its row toasts no_ubicar_equipment.
            unit.addProperty("latitud", "");
            PrincipalActivity a = openWithList(101);
            // Waiting for 1003's marker shows the marker pass has run before the test checks that
            // 1001 is absent.
            TestServer.await(() -> marker(a, "1003") != null);
            assertNull(marker(a, "1001"));
            list(a, R.id.bottom_unidades_rv).getChildAt(0).performClick();
            assertEquals(a.getString(R.string.no_ubicar_equipment), ShadowToast.getTextOfLatestToast());
        } finally {
            unit.add("latitud", lat);
        }
    }

    @Test
    public void unreadableListShowsOfflineBannerUntilNextAnswer() {
        JsonObject unit = server.unit("1002");
        JsonElement panic = unit.get("estadoPanico");
        PrincipalActivity a;
        TextView banner;
        try {
            // A reply Gson cannot read ends in onFailure, as a dropped connection does.
            unit.addProperty("estadoPanico", "x");
            login(101);
            onceDone();
            a = open(new Intent());
            // The banner shows conexion_off while the fleet list stays empty.
            banner = a.findViewById(R.id.tvConexion);
            TestServer.await(() -> banner.getVisibility() == View.VISIBLE);
            assertEquals(a.getString(R.string.conexion_off), banner.getText().toString());
            assertTrue(a.mEquipments.isEmpty());
        } finally {
            unit.add("estadoPanico", panic);
        }
        // The data was restored before this click, so the refresh reads a valid list, fills 4
        // units and hides the banner.
        click(a, R.id.ivRefresh);
        TestServer.await(() -> a.mEquipments.size() == 4);
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void locateUnitFromListAddsMarkerAndFocusesIt() {
        PrincipalActivity a = openWithList(101);
        // Row 1 is unit 1002, which is not a favourite. Tapping it adds a third marker, opens its
        // info window, moves the camera to it at zoom 20 and tilt 90, and shows the clean button.
        list(a, R.id.bottom_unidades_rv).getChildAt(1).performClick();
        Marker m = marker(a, "1002");
        assertTrue(m.isInfoWindowShown());
        assertEquals(3, a.mMap.getMarkers().size());
        CameraPosition cam = a.mMap.getCameraPosition();
        assertCamera(a.mMap, 19.5210, -99.2105);
        assertEquals(20f, cam.zoom, 0f);
        assertEquals(90f, cam.tilt, 0f);
        assertEquals(View.VISIBLE, a.findViewById(R.id.ivClean).getVisibility());

        // A favourite already on the map is only focused.
        layout();
        // Row 2 is favourite 1003. Focusing it moves the info window and the camera without adding
        // a marker.
        list(a, R.id.bottom_unidades_rv).getChildAt(2).performClick();
        assertEquals(3, a.mMap.getMarkers().size());
        assertTrue(marker(a, "1003").isInfoWindowShown());
        assertFalse(m.isInfoWindowShown());
        assertCamera(a.mMap, 19.3731, -99.0889);
    }

    @Test
    public void unitWithoutGpsIsNotLocated() {
        JsonObject user = server.user(103);
        JsonElement debt = user.get("Adeudo");
        try {
            // With Adeudo set to 0 for user 103, tapping the first row gives the no-GPS toast and
            // leaves the markers and camera as they were.
            user.addProperty("Adeudo", 0);
            PrincipalActivity a = openWithList(103);
            CameraPosition cam = a.mMap.getCameraPosition();
            list(a, R.id.bottom_unidades_rv).getChildAt(0).performClick();
            assertEquals(a.getString(R.string.no_ubicar_equipment_gps), ShadowToast.getTextOfLatestToast());
            assertTrue(a.mMap.getMarkers().isEmpty());
            assertEquals(cam, a.mMap.getCameraPosition());
        } finally {
            user.add("Adeudo", debt);
        }
    }

    @Test
    public void unitMarkerTapOpensDashboardWithAddress() {
        PrincipalActivity a = openWithList(101);
        // A unit marker tap returns true, then starts DashboardActivity in a new task with the
        // unit and its address once the server answers. The progress dialog is closed by then.
        assertTrue(a.onMarkerClick(marker(a, "1001")));
        Intent[] i = new Intent[1];
        TestServer.await(() -> (i[0] = started(a, DashboardActivity.class)) != null);
        assertTrue((i[0].getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        Equipment e = i[0].getParcelableExtra("currentEquipment");
        assertEquals("Torton 01", e.getEquipment());
        assertEquals("Poniente 140 620, Industrial Vallejo, 02300 Ciudad de México, CDMX, México", i[0].getStringExtra("direccion"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void unitMarkerTapErrorHidesProgress() {
        PrincipalActivity a = openWithList(101);
        JsonObject unit = server.unit("1001");
        JsonElement owner = unit.get("UserId");
        try {
            // With "x" as the unit's UserId, the test expects the call behind the tap to fail. The
            // progress dialog must still close, a toast must show and no dashboard may start.
            unit.addProperty("UserId", "x");
            a.onMarkerClick(marker(a, "1001"));
            TestServer.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        } finally {
            unit.add("UserId", owner);
        }
        assertEquals(a.getString(R.string.no_ubicar_equipment), ShadowToast.getTextOfLatestToast());
        assertNull(started(a, DashboardActivity.class));
    }

    /** Taps the search card, picks a row in RastreoSearchActivity and hands its result back to the map. */
    private void search(PrincipalActivity a, int row) {
        click(a, R.id.cv_search);
        ShadowActivity.IntentForResult req = shadowOf(a).getNextStartedActivityForResult();
        // Request code 2 belongs to the search screen. Its result is fed back through
        // receiveResult, as Android would do on return.
        assertEquals(2, req.requestCode);
        ActivityController<RastreoSearchActivity> sc = Robolectric.buildActivity(RastreoSearchActivity.class, req.intent).setup();
        RastreoSearchActivity s = sc.get();
        TestServer.await(() -> list(s, R.id.rvEquipment).getAdapter().getItemCount() == 4);
        layout();
        list(s, R.id.rvEquipment).getChildAt(row).performClick();
        // A short tap picks the unit and finishes the search screen with it as the result.
        assertTrue(s.isFinishing());
        shadowOf(a).receiveResult(req.intent, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
        sc.pause().stop().destroy();
    }

    @Test
    public void searchResultAddsAndFocusesMarker() {
        PrincipalActivity a = openWithList(101);
        search(a, 1);
        assertEquals(3, a.mMap.getMarkers().size());
        assertTrue(marker(a, "1002") != null);
        assertCamera(a.mMap, 19.5210, -99.2105);
        assertEquals(View.VISIBLE, a.findViewById(R.id.ivClean).getVisibility());
        // A unit already on the map is only focused.
        search(a, 0);
        assertEquals(3, a.mMap.getMarkers().size());
        assertCamera(a.mMap, 19.4893, -99.1531);
    }

    @Test
    public void searchResultMissingFromMapListIsNotPlaced() {
        JsonObject unit = server.unit("1004");
        PrincipalActivity a;
        try {
            // Giving 1004 another owner keeps it out of user 101's map list. The owner is restored
            // before the search, so the search screen still lists it at row 3, and picking it can
            // only toast.
            unit.addProperty("UserId", 999);
            a = openWithList(101);
        } finally {
            unit.addProperty("UserId", 101);
        }
        search(a, 3);
        assertEquals(a.getString(R.string.no_ubicar_equipment), ShadowToast.getTextOfLatestToast());
        assertNull(marker(a, "1004"));
    }

    @Test
    public void searchLongPressFailuresHideProgress() {
        login(101);
        ActivityController<RastreoSearchActivity> sc = Robolectric.buildActivity(RastreoSearchActivity.class).setup();
        RastreoSearchActivity s = sc.get();
        TestServer.await(() -> list(s, R.id.rvEquipment).getAdapter().getItemCount() == 4);
        layout();
        JsonObject unit = server.unit("1001");
        JsonElement owner = unit.get("UserId");
        JsonArray places = server.data.getAsJsonArray("places");
        JsonArray kept = places.deepCopy();
        try {
            unit.addProperty("UserId", "x");
            // A long press in the search screen runs a server lookup. Each of the two failures set
            // up here must close the progress dialog, toast no_ubicar_equipment and keep the
            // screen open.
            list(s, R.id.rvEquipment).getChildAt(0).performLongClick();
            TestServer.await(() -> !ShadowDialog.getLatestDialog().isShowing());
            assertEquals(s.getString(R.string.no_ubicar_equipment), ShadowToast.getTextOfLatestToast());
            unit.add("UserId", owner);
            while (places.size() > 0) places.remove(0);
            // Clears the first toast, so the next assertion sees a new one.
            ShadowToast.reset();
            list(s, R.id.rvEquipment).getChildAt(0).performLongClick();
            TestServer.await(() -> !ShadowDialog.getLatestDialog().isShowing());
            assertEquals(s.getString(R.string.no_ubicar_equipment), ShadowToast.getTextOfLatestToast());
        } finally {
            unit.add("UserId", owner);
            places.addAll(kept);
        }
        assertFalse(s.isFinishing());
        sc.pause().stop().destroy();
    }

    /** Taps the bell; NotificacionActivity picks that unit's alarm (Home when null) and its result goes back to the map. */
    private Intent notifications(PrincipalActivity a, String unit) {
        click(a, R.id.ivNotificacion);
        ShadowActivity.IntentForResult req = shadowOf(a).getNextStartedActivityForResult();
        // Request code 1 belongs to the notifications screen.
        assertEquals(1, req.requestCode);
        ActivityController<NotificacionActivity> nc = Robolectric.buildActivity(NotificacionActivity.class, req.intent).setup();
        NotificacionActivity n = nc.get();
        RecyclerView rv = list(n, R.id.rv_notificaciones);
        TestServer.await(() -> rv.getAdapter().getItemCount() == 4);
        layout();
        // With no unit given, pressing Home leaves without a choice, and the loop below does not
        // run.
        if (unit == null) shadowOf(n).clickMenuItem(android.R.id.home);
        NotificacionAdapter ad = (NotificacionAdapter) rv.getAdapter();
        // The loop ends once a tapped row has finished the screen. Each candidate is scrolled into
        // view and laid out first, because only bound rows have view holders.
        for (int i = 0; unit != null && !n.isFinishing(); i++) {
            if (ad.getItemFilter(i).getAliasName().equals(unit)) {
                rv.scrollToPosition(i);
                layout();
                rv.findViewHolderForAdapterPosition(i).itemView.performClick();
            }
        }
        Intent result = shadowOf(n).getResultIntent();
        // The result is returned even without a chosen alarm, because it still carries the date
        // range.
        shadowOf(a).receiveResult(req.intent, shadowOf(n).getResultCode(), result);
        nc.pause().stop().destroy();
        return result;
    }

    /** The bell opens the notifications with the range the last result gave. */
    private static void assertDatesKept(PrincipalActivity a, Intent result) {
        click(a, R.id.ivNotificacion);
        Intent again = shadowOf(a).getNextStartedActivityForResult().intent;
        // The date extra holds the start and end. The bell must send them back as stringDateStart
        // and stringDateEnd.
        String[] dates = result.getStringArrayExtra("date");
        assertEquals(dates[0], again.getStringExtra("stringDateStart"));
        assertEquals(dates[1], again.getStringExtra("stringDateEnd"));
    }

    @Test
    public void notificationResultAddsAlarmMarkerAndKeepsDates() {
        PrincipalActivity a = openWithList(101);
        Intent result = notifications(a, "Sedán Ventas");
        Marker m = alarmMarker(a);
        assertEquals("Sedán Ventas", m.getTitle());
        assertEquals("Boton de panico Activado", m.getSnippet());
        // The camera moves to the alarm's position, and the clean button shows.
        assertCamera(a.mMap, 19.4326, -99.1332);
        assertEquals(View.VISIBLE, a.findViewById(R.id.ivClean).getVisibility());
        assertDatesKept(a, result);
    }

    @Test
    public void notificationsLeftWithoutChoiceOnlyKeepDates() {
        PrincipalActivity a = openWithList(101);
        Intent result = notifications(a, null);
        assertNull(alarmMarker(a));
        // Without a choice, only the 2 favourite markers remain.
        assertEquals(2, a.mMap.getMarkers().size());
        assertDatesKept(a, result);
    }

    @Test
    public void mapTypeTogglesBetweenNormalAndHybrid() {
        login(101);
        onceDone();
        PrincipalActivity a = open(new Intent());
        TestServer.await(() -> a.mMap != null);
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, a.mMap.getMapType());
        click(a, R.id.ivTypeMap);
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, a.mMap.getMapType());
        // In hybrid mode the toolbar icons take a white SRC_ATOP filter. Normal mode gives them
        // the rastreo_blue filter.
        assertEquals(new PorterDuffColorFilter(IconMaterial.BLANCO, PorterDuff.Mode.SRC_ATOP),
                ((android.widget.ImageView) a.findViewById(R.id.ivNotificacion)).getColorFilter());
        click(a, R.id.ivTypeMap);
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, a.mMap.getMapType());
        assertEquals(new PorterDuffColorFilter(a.getResources().getColor(R.color.rastreo_blue), PorterDuff.Mode.SRC_ATOP),
                ((android.widget.ImageView) a.findViewById(R.id.iv_principal_action_drawer)).getColorFilter());
    }
}
