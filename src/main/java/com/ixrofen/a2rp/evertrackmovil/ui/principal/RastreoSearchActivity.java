/*
 * Lists the signed-in user's equipment in a searchable list, reloading it from the API on every
 * resume. Typing in the menu's search box filters the list as the text changes. A tap returns the
 * chosen filtered item to the caller as the activity result. A long press fetches that equipment
 * again by its provision id, then reverse-geocodes its coordinates and opens the dashboard with
 * the equipment and its address, keeping a blocking progress dialog up meanwhile. Both API
 * requests send the userId read once in onCreate.
 */
package com.ixrofen.a2rp.evertrackmovil.ui.principal;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.ixrofen.a2rp.evertrackmovil.R;
import com.ixrofen.a2rp.evertrackmovil.constantes.Preferences;
import com.ixrofen.a2rp.evertrackmovil.domain.ixrofen.Equipment;
import com.ixrofen.a2rp.evertrackmovil.domain.ixrofen.EquipmentList;
import com.ixrofen.a2rp.evertrackmovil.io.CallbackAppService;
import com.ixrofen.a2rp.evertrackmovil.io.ixrofen.IxroFenApiAdapter;
import com.ixrofen.a2rp.evertrackmovil.io.ixrofen.model.EquipmentListResponse;
import com.ixrofen.a2rp.evertrackmovil.io.ixrofen.model.EquipmentResponse;
import com.ixrofen.a2rp.evertrackmovil.io.google.model.ResultsResponse;
import com.ixrofen.a2rp.evertrackmovil.ui.adapter.EquipmentListAdapter;
import com.ixrofen.a2rp.evertrackmovil.ui.adapter.RecyclerViewOnListener;
import com.ixrofen.a2rp.evertrackmovil.ui.dashboard.DashboardActivity;
import com.ixrofen.a2rp.evertrackmovil.util.Util;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RastreoSearchActivity extends AppCompatActivity implements SearchView.OnQueryTextListener {

    /**
     * Static, but only assigned in onCreate from the runtime class name.
     */
    private static String TAG;

    private Toolbar mToolbar;

    private RecyclerView mRvEquipment;
    private EquipmentListAdapter mAdapterEquipment;

    private SearchView mSearchView;
    private SharedPreferences mPrefs;

    private ProgressDialog pDialog;
    /**
     * Read once in onCreate; when no "userId" is stored it holds Preferences.VALUE_NULL_INT, which
     * is then sent as-is in both requests.
     */
    private int userId;

    /**
     * The dialog is built once and reused. It is not cancelable, so it stays until it is dismissed
     * here, which also releases its window. Passing false before any dialog exists does nothing.
     */
    private void showProgressDialog(boolean action) {
        Log.d(TAG, "showProgressDialog()");
        // true shows the dialog, building it on first use; false dismisses it.
        if (action) {
            if (pDialog == null) {
                Log.e(TAG, "showProgressDialog() - init");
                pDialog = new ProgressDialog(this);
                pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                pDialog.setMessage(getString(R.string.procesando));
                pDialog.setCancelable(true);

                pDialog.setMax(100);
                pDialog.setCancelable(false);
            }
            Log.i(TAG, "showProgressDialog() - show");
            pDialog.show();
        } else {
            Log.i(TAG, "showProgressDialog() - hide");
            if (pDialog != null) {
                pDialog.dismiss();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rastreo_search);

        // Set before the first log call so the logs below carry a tag.
        TAG = this.getClass().getName();
        Log.d(TAG, "onCreate()");

        mPrefs = getSharedPreferences("ixrofen", Context.MODE_PRIVATE);
        userId = mPrefs.getInt("userId", Preferences.VALUE_NULL_INT);

        initViews();

        showToolbar(getString(R.string.unidades), true);
    }

    private void initViews() {
        Log.d(TAG, "initViews()");

        mToolbar = findViewById(R.id.toolbar);

        mRvEquipment = findViewById(R.id.rvEquipment);
        // Starts empty so the recycler has an adapter to bind before the first response arrives;
        // the list is later replaced through setData.
        mAdapterEquipment = new EquipmentListAdapter(new ArrayList<EquipmentList>());
        mRvEquipment.setAdapter(mAdapterEquipment);
        // A grid with a span count of 1 lays the items out as a single column.
        mRvEquipment.setLayoutManager(new GridLayoutManager(getApplicationContext(), 1));
        mRvEquipment.setHasFixedSize(true);


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        Log.d(TAG, "onCreateOptionsMenu()");
        getMenuInflater().inflate(R.menu.principal, menu);
        // The search view is the action view of the menu's search item; setIconified(false) shows
        // it already expanded, so typing filters at once.
        mSearchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));
        mSearchView.setOnQueryTextListener(this);
        mSearchView.setIconified(false);
        return true;
    }

    @Override
    public void onBackPressed() {
        Log.d(TAG, "onBackPressed()");
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.d(TAG, "onOptionsItemSelected()");
        // Only the up arrow is acted on, yet true is returned for every item, so all of them count
        // as handled.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return true;
    }

    public void showToolbar(String title, boolean upButton) {
        Log.d(TAG, "showToolbar()");
        // The toolbar must be installed before getSupportActionBar is read, which is why onCreate
        // calls this after initViews.
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle(title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(upButton);
    }

    /**
     * The request is asynchronous; its callback fills the adapter once the answer arrives.
     */
    public void putDate() {
        Log.d(TAG, "putDate()");

        // mostrar lista de equipos del usuario

        IxroFenApiAdapter.getApiService().getEquipmentList(userId).enqueue(new Callback<EquipmentListResponse>() {
            @Override
            public void onResponse(Call<EquipmentListResponse> call, Response<EquipmentListResponse> response) {
                Log.i(TAG, "onResponse()");
                try {
                    // An error answer has no body, so this throws; the catch only prints it and
                    // the list keeps its previous contents.
                    responseOkgetEquipment(response.body().getEquipment());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<EquipmentListResponse> call, Throwable t) {
                // Failures are only logged; the user sees no message and the list stays as it was.
                Log.e(TAG, "onFailure() " + t.getMessage());
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "onResume()");
        // se actualiza la lista cada vez que la actividad vuelve a primer plano
        putDate();
    }

    /**
     * Replaces the adapter's data together with its click handlers; positions passed to the
     * handlers are positions in the filtered view, hence getItemFilter rather than the raw list.
     */
    private void responseOkgetEquipment(ArrayList<EquipmentList> equipmentList) throws Exception {
        Log.d(TAG, "responseOkgetEquipment()");

        mAdapterEquipment.setData(equipmentList, new RecyclerViewOnListener() {
            @Override
            public void onClick(View v, int pos) {

                Intent intent = new Intent();
                // RESULT_OK with the chosen item reaches whoever started this activity for a
                // result, and finish closes the search.
                intent.putExtra("currentEquipment", mAdapterEquipment.getItemFilter(pos));
                setResult(Activity.RESULT_OK, intent);
                finish();
            }

            @Override
            public boolean onLongClick(View v, int pos) {

                try {

                    // Equipment in the "BLACK" condition is not requested at all; a toast is shown
                    // instead. A null condition throws here and lands in the catch below.
                    if (!mAdapterEquipment.getItemFilter(pos).getCondition().equals("BLACK")) {
                        showProgressDialog(true);
                        // A non-numeric provision id throws NumberFormatException, and the catch
                        // then hides the dialog shown just before; "42" becomes 42.
                        int idProvision = Integer.parseInt(mAdapterEquipment.getItemFilter(pos).getIdProvision());
                        showProvision(idProvision);
                    } else {
                        Util.toast(getApplicationContext(), getString(R.string.no_ubicar_equipment_gps));
                    }

                } catch (Exception e) {
                    // oculta el diálogo de progreso
                    showProgressDialog(false);
                    Log.e(TAG, "responseOkgetEquipment() onClick() showProvision() " + e.getMessage());
                }
                return true;
            }
        });

    }

    /**
     * Chains two requests: the equipment by provision id, then geocoding of its position. Every
     * path out hides the progress dialog that the long press opened.
     */
    public void showProvision(int idProvision) throws Exception {
        Log.d(TAG,"showProvision()");

        IxroFenApiAdapter.getApiService().getEquipment(idProvision, userId).enqueue(new Callback<EquipmentResponse>() {
            @Override
            public void onResponse(Call<EquipmentResponse> call, Response<EquipmentResponse> response) {
                Log.i(TAG, "getEquipment() -> onResponse()");
                // An error answer has no body, and an empty list has no equipment to locate.
                if (!response.isSuccessful() || response.body().getEquipment().isEmpty()) {
                    showProgressDialog(false);
                    Util.toast(getApplicationContext(), getString(R.string.no_ubicar_equipment));
                    return;
                }

                // Only the first equipment in the answer is used.
                final Equipment currentEquipment = response.body().getEquipment().get(0);
                // For example, a latitude of 19.43 and a longitude of -99.13 give "19.43,-99.13",
                // the "lat,lng" text sent to geocoding.
                String latlng = currentEquipment.getLatitud() + "," + currentEquipment.getLongitud();

                CallbackAppService.geocoding(getApplicationContext(), latlng, new CallbackAppService.CallBack<ResultsResponse>() {
                    @Override
                    public void onResponse(Call<ResultsResponse> call, Response<ResultsResponse> response) {
                        try {
                            Log.d(TAG, "CallbackAppService - getGeocode() -> onResponse()");

                            // Started from the base context, so the new-task flag is added.
                            Intent intent = new Intent(getBaseContext(), DashboardActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("currentEquipment", currentEquipment);
                            // Only the first result's formatted address is passed. A missing body
                            // or an empty results list throws here, and the catch shows a toast
                            // instead of opening the dashboard.
                            intent.putExtra("direccion", response.body().getResults().get(0).getFormattedAddress());
                            startActivity(intent);
                            // The dialog is dismissed before finish so its window is not left on
                            // an activity that is closing.
                            showProgressDialog(false);
                            finish();
                        } catch (Exception e) {
                            Log.e(TAG, "getGeocode " + e.getMessage());
                            showProgressDialog(false);
                            Util.toast(getApplicationContext(), getString(R.string.no_ubicar_equipment));
                        }
                    }

                    @Override
                    public void onFailure(Call<ResultsResponse> call, Throwable t) {
                        // A network failure at this second step gets the same connection message
                        // as a failure of the first request.
                        Log.e(TAG, "getGeocode() -> onFailure()");
                        showProgressDialog(false);
                        Util.toast(getApplicationContext(), getString(R.string.conexion_off));
                    }
                });
            }

            @Override
            public void onFailure(Call<EquipmentResponse> call, Throwable t) {
                Log.e(TAG, "getEquipment() -> onFailure()");
                showProgressDialog(false);
                Util.toast(getApplicationContext(), getString(R.string.conexion_off));
            }
        });

    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        Log.d(TAG, "onQueryTextSubmit()");
        // false leaves the default submit action to the SearchView; filtering already happens in
        // onQueryTextChange.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        Log.d(TAG, "onQueryTextChange() adapter > " + (mAdapterEquipment != null));
        // Each change re-runs the adapter's filter, and the positions given to the click handlers
        // then follow the filtered result.
        if (mAdapterEquipment != null) {
            mAdapterEquipment.getFilter().filter(newText);
        }
        // Returning true marks the text change as handled.
        return true;
    }
}
