/*
 * Robolectric tests for the unit dashboard. Each test signs user 101 in, fetches a unit from the
 * shared test server through the app's own API client, and opens DashboardActivity with it. The
 * tests then check the status panel, the tabs, swipe refresh, the favourite star, sharing, the
 * temperature sensors and the engine-stop flow. One server object serves every test, so a test
 * that edits a unit, the favourites, the trackings or the telemetry puts the old values back in a
 * finally block. Results that arrive asynchronously are polled with TestServer.await. The static
 * helpers start, click and text are also used by HistoryDriverTest.
 */
package com.ixrofen.a2rp.evertrackmovil.ui.dashboard;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrofen.a2rp.evertrackmovil.R;
import com.ixrofen.a2rp.evertrackmovil.TestServer;
import com.ixrofen.a2rp.evertrackmovil.constantes.ConstantDb;
import com.ixrofen.a2rp.evertrackmovil.constantes.Preferences;
import com.ixrofen.a2rp.evertrackmovil.database.LocalDb;
import com.ixrofen.a2rp.evertrackmovil.database.entity.User;
import com.ixrofen.a2rp.evertrackmovil.domain.ixrofen.Equipment;
import com.ixrofen.a2rp.evertrackmovil.io.ixrofen.IxroFenApiAdapter;
import com.ixrofen.a2rp.evertrackmovil.ui.paromotor.ParoMotorActivity;
import com.ixrofen.a2rp.evertrackmovil.ui.principal.RastreoSearchActivity;
import com.ixrofen.a2rp.evertrackmovil.ui.temperature.TemperatureActivity;
import com.ixrofen.a2rp.evertrackmovil.util.IconMaterial;
import com.ixrofen.a2rp.evertrackmovil.util.RijndaelCrypt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import stubserver.FleetServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    /**
     * Geocoded address expected for unit 1001, both in the status panel and in HistoryDriverTest's
     * trip list and evidence screen.
     */
    static final String ADDRESS_1001 = "Poniente 140 620, Industrial Vallejo, 02300 Ciudad de México, CDMX, México";

    /** Signs user 101 in as login would and opens the unit's dashboard as the main screen does. */
    static DashboardActivity start(String provisionId) throws Exception {
        // The returned server is not used here, so this call is made only for its effect, before
        // the preferences and the API request below.
        TestServer.get();
        Preferences prefs = new Preferences(RuntimeEnvironment.getApplication());
        prefs.signIn(101, "transportes.norte", "", "");
        // The blocking execute() runs through background on its own thread, and the first
        // equipment in the reply is the unit. A null body or an empty list fails here with an
        // exception rather than an assertion.
        Equipment unit = background(() -> IxroFenApiAdapter.getApiService()
                .getEquipment(Integer.parseInt(provisionId), 101).execute().body().getEquipment().get(0));
        // The unit goes in as the "currentEquipment" parcelable, together with an empty
        // "direccion", so the screen must find the address itself.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DashboardActivity.class)
                .putExtra("currentEquipment", unit).putExtra("direccion", "");
        // setup() takes the activity through create, start, resume and visible, so every view is
        // laid out before the test reads it.
        return Robolectric.buildActivity(DashboardActivity.class, intent).setup().get();
    }

    /**
     * Runs work on a new thread and blocks the caller until it ends. get() rethrows a failure of
     * the work wrapped in ExecutionException, so a failed request fails the test.
     */
    static <T> T background(Callable<T> work) throws Exception {
        FutureTask<T> task = new FutureTask<>(work);
        new Thread(task).start();
        return task.get();
    }

    /**
     * Assumes the view with this id exists and is a TextView; otherwise it throws
     * NullPointerException or ClassCastException.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Returns the intent of the next activity the click started, or null if it started none.
     * Reading it removes it from the shadow's queue, so a second call sees only later starts.
     */
    static Intent click(Activity a, int id) {
        a.findViewById(id).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * The listener is held in the private support-library field mListener, read here by
     * reflection. If that field is renamed, getDeclaredField throws NoSuchFieldException.
     */
    static void refresh(SwipeRefreshLayout swipe) throws Exception {
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        // The spinner is set first so that tests can wait for isRefreshing() to turn false, which
        // shows that the activity finished the reload.
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(swipe)).onRefresh();
    }

    @Test
    public void hostShowsThreeTabsBackgroundAndSearch() throws Exception {
        DashboardActivity a = start("1001");
        android.support.design.widget.TabLayout tabs = a.findViewById(R.id.tabs);
        assertEquals(3, tabs.getTabCount());
        // Each of the three tabs must carry an icon, not only a title.
        for (int i = 0; i < 3; i++) assertTrue(tabs.getTabAt(i).getIcon() != null);
        // Picks the background the activity should have chosen for the current hour. Hours 0–6 and
        // 19–23 give the night image, 7–12 the day image, and 13–18 the third one. For example, at
        // 14h neither of the first two tests holds, so the manana image is expected.
        int h = new java.util.Date().getHours();
        int bg = h <= 6 || h >= 19 ? R.drawable.noche_evertrackmovil : h <= 12 ? R.drawable.dia_evertrackmovil : R.drawable.manana_evertrackmovil;
        // getCreatedFromResId returns the resource id the drawable was inflated from, so the check
        // compares resources, not pixels.
        assertEquals(bg, shadowOf(a.findViewById(R.id.fondo).getBackground()).getCreatedFromResId());
        assertEquals(View.GONE, a.findViewById(R.id.tvConexion).getVisibility());
        // From the third page, home must step back one page, to index 1, and not leave the screen.
        a.mPager.setCurrentItem(2);
        a.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertEquals(1, a.mPager.getCurrentItem());
        // Search opens RastreoSearchActivity and finishes the dashboard at the same time.
        a.onOptionsItemSelected(new RoboMenuItem(R.id.action_search));
        assertEquals(RastreoSearchActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void pagerGivesAFreshFragmentForAPageItRebuilds() throws Exception {
        DashboardActivity a = start("1001");
        // The state adapter adds what getItem gives whenever a destroyed page comes back.
        assertFalse(((FragmentStatePagerAdapter) a.mPager.getAdapter()).getItem(0).isAdded());
    }

    @Test
    public void driverTabWithBlankPhotoAddressHidesPhoto() throws Exception {
        FleetServer server = TestServer.get();
        try {
            // A photo address made of a single space counts as blank, so the driver photo row must
            // be hidden.
            server.unit("1001").addProperty("urlFotoOperador", " ");
            DashboardActivity a = start("1001");
            a.mPager.setCurrentItem(2, false);
            assertEquals(View.GONE, a.findViewById(R.id.ll_visible_image_operador).getVisibility());
            assertEquals("Juan Pérez López", text(a, R.id.tv_nombre_operador));
        } finally {
            // The original photo address is put back so that later tests see the driver photo
            // again.
            server.unit("1001").addProperty("urlFotoOperador", "{base}/img/operador.png");
        }
    }

    @Test
    public void statusPanelShowsUnitAndGeocodedAddress() throws Exception {
        DashboardActivity a = start("1001");
        assertEquals("Torton 01", text(a, R.id.tvEquipment));
        assertEquals("En ruta", text(a, R.id.tvStatus));
        assertEquals("Norte", text(a, R.id.tvGrupos));
        assertEquals("42 km/h", text(a, R.id.tvVel));
        assertEquals("NE", text(a, R.id.tvOri));
        assertEquals("96 %", text(a, R.id.tvBateriaI));
        assertEquals("13 V", text(a, R.id.tvBateriaE));
        assertEquals("Apagado", text(a, R.id.tvPanico));
        assertEquals("Encendido", text(a, R.id.tvMotor));
        assertEquals("75 %", text(a, R.id.tvGasoline));
        // The last report must be shown exactly as the server sends it, with no reformatting.
        assertEquals(TestServer.get().unit("1001").get("ultimoReporte").getAsString(), text(a, R.id.tvUltimoReporte));
        // Unit 1001 has no temperature sensors and no siren block, so both panels stay hidden.
        assertEquals(View.GONE, a.findViewById(R.id.llVisibleTemps).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.llVisible_block_sirena).getVisibility());
        // The address is geocoded after the screen opens, so it is polled instead of asserted at
        // once.
        TestServer.await(() -> ADDRESS_1001.equals(text(a, R.id.tvDireccion)));
    }

    @Test
    public void swipeRefreshShowsServerChange() throws Exception {
        DashboardActivity a = start("1001");
        FleetServer server = TestServer.get();
        try {
            // Raising the server's speed from 42 to 57 lets the refresh be told apart from the
            // first load.
            server.unit("1001").addProperty("speed", "57");
            SwipeRefreshLayout swipe = a.findViewById(R.id.swipeRefresh);
            // A swipe ends in the layout's listener; Robolectric runs no spinner animation, so call it as it would.
            refresh(swipe);
            // Both conditions must hold: the new value is shown and the spinner has been turned
            // off again.
            TestServer.await(() -> "57 km/h".equals(text(a, R.id.tvVel)) && !swipe.isRefreshing());
        } finally {
            // The speed goes back to 42, which statusPanelShowsUnitAndGeocodedAddress expects.
            server.unit("1001").addProperty("speed", "42");
        }
    }

    @Test
    public void navigateOpensMapsToTheUnit() throws Exception {
        Intent nav = click(start("1001"), R.id.ibImageLocalizacion);
        assertEquals(Intent.ACTION_VIEW, nav.getAction());
        // The map intent's data must end with the unit's latitude and longitude joined by a comma.
        assertTrue(nav.getDataString().endsWith("19.4893,-99.1531"));
    }

    @Test
    public void favouriteToggleIsStoredByServerAndSeenOnRefresh() throws Exception {
        DashboardActivity a = start("1001");
        FleetServer server = TestServer.get();
        ImageView star = a.findViewById(R.id.ibImageFavorito);
        try {
            // The favourites set holds keys of the form "user/provision", and unit 1001 starts as
            // a favourite of user 101, so the first click removes it.
            star.performClick();
            TestServer.await(() -> !server.favorites.contains("101/1001"));
            TestServer.await(() -> tint(IconMaterial.FAVORITOUNCHECK).equals(star.getColorFilter()));
            // After the refresh the star must still be unchecked. That proves the unfavourite was
            // stored by the server, not only drawn by the view.
            refresh(a.findViewById(R.id.swipeRefresh));
            TestServer.await(() -> !((SwipeRefreshLayout) a.findViewById(R.id.swipeRefresh)).isRefreshing());
            assertEquals(tint(IconMaterial.FAVORITOUNCHECK), star.getColorFilter());
            // The second click makes the unit a favourite again. The wait covers both the server
            // key and the checked tint.
            star.performClick();
            TestServer.await(() -> server.favorites.contains("101/1001") && tint(IconMaterial.FAVORITOCHECK).equals(star.getColorFilter()));
        } finally {
            // The key is re-added in case the test failed between the clicks, so later tests start
            // with unit 1001 as a favourite.
            server.favorites.add("101/1001");
        }
    }

    /**
     * Builds the filter the activity is expected to set on icons; the tests compare it with equals
     * against the view's current filter.
     */
    static PorterDuffColorFilter tint(int color) {
        return new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP);
    }

    @Test
    public void shareSendsTextWithServersTrackingLink() throws Exception {
        DashboardActivity a = start("1001");
        FleetServer server = TestServer.get();
        a.findViewById(R.id.ibImageCompartir).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        // The share time starts at 30 minutes, and each press of ivAdd adds 30, giving 01:00 here.
        assertEquals("00:30", ((TextView) d.findViewById(R.id.tvDate)).getText().toString());
        d.findViewById(R.id.ivAdd).performClick();
        assertEquals("01:00", ((TextView) d.findViewById(R.id.tvDate)).getText().toString());
        // Trackings are appended to a shared list, so the index before sending finds this test's
        // entry and bounds the cleanup.
        int before = server.trackings.size();
        try {
            d.findViewById(R.id.btnShared).performClick();
            // The dialog closes only after the server has answered.
            TestServer.await(() -> !d.isShowing());
            // The server records the duration as a minute count, so 01:00 becomes "60".
            Map<String, String> t = server.trackings.get(before);
            assertEquals("60", t.get("minutes"));
            assertEquals("1001", t.get("provisionid"));
            Intent chooser = shadowOf(a).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            String msg = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
            // The shared text starts with the duration and a link built from the id the server
            // gave the tracking, and it names the unit further on.
            assertTrue(msg, msg.startsWith("Seguimiento por 60 minutos \n\thttp://tracking.example/#/tracking/" + t.get("id") + "\n"));
            assertTrue(msg, msg.contains("Torton 01"));
        } finally {
            while (server.trackings.size() > before) server.trackings.remove(before);
        }
    }

    @Test
    public void temperatureHistoryOpensForTheChosenSensor() throws Exception {
        // Unit 1003 reports two temperature sensors.
        DashboardActivity a = start("1003");
        assertEquals("4.2", text(a, R.id.tvTemUno));
        assertEquals("-18.1", text(a, R.id.tvTemDos));
        Intent t = click(a, R.id.ivImageTemDos);
        assertEquals(TemperatureActivity.class.getName(), t.getComponent().getClassName());
        // The second sensor's image opens the history with selectTemp 2 and the same unit.
        assertEquals(2, t.getIntExtra("selectTemp", 0));
        assertEquals("1003", ((Equipment) t.getParcelableExtra("currentEquipment")).getIdProvision());
    }

    @Test
    public void engineStopSendsCommandRecordedByServer() throws Exception {
        DashboardActivity a = start("1001");
        FleetServer server = TestServer.get();
        Intent i = click(a, R.id.ibImageMotor);
        assertEquals(ParoMotorActivity.class.getName(), i.getComponent().getClassName());
        // The engine-stop screen gets the unit's name and provision id as separate string extras,
        // not the parcelable.
        assertEquals("Torton 01", i.getStringExtra("equipment"));
        assertEquals("1001", i.getStringExtra("provisionid"));
        // The engine stop checks the stored account, so a user with the matching password is saved
        // before the screen opens.
        saveAccount("Norte2024");
        ParoMotorActivity p = Robolectric.buildActivity(ParoMotorActivity.class, i).setup().get();
        assertEquals("Torton 01", text(p, R.id.tvParoEquipment));
        int before = server.telemetry.size();
        try {
            p.findViewById(R.id.btnParoMotor).performClick();
            TestServer.await(() -> p.getString(R.string.paromotor_enviado).equals(text(p, R.id.tvParoRespuesta)));
            // The command is recorded with digital output "1" and the signed-in username, and the
            // server marks the unit immobilised.
            Map<String, String> c = server.telemetry.get(before);
            assertEquals("1001", c.get("ProvisionId"));
            assertEquals("1", c.get("Dig"));
            assertEquals("transportes.norte", c.get("user"));
            assertEquals(1, server.unit("1001").get("valueInmovilizador").getAsInt());
        } finally {
            while (server.telemetry.size() > before) server.telemetry.remove(before);
            // Both immobiliser fields go back to 0 so that later tests, and the refusal test,
            // start from an unlocked unit.
            server.unit("1001").addProperty("estadoInmovilizador", 0);
            server.unit("1001").addProperty("valueInmovilizador", 0);
        }
    }

    /** A fresh database holding, as login stores it, user 101 with the password encrypted (none if null). */
    static void saveAccount(String password) throws Exception {
        // The database file is deleted after the restart, so the insert below writes into an empty
        // store. With a null password nothing is inserted, and no account exists at all.
        TestServer.restartDb();
        Application app = RuntimeEnvironment.getApplication();
        app.deleteDatabase(ConstantDb.DATABASE_NAME);
        // The password is encrypted with the user id as text, "101", as the key. The insert runs
        // through background so the database is not touched on the test thread.
        if (password != null) background(() -> LocalDb.getInstance(app).userDao().insert(new User(101,
                "flota@transportesnorte.mx", "transportes.norte", "", new RijndaelCrypt("101").encrypt(password.getBytes()))));
    }

    @Test
    public void engineStopRefusedWithWrongOrMissingAccount() throws Exception {
        Intent i = click(start("1001"), R.id.ibImageMotor);
        FleetServer server = TestServer.get();
        int before = server.telemetry.size();
        // Each case is an account password and the name of the string resource the screen must
        // then show. A wrong password is refused, and a missing account gives the error message.
        String[][] cases = {{"Otra2024", "paromotor_rechazado"}, {null, "paromotor_error"}};
        for (String[] c : cases) {
            saveAccount(c[0]);
            ParoMotorActivity p = Robolectric.buildActivity(ParoMotorActivity.class, i).setup().get();
            p.findViewById(R.id.btnParoMotor).performClick();
            // The expected message is looked up by resource name, because the cases hold names and
            // not ids.
            String expected = p.getString(p.getResources().getIdentifier(c[1], "string", p.getPackageName()));
            // The button must be enabled again, so that a refused command still lets the user
            // retry.
            TestServer.await(() -> expected.equals(text(p, R.id.tvParoRespuesta)) && p.findViewById(R.id.btnParoMotor).isEnabled());
        }
        // No telemetry is recorded and the unit stays unlocked in either case.
        assertEquals(before, server.telemetry.size());
        assertEquals(0, server.unit("1001").get("valueInmovilizador").getAsInt());
    }

    @Test
    public void peopleCounterOpensNoTemperatureHistory() throws Exception {
        FleetServer server = TestServer.get();
        try {
            // Sensor type 1 turns the first reading into a people count; type 2, restored below,
            // is the temperature type unit 1003 normally has.
            server.unit("1003").addProperty("tipoSensor", 1);
            DashboardActivity a = start("1003");
            assertEquals("Personas", text(a, R.id.temUnoDes));
            // For a people counter, clicking the sensor image must start no activity at all.
            assertNull(click(a, R.id.ivImageTemUno));
        } finally {
            server.unit("1003").addProperty("tipoSensor", 2);
        }
    }

    @Test
    public void blankGroupAndPanicShown() throws Exception {
        // Unit 1004 has no group and its panic input is on, so the group falls back to "Sin grupo"
        // and the panic icon turns yellow.
        DashboardActivity a = start("1004");
        assertEquals("Sin grupo", text(a, R.id.tvGrupos));
        assertEquals("Encendido", text(a, R.id.tvPanico));
        assertEquals("Apagado", text(a, R.id.tvMotor));
        assertEquals(tint(IconMaterial.AMARILLO), ((ImageView) a.findViewById(R.id.ivImagePanico)).getColorFilter());
    }

    @Test
    public void shareMinutesStayWithinZeroAndOneDay() throws Exception {
        start("1001").findViewById(R.id.ibImageCompartir).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        TextView time = d.findViewById(R.id.tvDate);
        // The value starts at 00:30. The first press reaches 00:00 and the second is held there,
        // so it never goes negative.
        for (int i = 0; i < 2; i++) d.findViewById(R.id.ivMinus).performClick();
        assertEquals("00:00", time.getText().toString());
        // From 00:00, 48 presses of 30 minutes reach 24:00. The last two presses must not go past
        // one day.
        for (int i = 0; i < 50; i++) d.findViewById(R.id.ivAdd).performClick();
        assertEquals("24:00", time.getText().toString());
    }
}
