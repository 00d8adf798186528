/*
 * Shows an equipment's location history for a chosen date range as routes on a Google map and as a
 * list in a bottom sheet, with the equipment read from the hosting activity's intent. onCreateView
 * runs initViews, which builds marker templates and wires the views, then asks for the map;
 * onMapReady then calls start, which registers a pager listener. From then on, selecting page 1 or
 * pressing Search in the date dialog calls getHistoricService. Its reply goes to
 * responseOkgetHistoric, which filters the elements, draws them, reverse-geocodes each one and
 * rebinds the list. mHistoric is shared by the list clicks, the focus button and the distance
 * total, and mCalendarStart/mCalendarEnd hold the range that the date dialog edits.
 */
package com.ixrofen.a2rp.evertrackmovil.ui.dashboard.historial;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixrofen.a2rp.evertrackmovil.R;
import com.ixrofen.a2rp.evertrackmovil.domain.ixrofen.Equipment;
import com.ixrofen.a2rp.evertrackmovil.domain.ixrofen.Historic;
import com.ixrofen.a2rp.evertrackmovil.domain.google.Result;
import com.ixrofen.a2rp.evertrackmovil.io.CallbackAppService;
import com.ixrofen.a2rp.evertrackmovil.io.ixrofen.IxroFenApiAdapter;
import com.ixrofen.a2rp.evertrackmovil.io.ixrofen.model.HistoricResponse;
import com.ixrofen.a2rp.evertrackmovil.io.google.model.ResultsResponse;
import com.ixrofen.a2rp.evertrackmovil.ui.adapter.historic.HistoricAdapter;
import com.ixrofen.a2rp.evertrackmovil.ui.adapter.historic.RvOnClickEvidence;
import com.ixrofen.a2rp.evertrackmovil.ui.dashboard.DashboardActivity;
import com.ixrofen.a2rp.evertrackmovil.ui.dashboard.historial.evidencia.EvidenceImageActivity;
import com.ixrofen.a2rp.evertrackmovil.util.IconMaterial;
import com.ixrofen.a2rp.evertrackmovil.util.Util;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.maps.android.SphericalUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HistorialFragment extends Fragment implements View.OnClickListener, OnMapReadyCallback {
    /**
     * Static, so it is shared by all instances; it is assigned from the runtime class name in
     * onCreate.
     */
    private static String TAG;

    private LinearLayout mLinearBottomSheet;
    private BottomSheetBehavior mBottomSheetBehavior;

    private RecyclerView mRvHistoric;
    /**
     * Kept history elements, in the order the adapter shows them, so adapter positions index
     * straight into this list.
     */
    private ArrayList<Historic> mHistoric;
    private HistoricAdapter mAdapterHistoric;

    private ProgressBar mPbProgress;

    private LinearLayout mLlSinDatos;
    private FrameLayout mFlInfo;

    private TextView mTvNumPoly;
    private TextView mTvDistance;

    private ProgressDialog pDialog;

    private FloatingActionButton mFabCalendar;

    private ImageView mIvFocus;
    private ImageView mIvTypeMap;
    private ImageView mIvUp;

    /**
     * Reverse-layout flag for the list's LinearLayoutManager, toggled by the ivUp button.
     */
    private boolean mOrderBy;
    /**
     * Set back to false in onCreate and initViews, and set to true each time page 1 is selected.
     */
    private boolean mFirstShow;

    private View mView;
    private GoogleMap mMap;
    private SupportMapFragment mMapFragment;

    private Equipment mCurrentEquipment;

    /**
     * Marker templates built once in initViews; addMarkerHistoric overwrites their position before
     * each addMarker call, so one template serves many markers.
     */
    private MarkerOptions mFlagStart;
    private MarkerOptions mFlagEnd;
    private MarkerOptions mFlagOnePoint;
    private MarkerOptions mFlagPoint;

    /**
     * Each marker added by addMarkerHistoric is appended here; mMap.clear removes them from the
     * map but not from this list.
     */
    private ArrayList<Marker> mHistoricMarker;

    /**
     * Range sent to the service: start keeps 00:00:00 and end keeps 23:59:59, and the date pickers
     * change only their year, month and day.
     */
    private Calendar mCalendarStart;
    private Calendar mCalendarEnd;

    public HistorialFragment() {
        Log.d(TAG, "HistorialFragment()");
    }

    /**
     * Sets the initial range to today from 00:00:00 through 23:59:59, before any view or map
     * exists.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TAG = getClass().getName();

        Log.d(TAG, "onCreate()");

        // Index 0 is the end hour and index 1 is used for both the end minute and the end second,
        // giving 23:59:59.
        int dataInitial[] = {23, 59};

        mCalendarStart = Calendar.getInstance();
        mCalendarEnd = Calendar.getInstance();

        mCalendarStart.set(Calendar.HOUR_OF_DAY, 0);
        mCalendarStart.set(Calendar.MINUTE, 0);
        mCalendarStart.set(Calendar.SECOND, 0);

        mCalendarEnd.set(Calendar.HOUR_OF_DAY, dataInitial[0]);
        mCalendarEnd.set(Calendar.MINUTE, dataInitial[1]);
        mCalendarEnd.set(Calendar.SECOND, dataInitial[1]);

        mFirstShow = false;
    }

    /**
     * The dialog is created once and reused. Hiding instead of dismissing keeps it for the next
     * fetch; it is dismissed in onDestroy. The later setCancelable(false) is the one that takes
     * effect.
     */
    private void showProgressDialog(@NonNull boolean progress) {
        Log.d(TAG, "showProgressDialog()");
        if (progress) {
            if (pDialog == null) {
                Log.i(TAG, "showProgressDialog() - init");
                pDialog = new ProgressDialog(getContext());
                pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                pDialog.setMessage(mView.getContext().getString(R.string.procesando));
                pDialog.setCancelable(true);
                pDialog.setMax(100);
                pDialog.setCancelable(false);
            }
            Log.i(TAG, "showProgressDialog() - show");
            pDialog.show();
        } else {
            Log.i(TAG, "showProgressDialog() - hide");
            pDialog.hide();
        }
    }

    //Cargamos parte del layout Bottom History dependiendo si tiene o no elementos
    public void bottomLoad(boolean show, boolean load) {
        Log.d(TAG, "bottomLoad()");
        // Three states: list visible with the info frame hidden, loading bar without the empty
        // notice, or empty notice without the loading bar. When show is true, load is ignored.
        if (show) {
            //Si muestra Bottom Sheet
            mRvHistoric.setVisibility(View.VISIBLE);
            mFlInfo.setVisibility(View.GONE);
        } else {
            mRvHistoric.setVisibility(View.GONE);
            //Si muestra el progress
            if (load) {
                mPbProgress.setVisibility(View.VISIBLE);
                mLlSinDatos.setVisibility(View.GONE);
            } else {
                //Si no muestra sin datos
                mPbProgress.setVisibility(View.GONE);
                mLlSinDatos.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Inflates the given marker layout with no parent and tints both its ivColor and ivImg images
     * with the same color. The view is then turned into a bitmap icon, so the layout must contain
     * both ids.
     */
    private MarkerOptions renderMarker(@ColorInt int color, @LayoutRes int customLayout, @DrawableRes int markerIcon) {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View marker = inflater.inflate(customLayout, null);
        ImageView ivColor = marker.findViewById(R.id.ivColor);
        ImageView ivImg = marker.findViewById(R.id.ivImg);

        ivImg.setImageResource(markerIcon);
        ivImg.setColorFilter(color);
        ivColor.setColorFilter(color);

        return new MarkerOptions().icon(BitmapDescriptorFactory
                .fromBitmap(Util.createDrawableFromView(getContext(), marker)));
    }

    /**
     * Must run after mView is inflated, because every lookup goes through it. The map request at
     * the end leads to onMapReady and then start, so no fetch can begin before mMap is set.
     */
    private void initViews() {
        /**Inicializa los datos y los widget de la actividad
         * Inicializa Markers - custom
         * Inicializa Map - SupportMapFragment
         * Inicializa BottomSheet
         * Inicializa RecyclerView - BottomSheet
         */
        Log.d(TAG, "initViews()");

        // Any fetch reads getIdProvision from this equipment.
        mCurrentEquipment = getActivity().getIntent().getParcelableExtra("currentEquipment");
        //Inicializamos los marker
        mFlagPoint = renderMarker(IconMaterial.AZUL, R.layout.custom_marker_point, R.drawable.ic_checkbox_blank_circle);
        mFlagOnePoint = renderMarker(IconMaterial.ROJO, R.layout.custom_marker_historic, R.drawable.ic_flag);
        mFlagStart = renderMarker(IconMaterial.VERDE, R.layout.custom_marker_historic, R.drawable.ic_flag);
        mFlagEnd = renderMarker(IconMaterial.NEGRO, R.layout.custom_marker_historic, R.drawable.ic_flag_checkered);

        //Inicializamos el Mapa
        mMapFragment = (SupportMapFragment) getChildFragmentManager()
                .findFragmentById(R.id.map);

        //Preparamos el widget de NUM y DISTANCE
        mTvNumPoly = mView.findViewById(R.id.tvNumPoly);
        mTvDistance = mView.findViewById(R.id.tvDistance);

        //Preparamos FAB
        mFabCalendar = mView.findViewById(R.id.fabCalendar);

        //Inicializamos Bottom Sheet
        mLinearBottomSheet = mView.findViewById(R.id.linearBottomSheet);
        mBottomSheetBehavior = BottomSheetBehavior.from(mLinearBottomSheet);

        //Inicializamos RecyclerView - Historic
        mRvHistoric = mView.findViewById(R.id.rvHistoric);
        mPbProgress = mView.findViewById(R.id.pbProgress);
        mLlSinDatos = mView.findViewById(R.id.llSinDatos);
        mFlInfo = mView.findViewById(R.id.flInfo);
        mIvFocus = mView.findViewById(R.id.ivFocus);
        mIvTypeMap = mView.findViewById(R.id.ivTypeMap);
        mIvUp = mView.findViewById(R.id.ivUp);

        //Setteamos Listener
        mFabCalendar.setOnClickListener(this);
        mIvFocus.setOnClickListener(this);
        mIvTypeMap.setOnClickListener(this);
        mIvUp.setOnClickListener(this);

        //Setteamos SupportMapFragment
        mMapFragment.getMapAsync(this);

        //Setteamos Recycler View
        mRvHistoric.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, mOrderBy));
        // Shows the loading bar until the first reply, which switches to the list or the empty
        // notice.
        bottomLoad(false, true);

        //Inicializamos datos
        mHistoric = new ArrayList<>();
        mHistoricMarker = new ArrayList<>();

        //Preparamos un adapter vacio
        mAdapterHistoric = new HistoricAdapter();
        mRvHistoric.setAdapter(mAdapterHistoric);

        // Both flags go back to their defaults each time the view is rebuilt. The layout manager
        // above was created with mOrderBy before this reset.
        mFirstShow = false;
        mOrderBy = false;
    }

    //Obtiene los Lat Lng de todos los elementos historial
    private ArrayList<LatLng> latLngHitoric() {
        Log.d(TAG, "latLngHistoric()");
        ArrayList<LatLng> data = new ArrayList<>();
        for (Historic historic : mHistoric) {
            // Flattens the points of every element into one list. An element whose location list
            // is empty, or whose first entry is "", is skipped whole; null or "" entries inside
            // the other elements are skipped one by one. Each entry is "lat,lng", so "19.4,-99.1"
            // becomes LatLng(19.4, -99.1). A malformed entry throws.
            if (historic.getArrL().size() > 0 && !historic.getArrL().get(0).equals("")) {
                for (int i = 0; i < historic.getArrL().size(); i++) {
                    if (historic.getArrL().get(i) != null && !historic.getArrL().get(i).equals("")) {
                        String[] location = historic.getArrL().get(i).split(",");
                        data.add(new LatLng(Double.parseDouble(location[0]), Double.parseDouble(location[1])));
                    }
                }
            }
        }
        return data;
    }

    /**
     * Only the first element is checked for an empty route. With one element and no locations, the
     * list becomes empty. With three elements whose first has no locations, elements 2 and 3 are
     * kept. Otherwise all are kept, including later empty ones. A null list throws and is caught
     * by the caller in getHistoricService.
     */
    private void responseOkgetHistoric(ArrayList<Historic> data) {
        Log.d(TAG, "responseOkgetHistoric()");
        // Removes every earlier route and marker before the new reply is drawn.
        mMap.clear();
        ArrayList<LatLng> location;
        mHistoric = new ArrayList<>();

        if (data.size() == 1 && data.get(0).getArrL().size() == 0) {
            //Unico elemento sin ruta, queda vacio
            mHistoric = new ArrayList<>();
        } else {
            if (data.size() > 1 && data.get(0).getArrL().size() == 0) {
                //Se elimina 1era posicion
                mHistoric = new ArrayList<>(data.subList(1, data.size()));
            } else {
                mHistoric = data;
            }
        }

        // With an empty list the count and distance are reset here. The geocoding loop below then
        // never runs, so the new adapter is never attached and the previous one stays in the list.
        if (mHistoric.size() > 0) {
            bottomLoad(true, false);
        } else {
            bottomLoad(false, false);
            mTvNumPoly.setText("0");
            mTvDistance.setText(Util.formatNumber(0));
        }

        //Obtenemos la ruta
        location = latLngHitoric();

        // All routes are drawn as one green line in flattened order, with only the end flags and
        // no intermediate points.
        if (location.size() > 0) {
            drawPolyline(location, IconMaterial.VERDE);

            //Añadimos marker al mapa
            addMarkerHistoric(location, false);

            //Hacemos Focus
            focusMarker(location);
        }

        // The new adapter holds the kept list but is attached only after the last geocoding reply,
        // so the old adapter stays visible until then.
        mAdapterHistoric = new HistoricAdapter(mHistoric, new RvOnClickEvidence() {

            @Override
            public void onClick(View view, int position, int post, int color) {
                // Tapping an element's row draws only that element's route in the color the
                // adapter passes; tapping an evidence frame opens evidence number post of that
                // element.
                switch (view.getId()) {
                    case R.id.llHistorial:
                        onClickHistorial(position, color);
                        break;
                    case R.id.flEvidencia:
                        onClickEvidence(position, post);
                        break;
                }
            }
        });

        //Detalles del historial
        for (int i = 0; i < mHistoric.size(); i++) {
            // The first location string of each kept element is reverse-geocoded, and its
            // formatted address becomes that element's first description. An element without
            // locations sends "", like an empty first location, and keeps its description.
            String location_current = mHistoric.get(i).getArrL().size() > 0 ? mHistoric.get(i).getArrL().get(0) : "";
            final int _i = i;
            CallbackAppService.geocoding(getContext(),
                    location_current, new CallbackAppService.CallBack<ResultsResponse>() {
                        @Override
                        public void onResponse(Call<ResultsResponse> call, Response<ResultsResponse> response) {
                            // A failed request, an error body or no results keep the description.
                            if (response != null && response.body() != null && response.body().getResults().size() > 0) {
                                mHistoric.get(_i).setDescripcion1(response.body().getResults().get(0).getFormattedAddress());
                            }
                            // Replies can arrive in any order. Only the reply, or failure, for the
                            // last index re-attaches the adapter and updates the count and
                            // distance, after a 250 ms delay, so a reply for an earlier index that
                            // arrives after it is not shown until the next rebind.
                            if (_i == mHistoric.size() - 1) {
                                //Refresh data
                                Util.delay(250, new Util.DelayCallBack() {
                                    @Override
                                    public void postDelay() {
                                        //Settear de nuevo el adaptador
                                        mRvHistoric.setAdapter(mAdapterHistoric);
                                        mTvNumPoly.setText(String.valueOf(mHistoric.size()));
                                        mTvDistance.setText(calcDistance(latLngHitoric()));
                                    }
                                });
                            }
                        }

                        @Override
                        public void onFailure(Call<ResultsResponse> call, Throwable t) {
                            onResponse(call, null);
                        }
                    });
        }
    }

    //Evento de historial
    private void onClickHistorial(int position, int color) {
        Log.d(TAG, "onClickHistorial()");
        mMap.clear();
        // Replaces the whole-history drawing with this element's route, including intermediate
        // point markers, and collapses the sheet so the map is visible. If every entry is "" the
        // point list is empty, nothing is drawn and focusMarker shows its no-elements toast.
        if (mHistoric.get(position).getArrL().size() > 0) {
            mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            //Obtenemos la ruta del elemento
            ArrayList<LatLng> location = getPositionHistoricLatLng(position);
            //Dibujamos la linea del punto
            drawPolyline(location, color);
            //Añadimos marker al MAPA
            addMarkerHistoric(location, true);

            //Hacemos foco
            focusMarker(location);
        } else {
            //Algo paso con la ruta
            Util.toast(getContext(), getString(R.string.coordenadas_no_validas));
        }
    }

    //Evento de evidencia
    private void onClickEvidence(int position, int post) {
        // The evidence list entry is passed unchanged as the "currentEvidence" extra to the image
        // screen.
        String urlImage = mHistoric.get(position).getArrEvidences().get(post);

        Intent intent = new Intent(getContext(), EvidenceImageActivity.class);
        intent.putExtra("currentEvidence", urlImage);
        startActivity(intent);
    }

    //Obtenemos la ruta de los elementos Historial
    private ArrayList<LatLng> getPositionHistoricLatLng(int position) {
        // Unlike latLngHitoric, an element whose first entry is "" is not dropped here; only each
        // "" entry is skipped.
        ArrayList<LatLng> data = new ArrayList<>();
        for (String location : mHistoric.get(position).getArrL()) {
            if (!"".equals(location)) {
                String[] location_current = location.split(",");
                data.add(new LatLng(Double.parseDouble(location_current[0]),
                        Double.parseDouble(location_current[1])));
            }
        }
        return data;
    }

    /**
     * Sums great-circle distances, in meters, between consecutive points and formats the total
     * with Util.formatNumber. Three points give two segments; zero or one point gives 0. A null
     * list gives "".
     */
    private String calcDistance(ArrayList<LatLng> data) {
        Log.d(TAG, "calcDistance()");
        double DISTANCE_TOTAL = 0;
        String distanceTotalStr = "";
        if (data != null) {
            // For the whole history the points are flattened across elements, so the gap from one
            // element's last point to the next element's first point is counted too.
            for (int i = 0; i < data.size() - 1; i++) {
                DISTANCE_TOTAL += SphericalUtil.computeDistanceBetween(data.get(i), data.get(i + 1));
            }
            distanceTotalStr = Util.formatNumber(DISTANCE_TOTAL);
        }
        return distanceTotalStr;
    }

    //Centramos la camara sobre los puntos
    private void focusMarker(@NonNull ArrayList<LatLng> locations) {
        // Fits the camera to the bounding box of all points, then tilts it; an empty list only
        // shows a toast.
        if (locations.size() > 0) {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (LatLng location : locations) {
                builder.include(location);
            }
            // Passing the display size lets newLatLngBounds compute the zoom without waiting for
            // the map view's layout, with 200 px of padding on each side.
            int height = getResources().getDisplayMetrics().heightPixels;
            int width = getResources().getDisplayMetrics().widthPixels;
            int padding = 200;
            CameraUpdate centerUpdate = CameraUpdateFactory.newLatLngBounds(builder.build(),
                    width, height, padding);
            mMap.animateCamera(centerUpdate, new GoogleMap.CancelableCallback() {
                @Override
                public void onFinish() {
                    // Runs only after the fit animation ends, keeping its target and zoom and
                    // adding a 45 degree bearing and a 90 degree tilt. If the first animation is
                    // cancelled, no tilt is applied.
                    mMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder()
                            .target(mMap.getCameraPosition().target)
                            .zoom(mMap.getCameraPosition().zoom)
                            .bearing(45)
                            .tilt(90)
                            .build()));
                }

                @Override
                public void onCancel() {

                }
            });
        } else {
            Util.toast(getContext(), getString(R.string.no_elementos));
        }
    }

    /**
     * One location gets the red single-point flag. Otherwise the first location gets the checkered
     * flag and the last one the green flag. With tooPoint, the points between them get blue dots:
     * for 5 locations numLocation is 4, so dots go at indexes 1, 2 and 3.
     */
    public void addMarkerHistoric(@NonNull ArrayList<LatLng> locations, boolean tooPoint) {
        /**Añade los marker al mapa para cada elemento historial
         * START END y KILOMETERS
         * Si Muestra todos los puntos (tooPoint)
         */
        Log.d(TAG, "addMarkerHistoric()");
        // Index of the last location; it is -1 for an empty list, which the size check below stops
        // from being used.
        int numLocation = locations.size() - 1;
        if (locations.size() > 0) {
            if (locations.size() == 1) {
                //Solo un elemento
                mHistoricMarker.add(mMap.addMarker(mFlagOnePoint
                        .position(locations.get(0))
                        .anchor(0.5f, 0.5f)));
            } else {
                //Adiriendo Marker START y END
                mHistoricMarker.add(mMap.addMarker(mFlagEnd
                        .position(locations.get(0))
                        .anchor(0.5f, 0.5f)));
                // Template names aside, the green flag marks the last location in the list.
                mHistoricMarker.add(mMap.addMarker(mFlagStart
                        .position(locations.get(numLocation))
                        .anchor(0.5f, 0.5f)));

                if (tooPoint) {
                    //Mostrara todos los puntos del elemento
                    for (int i = 1; i < numLocation; i++) {
                        //Aadiendo Marker en el KM
                        mHistoricMarker.add(mMap.addMarker(mFlagPoint
                                .position(locations.get(i))
                                .anchor(0.5f, 0.5f)));
                    }
                }
            }
        }
    }

    /**
     * Dibujamos las lineas
     *
     * @param location
     * @param color
     */
    private void drawPolyline(ArrayList<LatLng> location, int color) {
        // Joins the points in list order into one 8 px line in the given color; an empty list
        // draws nothing.
        Log.d(TAG, "drawPolyline");
        if (location.size() > 0) {
            PolylineOptions polylineOptions = new PolylineOptions();
            for (int i = 0; i < location.size(); i++) {
                polylineOptions.add(location.get(i));
            }
            polylineOptions.width(8);
            polylineOptions.color(color);
            mMap.addPolyline(polylineOptions);
        }
    }

    /**
     * Obtenemos los elementos Historial del servicio para el rango de fechas seleccionado
     */

    public void getHistoricService() {
        // Shows the blocking dialog, then requests the elements between the two range bounds for
        // the current equipment. Both callbacks hide the dialog again.
        Log.d(TAG, "getHistoricService()");
        showProgressDialog(true);
        // The provision id is stored as a string and must parse as an int, or this throws before
        // any request is sent.
        int idEquipment = Integer.parseInt(mCurrentEquipment.getIdProvision());

        // Both bounds are sent as year-month-day hour:minute:second in the device's default time
        // zone, so the start bound ends in 00:00:00 and the end bound in 23:59:59.
        @SuppressLint("SimpleDateFormat")
        String date1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(mCalendarStart.getTime());
        @SuppressLint("SimpleDateFormat")
        String date2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(mCalendarEnd.getTime());

        Call<HistoricResponse> call = IxroFenApiAdapter.getApiService().getHistoric(idEquipment, date1, date2);
        // Retrofit on Android delivers these callbacks on the main thread, so the views and the
        // map can be changed directly inside them.
        call.enqueue(new Callback<HistoricResponse>() {
            @Override
            public void onResponse(Call<HistoricResponse> call, Response<HistoricResponse> response) {
                Log.d(TAG, "ws-getHistoric - responseOkgetHistoric()");

                // Any exception while handling the body, a null body included, is logged and
                // leaves the list showing no elements instead of loading; the progress dialog is
                // still hidden below.
                try {
                    responseOkgetHistoric(response.body().getHistoric());
                } catch (Exception ex) {
                    Log.d(TAG, "ws-getHistoric - responseOkgetHistoric " + ex.getMessage());
                    bottomLoad(false, false);
                }
                showProgressDialog(false);
            }

            @Override
            public void onFailure(Call<HistoricResponse> call, Throwable t) {
                // A failed request leaves the list area as it was, so the loading bar from
                // initViews can stay visible.
                Log.e(TAG, "ws-getHistoric - responseOkgetHistoric() " + t.getMessage());
                showProgressDialog(false);
            }
        });
    }

    /**
     * Called from onMapReady, so page selections can only trigger a fetch after the map exists.
     * setOnPageChangeListener replaces any listener already set on the activity's pager.
     */
    public void start() {
        Log.d(TAG, "start()");
        ((DashboardActivity) getActivity())
                .mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                Log.i(TAG, "onPageSelected()");
                // Every selection of page index 1 starts a new fetch; a page that is already
                // showing when this listener is set does not fetch until it is selected again.
                if (position == 1) {
                    mFirstShow = true;
                    if (mFirstShow) {
                        Log.i(TAG, "start - mFisrtShow");
                        //Obtener Historial
                        getHistoricService();
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView()");
        // mView must be set before initViews, which finds every widget through it.
        mView = inflater.inflate(R.layout.fragment_historial, container, false);
        //Inicializamos los datos
        initViews();
        return mView;
    }

    /**
     * Dismisses the reused progress dialog so its window does not outlive the fragment.
     */
    @Override
    public void onDestroy() {
        if (pDialog != null) {
            pDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Keeps the first map it receives, turns off 3D buildings and indoor maps, and only then
     * registers the pager listener that starts fetches.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        Log.d(TAG, "onMapReady()");
        if (mMap != null) {
            Log.i(TAG, "map - null");
        } else {
            Log.i(TAG, "map = map");
            mMap = googleMap;
        }

        mMap.setBuildingsEnabled(false);
        mMap.setIndoorEnabled(false);

        start();
    }

    @Override
    public void onClick(View v) {
        Log.d(TAG, "onClick()");
        switch (v.getId()) {
            case R.id.fabCalendar:
                mostrarCalendario();
                break;

            case R.id.ivFocus:
                // Redraws the whole history from the current mHistoric, as after a fetch, undoing
                // a single-element view from onClickHistorial.
                mMap.clear();
                ArrayList<LatLng> location = latLngHitoric();
                addMarkerHistoric(location, false);
                drawPolyline(location, IconMaterial.VERDE);
                focusMarker(location);
                break;

            case R.id.ivTypeMap:
                onClickTypeMap();
                break;

            case R.id.ivUp:
                // A new layout manager is built with the toggled reverse flag, then the list is
                // scrolled to one end and the chevron icon is updated to match.
                mOrderBy = !mOrderBy;
                mRvHistoric.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, mOrderBy));
                if (!mOrderBy) {
                    mRvHistoric.scrollToPosition(0);
                    mIvUp.setImageResource(R.drawable.ic_chevron_down);
                } else {
                    mRvHistoric.scrollToPosition(mAdapterHistoric.getItemCount() - 1);
                    mIvUp.setImageResource(R.drawable.ic_chevron_up);
                }

                break;
        }
    }

    private void onClickTypeMap() {
        Log.d(TAG, "onClickTypeMap()");

        // Toggles only between normal and hybrid; any other map type is left unchanged.
        switch (mMap.getMapType()) {
            case GoogleMap.MAP_TYPE_NORMAL:
                Log.i(TAG, "MAP_TYPE_NORMAL");
                mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                break;

            case GoogleMap.MAP_TYPE_HYBRID:
                Log.i(TAG, "MAP_TYPE_HYBRID");
                mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                break;
        }
    }

    /**
     * Opens the range dialog showing the current bounds. Each date icon opens a picker filled with
     * that bound, and Search fetches with the chosen range.
     */
    private void mostrarCalendario() {
        Log.d(TAG, "mostrarCalendario()");
        AlertDialog.Builder dialogoCalendario = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View pruebaLayout = inflater.inflate(R.layout.dialog_select_calendar,
                (ViewGroup) mView.findViewById(R.id.dialog_select_caledar_id));

        final TextView tvFechaInicio = pruebaLayout.findViewById(R.id.tvFechaInicio);
        final TextView tvFechaFin = pruebaLayout.findViewById(R.id.tvFechaFin);
        final ImageView ivFechaInicio = pruebaLayout.findViewById(R.id.ivFechaInicio);
        final ImageView ivFechaFin = pruebaLayout.findViewById(R.id.ivFechaFin);

        // Day-of-week, day, month name and year, in the device's default locale.
        @SuppressLint("SimpleDateFormat")
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMMM yyyy");
        tvFechaInicio.setText(format.format(mCalendarStart.getTime()));
        tvFechaFin.setText(format.format(mCalendarEnd.getTime()));

        //TextView Fecha Inicio
        ivFechaInicio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "onClick - tvDateStart");
                DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(),
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                                // The candidate keeps the current time of day with the picked
                                // date. It is accepted only if it is not after the end bound. With
                                // the end at today 23:59:59, picking today passes and picking
                                // tomorrow is rejected, so a later range needs the end date moved
                                // first.
                                Calendar calendar = Calendar.getInstance();
                                calendar.set(Calendar.YEAR, year);
                                calendar.set(Calendar.MONTH, month);
                                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                                if (calendar.getTimeInMillis() <= mCalendarEnd.getTimeInMillis()) {
                                    // Only the date parts change, so the start keeps 00:00:00. The
                                    // field is written at once, so pressing Cancel does not undo
                                    // it and the next fetch uses it.
                                    mCalendarStart.set(Calendar.YEAR, year);
                                    mCalendarStart.set(Calendar.MONTH, month);
                                    mCalendarStart.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                                    @SuppressLint("SimpleDateFormat")
                                    SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMMM yyyy");
                                    tvFechaInicio.setText(sdf.format(mCalendarStart.getTime()));
                                } else {
                                    Util.toast(getContext(), getString(R.string.fecha_invalida));

                                }
                            }
                        },
                        mCalendarStart.get(Calendar.YEAR),
                        mCalendarStart.get(Calendar.MONTH),
                        mCalendarStart.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.show();
            }
        });

        ivFechaFin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "onClick - tvDateEnd");
                DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(),
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                                // Same candidate rule for the end: the picked date at the current
                                // time of day.
                                Calendar calendar = Calendar.getInstance();
                                calendar.set(year, month, dayOfMonth);
                                calendar.set(Calendar.YEAR, year);
                                calendar.set(Calendar.MONTH, month);
                                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                                // The end may not be later than now and not before the start
                                // bound. Picking today passes because the candidate was built just
                                // before the second now. Picking the start's own day passes
                                // because the start is at 00:00:00.
                                if (calendar.getTimeInMillis() <= Calendar.getInstance().getTimeInMillis() && calendar.getTimeInMillis() >= mCalendarStart.getTimeInMillis()) {
                                    // The end keeps 23:59:59, and like the start it is written
                                    // immediately, whether or not Search is pressed.
                                    mCalendarEnd.set(Calendar.YEAR, year);
                                    mCalendarEnd.set(Calendar.MONTH, month);
                                    mCalendarEnd.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                                    @SuppressLint("SimpleDateFormat")
                                    SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMMM yyyy");
                                    tvFechaFin.setText(sdf.format(mCalendarEnd.getTime()));
                                } else {
                                    Util.toast(getContext(), getString(R.string.fecha_invalida));
                                }
                            }
                        },
                        mCalendarEnd.get(Calendar.YEAR),
                        mCalendarEnd.get(Calendar.MONTH),
                        mCalendarEnd.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.show();
            }
        });

        dialogoCalendario.setView(pruebaLayout)
                .setPositiveButton(getString(R.string.buscar), new DialogInterface.OnClickListener() {
                    // Fetches with the range already stored in the two calendars, then closes the
                    // dialog.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //Buscamos con las fechas seleccionadas
                        getHistoricService();
                        dialog.cancel();
                    }
                })
                .setNegativeButton(getString(R.string.cancelar), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                }).show();
    }
}
