/*
 * Declares the HTTP GET requests to the app's server as Retrofit methods, and IxroFenApiAdapter
 * turns the interface into a working object. Each method takes its path and query names from
 * ApiConstants. Retrofit appends the arguments as URL-encoded query parameters in declaration
 * order, so getLogin("u1", "p1") requests /Ever_Mobile_Android.asmx/Login?user=u1&pass=p1. Methods
 * that return Call send nothing until execute or enqueue is called, and updateInformation returns
 * an Observable that sends its request on subscription.
 */
package com.ixrofen.a2rp.evertrackmovil.io.ixrofen;

import com.ixrofen.a2rp.evertrackmovil.io.ApiConstants;
import com.ixrofen.a2rp.evertrackmovil.io.ixrofen.model.AlarmResponse;
import com.ixrofen.a2rp.evertrackmovil.io.ixrofen.model.AppVersionResponse;
import com.ixrofen.a2rp.evertrackmovil.io.ixrofen.model.ClientAdeudoResponse;
import com.ixrofen.a2rp.evertrackmovil.io.ixrofen.model.DataLoggerResponse;
import com.ixrofen.a2rp.evertrackmovil.io.ixrofen.model.EquipmentListResponse;
import com.ixrofen.a2rp.evertrackmovil.io.ixrofen.model.EquipmentResponse;
import com.ixrofen.a2rp.evertrackmovil.io.ixrofen.model.FavoriteResponse;
import com.ixrofen.a2rp.evertrackmovil.io.ixrofen.model.GeofenceResponse;
import com.ixrofen.a2rp.evertrackmovil.io.ixrofen.model.HistoricResponse;
import com.ixrofen.a2rp.evertrackmovil.io.ixrofen.model.LoginResponse;
import com.ixrofen.a2rp.evertrackmovil.io.ixrofen.model.NotifierResponse;
import com.ixrofen.a2rp.evertrackmovil.io.ixrofen.model.ResetPassResponse;
import com.ixrofen.a2rp.evertrackmovil.io.ixrofen.model.TelemetryResponse;
import com.ixrofen.a2rp.evertrackmovil.io.ixrofen.model.TrackingResponse;
import com.ixrofen.a2rp.evertrackmovil.io.ixrofen.model.UpdateInformationResponse;
import com.ixrofen.a2rp.evertrackmovil.io.ixrofen.model.UpdateSessionResponse;

import io.reactivex.Observable;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface IxroFenApiService {

    /**
     * Username and password travel in the query string; Retrofit leaves a null String argument out
     * of the URL rather than sending it empty.
     */
    @GET(ApiConstants.IXROFEN_URI_LOGIN)
    Call<LoginResponse> getLogin(
            @Query(ApiConstants.IXROFEN_PARAM_LOGIN_USER) String user,
            @Query(ApiConstants.IXROFEN_PARAM_LOGIN_PASS) String pass
    );

    /**
     * int arguments are written in decimal, so a userId of 42 becomes userId=42; Gson parses the
     * response body into EquipmentListResponse.
     */
    @GET(ApiConstants.IXROFEN_URI_EQUIPMENTS) Call<EquipmentListResponse> getEquipmentList(@Query(ApiConstants.IXROFEN_PARAM_EQUIPMENTS_USERID) int userId);

    /**
     * Sends provisionId under ProvisionId and userId under the userId name from the Equipments
     * constants, because the Dash constants define no user parameter of their own.
     */
    @GET(ApiConstants.IXROFEN_URI_DASH)
    Call<EquipmentResponse> getEquipment(
            @Query(ApiConstants.IXROFEN_PARAM_DASH_PROVICIONID) int provisionId,
            @Query(ApiConstants.IXROFEN_PARAM_EQUIPMENTS_USERID) int userId
    );

    /**
     * fecha1 and fecha2 are sent exactly as given, with no formatting here, so callers must
     * already hold them in the form the server parses.
     */
    @GET(ApiConstants.IXROFEN_URI_HISTORIC)
    Call<HistoricResponse> getHistoric(
            @Query(ApiConstants.IXROFEN_PARAM_HISTORIC_PROVISIONID) int provisionId,
            @Query(ApiConstants.IXROFEN_PARAM_HISTORIC_DEL) String fecha1,
            @Query(ApiConstants.IXROFEN_PARAM_HISTORIC_AL) String fecha2
    );

    /**
     * Takes the same arguments as getHistoric, but calls a different endpoint and names the two
     * strings fecha1 and fecha2 instead of del and al.
     */
    @GET(ApiConstants.IXROFEN_URI_DATALOGGER)
    Call<DataLoggerResponse> datalogger(
            @Query(ApiConstants.IXROFEN_PARAM_DATALOGGER_PROVISIONID) int provisionId,
            @Query(ApiConstants.IXROFEN_PARAM_DATALOGGER_FECHA1) String fecha1,
            @Query(ApiConstants.IXROFEN_PARAM_DATALOGGER_FECHA2) String fecha2
    );

    @GET(ApiConstants.IXROFEN_URI_FAVORITE)
    Call<FavoriteResponse> getFavorite(
            @Query(ApiConstants.IXROFEN_PARAM_FAVORITE_PROVISIONID) int provisionId,
            @Query(ApiConstants.IXROFEN_PARAM_FAVORITE_USERID) int userId
    );

    @GET(ApiConstants.IXROFEN_URI_GEOFENCE)
    Call<GeofenceResponse> geofenceId(
            @Query(ApiConstants.IXROFEN_PARAM_GEOFENCEID_GEOFENCEID) int geofenceId
    );

    /**
     * Filters by user rather than provision, using the same del and al pair as getHistoric.
     */
    @GET(ApiConstants.IXROFEN_URI_NOTIFIER)
    Call<NotifierResponse> getNotifier(
            @Query(ApiConstants.IXROFEN_PARAM_NOTIFIER_USERID) int userId,
            @Query(ApiConstants.IXROFEN_PARAM_NOTIFIER_DEL) String fecha1,
            @Query(ApiConstants.IXROFEN_PARAM_NOTIFIER_AL) String fecha2
    );

    @GET(ApiConstants.IXROFEN_URI_NOTIFIERID)
    Call<AlarmResponse> getAlarm(
            @Query(ApiConstants.IXROFEN_PARAM_NOTIFIERID_ALARMTRIGEREDID) int alarmTriggeredId
    );

    @GET(ApiConstants.IXROFEN_URI_RESETPASS)
    Call<ResetPassResponse> getResetPass(
            @Query(ApiConstants.IXROFEN_PARAM_RESETPASS_EMAIL) String email
    );

    /**
     * Takes seven parameters in a fixed order: user and pass, then Funcion, Dig and timeRetar as
     * strings, then the two ids as ints. Swapping two arguments of the same type at a call site
     * would still compile.
     */
    @GET(ApiConstants.IXROFEN_URI_SENDTELEMETRY)
    Call<TelemetryResponse> sendTelemetry(
            @Query(ApiConstants.IXROFEN_PARAM_SENDTELEMETRY_USER) String user,
            @Query(ApiConstants.IXROFEN_PARAM_SENDTELEMETRY_PASS) String pass,
            @Query(ApiConstants.IXROFEN_PARAM_SENDTELEMETRY_FUNCION) String funcion,
            @Query(ApiConstants.IXROFEN_PARAM_SENDTELEMETRY_DIG) String dig,
            @Query(ApiConstants.IXROFEN_PARAM_SENDTELEMETRY_TIMERETAR) String timeRetar,
            @Query(ApiConstants.IXROFEN_PARAM_SENDTELEMETRY_PROVISIONID) int provisionId,
            @Query(ApiConstants.IXROFEN_PARAM_SENDTELEMETRY_USERID) int userId
    );

    /**
     * The only method that uses the RxJava2 adapter. Because the body is wrapped in Response, an
     * HTTP error status arrives as a normal emission whose isSuccessful is false, while a network
     * failure goes to onError.
     */
    @GET(ApiConstants.IXROFEN_URI_UPDATEINFORMATIONAPP)
    Observable<Response<UpdateInformationResponse>> updateInformation(
            @Query(ApiConstants.IXROFEN_PARAM_UPDATEINFORMATIONAPP_VERSIONAPP) String versionApp,
            @Query(ApiConstants.IXROFEN_PARAM_UPDATEINFORMATIONAPP_MODELO) String modelo,
            @Query(ApiConstants.IXROFEN_PARAM_UPDATEINFORMATIONAPP_ANDROIDVERSION) String androidVersion,
            @Query(ApiConstants.IXROFEN_PARAM_UPDATEINFORMATIONAPP_NUMBER) String number,
            @Query(ApiConstants.IXROFEN_PARAM_UPDATEINFORMATIONAPP_IMEI) String imei,
            @Query(ApiConstants.IXROFEN_PARAM_UPDATEINFORMATIONAPP_GCM) String gcm,
            @Query(ApiConstants.IXROFEN_PARAM_UPDATEINFORMATIONAPP_USERID) int userId
    );

    @GET(ApiConstants.IXROFEN_URI_CLIENTADEUDO)
    Call<ClientAdeudoResponse> clientAdeudo(
            @Query(ApiConstants.IXROFEN_PARAM_CLIENTADEUDO_USERID) int userId
    );

    /**
     * status is a boolean, sent as status=true or status=false.
     */
    @GET(ApiConstants.IXROFEN_URI_UPDATESESSION)
    Call<UpdateSessionResponse> updateSession(
            @Query(ApiConstants.IXROFEN_PARAM_UPDATESESSION_USERID) int userId,
            @Query(ApiConstants.IXROFEN_PARAM_UPDATESESSION_IMEI) String imei,
            @Query(ApiConstants.IXROFEN_PARAM_UPDATESESSION_STATUS) boolean status
    );

    @GET(ApiConstants.IXROFEN_URI_APPVERSION)
    Call<AppVersionResponse> appVersion(
            @Query(ApiConstants.IXROFEN_PARAM_APPVERSION_APPVERSIONID) int appVersion
    );

    /**
     * Goes to the tracking service path rather than the main one, but on the same host; minutes is
     * an int like the two ids, so 15 becomes minutes=15.
     */
    @GET(ApiConstants.ET_TRACKING_URI_INSERTTRACKING)
    Call<TrackingResponse> insertTracking(
            @Query(ApiConstants.ET_TRACKING_PARAM_INSERTTRACKING_USERID) int userId,
            @Query(ApiConstants.ET_TRACKING_PARAM_INSERTTRACKING_PROVISIONID) int provisionId,
            @Query(ApiConstants.ET_TRACKING_PARAM_INSERTTRACKING_MINUTES) int minutes
    );

}
