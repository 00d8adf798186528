/*
 * Shows a dashboard for one tracked equipment, read from the host activity's intent, and keeps it
 * current by calling the server again on swipe-to-refresh. Each redraw runs three steps in order:
 * hide panels, colour the state icons, then fill the texts. The last step also starts a
 * reverse-geocoding request that may replace the shown address. The share, favourite, temperature
 * and motor buttons all act on the single shared currentEquipment field. That field is replaced
 * after a refresh and changed in place when the favourite is toggled.
 */
package com.ixrofen.a2rp.evertrackmovil.ui.dashboard.dashboard;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrofen.a2rp.evertrackmovil.R;
import com.ixrofen.a2rp.evertrackmovil.constantes.Constant;
import com.ixrofen.a2rp.evertrackmovil.constantes.Preferences;
import com.ixrofen.a2rp.evertrackmovil.domain.ixrofen.Equipment;
import com.ixrofen.a2rp.evertrackmovil.domain.google.Result;
import com.ixrofen.a2rp.evertrackmovil.io.CallbackAppService;
import com.ixrofen.a2rp.evertrackmovil.io.ixrofen.IxroFenApiAdapter;
import com.ixrofen.a2rp.evertrackmovil.io.ixrofen.model.EquipmentResponse;
import com.ixrofen.a2rp.evertrackmovil.io.ixrofen.model.FavoriteResponse;
import com.ixrofen.a2rp.evertrackmovil.io.ixrofen.model.TrackingResponse;
import com.ixrofen.a2rp.evertrackmovil.io.google.model.ResultsResponse;
import com.ixrofen.a2rp.evertrackmovil.ui.dashboard.DashboardActivity;
import com.ixrofen.a2rp.evertrackmovil.ui.dialog.ShareDialog;
import com.ixrofen.a2rp.evertrackmovil.ui.paromotor.ParoMotorActivity;
import com.ixrofen.a2rp.evertrackmovil.ui.temperature.TemperatureActivity;
import com.ixrofen.a2rp.evertrackmovil.util.IconMaterial;
import com.ixrofen.a2rp.evertrackmovil.util.Util;
import com.ixrofen.a2rp.evertrackmovil.util.request.RequestUtil;
import com.ixrofen.a2rp.evertrackmovil.util.request.RequestUtilCallback;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DashboardFragment extends Fragment implements View.OnClickListener {

    /**
     * Set in init() from the runtime class name and shared by every log call, including those
     * inside the async callbacks.
     */
    private static String TAG;

    private LinearLayout llVisibleTemps, llVisibleTemp1, llVisibleTemp2,
            llVisible_row_two, llVisible_gasoline, llVisibleBateriaEMotor,llVisible_block,llVisible_sirena,llVisible_block_sirena;

    private ImageButton ibImageLocalizacion,ibImageFavorito,ibImageCompartir,ibImageMotor;

    private ImageView ivImagePanico,ivImageTemUno,ivImageTemDos,ivImageBateriaI,
            ivImageBateriaE,ivMotorCancel,ivImageGasoline,ivImageSirena,ivImageBlockBox;

    private TextView tvVel,tvOri,tvMotor,tvPanico,tvTemUno,tvTemDos,
            tvBateriaI,tvBateriaE,tvEquipment,tvStatus,tvGrupos,tvDireccion,tvUltimoReporte,tvGasoline,
            tvTemUnoDes,tvTemUnoLastDate,tvTemDosDes,tvTemDosLastDate,tvBlockBox,tvSirena;

    private SwipeRefreshLayout swipeRefresh;

    /**
     * Starts as the parcelable "currentEquipment" extra. A successful refresh replaces it, and
     * clickFavorito changes its favourite flag in place.
     */
    private Equipment currentEquipment;

    /**
     * Address text passed in by the opening activity. It is shown first and is always the value
     * that responseGeocoding compares against, because the code never reassigns it.
     */
    private String direccion;
    private View mView;

    public DashboardFragment() {

    }

    /**
     * The layout must be inflated into mView before init(), because initViews looks every widget
     * up in it. updateCurrentEquipment runs last because it needs both the widgets and the
     * equipment.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_dashboard, container, false);

        init();
        updateCurrentEquipment();

        return mView;
    }

    /**
     * The equipment extra has to be present, since listeners() and every later step call methods
     * on it. initViews must run before listeners so that the buttons exist when handlers are
     * attached.
     */
    private void init() {
        Log.d(TAG,"init()");
        TAG = this.getClass().getName();
        currentEquipment = getActivity().getIntent().getParcelableExtra("currentEquipment");
        direccion = getActivity().getIntent().getStringExtra("direccion");

        initViews();
        listeners();
    }

    private void initViews() {
        Log.d(TAG,"initViews()");
        ibImageLocalizacion = mView.findViewById(R.id.ibImageLocalizacion);
        ibImageFavorito = mView.findViewById(R.id.ibImageFavorito);
        ibImageCompartir = mView.findViewById(R.id.ibImageCompartir);
        ibImageMotor = mView.findViewById(R.id.ibImageMotor);
        ivImagePanico = mView.findViewById(R.id.ivImagePanico);
        ivImageTemUno = mView.findViewById(R.id.ivImageTemUno);
        ivImageTemDos = mView.findViewById(R.id.ivImageTemDos);
        ivImageBateriaI = mView.findViewById(R.id.ivImageBateriaI);
        ivImageBateriaE = mView.findViewById(R.id.ivImageBateriaE);
        ivMotorCancel = mView.findViewById(R.id.ivMotorCancel);
        ivImageGasoline = mView.findViewById(R.id.ivImageGasoline);
        tvVel = mView.findViewById(R.id.tvVel);
        tvOri = mView.findViewById(R.id.tvOri);
        tvMotor = mView.findViewById(R.id.tvMotor);
        tvPanico = mView.findViewById(R.id.tvPanico);
        tvTemUno = mView.findViewById(R.id.tvTemUno);
        tvTemDos = mView.findViewById(R.id.tvTemDos);
        tvBateriaI = mView.findViewById(R.id.tvBateriaI);
        tvBateriaE = mView.findViewById(R.id.tvBateriaE);
        tvEquipment = mView.findViewById(R.id.tvEquipment);
        tvStatus = mView.findViewById(R.id.tvStatus);
        tvGrupos = mView.findViewById(R.id.tvGrupos);
        tvTemUnoDes = mView.findViewById(R.id.temUnoDes);
        tvTemDosDes = mView.findViewById(R.id.temDosDes);
        tvGasoline = mView.findViewById(R.id.tvGasoline);
        tvTemUnoLastDate = mView.findViewById(R.id.tempUnoDate);
        tvTemDosLastDate = mView.findViewById(R.id.tempDosDate);
        llVisibleTemps = mView.findViewById(R.id.llVisibleTemps);
        llVisibleTemp1 = mView.findViewById(R.id.llVisibleTemp1);
        llVisibleTemp2 = mView.findViewById(R.id.llVisibleTemp2);
        llVisible_row_two = mView.findViewById(R.id.llVisible_row_two);
        llVisible_gasoline = mView.findViewById(R.id.llVisible_gasoline);
        tvDireccion = mView.findViewById(R.id.tvDireccion);
        tvUltimoReporte = mView.findViewById(R.id.tvUltimoReporte);
        llVisibleBateriaEMotor = mView.findViewById(R.id.llVisibleBateriaEMotor);
        swipeRefresh = mView.findViewById(R.id.swipeRefresh);
        llVisible_block_sirena = mView.findViewById(R.id.llVisible_block_sirena);
        llVisible_block = mView.findViewById(R.id.llVisible_block);
        llVisible_sirena = mView.findViewById(R.id.llVisible_sirena);
        ivImageBlockBox = mView.findViewById(R.id.ivImageBlockBox);
        ivImageSirena = mView.findViewById(R.id.ivImageSirena);
        tvBlockBox = mView.findViewById(R.id.tvBlockBox);
        tvSirena = mView.findViewById(R.id.tvSirena);
    }

    /**
     * The fragment itself handles every button click through onClick. The block and siren icons
     * get the handler only when their state is not 2, the value that hideViews treats as not
     * fitted.
     */
    private void listeners() {
        Log.d(TAG,"listeners()");
        ibImageLocalizacion.setOnClickListener(this);
        ibImageFavorito.setOnClickListener(this);
        ibImageCompartir.setOnClickListener(this);
        ibImageMotor.setOnClickListener(this);
        ivImagePanico.setOnClickListener(this);
        if(currentEquipment.getEstadoBoxBlock() != 2) {
            ivImageBlockBox.setOnClickListener(this);
        }
        if(currentEquipment.getEstadoSirena() != 2) {
            ivImageSirena.setOnClickListener(this);
        }
        ivImageTemUno.setOnClickListener(this);
        ivImageTemDos.setOnClickListener(this);

        // A pull gesture starts wsGetEquipment. That callback clears the spinner whether the
        // request succeeds, throws or fails.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                wsGetEquipment();
            }
        });
    }

    /**
     * Called once at creation and again after each successful refresh. The order matters:
     * modificarTextViews sets the thermometer icons after hideViews has chosen them, so its choice
     * is the one that stays.
     */
    private void updateCurrentEquipment() {
        Log.d(TAG,currentEquipment.toString());

        hideViews();
        estadosViews();
        modificarTextViews();
    }

    /**
     * Every panel is first shown again, so after a swipe refresh a panel hidden for the earlier
     * data comes back when the new data has values.
     */
    private void hideViews(){
        Log.d(TAG,"hideViews()");
        for (View v : new View[]{tvTemUnoLastDate, tvTemDosLastDate, llVisibleBateriaEMotor, llVisible_block_sirena,
                llVisible_row_two, llVisibleTemps, llVisibleTemp1, llVisibleTemp2, llVisible_block, llVisible_sirena})
            v.setVisibility(View.VISIBLE);
        // The sensor dates are hidden when the value is blank after trimming. The panel checks
        // further down compare without trimming, so a value of only spaces hides the date but
        // keeps the panel.
        if (currentEquipment.getValorSensor1().trim().equals("")) {
            tvTemUnoLastDate.setVisibility(View.GONE);
        }
        if (currentEquipment.getValorSensor2().trim().equals("")) {
            tvTemDosLastDate.setVisibility(View.GONE);
        }

        // bateriaExterna y isMotor

        if(currentEquipment.getTypeDash() == 5){
            llVisibleBateriaEMotor.setVisibility(View.GONE);
            llVisible_block_sirena.setVisibility(View.GONE);
            llVisible_row_two.setVisibility(View.GONE);
        }else if(currentEquipment.getTypeDash() == 1){
            if(currentEquipment.getTypeIcon() == 0){
                llVisibleTemps.setVisibility(View.GONE);
            }else if(currentEquipment.getTypeIcon() == 1){
                ivImageTemUno.setImageResource(IconMaterial.THERMOMETER.ICON.get(1));
                ivImageTemDos.setImageResource(IconMaterial.THERMOMETER.ICON.get(1));
            }else if(currentEquipment.getTypeIcon() == 2){
                ivImageTemUno.setImageResource(IconMaterial.THERMOMETER.ICON.get(0));
                ivImageTemDos.setImageResource(IconMaterial.THERMOMETER.ICON.get(0));
            }
        }else{
            llVisibleTemps.setVisibility(View.GONE);
        }

        // State 2 means the block box or siren is off. With both off, the whole row is GONE. With
        // only one off, that cell becomes INVISIBLE, so the other cell keeps its position.
        boolean isBoxBlock = (currentEquipment.getEstadoBoxBlock() == 2);
        boolean isSirena = (currentEquipment.getEstadoSirena() == 2);

        boolean value1 = currentEquipment.getValorSensor1().equals("");
        boolean value2 = currentEquipment.getValorSensor2().equals("");

        if(isBoxBlock && isSirena){
            llVisible_block_sirena.setVisibility(View.GONE);
        }else {
            if(isBoxBlock){
                llVisible_block.setVisibility(View.INVISIBLE);
            }
            if(isSirena){
                llVisible_sirena.setVisibility(View.INVISIBLE);
            }
        }

        // The same rule applies to the two sensors. Both empty collapses the temperature row. One
        // empty only blanks its own cell, so the layout does not shift.
        if(value1 && value2){
            llVisibleTemps.setVisibility(View.GONE);
        }else{
            if(value1){
                llVisibleTemp1.setVisibility(View.INVISIBLE);
            }
            if(value2){
                llVisibleTemp2.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void estadosViews() {
        Log.d(TAG,"estadosViews()");
        Log.i(TAG,currentEquipment.toString());
        Log.d(TAG,"metadata [" + currentEquipment.getMetadata1() + "]");

        // An empty or blank metadata1 counts as 0%. Any non-integer such as "45.5" makes parseInt
        // throw.
        String cadena = currentEquipment.getMetadata1().trim().equals("") ? "0" : currentEquipment.getMetadata1().trim();
        int porcentaje = Integer.parseInt(cadena);

        // Fuel colour bands: 80 to 100 is green, 40 to 79 orange, 0 to 39 red. For example, 55
        // gives orange. A value above 100 or below 0 matches no branch and leaves whatever filter
        // the view already had.
        if (porcentaje == 100) {
            ivImageGasoline.setColorFilter(IconMaterial.VERDE);
        } else if (porcentaje >= 80 && porcentaje <= 99) {
            ivImageGasoline.setColorFilter(IconMaterial.VERDE);
        } else if (porcentaje >= 40 && porcentaje <= 79) {
            ivImageGasoline.setColorFilter(IconMaterial.NARANJA);
        } else if (porcentaje >= 0 && porcentaje <= 39) {
            ivImageGasoline.setColorFilter(IconMaterial.ROJO);
        }

        // The cancel overlay on the motor button is shown only when the immobiliser value is
        // exactly 1.
        ivMotorCancel.setVisibility( (currentEquipment.getValueInmovilizador() == 1 ) ? View.VISIBLE : View.GONE);
        Log.i(TAG,"value inmovilizador " + currentEquipment.getValueInmovilizador());

        // The text is parsed as a double and truncated, so "87.9" becomes 87. That selects battery
        // icon index 1 and green. A 100 uses index 0, 40 to 79 uses index 2, and 0 to 39 uses
        // index 3.
        int porcentajeBateriaInterna = (int)(Double.parseDouble(currentEquipment.getBateriaInterna()));

        if (porcentajeBateriaInterna == 100) {
            ivImageBateriaI.setImageResource(IconMaterial.BATTERY.ICON.get(0));
            ivImageBateriaI.setColorFilter(IconMaterial.VERDE);
        } else if (porcentajeBateriaInterna >= 80 && porcentajeBateriaInterna <= 99) {
            ivImageBateriaI.setImageResource(IconMaterial.BATTERY.ICON.get(1));
            ivImageBateriaI.setColorFilter(IconMaterial.VERDE);
        } else if (porcentajeBateriaInterna >= 40 && porcentajeBateriaInterna <= 79) {
            ivImageBateriaI.setImageResource(IconMaterial.BATTERY.ICON.get(2));
            ivImageBateriaI.setColorFilter(IconMaterial.NARANJA);
        } else if (porcentajeBateriaInterna >= 0 && porcentajeBateriaInterna <= 39) {
            ivImageBateriaI.setImageResource(IconMaterial.BATTERY.ICON.get(3));
            ivImageBateriaI.setColorFilter(IconMaterial.ROJO);
        }


        // The external battery reading is truncated the same way and coloured with the same bands.
        // Only the colour changes here, not the icon.
        int porcentajeBateriaExterna = (int)(Double.parseDouble(currentEquipment.getBateriaExterna()));

        if (porcentajeBateriaExterna == 100) {
            ivImageBateriaE.setColorFilter(IconMaterial.VERDE);
        } else if (porcentajeBateriaExterna >= 80 && porcentajeBateriaExterna <= 99) {
            ivImageBateriaE.setColorFilter(IconMaterial.VERDE);
        } else if (porcentajeBateriaExterna >= 40 && porcentajeBateriaExterna <= 79) {
            ivImageBateriaE.setColorFilter(IconMaterial.NARANJA);
        } else if (porcentajeBateriaExterna >= 0 && porcentajeBateriaExterna <= 39) {
            ivImageBateriaE.setColorFilter(IconMaterial.ROJO);
        }
        if (currentEquipment.getEstadoPanico() == 1) {
            ivImagePanico.setColorFilter(IconMaterial.AMARILLO);
        } else {
            ivImagePanico.setColorFilter(IconMaterial.GRIS);
        }

        // Only motor states 0 (grey) and 1 (green) change the filter. Any other value keeps the
        // previous colour. The favourite colour below follows the same rule with values 0 and 1.
        int motor = currentEquipment.getEstadoMotor();
        if(motor == 0){
            ibImageMotor.setColorFilter(IconMaterial.GRIS);
        }else if(motor == 1){
            ibImageMotor.setColorFilter(IconMaterial.VERDE);
        }

        int favorito = currentEquipment.getFavorite();
        if(favorito == 0){
            ibImageFavorito.setColorFilter(IconMaterial.FAVORITOUNCHECK);
        }else if(favorito == 1){
            ibImageFavorito.setColorFilter(IconMaterial.FAVORITOCHECK);
        }

        // Block box and siren share one colour scheme: 0 uses the unchecked colour, 1 the
        // activated colour, and 2 grey. Other values leave the icon as it was.
        switch (currentEquipment.getEstadoBoxBlock()){
            case 0:
                ivImageBlockBox.setColorFilter(IconMaterial.FAVORITOUNCHECK);
                break;
            case 1:
                ivImageBlockBox.setColorFilter(IconMaterial.ACTIVADO);
                break;
            case 2:
                ivImageBlockBox.setColorFilter(IconMaterial.GRIS);
                break;
        }

        switch (currentEquipment.getEstadoSirena()){
            case 0:
                ivImageSirena.setColorFilter(IconMaterial.FAVORITOUNCHECK);
                break;
            case 1:
                ivImageSirena.setColorFilter(IconMaterial.ACTIVADO);
                break;
            case 2:
                ivImageSirena.setColorFilter(IconMaterial.GRIS);
                break;
        }

    }

    private void modificarTextViews() {
        Log.d(TAG,"modificarTextViews()");

        tvEquipment.setText(currentEquipment.getEquipment());
        tvStatus.setText(currentEquipment.getStatus().trim().equals("") ? getString(R.string.sin_estado) : currentEquipment.getStatus());
        // A non-blank group string loses its last character, so "A,B," is shown as "A,B". An empty
        // string makes substring throw, but a blank string is caught first by the trim check.
        tvGrupos.setText(currentEquipment.getGroup().trim().equals("") ? getString(R.string.sin_grupo) : currentEquipment.getGroup().substring(0,currentEquipment.getGroup().length()-1));
        tvVel.setText(currentEquipment.getSpeed() + " " + getString(R.string.main_activity_kmh));
        tvOri.setText(currentEquipment.getCurso());

        tvBateriaI.setText(String.valueOf((int)(Double.parseDouble(currentEquipment.getBateriaInterna()))) + " %");
        tvPanico.setText(currentEquipment.getEstadoPanico() == 1 ? getString(R.string.on) : getString(R.string.off));
        tvBateriaE.setText(String.valueOf( (int)(Double.parseDouble(currentEquipment.getBateriaExterna())) ) + " " + getString(R.string.v));
        tvMotor.setText(currentEquipment.getEstadoMotor() == 0 ? getString(R.string.off) : getString(R.string.on));

        // The sensor type picks the thermometer icon by zero-based index: type 1 uses index 0,
        // type 2 uses index 1. A type of 0 gives index -1. Type 1 also relabels both descriptions
        // with the "personas" string.
        ivImageTemUno.setImageResource(IconMaterial.THERMOMETER.ICON.get(currentEquipment.getTipoSensor()-1));
        ivImageTemDos.setImageResource(IconMaterial.THERMOMETER.ICON.get(currentEquipment.getTipoSensor()-1));

        //Modicando textview abajo del thermometro
        if(currentEquipment.getTipoSensor() == 1){
            tvTemUnoDes.setText(getString(R.string.personas));
            tvTemDosDes.setText(getString(R.string.personas));
        }
        // Sensor dates arrive in ISO form with a 'T' separator. Util.setFormatDate rewrites them
        // as day/month/two-digit year plus hours and minutes.
        tvTemUnoLastDate.setText(Util.setFormatDate(currentEquipment.getFechaSensor1(),"yyyy-MM-dd'T'HH:mm:ss","dd/MM/yy HH:mm"));
        tvTemDosLastDate.setText(Util.setFormatDate(currentEquipment.getFechaSensor2(),"yyyy-MM-dd'T'HH:mm:ss","dd/MM/yy HH:mm"));

        ivImageTemUno.setColorFilter(IconMaterial.BLANCO);
        ivImageTemDos.setColorFilter(IconMaterial.BLANCO);

        tvTemUno.setText(currentEquipment.getValorSensor1());
        tvTemDos.setText(currentEquipment.getValorSensor2());

        tvDireccion.setText(direccion);

        // The check here has no trim, so a last report of only spaces is shown as it is rather
        // than as the "not registered" text.
        tvUltimoReporte.setText(currentEquipment.getUltimoReporte().equals("") ? getString(R.string.sin_registrar) : currentEquipment.getUltimoReporte());

        tvBlockBox.setText(currentEquipment.getEstadoBoxBlock() == 2 ? getString(R.string.off) : getString(R.string.on));
        tvSirena.setText(currentEquipment.getEstadoSirena() == 2 ? getString(R.string.off) : getString(R.string.on));

        // The label reuses the rule from estadosViews, where a blank value counts as "0". A
        // non-blank value is shown untrimmed with " %" appended.
        tvGasoline.setText(( currentEquipment.getMetadata1().trim().equals("") ? "0" : currentEquipment.getMetadata1() ) + " %");
        // Runs on every redraw, so each refresh also asks again for the address of the new
        // position.
        wsGeocoding();
    }

    /**
     * The provision id must parse as an integer, and the user id comes from stored preferences.
     * The request runs asynchronously, so the callbacks can fire after the user has left the
     * screen.
     */
    private void wsGetEquipment(){
        final int ID_PROVISION = Integer.parseInt(currentEquipment.getIdProvision());
        int userId = Preferences.getIntKey(getContext(), "userId");

        IxroFenApiAdapter.getApiService().getEquipment(ID_PROVISION,userId).enqueue(new Callback<EquipmentResponse>() {
            @Override
            public void onResponse(Call<EquipmentResponse> call, Response<EquipmentResponse> response) {
                try{
                    if(response.isSuccessful()){

                        // Only the first equipment in the response is used. An empty list or a
                        // null body throws, and the catch below handles it.
                        currentEquipment = response.body().getEquipment().get(0);

                        // Redraws every panel from the new data. hideViews first makes the panels
                        // visible again, so a panel hidden for the old data can come back.
                        updateCurrentEquipment();
                    }
                    swipeRefresh.setRefreshing(false);
                }catch (Exception e){
                    swipeRefresh.setRefreshing(false);
                    ((DashboardActivity)mView.getContext()).conexionOn(true);
                }
            }
            @Override
            public void onFailure(Call<EquipmentResponse> call, Throwable t) {
                ((DashboardActivity)mView.getContext()).conexionOn(false);
                swipeRefresh.setRefreshing(false);
            }
        });
    }

    private void wsGeocoding() {
        // Builds the "lat,lng" query by simple concatenation. For example, 19.4 and -99.1 become
        // "19.4,-99.1".
        String latlng = currentEquipment.getLatitud() + "," + currentEquipment.getLongitud();

        CallbackAppService.geocoding(getContext(), latlng,new CallbackAppService.CallBack<ResultsResponse>(){

            @Override
            public void onResponse(Call<ResultsResponse> call, Response<ResultsResponse> response) {
                // Every error in this callback is only logged. The address text then keeps the
                // intent value or the result of an earlier lookup.
                try{
                    if(response.isSuccessful()){
                        responseGeocoding(response);
                    }else{
                        Log.i(TAG,"geocoding - response is not SUCCESFUL");
                    }
                }catch (Exception e){
                    Log.e(TAG,e.getMessage());
                }
            }

            @Override
            public void onFailure(Call<ResultsResponse> call, Throwable t) {
                Log.e(TAG,"geocoding() - onFailure()");
            }
        });
    }

    /**
     * Exceptions here, such as an "OK" status with an empty result list, go back to the caller's
     * catch block and are only logged there.
     */
    private void responseGeocoding(Response<ResultsResponse> response) throws Exception{
        List<Result> mResults = response.body().getResults();
        String status = response.body().getStatus();

        // Only the first result is used. The view changes only when the status is "OK" and that
        // address differs from the intent's address.
        if (status.equals("OK") && !direccion.equals(mResults.get(0).getFormattedAddress())) {
                tvDireccion.setText(mResults.get(0).getFormattedAddress());
        }
    }

    @Override
    public void onClick(View v) {
        Log.d(TAG,"onClick()");
        switch (v.getId()) {
            case R.id.ibImageLocalizacion:
                // Sends the current coordinates, in the same "lat,lng" form used for geocoding, to
                // Util.googleDirection.
                String latlng = currentEquipment.getLatitud() + "," + currentEquipment.getLongitud();
                Util.googleDirection(getActivity(),latlng);
                break;
            case R.id.ibImageFavorito:
                clickFavorito();
                break;
            case R.id.ibImageCompartir:
                final ShareDialog dialog = new ShareDialog(getContext());
                dialog.setiShareDialog(new ShareDialog.IShareDialog() {
                    @Override
                    public void clickConfirm(final int minutos) {

                        int userid = Preferences.getIntKey(getContext(), "userId");
                        int provisionId = Integer.parseInt(currentEquipment.getIdProvision());

                        RequestUtil.wsInsertTracking(userid,provisionId,minutos, getContext(), new RequestUtilCallback<TrackingResponse>() {
                            @Override
                            public void success(Response<TrackingResponse> response) throws Exception {
                                super.success(response);

                                // The response data is the new tracking id. clickShare puts it
                                // into the shared link together with the chosen minutes.
                                int trackingid = response.body().getData();

                                clickShare(trackingid,minutos);
                            }

                            @Override
                            public void all() {
                                super.all();
                                dialog.toggleSharedEnabled();
                                dialog.hide();
                            }
                        });
                    }
                });
                dialog.show();
                break;
            case R.id.ivImageTemUno:
                // Temperature history opens only for non-type-1 sensors on typeDash 5 equipment.
                // Other combinations ignore the tap. The whole equipment is passed, plus a
                // constant that says which sensor was tapped.
                if (currentEquipment.getTipoSensor() != 1) {
                    if(currentEquipment.getTypeDash() == 5) {
                        Intent intentT1 = new Intent(getContext(), TemperatureActivity.class)
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intentT1.putExtra("currentEquipment", currentEquipment);
                        intentT1.putExtra("selectTemp", Constant.INTENT_EXTRA_VALUE_TEMPUNO);
                        startActivity(intentT1);
                    }
                }
                break;
            case R.id.ivImageTemDos:
                if (currentEquipment.getTipoSensor() != 1) {
                    if(currentEquipment.getTypeDash() == 5) {
                        Intent intentT2 = new Intent(getContext(), TemperatureActivity.class)
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intentT2.putExtra("currentEquipment", currentEquipment);
                        intentT2.putExtra("selectTemp", Constant.INTENT_EXTRA_VALUE_TEMPDOS);
                        startActivity(intentT2);
                    }
                }
                break;
            case R.id.ibImageMotor:
                Log.i(TAG,"Estado inmovilizador " + currentEquipment.getEstadoInmovilizador());
                // The motor screen receives only the equipment name and the provision id as
                // strings. It does not receive the full equipment object.
                Intent intentM = new Intent(v.getContext(), ParoMotorActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intentM.putExtra("equipment", currentEquipment.getEquipment());
                intentM.putExtra("provisionid",currentEquipment.getIdProvision());
                startActivity(intentM);
                break;
        }
    }

    /**
     * The message holds the duration, a link ending in the tracking id, the equipment name and the
     * address currently on screen. That address is the geocoded one if the lookup has already
     * finished. It is sent through a chooser.
     */
    private void clickShare(final int trackingid,final int minutos) {
        Log.d(TAG,"clickShare()");
        String url = "http://tracking.example/#/tracking/" + trackingid;

        String message = getString(R.string.seguimiento) + " " + getString(R.string.por) + " " + minutos + " " + getString(R.string.minutos).toLowerCase() + " \n\t" + url + "\n" +
                getString(R.string.provision) + " \n\t" + currentEquipment.getEquipment() + "\n" +
                getString(R.string.direccion) + " \n\t" + tvDireccion.getText() + "\n\n";

        startActivity(Util.intentActionSendText(message,getString(R.string.compartir_con)));
    }

    private void clickFavorito(){
        Log.d(TAG, "clickFavorito()");

        final int userid = Preferences.getIntKey(getContext(),"userId");
        final int ID_PROVISION = Integer.parseInt(currentEquipment.getIdProvision().trim());

        // The server call toggles the favourite. The local state flips only when the response body
        // reports it as valid, so a refused request leaves both the icon and the flag unchanged.
        IxroFenApiAdapter.getApiService().getFavorite(ID_PROVISION,userid).enqueue(new Callback<FavoriteResponse>() {
            @Override
            public void onResponse(Call<FavoriteResponse> call, Response<FavoriteResponse> response) {
                try{
                    if(response.isSuccessful()){

                        // Any stored value other than 1 counts as not favourite. For example, a
                        // stored 0 becomes 1 with the checked colour, and a stored 1 becomes 0
                        // with the unchecked colour.
                        int favorite = 0;
                        if(currentEquipment.getFavorite() == 1){
                            favorite = 1;
                        }

                        if(response.body().isValid()){
                            ibImageFavorito.setColorFilter(favorite == 0 ? IconMaterial.FAVORITOCHECK : IconMaterial.FAVORITOUNCHECK);
                            currentEquipment.setFavorite(favorite == 0 ? 1 : 0);
                        }
                    }
                }catch (Exception e){
                    Log.e(TAG,e.getMessage());
                }
            }
            @Override
            public void onFailure(Call<FavoriteResponse> call, Throwable t) {
                Log.e(TAG,t.getMessage());
            }
        });
    }
}
