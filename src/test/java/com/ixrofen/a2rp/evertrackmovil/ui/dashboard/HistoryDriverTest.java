/*
 * Robolectric tests for the dashboard's history and driver tabs, built on DashboardTest's start,
 * click and text helpers. tab opens a unit's dashboard on a tab. On the history tab it waits until
 * the three trips are listed with addresses, and it captures the GoogleMap from the map fragment
 * so tests can count polylines and markers. The tests then check the route drawing, the list, the
 * date-range dialog, the map tools, a single trip's redraw, evidence photos, trip durations and
 * parcelling. The driver tests check the shown fields and the call and mail intents, plus the
 * toasts for a unit with no driver data. tabWith swaps one server value for the length of a load
 * and puts it back.
 */
package com.ixrofen.a2rp.evertrackmovil.ui.dashboard;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.Parcel;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixrofen.a2rp.evertrackmovil.R;
import com.ixrofen.a2rp.evertrackmovil.TestServer;
import com.ixrofen.a2rp.evertrackmovil.domain.ixrofen.Historic;
import com.ixrofen.a2rp.evertrackmovil.ui.adapter.historic.HistoricAdapter;
import com.ixrofen.a2rp.evertrackmovil.ui.dashboard.historial.evidencia.EvidenceImageActivity;
import com.ixrofen.a2rp.evertrackmovil.util.IconMaterial;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import static com.ixrofen.a2rp.evertrackmovil.ui.dashboard.DashboardTest.ADDRESS_1001;
import static com.ixrofen.a2rp.evertrackmovil.ui.dashboard.DashboardTest.start;
import static com.ixrofen.a2rp.evertrackmovil.ui.dashboard.DashboardTest.click;
import static com.ixrofen.a2rp.evertrackmovil.ui.dashboard.DashboardTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HistoryDriverTest {

    /**
     * Geocoded address the second and third trips of unit 1001 resolve to.
     */
    private static final String ADDRESS_LINDAVISTA = "Av. Insurgentes Nte. 1000, Lindavista, 07300 Ciudad de México, CDMX, México";

    /**
     * Set by tab or tabWith in each test and read by the assertions afterwards.
     */
    private DashboardActivity a;
    /**
     * Filled by the getMapAsync callback, which runs only when the history tab is opened; on other
     * tabs it stays null.
     */
    private GoogleMap map;

    /**
     * Opens the unit's dashboard on the given tab; on the history tab waits for today's route, its list and every
     * trip's geocoded address.
     */
    private RecyclerView tab(String unit, int tab) throws Exception {
        a = start(unit);
        ((TabLayout) a.findViewById(R.id.tabs)).getTabAt(tab).select();
        RecyclerView rv = a.findViewById(R.id.rvHistoric);
        // Only index 1, the history tab, loads trips and holds the map.
        if (tab == 1) {
            // The list is attached 250 ms after the last trip's address arrives; the others' replies may come later.
            TestServer.await(() -> later(50) && rv.getAdapter().getItemCount() == 3 && !addresses(rv).contains(""));
            // The fragment at index 1 is taken as the history page, and its map fragment is looked
            // up under R.id.map.
            Fragment f = a.getSupportFragmentManager().getFragments().get(1);
            ((SupportMapFragment) f.getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map = m);
        }
        // Running the main looper's pending tasks lets the getMapAsync callback store map before
        // the tests read it.
        shadowOf(Looper.getMainLooper()).idle();
        return rv;
    }

    /** Lets the main looper's clock run on, for delayed posts. */
    static boolean later(int millis) {
        // Always returns true, so it can be chained with && inside an await predicate. Each poll
        // then moves the clock 50 ms on and lets delayed posts run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        return true;
    }

    /** The trips' addresses where the geocoding replies store them: a row shows its own only from the next rebind on. */
    @SuppressWarnings("unchecked")
    private static List<Object> addresses(RecyclerView rv) {
        List<Object> out = new ArrayList<>();
        try {
            // The trips are read from the adapter's private field mHistorics, where
            // getDescripcion1 holds the address. An empty string means the reply has not arrived.
            Field trips = HistoricAdapter.class.getDeclaredField("mHistorics");
            trips.setAccessible(true);
            for (Historic h : (List<Historic>) trips.get(rv.getAdapter())) out.add(h.getDescripcion1());
        } catch (ReflectiveOperationException e) {
            // The checked reflective exception is wrapped so that the method can be called inside
            // await lambdas.
            throw new IllegalStateException(e);
        }
        return out;
    }

    private View row(RecyclerView rv, int position) {
        // Returns null for a position that is not laid out, which makes the caller fail with
        // NullPointerException.
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static Calendar yesterday() {
        Calendar c = Calendar.getInstance();
        // Calendar.add carries the day across month and year ends, so this works on the first of a
        // month.
        c.add(Calendar.DAY_OF_MONTH, -1);
        return c;
    }

    private static void pick(AlertDialog d, int icon, Calendar day) {
        // The icon opens a DatePickerDialog. The date is set on it, it is confirmed with its
        // positive button, and the looper is idled so the chosen date reaches the range dialog.
        d.findViewById(icon).performClick();
        DatePickerDialog p = (DatePickerDialog) ShadowDialog.getLatestDialog();
        p.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        p.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void todaysRouteDrawnListedCountedAndMeasured() throws Exception {
        RecyclerView rv = tab("1001", 1);
        // The whole day is drawn as one polyline of 10 points in green, with 2 markers.
        assertEquals(1, map.getPolylines().size());
        PolylineOptions route = map.getPolylines().get(0);
        assertEquals(10, route.getPoints().size());
        assertEquals(IconMaterial.VERDE, route.getColor());
        assertEquals(2, map.getMarkers().size());
        assertEquals(Arrays.asList(ADDRESS_1001, ADDRESS_LINDAVISTA, ADDRESS_LINDAVISTA), addresses(rv));
        assertEquals(" En movimiento", ((TextView) row(rv, 0).findViewById(R.id.tvCondition)).getText().toString());
        // The counter shows the number of trips, and the distance is the sum of the unit's trip
        // distances.
        assertEquals("3", text(a, R.id.tvNumPoly));
        double km = 0;
        for (JsonElement h : TestServer.get().data.getAsJsonArray("historic")) {
            // Each server distance is text such as "X km"; its first token is parsed and added up
            // for provision 1001 only.
            if (h.getAsJsonObject().get("ProvisionId").getAsInt() == 1001) km += Double.parseDouble(h.getAsJsonObject().get("distance").getAsString().split(" ")[0]);
        }
        String distance = text(a, R.id.tvDistance);
        assertTrue(distance, distance.endsWith(" km"));
        // A tolerance of 0.02 km allows for rounding in the shown figure.
        assertEquals(km, Double.parseDouble(distance.split(" ")[0]), 0.02);
    }

    /** Opens the history tab with one server value swapped, restored once the three trips are listed. */
    private void tabWith(JsonObject owner, String key, JsonElement value) throws Exception {
        // If the key was absent, old is null, and the restore in finally stores that value back.
        JsonElement old = owner.get(key);
        owner.add(key, value);
        try {
            a = start("1001");
            ((TabLayout) a.findViewById(R.id.tabs)).getTabAt(1).select();
            RecyclerView rv = a.findViewById(R.id.rvHistoric);
            // Waits only for three listed trips, because the swapped value may keep the addresses
            // empty.
            TestServer.await(() -> later(50) && rv.getAdapter().getItemCount() == 3);
        } finally {
            owner.add(key, old);
        }
    }

    @Test
    public void tripsListedWhenGeocodingFindsNothing() throws Exception {
        // An empty "places" array makes geocoding find nothing, yet all three trips must still be
        // counted.
        tabWith(TestServer.get().data, "places", new JsonArray());
        assertEquals("3", text(a, R.id.tvNumPoly));
    }

    @Test
    public void laterTripWithoutLocationsStillListed() throws Exception {
        // The third trip loses its location list, yet the count must still be three.
        JsonObject last = TestServer.get().data.getAsJsonArray("historic").get(2).getAsJsonObject();
        tabWith(last, "arrL", new JsonArray());
        assertEquals("3", text(a, R.id.tvNumPoly));
    }

    @Test
    public void durationShowsEveryPartOfHoursAndDays() throws Exception {
        HistoricAdapter h = (HistoricAdapter) tab("1001", 1).getAdapter();
        // Durations fold days into the hour field: one day gives 24:00:00 rather than a day count,
        // and one day plus five minutes gives 24:05:00.
        assertEquals("01:00:00 horas", h.calDifDate("2024-01-01T00:00:00", "2024-01-01T01:00:00"));
        assertEquals("24:00:00 horas", h.calDifDate("2024-01-01T00:00:00", "2024-01-02T00:00:00"));
        assertEquals("24:05:00 horas", h.calDifDate("2024-01-01T00:00:00", "2024-01-02T00:05:00"));
    }

    @Test
    public void reboundRowKeepsOneEvidenceDivider() throws Exception {
        RecyclerView rv = tab("1001", 1);
        // Rebinding every row must not stack a second decoration on a row's evidence list.
        rv.getAdapter().notifyDataSetChanged();
        later(50);
        assertEquals(1, ((RecyclerView) row(rv, 0).findViewById(R.id.rvEvidencia)).getItemDecorationCount());
    }

    @Test
    public void tripWithListsSurvivesParcel() {
        Historic h = new Historic();
        h.setArrL(new ArrayList<>(Arrays.asList("19.47,-99.14", "19.48,-99.15")));
        h.setArrEvidences(new ArrayList<>(Arrays.asList("Carga")));
        Parcel p = Parcel.obtain();
        h.writeToParcel(p, 0);
        // The parcel is rewound to its start before reading, or createFromParcel would read past
        // the written data.
        p.setDataPosition(0);
        Historic back = Historic.CREATOR.createFromParcel(p);
        assertEquals(h.getArrL(), back.getArrL());
        assertEquals(h.getArrEvidences(), back.getArrEvidences());
    }

    @Test
    public void dateRangeRefusesEndBeforeStartAndShowsEmptyRange() throws Exception {
        tab("1001", 1);
        a.findViewById(R.id.fabCalendar).performClick();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView end = d.findViewById(R.id.tvFechaFin);
        String today = end.getText().toString();
        // An end date before the start date is refused with a toast, and the end stays today.
        pick(d, R.id.ivFechaFin, yesterday());
        assertEquals("Fecha no válida", ShadowToast.getTextOfLatestToast());
        assertEquals(today, end.getText().toString());
        // With the start moved to yesterday first, the same end date is accepted.
        pick(d, R.id.ivFechaInicio, yesterday());
        pick(d, R.id.ivFechaFin, yesterday());
        assertFalse(today.equals(end.getText().toString()));
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Yesterday has no trips, so the empty-state view replaces the list, no route is drawn,
        // and the counters drop to "0" and "0 km".
        TestServer.await(() -> a.findViewById(R.id.llSinDatos).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, a.findViewById(R.id.rvHistoric).getVisibility());
        assertEquals(0, map.getPolylines().size());
        assertEquals("0", text(a, R.id.tvNumPoly));
        assertEquals("0 km", text(a, R.id.tvDistance));
        // With nothing to show, focus only toasts.
        a.findViewById(R.id.ivFocus).performClick();
        assertEquals("No hay elementos", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void mapToolsToggleMapTypeAndListOrder() throws Exception {
        RecyclerView rv = tab("1001", 1);
        // Each click toggles between the hybrid and normal map types.
        a.findViewById(R.id.ivTypeMap).performClick();
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, map.getMapType());
        a.findViewById(R.id.ivTypeMap).performClick();
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, map.getMapType());
        ImageView up = a.findViewById(R.id.ivUp);
        // The arrow reverses the list order and switches its icon; a second click restores both.
        up.performClick();
        assertTrue(((LinearLayoutManager) rv.getLayoutManager()).getReverseLayout());
        assertEquals(R.drawable.ic_chevron_up, shadowOf(up.getDrawable()).getCreatedFromResId());
        up.performClick();
        assertFalse(((LinearLayoutManager) rv.getLayoutManager()).getReverseLayout());
        assertEquals(R.drawable.ic_chevron_down, shadowOf(up.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void oneTripDrawnAloneThenFocusRedrawsAll() throws Exception {
        RecyclerView rv = tab("1001", 1);
        View r = row(rv, 0);
        // Clicking the first row draws only that trip: 5 points in the colour of the row's bar,
        // with 5 markers.
        r.performClick();
        assertEquals(1, map.getPolylines().size());
        assertEquals(5, map.getPolylines().get(0).getPoints().size());
        assertEquals(((ColorDrawable) r.findViewById(R.id.vBar).getBackground()).getColor(), map.getPolylines().get(0).getColor());
        assertEquals(5, map.getMarkers().size());
        // Focus redraws the whole day, back to 10 points and 2 markers.
        a.findViewById(R.id.ivFocus).performClick();
        assertEquals(10, map.getPolylines().get(0).getPoints().size());
        assertEquals(2, map.getMarkers().size());
    }

    @Test
    public void evidencePhotoScreenShowsNameDateAndAddress() throws Exception {
        RecyclerView rv = tab("1001", 1);
        RecyclerView photos = row(rv, 0).findViewById(R.id.rvEvidencia);
        photos.getChildAt(0).performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        // The evidence extra is comma-separated text with the photo name first and its date
        // second.
        String[] evidence = i.getStringExtra("currentEvidence").split(",");
        assertEquals("Carga", evidence[0]);
        EvidenceImageActivity e = Robolectric.buildActivity(EvidenceImageActivity.class, i).setup().get();
        assertEquals("Carga", text(e, R.id.tvNameImage));
        assertEquals(evidence[1], text(e, R.id.tvDate));
        // The photo's address is geocoded after opening, so it is polled.
        TestServer.await(() -> ADDRESS_1001.equals(text(e, R.id.tvAddress)));
        BottomSheetBehavior sheet = BottomSheetBehavior.from(e.findViewById(R.id.bottom_sheet_evidence_image));
        assertEquals(BottomSheetBehavior.STATE_HIDDEN, sheet.getState());
        e.findViewById(R.id.fab).performClick();
        // The sheet is hidden until the fab is pressed. A second of looper time lets its expansion
        // settle.
        later(1000);
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, sheet.getState());
    }

    @Test
    public void driverTabShowsDriver() throws Exception {
        tab("1001", 2);
        assertEquals("Juan Pérez López", text(a, R.id.tv_nombre_operador));
        assertEquals("5512345678", text(a, R.id.tv_telefono_operador));
        assertEquals("juan.perez@transportesnorte.mx", text(a, R.id.tv_correo_operador));
        assertEquals("Estado: En ruta", text(a, R.id.tv_estado));
        // Unit 1001 has a photo address, so the photo row is shown.
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_visible_image_operador).getVisibility());
    }

    @Test
    public void callAndMailTheDriver() throws Exception {
        tab("1001", 2);
        // The looper is idled after each click so any posted work runs before the intent is read.
        Intent dial = click(a, R.id.ll_listener_tel);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial intent carries the driver's phone number as a tel: URI.
        assertEquals("tel:5512345678", dial.getDataString());
        Intent chooser = click(a, R.id.ll_listener_mail);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // Mail goes through a chooser whose wrapped intent names the driver's address as the first
        // recipient.
        assertEquals("juan.perez@transportesnorte.mx", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    @Test
    public void driverWithoutDataHidesRowsAndToastsOnCallOrMail() throws Exception {
        // Unit 1002 has no driver name, phone or mail, so each row is hidden. Clicks then toast
        // that the value is not assigned instead of starting an intent.
        tab("1002", 2);
        assertEquals(View.GONE, a.findViewById(R.id.ll_visible_name_driver).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.ll_visible_tel).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.ll_visible_mail).getVisibility());
        a.findViewById(R.id.ll_listener_tel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Número telefónico no asignado", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.ll_listener_mail).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Correo no asignado", ShadowToast.getTextOfLatestToast());
    }
}
