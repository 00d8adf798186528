/*
 * Shows the user's tracked equipment as live markers on a Google map, along with alarm markers and
 * geofence shapes, and opens detail, search and notification screens from it. Once the map is
 * ready, a Timer fires at a fixed rate and, on the UI thread, fetches the equipment list. Each
 * response replaces mEquipments, refreshes the list adapter, adds markers for favorites and moves
 * and re-icons every marker already shown. mEquipmentMarker and mEquipments are linked only by
 * provision id through each marker's tag, so an index into one is never used on the other without
 * a lookup. When mFocusEquipmentId is not empty, every refresh pulls the camera back to that
 * equipment, and several actions reset it to empty.
 */
package com.ixrofen.a2rp.evertrackmovil.ui.principal;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.view.GravityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrofen.a2rp.evertrackmovil.R;
import com.ixrofen.a2rp.evertrackmovil.constantes.Constant;
import com.ixrofen.a2rp.evertrackmovil.constantes.Preferences;
import com.ixrofen.a2rp.evertrackmovil.domain.ixrofen.Alarm;
import com.ixrofen.a2rp.evertrackmovil.domain.ixrofen.AlarmItem;
import com.ixrofen.a2rp.evertrackmovil.domain.ixrofen.Equipment;
import com.ixrofen.a2rp.evertrackmovil.domain.ixrofen.EquipmentList;
import com.ixrofen.a2rp.evertrackmovil.fcm.FirebaseUtil;
import com.ixrofen.a2rp.evertrackmovil.io.CallbackAppService;
import com.ixrofen.a2rp.evertrackmovil.io.ixrofen.IxroFenApiAdapter;
import com.ixrofen.a2rp.evertrackmovil.io.ixrofen.model.AlarmResponse;
import com.ixrofen.a2rp.evertrackmovil.io.ixrofen.model.EquipmentListResponse;
import com.ixrofen.a2rp.evertrackmovil.io.ixrofen.model.EquipmentResponse;
import com.ixrofen.a2rp.evertrackmovil.io.ixrofen.model.GeofenceResponse;
import com.ixrofen.a2rp.evertrackmovil.io.google.model.ResultsResponse;
import com.ixrofen.a2rp.evertrackmovil.ui.adapter.EquipmentListAdapter;
import com.ixrofen.a2rp.evertrackmovil.ui.adapter.RecyclerViewOnListener;
import com.ixrofen.a2rp.evertrackmovil.ui.dashboard.DashboardActivity;
import com.ixrofen.a2rp.evertrackmovil.ui.notificaciones.NotificacionActivity;
import com.ixrofen.a2rp.evertrackmovil.ui.preference.PreferencesActivity;
import com.ixrofen.a2rp.evertrackmovil.util.IconMaterial;
import com.ixrofen.a2rp.evertrackmovil.util.Util;
import com.ixrofen.a2rp.evertrackmovil.util.transformation.CropCircleTransformation;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PrincipalActivity extends MapBase implements  View.OnClickListener{

    /**
     * Provision id that the camera follows on every list refresh, with the empty string meaning no
     * focus. responseOkEquipment calls equals on it, so init sets it to "" and every assignment in
     * this class gives it a string.
     */
    private String mFocusEquipmentId;
    private ImageView mIvClean, mTypeMap, mIvShowEquipment,mIvRefresh;
    private RecyclerView mRvEquipment;
    /**
     * User id read once from preferences in init and sent with every list and detail request.
     */
    private int mUserid;
    /**
     * Created lazily by showProgressDialog and reused for every later show and hide.
     */
    private ProgressDialog pDialog;
    /**
     * Date range passed to NotificacionActivity and replaced by the pair it returns, so that
     * screen reopens on the last chosen range.
     */
    public String stringDateStart = "", stringDateEnd = "";
    /**
     * Alarm markers, which only clearMarker removes.
     */
    public ArrayList<Marker> mNotificationMarkers;
    /**
     * Equipment markers, each tagged with the EquipmentList it was made from. searchMarker returns
     * indexes into this list, not into mEquipments.
     */
    public ArrayList<Marker> mEquipmentMarker;
    private EquipmentListAdapter mAdapterEquipment;
    /**
     * Last fetched equipment list, replaced whole by each response. The adapter click handler and
     * the marker code read positions from it.
     */
    public ArrayList<EquipmentList> mEquipments;
    private static final String TAG = PreferencesActivity.class.getSimpleName();
    private Timer mTimer;
    private final ArrayList<Target> mTargets = new ArrayList<>();
    /**
     * Stays false until onMapReady, so onResume only starts the timer once the map exists.
     */
    boolean mFirstView;
    /**
     * Counts onResume calls up to 2. From the third call on, every resume shows the payment
     * notice.
     */
    int countFirstNotifi = 0;
    /**
     * True until the first list response, which fits the camera to the equipment markers once and
     * then clears the flag.
     */
    boolean mFocusFirst;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate()");
        try {
            // Asks for a notice of the stored debt value times 30, so 1 gives 30 and 2 gives 60.
            // Any exception is only printed, so start-up goes on.
            paymentNotice(mPrefs.getAdeudo() * 30);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // init runs before checkIntent because the alarm path adds to mNotificationMarkers and
        // shows mIvClean, and init creates both.
        init();
        syncs();
        checkIntent();
    }

    public void syncs() {
        FirebaseUtil.checkUpdates(getBaseContext());
    }

    public void checkIntent() {
        // A switch on a null String throws NullPointerException, so a launch without the extra
        // returns here.
        if (getIntent().getStringExtra("selectOption") == null){
            return;
        }
        switch (getIntent().getStringExtra("selectOption")) {
            case "AlarmaTrack":
                int actionId = getIntent().getIntExtra("actionId",Constant.INTENT_DEFAULT_INT);
                IxroFenApiAdapter.getApiService().getAlarm(actionId).enqueue(new Callback<AlarmResponse>() {
                    @Override
                    public void onResponse(Call<AlarmResponse> call, Response<AlarmResponse> response) {
                        // An empty list (no such alarm) draws nothing.
                        if (response.code() == 200 && response.isSuccessful() && !response.body().getAlarm().isEmpty()) {
                            AlarmItem alarmItem = response.body().getAlarm().get(0);
                            // Only alarms flagged isUbicar get a marker and a geofence. Other
                            // alarms are fetched and dropped.
                            if (response.body().getAlarm().get(0).isUbicar()) {
                                Alarm alarm = new Alarm(
                                        0,
                                        alarmItem.getAliasName(),
                                        alarmItem.getDescription1(),
                                        alarmItem.getRealDate(),
                                        alarmItem.getIconNameAlarm(),
                                        alarmItem.getCondition(),
                                        alarmItem.getCoordenadas(),
                                        alarmItem.getAlarmTrigeredId(),
                                        alarmItem.isUbicar(),
                                        alarmItem.getGeofenceId()
                                );

                                addMarkerNotification(alarm);
                                // This request is made inside the alarm callback because the
                                // geofence id comes from the alarm item.
                                IxroFenApiAdapter.getApiService().geofenceId(alarmItem.getGeofenceId()).enqueue(new Callback<GeofenceResponse>() {
                                    @Override
                                    public void onResponse(Call<GeofenceResponse> call, Response<GeofenceResponse> response) {
                                        // An error answer has no body and draws nothing.
                                        if (!response.isSuccessful() || response.body().getGeofence().size() == 0){
                                            return;
                                        }
                                        // Maps the trimmed type text to a drawing kind.
                                        // "undefined", "Poligono" and "Ruta" become 1 (polyline)
                                        // and "Circulo" becomes 2 (circle). Anything else becomes
                                        // 0, which the next switch has no case for, so nothing is
                                        // drawn.
                                        int typeGeofence;
                                        switch (response.body().getGeofence().get(0).getType().trim()){
                                            case "undefined":
                                            case "Poligono":
                                            case "Ruta":
                                                typeGeofence = 1;
                                                break;
                                            case "Circulo":
                                                typeGeofence = 2;
                                                break;
                                            default:
                                                typeGeofence = 0;
                                        }
                                        switch (typeGeofence) {
                                            case 1:
                                                // Points arrive as "lat,lon" pairs joined by '#'.
                                                // For example, "19.4,-99.1#19.5,-99.2#" gives two
                                                // LatLngs, and the trailing empty piece is skipped.
                                                // The line is drawn 20 px wide in the geofence color
                                                // at alpha 150.
                                                int[] rgb = Util.hexToRGBArray(response.body().getGeofence().get(0).getColor());
                                                PolylineOptions pOptions = new PolylineOptions().width(20).color(Color.argb(150, rgb[0], rgb[1], rgb[2]));
                                                String[] polylinePoints = response.body().getGeofence().get(0).getPoints().trim().split("#");
                                                for (String data : polylinePoints) {
                                                    if (data.isEmpty())
                                                        continue;
                                                    String[] latlon = data.split(",");
                                                    double latPolyline = Double.parseDouble(latlon[0]);
                                                    double lonPolyline = Double.parseDouble(latlon[1]);
                                                    pOptions.add(new LatLng(latPolyline, lonPolyline));
                                                }
                                                mMap.addPolyline(pOptions);
                                                break;
                                            case 2:
                                                Log.i(TAG, "onResponse: Circle");
                                                // A circle needs a center, so a geofence with no
                                                // points is skipped.
                                                if (response.body().getGeofence().get(0).getPoints().equals(""))
                                                    return;
                                                // Only the first '#' piece is used, as the center.
                                                // The radius goes to CircleOptions, which reads it
                                                // in meters, and the fill uses the geofence color at
                                                // alpha 75 inside a thin cyan stroke.
                                                String[] points = response.body().getGeofence().get(0).getPoints().split("#")[0].split(",");
                                                Log.i(TAG, "onResponse: string" +points[0]+":"+points[1]);
                                                int[] rgb2=Util.hexToRGBArray(response.body().getGeofence().get(0).getColor());
                                                mMap.addCircle(new CircleOptions()
                                                        .center(new LatLng(Double.parseDouble(points[0]), Double.parseDouble(points[1])))
                                                        .radius(response.body().getGeofence().get(0).getRadius())
                                                        .strokeColor(Color.CYAN)
                                                        .strokeWidth(1.5f)
                                                        .fillColor(Color.argb(75,rgb2[0],rgb2[1],rgb2[2])));
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<GeofenceResponse> call, Throwable t) {

                                    }
                                });

                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<AlarmResponse> call, Throwable t) {

                    }
                });
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        super.onMapReady(googleMap);
        Log.d(TAG,"onMapReady()");
        // Marks the map as ready so that onResume may start the timer.
        mFirstView = true;
        mMap.setBuildingsEnabled(false);
        mMap.setIndoorEnabled(false);
        mMap.getUiSettings().setCompassEnabled(true);
        // Called by hand because a lifecycle onResume that ran before this point found mFirstView
        // false and started no timer. This call also counts toward countFirstNotifi.
        onResume();

    }

    @Override
    protected void onResume() {
        Log.d(TAG,"onResume()");
        super.onResume();
        // Each qualifying resume builds a new Timer, because onPause cancels the previous one and
        // a cancelled java.util.Timer cannot be scheduled again.
        if (mFirstView) {
            timerUpdateInfo(Constant.TIMER_UPDATE);
        }
        // Trace: the first two calls raise the count to 1 and then 2. The third and every later
        // call finds 2 and shows the notice.
        if (countFirstNotifi < 2) {
            countFirstNotifi++;
        } else if (countFirstNotifi == 2) {
            // Stored debt 1 maps to 30 and 2 maps to 90. Any other value passes 0.
            int adeudo = 0;
            if (mPrefs.getAdeudo() == 1) {
                adeudo = 30;
            } else if ( mPrefs.getAdeudo() == 2) {
                adeudo = 90;
            }

            try {
                paymentNotice(adeudo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void showProgressDialog(boolean flag) {
        // Shows the single spinner dialog, creating it on first use, or hides it. Hiding expects a
        // dialog made by an earlier show, which onMarkerClick does before calling showEquipment.
        Log.d(TAG,"showProgressDialog()");
        if (flag) {
            if (pDialog == null) {
                Log.e(TAG,"showProgressDialog() - init");
                pDialog = new ProgressDialog(this);
                pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                pDialog.setMessage(getString(R.string.procesando));
                pDialog.setCancelable(true);
                pDialog.setMax(100);
                // The later setCancelable(false) wins, so back cannot dismiss the spinner and only
                // a hide removes it.
                pDialog.setCancelable(false);
            }
            Log.i(TAG,"showProgressDialog() - show");
            pDialog.show();
        } else {
            Log.i(TAG,"showProgressDialog() - hide");
            pDialog.hide();
        }
    }

    /**********************************   TIMER ********************************* */
    public void timerUpdateInfo(final int milesegundo) {
        // Runs start() first after 1 ms and then every milesegundo ms at a fixed rate, so a late
        // run is followed by quick catch-up runs. TimerTask runs on the Timer's background thread,
        // which is why the work is posted with runOnUiThread before it touches the map or adapter.
        Log.d(TAG,"timerUpdateInfo()");
        final Runnable updateTask = new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "run - updateTask");
                start();
            }
        };
        mTimer = new Timer("updateinfo");
        mTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                Log.i(TAG,"run - timer - scheduleAtFixedRate");
                PrincipalActivity.this.runOnUiThread(updateTask);
            }
        }, 1, milesegundo);
    }

    /**********************************   START ********************************* */

    private void start() {
        Log.i(TAG,"start()");
        updateDataEquipmentList();
    }

    /**********************************   UpdateEquipmentlist ********************************* */

    public void updateDataEquipmentList() {
        // Fetches the equipment list for mUserid. Any HTTP answer counts as a live connection for
        // infoConexion, but only a successful one reaches responseOkEquipment. Exceptions thrown
        // there, such as one from a null body, are logged, and the next timer tick tries again.
        Log.d(TAG,"updateDataEquipmentList()");
        IxroFenApiAdapter.getApiService().getEquipmentList(mUserid).enqueue(new Callback<EquipmentListResponse>() {
            @Override
            public void onResponse(Call<EquipmentListResponse> call, Response<EquipmentListResponse> response) {
                Log.i(TAG,"updateDataEquipmentList() - IxroFenApiAdapter");
                infoConexion(true, "");
                if (response.isSuccessful()) {
                    try {
                        responseOkEquipment(response.body().getEquipment());
                    } catch (Exception e) {
                        Log.i(TAG,"updateDataEquipmentList() - IxroFenApiAdapter " + e.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<EquipmentListResponse> call, Throwable t) {
                Log.e(TAG,"updateDataEquipmentList() - IxroFenApiAdapter " + t.getMessage());
                infoConexion(false, getString(R.string.conexion_off));
            }
        });
    }


    private void responseOkEquipment(ArrayList<EquipmentList> equipmentList) throws Exception {
        Log.d(TAG,"responseOkEquipment()");
        // Marker tags keep the items from when each marker was made. Markers are matched to this
        // new list by provision id only.
        mEquipments = equipmentList;
        // The click listener is rebuilt on each refresh. An exception inside
        // adapterEquipmentOnClick, such as one from a marker that could not be made, becomes a
        // toast. A long click is consumed and does nothing.
        mAdapterEquipment.setData(mEquipments, new RecyclerViewOnListener() {
            @Override
            public void onClick(View view, int position) {
                try {
                    adapterEquipmentOnClick(position);
                } catch (Exception e) {
                    Util.toast(getApplicationContext(), getString(R.string.no_ubicar_equipment));
                    Log.e(TAG,"adapterEquipmentOnClick() " + e.getMessage());
                }
            }

            @Override
            public boolean onLongClick(View view, int position) {
                return true;
            }
        });

        // Favorites (getFavorite 1) without a marker get one. Then every equipment that has a
        // marker, new or old, gets its position and icon refreshed. Non-favorites are only kept up
        // to date after a user action has added their marker.
        for (int i = 0; i < mEquipments.size(); i++) {
            if (mEquipments.get(i).getFavorite() == 1 && searchMarker(mEquipments.get(i).getIdProvision()) == Constant.ARRAY_NO_EXIST) {
                // addMarkerEquipment also queues another list fetch, so each new marker is
                // followed by one more request.
                addMarkerEquipment(i);
            }
            int marker = searchMarker(mEquipments.get(i).getIdProvision());
            if (marker != Constant.ARRAY_NO_EXIST) {
                updateMarker(marker, i);
            }
        }
        // While an equipment is followed, each refresh moves the camera to its marker's current
        // position. The id is only set after its marker exists, and ivClean empties it before
        // removing markers.
        if (!mFocusEquipmentId.equals("")) {


            int pos = searchMarker(mFocusEquipmentId);


            Log.i(TAG,"pos > " + pos);
                animarCamera(mEquipmentMarker.get(pos).getPosition());
        }
        // The first response fits the camera around all equipment markers. The flag clears even
        // when there are none, so later lists never refit.
        if (mFocusFirst) {
            focusMarker(mEquipmentMarker);
            mFocusFirst = false;
        }
    }



    private void adapterEquipmentOnClick(int pos) throws Exception {
        Log.d(TAG,"adapterEquipmentOnClick()");
        // A tap on an equipment whose trimmed condition is "BLACK" only shows the
        // no_ubicar_equipment_gps toast. Any other tap collapses the sheet, scrolls the list to
        // the top, adds or refreshes the marker, centers on it and opens its info window.
        if (mEquipments.get(pos).getCondition().trim().equals("BLACK")) {
            Util.toast(getApplicationContext(), getString(R.string.no_ubicar_equipment_gps));
        } else {
            hideBottomSheet();
            mRvEquipment.scrollToPosition(0);
            int posMarker = searchMarker(mEquipments.get(pos).getIdProvision());
            if (posMarker == Constant.ARRAY_NO_EXIST) {
                Log.i(TAG,"MARKER - AGREGADO");
                addMarkerEquipment(pos);
                focusMarker(pos);
                mIvClean.setVisibility(View.VISIBLE);
                // The new marker is looked up by id. An equipment whose position does not parse
                // gets none, so get(-1) throws and the caller shows no_ubicar_equipment.
                mEquipmentMarker.get(searchMarker(mEquipments.get(pos).getIdProvision())).showInfoWindow();

            } else {
                Log.i(TAG,"MARKER - ACTUALIZADO");
                updateMarker(posMarker, pos);
                focusMarker(pos);
                mEquipmentMarker.get(posMarker).showInfoWindow();
            }
            // Reached only when the marker lookups above did not throw, so the new focus names an
            // equipment that has a marker and refreshes will follow it.
            mFocusEquipmentId = mEquipments.get(pos).getIdProvision();
        }
    }

    /**
     * mark indexes mEquipmentMarker and pos indexes mEquipments. Coordinates that do not parse
     * leave the marker where it was, with its old icon.
     */
    private void updateMarker(int mark, int pos) {
        EquipmentList equipment = mEquipments.get(pos);
        try {
            double lat = Double.parseDouble(equipment.getLatitud());
            double lon = Double.parseDouble(equipment.getLongitud());
            LatLng newPosition = new LatLng(lat, lon);
            mEquipmentMarker.get(mark).setPosition(newPosition);
            updateIcon(mark, pos);
        } catch (Exception e) {
            Log.e(TAG,"updateMarker - error " + e.getMessage());
        }
    }

    /**
     * Moves the camera to the equipment's parsed position. Bad coordinates are logged and the
     * camera stays where it is.
     */
    private void focusMarker(int pos) {
        try {
            double lat = Double.parseDouble(mEquipments.get(pos).getLatitud());
            double lon = Double.parseDouble(mEquipments.get(pos).getLongitud());
            LatLng newPosition = new LatLng(lat, lon);
            animarCamera(newPosition);
        } catch (Exception e) {
            Log.e(TAG,"focusMarker() " + e.getMessage());
        }
    }

    private void updateIcon(int mark, int pos) {
        // The photo is used only when the provision-image preference is on and the image URL is
        // non-null and non-empty. Otherwise the type icon is drawn.
        if (mPrefs.getAppSettingProvisionImg()) {
            if (mEquipments.get(pos).getImg() == null || mEquipments.get(pos).getImg().equals("")) {
                makeIcon(mark, pos);
            } else {
                makeImage(mark, pos);
            }
        } else {
            makeIcon(mark, pos);
        }
    }

    private void makeImage(int mark, int pos) {
        // Builds the marker view with the icon frame hidden and the status circle and label
        // background tinted by condition. Picasso then resizes the photo to 70x70, crops it to a
        // circle and delivers it through a Target that re-renders the marker at each stage.
        int drawableColor = getColorEquipmentInteractor(pos);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View markerView = inflater.inflate(R.layout.custom_marker_provision, null);
        ImageView ivOperador = markerView.findViewById(R.id.ivOperador);
        TextView tvText = markerView.findViewById(R.id.tvText);
        ImageView ivStatusCircle = markerView.findViewById(R.id.ivStatusCircle);
        ImageView ivTextColor = markerView.findViewById(R.id.ivTextColor);
        FrameLayout ffIcon = markerView.findViewById(R.id.ffIcon);
        ffIcon.setVisibility(View.GONE);

        ivStatusCircle.setColorFilter(drawableColor);
        ivTextColor.setColorFilter(drawableColor);
        tvText.setText(mEquipments.get(pos).getEquipment());
        Picasso.with(getApplicationContext())
                .load(mEquipments.get(pos).getImg())
                .placeholder(R.drawable.icon_loading)
                .resize(70, 70)
                .transform(new CropCircleTransformation())
                .error(R.drawable.icon_ixrofen_error_img)
                .into(getTarget(this, ivOperador, markerView, mark, pos));
    }

    /**
     * positionMarker indexes mEquipmentMarker at call time. The view is rendered to a bitmap in
     * every callback, so the marker first shows the loading image and then the photo or the error
     * image.
     */
    public Target getTarget(final Context context, final ImageView ivImage, final View markerView, final int positionMarker, final int pos) {
        // The marker itself is kept: a clean empties the list while the photo loads, and a marker
        // no longer in it is left alone.
        final Marker marker = mEquipmentMarker.get(positionMarker);
        Target target = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                Log.i(TAG, "onbitmaploaded");
                // Removing the target once it has loaded or failed keeps mTargets from growing.
                // onPrepareLoad leaves it in place because a result is still due.
                mTargets.remove(this);
                ivImage.setImageBitmap(bitmap);
                if (mEquipmentMarker.contains(marker)) marker.setIcon(BitmapDescriptorFactory.fromBitmap(Util.createDrawableFromView(context, markerView)));
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                Log.i(TAG, "onbitmapfailed");
                mTargets.remove(this);
                ivImage.setImageResource(R.drawable.icon_ixrofen_error_img);
                if (mEquipmentMarker.contains(marker)) marker.setIcon(BitmapDescriptorFactory.fromBitmap(Util.createDrawableFromView(context, markerView)));
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
                Log.i(TAG, "onbitmapprepareload");
                ivImage.setImageResource(R.drawable.icon_loading);
                if (mEquipmentMarker.contains(marker)) marker.setIcon(BitmapDescriptorFactory.fromBitmap(Util.createDrawableFromView(context, markerView)));
            }
        };
        // Picasso keeps only a weak reference to a target, so it is held here until it loads.
        mTargets.add(target);
        return target;
    }

    /**
     * Uses the same layout as makeImage, but hides the image frame and shows a type icon instead
     * of a photo. A negative typeIcon leaves the layout's own image. The view is drawn to a bitmap
     * at once, so no later update is needed.
     */
    private void makeIcon(int mark, int pos) {
        int drawableColor = getColorEquipmentInteractor(pos);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View markerView = inflater.inflate(R.layout.custom_marker_provision, null);
        ImageView ivImg = markerView.findViewById(R.id.ivImg);
        TextView tvText = markerView.findViewById(R.id.tvText);
        ImageView ivColor = markerView.findViewById(R.id.ivColor);
        ImageView ivTextColor = markerView.findViewById(R.id.ivTextColor);
        FrameLayout ffImg = markerView.findViewById(R.id.ffImage);
        ffImg.setVisibility(View.GONE);
        if (mEquipments.get(pos).getTypeIcon() >= 0) {
            ivImg.setImageResource(IconMaterial.RASTREO.ICON.get(mEquipments.get(pos).getTypeIcon()));
        }
        ivColor.setColorFilter(drawableColor);
        ivTextColor.setColorFilter(drawableColor);
        tvText.setText(mEquipments.get(pos).getEquipment());
        mEquipmentMarker.get(mark).setIcon(BitmapDescriptorFactory.fromBitmap(Util.createDrawableFromView(this, markerView)));
    }

    private int getColorEquipmentInteractor(int pos) {
        // The match is exact, case-sensitive and on the untrimmed condition. "GREEN", "RED",
        // "ORANGE" and "BLACK" get their colors, and anything else, such as "green" or "BLACK ",
        // gets NOVALIDADO.
        return mEquipments.get(pos).getCondition().equals("GREEN") ? IconMaterial.VERDE :
                mEquipments.get(pos).getCondition().equals("RED") ? IconMaterial.ROJO :
                        mEquipments.get(pos).getCondition().equals("ORANGE") ? IconMaterial.NARANJA :
                                mEquipments.get(pos).getCondition().equals("BLACK") ? IconMaterial.NEGRO : IconMaterial.NOVALIDADO;
    }

    interface Markers {
        BitmapDescriptor setIcon(int posArchivo);
    }

    public void addMarkerEquipment(int pos) {
        Log.i(TAG,"marker agregado");

        // Adds a marker at the equipment's position with a loading icon, centered on the point by
        // the 0.5 anchors. The tag is what searchMarker and onMarkerClick read later.
        LatLng latLng = null;
        try {

            double lat = Double.parseDouble(mEquipments.get(pos).getLatitud());
            double lon = Double.parseDouble(mEquipments.get(pos).getLongitud());
            latLng = new LatLng(lat, lon);
        } catch (Exception e) {
            Log.e(TAG,"addMarkerEquipment() " + e.getMessage() + " " + String.valueOf(true));
            // A position that does not parse gets no marker.
            return;
        }

        Marker marker = mMap.addMarker(new MarkerOptions()
                .position(latLng)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_loading))
                .anchor(0.5f, 0.5f));
        marker.setTag(mEquipments.get(pos));
        mEquipmentMarker.add(marker);
        // Queues a fresh list fetch. Its response, or an updateMarker by the caller, replaces the
        // loading icon with the real one.
        updateDataEquipmentList();
    }

    private int searchMarker(String id) {

        // Linear scan over the marker tags, returning the first match or ARRAY_NO_EXIST. The given
        // id is trimmed but the tag's id is not, so " 12" matches a tag id "12", while "12" does
        // not match a tag id " 12". Every marker in mEquipmentMarker must carry an EquipmentList
        // tag, or the cast throws.
        if (mEquipmentMarker.size() != 0) {
            for (int i = 0; i < mEquipmentMarker.size(); i++) {
                final String s = ((EquipmentList)mEquipmentMarker.get(i).getTag()).getIdProvision();
                if (id.trim().equals(s)) {
                    return i;
                }
            }
        }
        return Constant.ARRAY_NO_EXIST;
    }

    private void init() {
        // Must run before any callback or click, because it creates the lists and the adapter that
        // the rest of the class reads. The adapter starts on the empty list, and later lists
        // arrive through setData.
        mUserid = Preferences.getIntKey(getBaseContext(), "userId");
        mFocusFirst = true;
        mRvEquipment = findViewById(R.id.bottom_unidades_rv);
        mIvClean = findViewById(R.id.ivClean);
        mIvShowEquipment = findViewById(R.id.ivShowEquipment);
        mTypeMap = findViewById(R.id.ivTypeMap);
        mIvRefresh = findViewById(R.id.ivRefresh);
        // A GridLayoutManager with a span count of 1 lays the equipment out as a single column.
        mRvEquipment.setLayoutManager(new GridLayoutManager(getApplicationContext(), 1));
        mRvEquipment.setHasFixedSize(true);
        mIvClean.setOnClickListener(this);
        mIvShowEquipment.setOnClickListener(this);
        mTypeMap.setOnClickListener(this);
        mIvRefresh.setOnClickListener(this);
        mEquipments = new ArrayList<>();
        mEquipmentMarker = new ArrayList<>();
        mNotificationMarkers = new ArrayList<>();
        mAdapterEquipment = new EquipmentListAdapter(mEquipments);
        mRvEquipment.setAdapter(mAdapterEquipment);
        mFocusEquipmentId = "";
        mFirstView = false;
    }

    public void showEquipment(final int idProvision) {
        // Fetches one equipment by provision id for mUserid and passes its "lat,lon" text to
        // reverse geocoding. The spinner shown by onMarkerClick stays up until wsGeoCode or a
        // failure here hides it.
        IxroFenApiAdapter
                .getApiService()
                .getEquipment(idProvision, mUserid)
                .enqueue(new Callback<EquipmentResponse>() {
                    @Override
                    public void onResponse(Call<EquipmentResponse> call, Response<EquipmentResponse> response) {
                        Log.d(TAG,"showEquipment() getEquipment() onResponse() ");
                        try {
                            final Equipment currentEquipment = response.body().getEquipment().get(0);
                            final String latLng = currentEquipment.getLatitud() + "," + currentEquipment.getLongitud();
                            wsGeoCode(latLng, currentEquipment);
                        } catch (Exception e) {
                            Log.e(TAG,"showEquipment() getEquipment() onResponse() catch() " + e.getMessage());
                            // An error answer or an empty list: the dialog goes and the user is told.
                            showProgressDialog(false);
                            Util.toast(getApplicationContext(), getString(R.string.no_ubicar_equipment));
                        }
                    }

                    @Override
                    public void onFailure(Call<EquipmentResponse> call, Throwable t) {
                        showProgressDialog(false);
                        customToastConnectionOff();
                        Log.e(TAG,"showEquipment() getEquipment() onFailure() " + t.getMessage());
                    }
                });
    }

    private void wsGeoCode(String latlon, final Equipment currentEquipment) {
        // Opens DashboardActivity with the equipment and the formatted address of the first
        // geocoding result. If that result is missing, the exception is logged and no screen
        // opens, but the spinner is hidden either way.
        CallbackAppService.geocoding(getApplicationContext(), latlon, new CallbackAppService.CallBack<ResultsResponse>() {
            @Override
            public void onResponse(Call<ResultsResponse> call, Response<ResultsResponse> response) {
                Log.d(TAG,"getGeocode - onResponse");
                try {
                    Intent intent = new Intent(getBaseContext(), DashboardActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("currentEquipment", currentEquipment);
                    intent.putExtra("direccion", response.body().getResults().get(0).getFormattedAddress());
                    startActivity(intent);
                } catch (Exception e) {
                    Log.e(TAG,"getGeocode - onResponse " + e.getMessage());
                }
                showProgressDialog(false);
            }

            @Override
            public void onFailure(Call<ResultsResponse> call, Throwable t) {
                Log.e(TAG,"getGeocode - onFailure" + t.getMessage());
                customToastConnectionOff();
                showProgressDialog(false);
            }
        });
    }


    private void focusMarker(ArrayList<Marker> markers) {
        // Fits the camera to the bounds of all given markers, sized to the full screen width and
        // height with 200 px padding. A null or empty list leaves the camera alone.
        Log.d(TAG,"focusMarker()");
        if (markers != null && markers.size() > 0) {

            Log.d(TAG,"focusMarker() - valido");
            final LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (final Marker marker : markers) {
                builder.include(marker.getPosition());
            }
            final LatLngBounds bounds = builder.build();

            final CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds, getResources().getDisplayMetrics().widthPixels
                    , getResources().getDisplayMetrics().heightPixels, 200);

            mMap.animateCamera(cameraUpdate);
        }else{
            Log.e(TAG,"focusMarker - No valido");

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG,"onPause()");
        // No timer exists yet when the screen is left before the map is ready.
        if (mTimer != null) {
            // Once cancelled, this Timer stops for good. onResume builds a new one when the screen
            // returns with the map ready.
            mTimer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // Only closes the drawer and collapses an expanded bottom sheet. super is never called, so
        // back never finishes this screen from here.
        if (drawer.isDrawerOpen(GravityCompat.START))
            drawer.closeDrawer(GravityCompat.START);
        if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
    }

    public void clearMarker() {
        // GoogleMap.clear removes every object on the map, including the geofence lines and
        // circles from checkIntent. The loops and clears then empty both marker lists, so
        // searchMarker finds nothing afterward.
        mMap.clear();
        if (mNotificationMarkers != null) {
            for (Marker m : mNotificationMarkers) {
                m.remove();
            }
            for (Marker m : mEquipmentMarker) {
                m.remove();
            }
            mNotificationMarkers.clear();
            mEquipmentMarker.clear();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cv_search:
                searchClick();
                break;
            case R.id.iv_principal_action_drawer:
                drawer.openDrawer(GravityCompat.START);
                break;
            case R.id.ivNotificacion:
                Intent intent = new Intent(getBaseContext(), NotificacionActivity.class);
                intent.putExtra("stringDateStart", stringDateStart);
                intent.putExtra("stringDateEnd", stringDateEnd);
                startActivityForResult(intent, Constant.REQUESTCODE_NOTIFICACION);
                break;
            case R.id.ivTypeMap:
                // Toggles only between hybrid and normal, and any other map type is left as it is.
                // The drawer and notification icons are tinted blue on the normal map and white on
                // the hybrid one.
                switch (mMap.getMapType()) {
                    case GoogleMap.MAP_TYPE_HYBRID:
                        mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                        ivActionDrawer.setColorFilter(getResources().getColor(R.color.rastreo_blue));
                        ivNotificacion.setColorFilter(getResources().getColor(R.color.rastreo_blue));
                        break;
                    case GoogleMap.MAP_TYPE_NORMAL:
                        mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                        ivActionDrawer.setColorFilter(IconMaterial.BLANCO);
                        ivNotificacion.setColorFilter(IconMaterial.BLANCO);
                        break;
                }
                break;
            case R.id.ivClean:
                // Removes everything and rebuilds from the last list. With no markers left,
                // responseOkEquipment re-adds only favorites. If none exist, the camera goes to
                // the default Constant position and zoom, and focusMarker then does nothing.
                mFocusEquipmentId = "";
                mIvClean.setVisibility(View.GONE);
                clearMarker();
                try {
                    responseOkEquipment(mEquipments);
                    if(mEquipmentMarker.size()==0){
                        animarCamera(Constant.GOOGLE_MAPS_MEX_LATLNG, Constant.GOOGLE_MAPS_CAMERAZOOM);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                focusMarker(mEquipmentMarker);
                break;
            case R.id.ivShowEquipment:
                // Clearing the focus stops the next refresh from pulling the camera back to a
                // single equipment.
                mFocusEquipmentId = "";
                if(mEquipmentMarker.size()==0){
                    animarCamera(Constant.GOOGLE_MAPS_MEX_LATLNG, Constant.GOOGLE_MAPS_CAMERAZOOM);
                }else {
                    focusMarker(mEquipmentMarker);
                }
                 break;
            case R.id.ivRefresh:
                // Fetches at once instead of waiting for the next timer tick.
                updateDataEquipmentList();
                break;
        }
    }

    private void searchClick() {
        startActivityForResult(new Intent(getBaseContext(), RastreoSearchActivity.class), Constant.REQUESTCODE_RASTREOSEARCH);
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Equipment markers open the detail flow behind a spinner, and alarm markers only show
        // their info window. Returning true consumes the click, so the map neither moves the
        // camera nor opens an info window by itself. parseInt needs the provision id to be a
        // decimal integer.
        final Object tag = marker.getTag();
        if (tag instanceof EquipmentList) {
            showProgressDialog(true);
            showEquipment(Integer.parseInt(((EquipmentList)marker.getTag()).getIdProvision()));
        } else if (tag instanceof Alarm) {
            marker.showInfoWindow();
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG,"onActivityResult()");
        // The notification screen may return an alarm to mark, and the two-item "date" array it
        // returns is read as start then end and kept for the next launch.
        if (Constant.REQUESTCODE_NOTIFICACION == requestCode && resultCode == AppCompatActivity.RESULT_OK) {
            Log.i(TAG,"onActivityResult() - REQUESTCODE_NOTIFICACION");
            Alarm alarm = data.getParcelableExtra("currentNotificacion");
           if (alarm != null) {
                Log.i(TAG,"currentAlarm - regreso datos");
                addMarkerNotification(alarm);
            }
            stringDateStart = data.getStringArrayExtra("date")[0];
            stringDateEnd = data.getStringArrayExtra("date")[1];
        } else if (Constant.REQUESTCODE_RASTREOSEARCH == requestCode && resultCode == AppCompatActivity.RESULT_OK) {
            // A search result may already have a marker, may be only in the last fetched list, or
            // may be in neither. In the last case nothing is added.
            mFocusEquipmentId = "";
            mIvClean.setVisibility(View.VISIBLE);
            EquipmentList currentEquipment = data.getParcelableExtra("currentEquipment");
            int marker = searchMarker(currentEquipment.getIdProvision());
            int pos = encontrarPosInEquipment(currentEquipment.getIdProvision());
            if (marker == Constant.ARRAY_NO_EXIST && pos != Constant.ARRAY_NO_EXIST) {
                addMarkerEquipment(pos);
                focusMarker(pos);
            } else if (marker != Constant.ARRAY_NO_EXIST) {
                animarCamera(mEquipmentMarker.get(marker).getPosition());
            }
            // An equipment missing from the last fetched list, or whose position does not parse,
            // has no marker: the user is told and nothing is focused.
            if (searchMarker(currentEquipment.getIdProvision()) == Constant.ARRAY_NO_EXIST) {
                Util.toast(getApplicationContext(), getString(R.string.no_ubicar_equipment));
            } else {
                // The focus is set only here, once a marker exists, so later refreshes follow this
                // equipment.
                mFocusEquipmentId = currentEquipment.getIdProvision();
            }
        }
    }

    private int encontrarPosInEquipment(String idProvision) {
        // Exact match, unlike searchMarker, which trims the given id. Returns the first index or
        // ARRAY_NO_EXIST.
        for (int i = 0; i < mEquipments.size(); i++) {
            if (idProvision.equals(mEquipments.get(i).getIdProvision())) {
                return i;
            }
        }
        return Constant.ARRAY_NO_EXIST;
    }

    private void addMarkerNotification(Alarm alarm) {
        // Clears the focus so the next refresh does not move the camera off this alarm.
        mFocusEquipmentId = "";
        Log.d(TAG,"addMarkerNotification()");
        // Alarm coordinates are "lat,lon" text. The marker is drawn from an inflated view rendered
        // to a bitmap.
        String[] coordenada = alarm.getCoordenadas().split(",");
        LatLng coordenadas = new LatLng(Double.parseDouble(coordenada[0]), Double.parseDouble(coordenada[1]));
        int color = IconMaterial.NOVALIDADO;
        // Color rules in order: a description containing "panic" wins, then a condition containing
        // "(entrada)", then one containing "(salida)", all case-insensitive. For example, the
        // condition "Geocerca (Salida)" gives GRIS.
        if (alarm.getDescription1().toLowerCase().contains("panic")) {
            color = IconMaterial.AMARILLO;
        } else if (alarm.getCondition().toLowerCase().contains("(entrada)")) {
            color = IconMaterial.VERDE;
        } else if (alarm.getCondition().toLowerCase().contains("(salida)")) {
            color = IconMaterial.GRIS;
        }
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View markerView = inflater.inflate(R.layout.custom_marker_notification, null);
        TextView tvText = markerView.findViewById(R.id.tvText);
        ImageView ivImg = markerView.findViewById(R.id.ivImg);
        ImageView ivColor = markerView.findViewById(R.id.ivColor);
        ImageView ivTextColor = markerView.findViewById(R.id.ivTextColor);
        // The icon name is a 1-based number, so "3" selects ICON entry 2.
        ivImg.setImageResource(IconMaterial.NOTIFICACION.ICON.get(Integer.parseInt(alarm.getIconNameAlarm()) - 1));
        ivColor.setColorFilter(color);
        ivImg.setColorFilter(color);
        ivTextColor.setColorFilter(color);
        tvText.setText(alarm.getDescription1());
        final Marker marker = mMap.addMarker(new MarkerOptions()
                .position(coordenadas)
                .title(alarm.getAliasName())
                .snippet(alarm.getDescription1() + " " + alarm.getCondition())
                .icon(BitmapDescriptorFactory.fromBitmap(Util.createDrawableFromView(this, markerView))));

        // After rendering, the view's images are dropped. The marker uses only the bitmap, and the
        // view is not used again.
        ivImg.setBackground(null);
        ivImg.setImageDrawable(null);
        ivColor.setBackground(null);
        ivColor.setImageDrawable(null);
        ivTextColor.setBackground(null);
        ivTextColor.setImageDrawable(null);
        marker.setTag(alarm);
        mNotificationMarkers.add(marker);
        mIvClean.setVisibility(View.VISIBLE);
        animarCamera(coordenadas);
    }
}
