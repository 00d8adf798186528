/*
 * Lists a user's notifications (alarms) for a date range and returns a chosen one, with that
 * range, to the activity that started it. onCreate reads the user id from the "ixrofen"
 * preferences and the range from intent extras. initComponents turns them into the two shared
 * Calendar fields, and obtenerNotificaciones sends those calendars, formatted by convertSent, to
 * the API and passes the result to responseOK. The calendar dialog edits the same two Calendar
 * objects in place and runs the query again, and the search box filters the adapter that
 * responseOK last built. The up button and a tapped item both finish with RESULT_OK and a "date"
 * extra holding the current range.
 */
package com.ixrofen.a2rp.evertrackmovil.ui.notificaciones;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixrofen.a2rp.evertrackmovil.R;
import com.ixrofen.a2rp.evertrackmovil.constantes.Preferences;
import com.ixrofen.a2rp.evertrackmovil.domain.ixrofen.Alarm;
import com.ixrofen.a2rp.evertrackmovil.io.ixrofen.IxroFenApiAdapter;
import com.ixrofen.a2rp.evertrackmovil.io.ixrofen.model.NotifierResponse;
import com.ixrofen.a2rp.evertrackmovil.ui.adapter.notificacion.NotificacionAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotificacionActivity extends AppCompatActivity{

    private static String TAG = "NotificacionActivity";

    @BindView(R.id.rv_notificaciones)
    RecyclerView rvNotificacion;
    @BindView(R.id.progress)
    ProgressBar progress;
    @BindView(R.id.info_date)
    TextView infoDate;
    @BindView(R.id.ll_notificaciones)
    LinearLayout llNotificaciones;
    @BindView(R.id.search)
    SearchView mSearchView;

    /**
     * Range given by the caller as "yyyy/MM/dd HH:mm:ss" strings; read only once, in
     * initComponents.
     */
    private String stringDateStart, stringDateEnd;
    private SharedPreferences prefs;
    //Datos importantes del usuario.
    private int userid;
    /**
     * Set only when responseOK gets a non-empty list, so it stays null until then and the search
     * listener skips filtering.
     */
    private NotificacionAdapter adapter;
    private Toolbar toolbar;
    /**
     * Start and end of the queried range: the pickers change them in place, convertSent formats
     * them for the query, and the result intent sends them back.
     */
    private Calendar dateCalendarInicio, dateCalendarFin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notificacion);
        ButterKnife.bind(this);

        prefs=getSharedPreferences("ixrofen", Context.MODE_PRIVATE);
        // Falls back to Preferences.VALUE_NULL_INT when no user id is stored, and that value is
        // sent to the API as is.
        userid = prefs.getInt("userId", Preferences.VALUE_NULL_INT);

        stringDateStart = getIntent().getStringExtra("stringDateStart");
        stringDateEnd = getIntent().getStringExtra("stringDateEnd");
        // initComponents must run first, because the query formats the calendars it creates.
        initComponents();
        obtenerNotificaciones();
    }

    /**
     * Hides the range label and then sets its text.
     */
    public void updateInfoDate(String data) {
        infoDate.setVisibility(View.GONE);
        infoDate.setText(data);
    }


    public void initComponents() {
        search();
        rvNotificacion.setHasFixedSize(true);
        // A grid with one column, so items are laid out as a plain vertical list.
        rvNotificacion.setLayoutManager(new GridLayoutManager(getApplicationContext(), 1));
        showToolbar(getString(R.string.notificaciones), true);

        dateCalendarInicio = Calendar.getInstance();
        dateCalendarFin = Calendar.getInstance();
        // With both extras empty, the range runs from midnight today to the moment the screen
        // opens: only the start is cut back to 00:00:00, and the end keeps the current time from
        // Calendar.getInstance(). Example: opening at 14:30 gives 00:00:00 to 14:30 of the same
        // day.
        if (stringDateStart.equals("") && stringDateEnd.equals("")) {
            dateCalendarInicio.set(Calendar.HOUR_OF_DAY, 0);
            dateCalendarInicio.set(Calendar.MINUTE, 0);
            dateCalendarInicio.set(Calendar.SECOND, 0);
        } else {
            Date dateInicio;
            Date dateFin;

            try {
                // Both strings must match yyyy/MM/dd HH:mm:ss, the pattern convertSent writes, so
                // a range this screen returned can be passed back in unchanged. The calendars are
                // set only after both strings parse, so if either fails, both keep the current
                // time.
                dateInicio = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").parse(stringDateStart);
                dateFin = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").parse(stringDateEnd);

                dateCalendarInicio.setTimeInMillis(dateInicio.getTime());
                dateCalendarFin.setTimeInMillis(dateFin.getTime());

                // The label uses a display pattern with the month name and a 12-hour clock,
                // separate from the pattern sent to the API.
                updateInfoDate(new SimpleDateFormat("dd/MMMM/yy hh:mm aaaa").format(dateCalendarInicio.getTime()) + " -- " + new SimpleDateFormat("dd/MMMM/yy hh:mm aaaa").format(dateCalendarFin.getTime()));
            } catch (ParseException e) {

            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up button returns the current range even when no item was picked, so the caller can
        // reopen this screen with the same dates.
        if (id == android.R.id.home) {
            Intent intent = new Intent();
            intent.putExtra("date", convertSent());
            setResult(RESULT_OK, intent);
            finish();
        }
        // Every menu item is reported as handled.
        return true;
    }

    /**
     * Formats start (index 0) and end (index 1) as yyyy/MM/dd HH:mm:ss, using the default locale
     * and time zone; the same array feeds the API query and the "date" result extra.
     */
    private String[] convertSent() {
        String inicio = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(dateCalendarInicio.getTime());
        String fin = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(dateCalendarFin.getTime());
        return new String[]{inicio, fin};
    }

    private void obtenerNotificaciones() {
        progress.setVisibility(View.VISIBLE);
        llNotificaciones.setVisibility(View.GONE);
        // An empty adapter clears earlier results while the request is in progress.
        rvNotificacion.setAdapter(new NotificacionAdapter());
        // The call runs asynchronously, and Retrofit on Android delivers these callbacks on the
        // main thread, so the views can be changed inside them.
        IxroFenApiAdapter.getApiService().getNotifier(userid,  convertSent()[0], convertSent()[1]).enqueue(new Callback<NotifierResponse>() {
            @Override
            public void onResponse(Call<NotifierResponse> call, Response<NotifierResponse> response) {
                progress.setVisibility(View.GONE);
                // Any exception here, including a missing body, is caught, so the list stays empty
                // and llNotificaciones stays hidden.
                try {
                    responseOK(response.body().getAlarm());
                } catch (Exception e) {

                }
            }

            @Override
            public void onFailure(Call<NotifierResponse> call, Throwable t) {
                // On failure, only the progress bar is hidden and the list stays empty.
                progress.setVisibility(View.GONE);
            }
        });
    }

    /**
     * An empty list shows the llNotificaciones layout with an adapter that has no click listener;
     * only a non-empty list replaces the adapter field.
     */
    private void responseOK(ArrayList<Alarm> allAlarmaTemp) {
        if (allAlarmaTemp.size() == 0) {
            llNotificaciones.setVisibility(View.VISIBLE);
            rvNotificacion.setAdapter(new NotificacionAdapter(allAlarmaTemp));
        } else {
            llNotificaciones.setVisibility(View.GONE);
            adapter = new NotificacionAdapter(allAlarmaTemp, (view, position) -> {
                Intent intent = new Intent();
                // The clicked position is resolved through adapter.getItemFilter, and the alarm
                // goes back together with the current range in one RESULT_OK intent.
                intent.putExtra("currentNotificacion", adapter.getItemFilter(position));
                intent.putExtra("date", convertSent());
                setResult(RESULT_OK, intent);
                finish();
            });
            rvNotificacion.setAdapter(adapter);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Filtering runs on every text change; returning false on submit leaves the SearchView's
     * default handling in place.
     */
    private void search() {
        Log.d(TAG, "search()");
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                Log.i(TAG, "onQueryTextChange() adapter > " + (adapter != null));
                if (adapter != null) adapter.getFilter().filter(newText);
                return true;
            }
        });
    }

    /**
     * Shows a dialog with the current range, where four icons open date and time pickers that
     * write straight into dateCalendarInicio and dateCalendarFin. Each pick takes effect at once,
     * so Cancel does not undo it, and the changed calendars are used by the next query.
     */
    @OnClick(R.id.fab_calendar)
    public void mostrarCalendario(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogViews = inflater.inflate(R.layout.dialog_select_calendar_notificaciones, (ViewGroup) findViewById(R.id
                .dialog_select_caledar_id));

        TextView fechaInicio = dialogViews.findViewById(R.id.tvFechaInicio);
        TextView horaInicio = dialogViews.findViewById(R.id.tvHoraInicio);
        TextView fechaFin = dialogViews.findViewById(R.id.tvFechaFin);
        TextView horaFin = dialogViews.findViewById(R.id.tvHoraFin);
        ImageView ivFechaInicio = dialogViews.findViewById(R.id.ivFechaInicio);
        ImageView ivHoraInicio = dialogViews.findViewById(R.id.ivHoraInicio);
        ImageView ivFechaFin = dialogViews.findViewById(R.id.ivFechaFin);
        ImageView ivHoraFin = dialogViews.findViewById(R.id.ivHoraFin);

        fechaInicio.setText(new SimpleDateFormat("EEE, dd MMMM yyyy").format(dateCalendarInicio.getTime()));
        horaInicio.setText(new SimpleDateFormat("hh:mm aaaa").format(dateCalendarInicio.getTime()));
        fechaFin.setText(new SimpleDateFormat("EEE, dd MMMM yyyy").format(dateCalendarFin.getTime()));
        horaFin.setText(new SimpleDateFormat("hh:mm aaaa").format(dateCalendarFin.getTime()));

        // Search updates the label and queries again with whatever the pickers left in the
        // calendars.
        builder.setView(dialogViews).setPositiveButton(getString(R.string.buscar), (dialog, id) -> {
            updateInfoDate(new SimpleDateFormat("EEE, dd MMMM yyyy").format(dateCalendarInicio.getTime()) + " -- " + new SimpleDateFormat("EEE, dd MMMM yyyy").format(dateCalendarFin.getTime()));
            obtenerNotificaciones();
        }).setNegativeButton(getString(R.string.cancelar), (dialog, id) -> {

        }).show();
        // The picker reports a zero-based month, as Calendar.MONTH expects, so it is stored
        // unchanged; the picker opens on the calendar's current date.
        ivFechaInicio.setOnClickListener(view -> new DatePickerDialog(NotificacionActivity.this, (datePicker, year, month, day) -> {
            dateCalendarInicio.set(Calendar.YEAR, year);
            dateCalendarInicio.set(Calendar.MONTH, month);
            dateCalendarInicio.set(Calendar.DAY_OF_MONTH, day);
            fechaInicio.setText(new SimpleDateFormat("EEE, dd MMMM yyyy").format(dateCalendarInicio.getTime()));
        }, dateCalendarInicio.get(Calendar.YEAR), dateCalendarInicio.get(Calendar.MONTH), dateCalendarInicio.get(Calendar.DAY_OF_MONTH)).show());
        ivFechaFin.setOnClickListener(view -> new DatePickerDialog(NotificacionActivity.this, (datePicker, year, month, day) -> {
            dateCalendarFin.set(Calendar.YEAR, year);
            dateCalendarFin.set(Calendar.MONTH, month);
            dateCalendarFin.set(Calendar.DAY_OF_MONTH, day);
            fechaFin.setText(new SimpleDateFormat("EEE, dd MMMM yyyy").format(dateCalendarFin.getTime()));
        }, dateCalendarFin.get(Calendar.YEAR), dateCalendarFin.get(Calendar.MONTH), dateCalendarFin.get(Calendar.DAY_OF_MONTH)).show());
        // The final false gives a 12-hour picker face; only hour and minute change, so the seconds
        // already in the calendar are kept.
        ivHoraInicio.setOnClickListener(view -> new TimePickerDialog(NotificacionActivity.this, (timePicker, hour, minute) -> {
            dateCalendarInicio.set(Calendar.HOUR_OF_DAY, hour);
            dateCalendarInicio.set(Calendar.MINUTE, minute);
            horaInicio.setText(new SimpleDateFormat("hh:mm aaaa").format(dateCalendarInicio.getTime()));
        }, dateCalendarInicio.get(Calendar.HOUR_OF_DAY), dateCalendarInicio.get(Calendar.MINUTE), false).show());
        ivHoraFin.setOnClickListener(view -> new TimePickerDialog(NotificacionActivity.this, (timePicker, hour, minute) -> {
            dateCalendarFin.set(Calendar.HOUR_OF_DAY, hour);
            dateCalendarFin.set(Calendar.MINUTE, minute);
            horaFin.setText(new SimpleDateFormat("hh:mm aaaa").format(dateCalendarFin.getTime()));
        }, dateCalendarFin.get(Calendar.HOUR_OF_DAY), dateCalendarFin.get(Calendar.MINUTE), false).show());
    }

    /**
     * Makes the layout's toolbar the action bar; enabling the up button adds the android.R.id.home
     * item handled in onOptionsItemSelected.
     */
    public void showToolbar(String title, boolean upButton) {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(upButton);
    }
}
