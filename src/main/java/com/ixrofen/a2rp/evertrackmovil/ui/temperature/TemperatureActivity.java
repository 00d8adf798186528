/*
 * Shows one sensor's temperature readings for a piece of equipment as a line chart and a list, for
 * a chosen time range. onCreate binds the views, configures the chart, reads the equipment and
 * sensor number from the intent, sets the range to the last two hours and starts the request. The
 * asynchronous response goes to dataloggerResponse, which filters the readings by sensor and fills
 * the labels, the list and the chart. The calendar dialog edits the two range Calendars in place,
 * and its search button repeats the request. The x-axis formatter reads firstDate, which
 * dataloggerResponse sets before giving data to the chart.
 */
package com.ixrofen.a2rp.evertrackmovil.ui.temperature;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.ixrofen.a2rp.evertrackmovil.R;
import com.ixrofen.a2rp.evertrackmovil.constantes.Constant;
import com.ixrofen.a2rp.evertrackmovil.domain.ixrofen.Equipment;
import com.ixrofen.a2rp.evertrackmovil.io.ixrofen.IxroFenApiAdapter;
import com.ixrofen.a2rp.evertrackmovil.io.ixrofen.model.DataLogger;
import com.ixrofen.a2rp.evertrackmovil.io.ixrofen.model.DataLoggerResponse;
import com.ixrofen.a2rp.evertrackmovil.ui.adapter.temperature.TemperatureAdapter;
import com.ixrofen.a2rp.evertrackmovil.util.Util;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TemperatureActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = TemperatureActivity.class.getSimpleName();
    private ImageView fab, fabChangeView, showMore;
    private LineChart chart;
    /**
     * Next display mode for changeView to apply: 0 shows chart and list, 1 the chart only, 2 the
     * list only. After each call it already points past the mode on screen.
     */
    private int currentView;
    /**
     * Sensor number from the intent. Readings whose metadata1 equals it are kept. The value
     * Constant.INTENT_EXTRA_VALUE_TEMPUNO picks the sensor 1 fields of the equipment, and any
     * other value picks the sensor 2 fields.
     */
    private int selectTemp;
    private FrameLayout ffEmpty;
    private TextView tvSummary, tvTempMax, tvTemMin, tvLastStatusBattery, tvLastDate, tvLastTermperature;
    private RecyclerView rvTemp;
    private TemperatureAdapter tempAdapter;
    private List<Entry> entries;
    private LinearLayout llInfo, llrvTemps;
    private Toolbar toolbar;
    /**
     * Lowest and highest values among the filtered readings. Both are reset from the first reading
     * on every response.
     */
    private float min = 0, max = 0;
    /** Epoch milliseconds of the first reading; chart x values are milliseconds after it. */
    private long firstDate;
    private ArrayList<DataLogger> dataLogger;
    /**
     * Readings from the last response whose metadata1 matches selectTemp. These feed both the list
     * adapter and the chart.
     */
    private ArrayList<DataLogger> dataLoggerValid;
    private Equipment currentEquipment;
    /**
     * Later bound of the query, set to the moment the screen is created. The dialog shows it under
     * the "Fin" labels.
     */
    private Calendar startDate;
    /**
     * Hours added to endDate at creation, so the first query covers the two hours before the
     * screen opens.
     */
    private static int restDate = -2;
    /**
     * Earlier bound of the query (two hours before startDate at first). The dialog shows it under
     * the "Inicio" labels.
     */
    private Calendar endDate;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow, enabled in showToolbar, closes the screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_temperature);

        initView();
        // The title drops the last character of the string resource. For example, an 11-character
        // string gives its first 10 characters. An empty string would make substring throw.
        showToolbar(getString(R.string.temperatura).substring(0, getString(R.string.temperatura).length() - 1), true);

        listenerView();
        // Runs after initView because it needs the views. Mode 0 shows chart and list, and the
        // next tap moves to mode 1.
        changeView();
        settingChart();

        // wsDataLogger and dataloggerResponse dereference this equipment, so the intent must carry
        // it.
        currentEquipment = getIntent().getParcelableExtra("currentEquipment");
        selectTemp = getIntent().getIntExtra("selectTemp", Constant.INTENT_DEFAULT_INT);
        startDate = Calendar.getInstance();
        endDate = Calendar.getInstance();
        // Calendar.add with a negative amount moves backwards and rolls over days when needed,
        // e.g. 01:30 becomes 23:30 of the previous day.
        endDate.add(Calendar.HOUR, restDate);

        // The request is asynchronous. Views stay as laid out until the response arrives.
        wsDataLogger();
    }


    private void settingChart() {
        chart.getDescription().setEnabled(false);
        chart.animate();
        // Animates both axes over 3000 ms each.
        chart.animateXY(3000, 3000);

        Legend legend = chart.getLegend();
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        legend.setXEntrySpace(5f);
        legend.setYEntrySpace(5f);

        // The limit line sits on the x axis, so 140 is in the same units as the entries:
        // milliseconds after the first reading.
        LimitLine ll = new LimitLine(140f, getString(R.string.sensor));
        ll.setLineColor(Color.RED);
        ll.setLineWidth(4f);
        ll.setTextColor(Color.BLACK);
        ll.setTextSize(12f);

        XAxis xAxis = chart.getXAxis();
        xAxis.setCenterAxisLabels(true);
        xAxis.setSpaceMin(15);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.addLimitLine(ll);
        xAxis.setTextSize(10);
        xAxis.setTextColor(Color.BLACK);
        xAxis.setDrawAxisLine(true);
        xAxis.setDrawGridLines(false);
        xAxis.setEnabled(true);
        xAxis.setDrawLabels(true);

        // Each bound is set and then reset, so the chart computes both bounds from the data.
        xAxis.setAxisMaximum(20f);
        xAxis.resetAxisMaximum();
        xAxis.setAxisMinimum(20f);
        xAxis.resetAxisMinimum();
        // Forces exactly four labels, spread evenly between the axis bounds.
        xAxis.setLabelCount(4, true);
        xAxis.setGranularity(15f);
        xAxis.setGranularityEnabled(true);
        xAxis.setValueFormatter(new IAxisValueFormatter() {

            // The pattern is formatted in the device's default locale and time zone.
            private SimpleDateFormat mFormat = new SimpleDateFormat("dd/MM/yy HH:mm");

            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // X values are milliseconds after the first reading, small enough for a float to
                // keep minutes apart, unlike epoch milliseconds.
                Date d = new Date(firstDate + (long) value);
                return mFormat.format(d);
            }
        });
    }

    private void wsDataLogger() {
        // Both bounds go to the service as "yyyy-MM-dd HH:mm:ss" text in the default time zone.
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String ini = sdf1.format(startDate.getTime());
        String ela = sdf1.format(endDate.getTime());

        // A non-numeric provision id throws here, before any request is sent. The earlier bound
        // (endDate) is passed before the later one (startDate).
        IxroFenApiAdapter.getApiService().datalogger(
                Integer.parseInt(currentEquipment.getIdProvision()),
                ela,
                ini).enqueue(new Callback<DataLoggerResponse>() {
            @Override
            public void onResponse(Call<DataLoggerResponse> call, Response<DataLoggerResponse> response) {
                // A failed HTTP status falls through silently, and the screen keeps whatever it
                // showed before.
                if (response.isSuccessful() || response.code() == 200) {
                    try {
                        // A null body or a bad field in dataloggerResponse raises an exception
                        // that is caught below and only logged.
                        dataLogger = response.body().getDataLogger();
                        dataloggerResponse();
                    } catch (Exception e) {
                        Log.e(TAG, e.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<DataLoggerResponse> call, Throwable t) {
                // Network or conversion failures are only logged, and no message reaches the user.
                Log.d(TAG, "onFaulure" + t.getMessage());
            }
        });

    }

    /**
     * Shows the empty placeholder and hides the view-mode and detail buttons, so the detail panel
     * cannot be toggled without data.
     */
    private void viewForNoExistData() {
        ffEmpty.setVisibility(View.VISIBLE);
        fabChangeView.setVisibility(View.GONE);
        showMore.setVisibility(View.GONE);
    }

    private void viewForExistData() {
        ffEmpty.setVisibility(View.GONE);
        fabChangeView.setVisibility(View.VISIBLE);
        showMore.setVisibility(View.VISIBLE);
    }

    private void dataloggerResponse() {

        // The snackbar appears on every response, including ones with no readings.
        Util.snackbar(chart, getString(R.string.update_data));

        dataLoggerValid = new ArrayList<>();
        // Battery and date come from the equipment object, not from the fetched readings.
        String currentBattery = selectTemp == Constant.INTENT_EXTRA_VALUE_TEMPUNO ? currentEquipment.getBatterySensor1() : currentEquipment.getBatterySensor2();
        String currentDate = selectTemp == Constant.INTENT_EXTRA_VALUE_TEMPUNO ? currentEquipment.getFechaSensor1() : currentEquipment.getFechaSensor2();

        // The no-data view covers both an empty response and a response where no reading matches
        // the sensor.
        if (dataLogger.size() == 0) {
            viewForNoExistData();
            return;
        }
        viewForExistData();

        //Filtrar por sensor.
        for (DataLogger data : dataLogger) {
            // metadata1 must parse as an integer. A non-numeric value throws out of this method,
            // and onResponse only logs it.
            if (Integer.parseInt(data.getMetadata1()) == selectTemp)
                dataLoggerValid.add(data);
        }

        if (dataLoggerValid.size() == 0) {
            viewForNoExistData();
            return;
        }
        viewForExistData();

        //Asociar datos encontrados.
        tvLastStatusBattery.setText(currentBattery + "%");
        // Converts the equipment's sensor date from ISO-style text into a long readable form for
        // the label.
        tvLastDate.setText(Util.setFormatDate(currentDate, "yyyy-MM-dd'T'HH:mm:ss", "EEE, dd MMMM yy hh:mm aaaa"));

        //Obtener datos valores max y min.
        updateAdapter();
        // A new list per response replaces the previous chart data completely.
        entries = new ArrayList<>();

        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

        try {
            // Seeding min and max with the first reading keeps all-negative or all-high series
            // correct, which a zero start would not.
            min = dataLoggerValid.get(0).getValue();
            max = dataLoggerValid.get(0).getValue();
            // The first filtered reading's time becomes x = 0. The axis formatter adds it back
            // when drawing labels.
            firstDate = df.parse(dataLoggerValid.get(0).getRealDate()).getTime();
            for (DataLogger data : dataLoggerValid) {
                if (min > data.getValue()) min = data.getValue();
                if (max < data.getValue()) max = data.getValue();
                // Example: readings at 10:00:00 and 10:05:00 give x values 0 and 300000, with y as
                // the temperature. Entries keep the order the server returned.
                entries.add(new Entry(df.parse(data.getRealDate()).getTime() - firstDate, data.getValue()));
            }
            tvSummary.setText("T. Max: " + max + "°C -- T. Min: " + min + "°C");
            tvTempMax.setText(max + "°C");
            tvTemMin.setText(min + "°C");
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // The data set label reuses the sensor string, which the legend shows.
        LineDataSet dataSet = new LineDataSet(entries, getString(R.string.sensor));
        LineData lineData = new LineData(dataSet);
        chart.setData(lineData);
        chart.invalidate();
        chart.setData(lineData);

        // The latest temperature label also comes from the equipment, chosen by the same sensor
        // rule as battery and date.
        String lastTermperature = selectTemp == Constant.INTENT_EXTRA_VALUE_TEMPUNO ? currentEquipment.getValorSensor1() : currentEquipment.getValorSensor2();
        tvLastTermperature.setText(lastTermperature);
    }

    private void updateAdapter() {
        // Builds a fresh adapter on each response, replacing the previous one with the new
        // filtered list.
        rvTemp.setAdapter(new TemperatureAdapter(dataLoggerValid));
    }

    public void listenerView() {
        fab.setOnClickListener(this);
        fabChangeView.setOnClickListener(this);
        tvSummary.setOnClickListener(this);
        showMore.setOnClickListener(this);
    }

    private void initView() {
        chart = findViewById(R.id.chart);
        ffEmpty = findViewById(R.id.ffEmpty);
        tvLastStatusBattery = findViewById(R.id.tvLastStatusBattery);

        rvTemp = findViewById(R.id.rvTemp);
        llrvTemps = findViewById(R.id.llrvTemps);
        fab = findViewById(R.id.fab);
        fabChangeView = findViewById(R.id.fabChangeView);
        showMore = findViewById(R.id.showMore);
        llInfo = findViewById(R.id.llInfo);

        tvLastTermperature = findViewById(R.id.tvLastTermperature);
        tvLastDate = findViewById(R.id.tvLastDate);
        tvTempMax = findViewById(R.id.tvTempMax);
        tvTemMin = findViewById(R.id.tvTemMin);

        tvSummary = findViewById(R.id.tvSummary);
        tvLastStatusBattery = findViewById(R.id.tvLastStatusBattery);

        rvTemp.setHasFixedSize(true);
        // A one-column vertical grid lays the readings out as a plain list.
        rvTemp.setLayoutManager(new GridLayoutManager(this, 1, GridLayoutManager.VERTICAL, false));
        rvTemp.addItemDecoration(new DividerItemDecoration(getBaseContext(), DividerItemDecoration.VERTICAL));
    }

    public void showToolbar(String tittle, boolean upButton) {
        // The toolbar becomes the action bar, so the home item handled in onOptionsItemSelected
        // comes from it.
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(tittle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(upButton);
    }

    public void changeView() {
        // Cycle trace: starting at 0 gives chart and list, then 1, chart only, then 2, list only,
        // then back to 0. Values outside 0 to 2 change nothing on screen.
        switch (currentView) {
            case 0:
                chart.setVisibility(View.VISIBLE);
                llrvTemps.setVisibility(View.VISIBLE);
                break;
            case 1:
                chart.setVisibility(View.VISIBLE);
                llrvTemps.setVisibility(View.GONE);
                break;
            case 2:
                chart.setVisibility(View.GONE);
                llrvTemps.setVisibility(View.VISIBLE);
                break;
        }
        // Advances after applying, so the next call shows the following mode.
        if (currentView == 2)
            currentView = 0;
        else currentView++;
    }

    @Override
    public void onBackPressed() {
        // Back first closes the detail panel if it is open, and only a second press leaves the
        // screen.
        if (llInfo.getVisibility() == View.VISIBLE) {
            llInfo.setVisibility(View.GONE);
        } else
            finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fabChangeView:
                changeView();
                break;
            case R.id.tvSummary:
            // The summary text and the show-more icon both toggle the same detail panel.
            case R.id.showMore:
                toggleTemperatureDetail();
                break;
            case R.id.fab:
                mostrarCalendario();
                break;
        }
    }

    private void toggleTemperatureDetail() {
        llInfo.setVisibility(llInfo.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
    }

    private void mostrarCalendario() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = TemperatureActivity.this.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_select_calendar_notificaciones, (ViewGroup) TemperatureActivity.this.findViewById(R.id.dialog_select_caledar_id));

        TextView tvFechaInicio = dialogView.findViewById(R.id.tvFechaInicio);
        TextView tvHoraInicio = dialogView.findViewById(R.id.tvHoraInicio);
        TextView tvFechaFin = dialogView.findViewById(R.id.tvFechaFin);
        TextView tvHoraFin = dialogView.findViewById(R.id.tvHoraFin);

        ImageView ivFechaInicio = dialogView.findViewById(R.id.ivFechaInicio);
        ImageView ivHoraInicio = dialogView.findViewById(R.id.ivHoraInicio);
        ImageView ivFechaFin = dialogView.findViewById(R.id.ivFechaFin);
        ImageView ivHoraFin = dialogView.findViewById(R.id.ivHoraFin);

        // The start ("Inicio") fields display endDate and the end ("Fin") fields display
        // startDate, matching the order the request sends them.
        tvFechaInicio.setText(new SimpleDateFormat("EEE, dd MMMM yyyy").format(endDate.getTime()));
        tvHoraInicio.setText(new SimpleDateFormat("hh:mm aaaa").format(endDate.getTime()));
        tvFechaFin.setText(new SimpleDateFormat("EEE, dd MMMM yyyy").format(startDate.getTime()));
        tvHoraFin.setText(new SimpleDateFormat("hh:mm aaaa").format(startDate.getTime()));

        // Search reruns the request with the Calendars as they now stand. Picker edits are written
        // straight into the fields, so they persist even after Cancel and apply to the next
        // search.
        builder.setView(dialogView).setPositiveButton(getString(R.string.buscar), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                wsDataLogger();
            }
        }).setNegativeButton(getString(R.string.cancelar), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
            }
        }).show();

        ivFechaInicio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new DatePickerDialog(TemperatureActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // Only year, month and day change. Hour, minute and seconds stay as they
                        // were.
                        endDate.set(Calendar.YEAR, year);
                        endDate.set(Calendar.MONTH, monthOfYear);
                        endDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        tvFechaInicio.setText(new SimpleDateFormat("EEE, dd MMMM yyyy").format(endDate.getTime()));

                    }
                }, endDate.get(Calendar.YEAR), endDate.get(Calendar.MONTH), endDate.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        ivFechaFin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new DatePickerDialog(TemperatureActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // Same as the start date picker but on startDate. Nothing checks that it
                        // stays after endDate.
                        startDate.set(Calendar.YEAR, year);
                        startDate.set(Calendar.MONTH, monthOfYear);
                        startDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        tvFechaFin.setText(new SimpleDateFormat("EEE, dd MMMM yyyy").format(startDate.getTime()));
                    }
                }, startDate.get(Calendar.YEAR), startDate.get(Calendar.MONTH), startDate.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        ivHoraInicio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new TimePickerDialog(TemperatureActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                        // The picker runs in 12-hour mode, but the result arrives as 0 to 23
                        // hours. Seconds and milliseconds keep their old values.
                        endDate.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        endDate.set(Calendar.MINUTE, minute);
                        tvHoraInicio.setText(new SimpleDateFormat("hh:mm aaaa").format(endDate.getTime()));
                    }
                }, endDate.get(Calendar.HOUR_OF_DAY), endDate.get(Calendar.MINUTE), false).show();
            }
        });
        ivHoraFin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new TimePickerDialog(TemperatureActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                        // Edits the later bound's time. Like the other pickers, it leaves the
                        // bounds unchecked against each other.
                        startDate.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        startDate.set(Calendar.MINUTE, minute);
                        tvHoraFin.setText(new SimpleDateFormat("hh:mm aaaa").format(startDate.getTime()));
                    }
                }, startDate.get(Calendar.HOUR_OF_DAY), startDate.get(Calendar.MINUTE), false).show();
            }
        });
    }
}
