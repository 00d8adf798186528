/*
 * Robolectric tests for the temperature history, the notification list and the unit search, each
 * launched through start() with a stored userId and the extras that the calling screen would pass.
 * The activities load their data from the shared FleetServer asynchronously, so every check that
 * depends on an answer goes through TestServer.await, which keeps idling the main looper until the
 * view reaches the expected state. row() and rows() force a tall layout so that each row has a
 * view holder that can be read or clicked. rangeAWeekAgo() drives the range dialog and its two
 * date pickers the same way a user would. A further test binds NotificacionAdapter directly, and
 * another calls Filter's worker step by reflection to check that filtering leaves the rows already
 * shown unchanged.
 */
package com.ixrofen.a2rp.evertrackmovil.ui;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineDataSet;
import com.ixrofen.a2rp.evertrackmovil.R;
import com.ixrofen.a2rp.evertrackmovil.TestServer;
import com.ixrofen.a2rp.evertrackmovil.constantes.Preferences;
import com.ixrofen.a2rp.evertrackmovil.domain.ixrofen.Alarm;
import com.ixrofen.a2rp.evertrackmovil.domain.ixrofen.Equipment;
import com.ixrofen.a2rp.evertrackmovil.domain.ixrofen.EquipmentList;
import com.ixrofen.a2rp.evertrackmovil.ui.adapter.notificacion.NotificacionAdapter;
import com.ixrofen.a2rp.evertrackmovil.ui.dashboard.DashboardActivity;
import com.ixrofen.a2rp.evertrackmovil.ui.notificaciones.NotificacionActivity;
import com.ixrofen.a2rp.evertrackmovil.ui.principal.RastreoSearchActivity;
import com.ixrofen.a2rp.evertrackmovil.ui.temperature.TemperatureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TreeSet;

import stubserver.FleetServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 51-54: temperature history, notification list, unit search. */
@RunWith(RobolectricTestRunner.class)
public class ListsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * setClass retargets the given intent to cls; the userId is saved before setup() so that the
     * requests made in onCreate use it.
     */
    private <T extends Activity> T start(Class<T> cls, int userId, Intent intent) {
        TestServer.get();
        Preferences prefs = new Preferences(app);
        prefs.setUserId(userId);
        prefs.save();
        return Robolectric.buildActivity(cls, intent.setClass(app, cls)).setup().get();
    }

    /** As DashboardFragment opens it for unit 1003 (GetDash record), sensor 1. */
    private TemperatureActivity temperature() {
        // Record "1003" from the server is deserialized into the Equipment extra that the activity
        // expects.
        Equipment unit = new Gson().fromJson(TestServer.get().unit("1003"), Equipment.class);
        TemperatureActivity a = start(TemperatureActivity.class, 101, new Intent().addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("currentEquipment", unit).putExtra("selectTemp", 1));
        // The adapter is set only once the readings have arrived, so its presence marks that the
        // load has finished.
        TestServer.await(() -> ((RecyclerView) a.findViewById(R.id.rvTemp)).getAdapter() != null);
        return a;
    }

    /** The row at a position of the list, laid out tall enough to hold every row. */
    private static View row(Activity a, int list, int position) {
        RecyclerView rv = a.findViewById(list);
        // findViewHolderForAdapterPosition returns null for rows that were not laid out, so the
        // list is measured at 480 by 5000 pixels to lay out every row these lists hold.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 5000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The texts of one view of every row the list shows, in list order. */
    private static List<String> rows(Activity a, int list, int text) {
        List<String> texts = new ArrayList<>();
        // The item count is re-read on each pass, and row() lays the list out again every time.
        for (int i = 0; i < ((RecyclerView) a.findViewById(list)).getAdapter().getItemCount(); i++)
            texts.add(((TextView) row(a, list, i).findViewById(text)).getText().toString());
        return texts;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static Calendar weekAgo() {
        Calendar day = Calendar.getInstance();
        // Adding -7 to DAY_OF_MONTH rolls correctly across month and year boundaries.
        day.add(Calendar.DAY_OF_MONTH, -7);
        return day;
    }

    /** Opens the range dialog with fab, sets both dates to a week ago through the date pickers and presses Buscar. */
    private static void rangeAWeekAgo(Activity a, int fab) {
        a.findViewById(fab).performClick();
        AlertDialog range = (AlertDialog) ShadowDialog.getLatestDialog();
        Calendar day = weekAgo();
        // Both pickers are set to the same day, so the range covers a single day one week back.
        for (int picker : new int[]{R.id.ivFechaInicio, R.id.ivFechaFin}) {
            range.findViewById(picker).performClick();
            DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
            date.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
            date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Idling lets the picker's callback write the chosen date into the range dialog before
            // the next step.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The expected text uses the default locale, as the dialog does.
        assertEquals(new SimpleDateFormat("EEE, dd MMMM yyyy").format(day.getTime()), ((TextView) range.findViewById(R.id.tvFechaFin)).getText().toString());
        range.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void temperatureShowsSensorReadingsOfLastTwoHours() {
        FleetServer server = TestServer.get();
        // 7200000 ms is two hours; since every date has the same fixed-width format, comparing the
        // strings orders them the same way as the times.
        String since = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(System.currentTimeMillis() - 7200000);
        List<String> values = new ArrayList<>();
        for (JsonElement e : server.data.getAsJsonArray("dataLogger")) {
            JsonObject d = e.getAsJsonObject();
            // Only unit 1003, sensor "1" and readings in the window are kept, which matches what
            // the activity was opened with.
            if (d.get("ProvisionId").getAsInt() == 1003 && d.get("Metadata1").getAsString().equals("1")
                    && d.get("RealDate").getAsString().compareTo(since) >= 0) values.add(d.get("Value").getAsString());
        }
        TemperatureActivity a = temperature();

        List<String> shown = new ArrayList<>(), drawn = new ArrayList<>();
        for (String v : values) shown.add(v + "°C");
        assertEquals(shown, rows(a, R.id.rvTemp, R.id.tvValue));
        LineDataSet set = (LineDataSet) ((LineChart) a.findViewById(R.id.chart)).getData().getDataSetByIndex(0);
        for (int i = 0; i < set.getEntryCount(); i++) drawn.add(String.valueOf(set.getEntryForIndex(i).getY()));
        assertEquals(values, drawn);
        // The expected minimum depends on whether the 3.8 reading falls inside the two-hour
        // window; otherwise it is 4.2.
        String min = values.contains("3.8") ? "3.8" : "4.2";
        assertEquals("T. Max: 5.1°C -- T. Min: " + min + "°C", text(a, R.id.tvSummary));
        assertEquals("5.1°C", text(a, R.id.tvTempMax));
        assertEquals(min + "°C", text(a, R.id.tvTemMin));
        assertFalse(text(a, R.id.tvLastDate).isEmpty());
        assertEquals("4.2", text(a, R.id.tvLastTermperature));
        assertEquals("87%", text(a, R.id.tvLastStatusBattery));
        assertEquals(View.GONE, a.findViewById(R.id.ffEmpty).getVisibility());
        // The snackbar appears after a later answer, so it is awaited rather than read at once.
        TestServer.await(() -> a.findViewById(android.support.design.R.id.snackbar_text) != null);
        assertEquals(a.getString(R.string.update_data), text(a, android.support.design.R.id.snackbar_text));
    }

    @Test
    public void temperatureRangeWithoutReadingsShowsEmpty() {
        TemperatureActivity a = temperature();
        rangeAWeekAgo(a, R.id.fab);
        // The empty view becomes visible only after the server answers the one-day range with no
        // readings.
        TestServer.await(() -> a.findViewById(R.id.ffEmpty).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, a.findViewById(R.id.fabChangeView).getVisibility());
    }

    @Test
    public void temperatureViewModesSummaryAndBack() {
        TemperatureActivity a = temperature();
        View chart = a.findViewById(R.id.chart), list = a.findViewById(R.id.llrvTemps), info = a.findViewById(R.id.llInfo);
        // Three clicks of fabChangeView, starting from the state that setup left, give chart only,
        // then list only, then both.
        int[][] modes = {{View.VISIBLE, View.GONE}, {View.GONE, View.VISIBLE}, {View.VISIBLE, View.VISIBLE}};
        for (int[] m : modes) {
            a.findViewById(R.id.fabChangeView).performClick();
            assertEquals(m[0], chart.getVisibility());
            assertEquals(m[1], list.getVisibility());
        }
        a.findViewById(R.id.tvSummary).performClick();
        assertEquals(View.VISIBLE, info.getVisibility());
        // The first back press only closes the info panel and leaves the activity open.
        a.onBackPressed();
        assertEquals(View.GONE, info.getVisibility());
        assertFalse(a.isFinishing());
        a.findViewById(R.id.showMore).performClick();
        assertEquals(View.VISIBLE, info.getVisibility());
        // The second showMore click closes the panel again, so the next back press finishes the
        // activity.
        a.findViewById(R.id.showMore).performClick();
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    /** As PrincipalActivity's bell opens it, with the range it kept ("" the first time). */
    private NotificacionActivity notificaciones(String start, String end) {
        NotificacionActivity a = start(NotificacionActivity.class, 101, new Intent().putExtra("stringDateStart", start).putExtra("stringDateEnd", end));
        // A hidden progress view marks that the notification request has been answered.
        TestServer.await(() -> a.findViewById(R.id.progress).getVisibility() == View.GONE);
        return a;
    }

    @Test
    public void notificacionesOfTodayFilterAndTap() {
        NotificacionActivity a = notificaciones("", "");
        // Newest first, but the stand-in keeps its times within today, so near midnight they tie: compare as sets.
        assertEquals(new TreeSet<>(Arrays.asList("Boton de panico Activado", "Temperatura fuera de rango Sensor 1 > 5 °C",
                "Geozona Central de Abasto (Salida)", "Geocerca Bodega Vallejo (Entrada)")), new TreeSet<>(rows(a, R.id.rv_notificaciones, R.id.tvNotificacion)));
        SearchView search = a.findViewById(R.id.search);
        // Passing false updates the query without submitting it, so filtering runs on the text
        // change and its result is awaited.
        search.setQuery("refrigerado", false);
        TestServer.await(() -> rows(a, R.id.rv_notificaciones, R.id.tvNotificacion).size() == 2);
        assertEquals(Arrays.asList("Refrigerado 03", "Refrigerado 03"), rows(a, R.id.rv_notificaciones, R.id.tvEquipment));
        search.setQuery("abasto", false);
        TestServer.await(() -> rows(a, R.id.rv_notificaciones, R.id.tvNotificacion).size() == 1);
        row(a, R.id.rv_notificaciones, 0).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        Intent result = shadowOf(a).getResultIntent();
        // The result carries the tapped alarm, id 502, together with the range, whose start is
        // today at 00:00:00.
        assertEquals(502, ((Alarm) result.getParcelableExtra("currentNotificacion")).getAlarmTrigeredId());
        SimpleDateFormat f = new SimpleDateFormat("yyyy/MM/dd");
        assertEquals(f.format(new java.util.Date()) + " 00:00:00", result.getStringArrayExtra("date")[0]);
        assertTrue(a.isFinishing());
    }

    @Test
    public void notificacionesNoMatchEmptyRangeAndHome() {
        NotificacionActivity a = notificaciones("", "");
        SearchView search = a.findViewById(R.id.search);
        search.setQuery("zzz", false);
        // "zzz" matches nothing, so the list is emptied.
        TestServer.await(() -> rows(a, R.id.rv_notificaciones, R.id.tvNotificacion).isEmpty());

        rangeAWeekAgo(a, R.id.fab_calendar);
        // The test treats ll_notificaciones becoming visible as the state after the server returns
        // nothing for that day.
        TestServer.await(() -> a.findViewById(R.id.ll_notificaciones).getVisibility() == View.VISIBLE);
        shadowOf(a).clickMenuItem(android.R.id.home);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        Intent result = shadowOf(a).getResultIntent();
        // Leaving through home still returns RESULT_OK with the range, but with no alarm attached.
        assertNull(result.getParcelableExtra("currentNotificacion"));
        String[] range = result.getStringArrayExtra("date");

        // PrincipalActivity hands the range back on the next open: it is asked again and stays empty.
        NotificacionActivity again = notificaciones(range[0], range[1]);
        assertEquals(View.VISIBLE, again.findViewById(R.id.ll_notificaciones).getVisibility());
        again.findViewById(R.id.fab_calendar).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog reopens with the start date that was handed back, one week ago.
        assertEquals(new SimpleDateFormat("EEE, dd MMMM yyyy").format(weekAgo().getTime()), ((TextView) dialog.findViewById(R.id.tvFechaInicio)).getText().toString());
    }

    @Test
    public void notificacionRowReboundToPlainAlarmDropsOldTint() {
        Alarm[] alarms = new Gson().fromJson(TestServer.get().data.getAsJsonArray("alarms"), Alarm[].class);
        NotificacionAdapter adapter = new NotificacionAdapter(new ArrayList<>(Arrays.asList(alarms)));
        // The holder is created against a launched activity's RecyclerView so that it has a real
        // context and layout parent.
        NotificacionAdapter.ViewHolder h = adapter.onCreateViewHolder(notificaciones("", "").findViewById(R.id.rv_notificaciones), 0);
        // Binding row 3 and then rebinding the same holder to row 2 checks that the second bind
        // clears any color filter the first bind set.
        adapter.onBindViewHolder(h, 3);
        adapter.onBindViewHolder(h, 2);
        assertNull(((ImageView) h.itemView.findViewById(R.id.ivFondoImg)).getColorFilter());
    }

    /** Runs a list's filtering step, the part Filter runs on its worker thread: the rows shown must not change yet. */
    private static void filterOffUiThread(Activity a, int list, String query) throws Exception {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) a.findViewById(list)).getAdapter();
        int shown = adapter.getItemCount();
        // performFiltering is protected, so it is called by reflection on the test thread without
        // publishResults, the step Filter would normally post to the UI thread.
        Method work = Filter.class.getDeclaredMethod("performFiltering", CharSequence.class);
        work.setAccessible(true);
        work.invoke(((Filterable) adapter).getFilter(), query);
        // The count is unchanged only if performFiltering leaves the adapter's shown list alone.
        assertEquals(shown, adapter.getItemCount());
    }

    @Test
    public void filteringOffTheUiThreadLeavesShownRows() throws Exception {
        filterOffUiThread(notificaciones("", ""), R.id.rv_notificaciones, "abasto");
        // The same check runs on the search list, opened for user 101 with its four units.
        filterOffUiThread(search(101, 4), R.id.rvEquipment, "refri");
    }

    /** As PrincipalActivity's search card opens it. */
    private RastreoSearchActivity search(int userId, int count) {
        RastreoSearchActivity a = start(RastreoSearchActivity.class, userId, new Intent());
        // count is the number of units the server lists for the user: four for 101 and one for
        // 103.
        TestServer.await(() -> rows(a, R.id.rvEquipment, R.id.tvBottomTextNameDriver).size() == count);
        return a;
    }

    @Test
    public void searchListsFiltersAndReturnsUnit() {
        RastreoSearchActivity a = search(101, 4);
        assertEquals(Arrays.asList("Torton 01", "Tractocamión 07", "Refrigerado 03", "Sedán Ventas"), rows(a, R.id.rvEquipment, R.id.tvBottomTextNameDriver));
        SearchView search = a.findViewById(R.id.action_search);
        search.setQuery("refri", false);
        TestServer.await(() -> rows(a, R.id.rvEquipment, R.id.tvBottomTextNameDriver).equals(Arrays.asList("Refrigerado 03")));
        row(a, R.id.rvEquipment, 0).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // Tapping the single remaining row returns unit "1003" and finishes the activity.
        assertEquals("1003", ((EquipmentList) shadowOf(a).getResultIntent().getParcelableExtra("currentEquipment")).getIdProvision());
        assertTrue(a.isFinishing());
    }

    @Test
    public void searchNoMatchAndLongPressOpensDashboard() {
        RastreoSearchActivity a = search(101, 4);
        SearchView search = a.findViewById(R.id.action_search);
        search.setQuery("zzz", false);
        TestServer.await(() -> rows(a, R.id.rvEquipment, R.id.tvBottomTextNameDriver).isEmpty());
        // Clearing the query brings back all four units.
        search.setQuery("", false);
        TestServer.await(() -> rows(a, R.id.rvEquipment, R.id.tvBottomTextNameDriver).size() == 4);
        // Long-pressing row 2, "Refrigerado 03", opens the dashboard; the activity finishes only
        // after an asynchronous step, so the finish is awaited.
        row(a, R.id.rvEquipment, 2).performLongClick();
        TestServer.await(a::isFinishing);

        Intent dash = shadowOf(a).getNextStartedActivity();
        assertEquals(DashboardActivity.class.getName(), dash.getComponent().getClassName());
        assertEquals("Refrigerado 03", ((Equipment) dash.getParcelableExtra("currentEquipment")).getEquipment());
        // The dashboard intent also carries an address string for the unit.
        assertEquals("Central de Abasto, Iztapalapa, 09040 Ciudad de México, CDMX, México", dash.getStringExtra("direccion"));
    }

    @Test
    public void searchLongPressOnUnitWithoutGps() {
        // User 103's single unit has no GPS position, so a long press shows a toast and the
        // activity stays open.
        RastreoSearchActivity a = search(103, 1);
        row(a, R.id.rvEquipment, 0).performLongClick();
        assertEquals(app.getString(R.string.no_ubicar_equipment_gps), ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
    }
}
