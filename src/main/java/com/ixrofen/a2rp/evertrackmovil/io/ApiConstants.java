/*
 * Holds the compile-time strings that the Retrofit annotations in IxroFenApiService use for
 * request paths and query names, plus hosts for the Google geocoding API and a sharing address.
 * Each endpoint follows one pattern: a service name, a URI that is the shared path prefix plus
 * that name, and the query parameter names the server expects. @GET and @Query accept only
 * constant expressions, so every value here must stay a static final String initialized from
 * literals or concatenated literals.
 */
package com.ixrofen.a2rp.evertrackmovil.io;

public class ApiConstants {

    //URLs
    public static final String IXROFEN_URL_BASE = "https://ew.fleetapp.example";
    public static final String IXROFEN_URL_BASE_TEST = "";

    /**
     * Shared prefix for the main service. Its leading slash makes Retrofit resolve each URI from
     * the host root, so any path added to the base URL would be dropped.
     */
    public static final String IXROFEN_PATH = "/Ever_Mobile_Android.asmx/";

    public static final String IXROFEN_NAME_SERVICE_LOGIN = "Login";
    public static final String IXROFEN_URI_LOGIN = IXROFEN_PATH + IXROFEN_NAME_SERVICE_LOGIN;
    public static final String IXROFEN_PARAM_LOGIN_USER = "user";
    public static final String IXROFEN_PARAM_LOGIN_PASS = "pass";

    public static final String IXROFEN_NAME_SERVICE_DASH = "GetDash";
    public static final String IXROFEN_URI_DASH = IXROFEN_PATH + IXROFEN_NAME_SERVICE_DASH;
    /**
     * The server matches parameter names exactly as spelled, so ProvisionId is defined again for
     * each service; changing one constant's value changes only that service's requests.
     */
    public static final String IXROFEN_PARAM_DASH_PROVICIONID = "ProvisionId";

    public static final String IXROFEN_NAME_SERVICE_HISTORIC = "Historic";
    public static final String IXROFEN_URI_HISTORIC = IXROFEN_PATH + IXROFEN_NAME_SERVICE_HISTORIC;
    public static final String IXROFEN_PARAM_HISTORIC_PROVISIONID = "ProvisionId";
    /**
     * IxroFenApiService sends its fecha1 argument under del and fecha2 under al; Notifier reuses
     * the same two names, while DataLogger uses fecha1 and fecha2.
     */
    public static final String IXROFEN_PARAM_HISTORIC_DEL = "del";
    public static final String IXROFEN_PARAM_HISTORIC_AL = "al";

    public static final String IXROFEN_NAME_SERVICE_EQUIPMENTS = "GetEquipmentsList";
    public static final String IXROFEN_URI_EQUIPMENTS = IXROFEN_PATH + IXROFEN_NAME_SERVICE_EQUIPMENTS;
    public static final String IXROFEN_PARAM_EQUIPMENTS_USERID = "userId";

    public static final String IXROFEN_NAME_SERVICE_DATALOGGER = "DataLoggerHistoric";
    public static final String IXROFEN_URI_DATALOGGER = IXROFEN_PATH + IXROFEN_NAME_SERVICE_DATALOGGER;
    public static final String IXROFEN_PARAM_DATALOGGER_PROVISIONID = "ProvisionId";
    public static final String IXROFEN_PARAM_DATALOGGER_FECHA1 = "fecha1";
    public static final String IXROFEN_PARAM_DATALOGGER_FECHA2 = "fecha2";

    public static final String IXROFEN_NAME_SERVICE_FAVORITE = "Favorite";
    public static final String IXROFEN_URI_FAVORITE = IXROFEN_PATH + IXROFEN_NAME_SERVICE_FAVORITE;
    public static final String IXROFEN_PARAM_FAVORITE_PROVISIONID = "ProvisionId";
    public static final String IXROFEN_PARAM_FAVORITE_USERID = "userId";

    public static final String IXROFEN_NAME_SERVICE_GEOFENCEID = "GeofenceId";
    public static final String IXROFEN_URI_GEOFENCE = IXROFEN_PATH + IXROFEN_NAME_SERVICE_GEOFENCEID;
    public static final String IXROFEN_PARAM_GEOFENCEID_GEOFENCEID = "GeofenceId";

    public static final String IXROFEN_NAME_SERVICE_NOTIFIER = "Notifier";
    public static final String IXROFEN_URI_NOTIFIER = IXROFEN_PATH + IXROFEN_NAME_SERVICE_NOTIFIER;
    /**
     * The user parameter is spelled differently by service: UserId here and for SendTelemetry,
     * userId for Equipments, Favorite, ClientAdeudo, UpdateInformationApp and UpdateSession, and
     * userid for insertTracking, so each must be kept as is.
     */
    public static final String IXROFEN_PARAM_NOTIFIER_USERID = "UserId";
    public static final String IXROFEN_PARAM_NOTIFIER_DEL = "del";
    public static final String IXROFEN_PARAM_NOTIFIER_AL = "al";

    public static final String IXROFEN_NAME_SERVICE_NOTIFIERID = "NotifierId";
    public static final String IXROFEN_URI_NOTIFIERID = IXROFEN_PATH + IXROFEN_NAME_SERVICE_NOTIFIERID;
    /**
     * getAlarm sends its alarmTriggeredId argument under this name, spelled AlarmTrigeredId.
     */
    public static final String IXROFEN_PARAM_NOTIFIERID_ALARMTRIGEREDID = "AlarmTrigeredId";

    public static final String IXROFEN_NAME_SERVICE_RESETPASS = "ResetPass";
    public static final String IXROFEN_URI_RESETPASS = IXROFEN_PATH + IXROFEN_NAME_SERVICE_RESETPASS;
    public static final String IXROFEN_PARAM_RESETPASS_EMAIL = "email";

    public static final String IXROFEN_NAME_SERVICE_SENDTELEMETRY = "SendTelemetry";
    public static final String IXROFEN_URI_SENDTELEMETRY = IXROFEN_PATH + IXROFEN_NAME_SERVICE_SENDTELEMETRY;
    public static final String IXROFEN_PARAM_SENDTELEMETRY_USER = "user";
    public static final String IXROFEN_PARAM_SENDTELEMETRY_PASS = "pass";
    public static final String IXROFEN_PARAM_SENDTELEMETRY_FUNCION = "Funcion";
    public static final String IXROFEN_PARAM_SENDTELEMETRY_DIG = "Dig";
    public static final String IXROFEN_PARAM_SENDTELEMETRY_TIMERETAR = "timeRetar";
    public static final String IXROFEN_PARAM_SENDTELEMETRY_PROVISIONID = "ProvisionId";
    public static final String IXROFEN_PARAM_SENDTELEMETRY_USERID = "UserId";

    public static final String IXROFEN_NAME_SERVICE_UPDATEINFORMATIONAPP = "UpdateInformationApp";
    public static final String IXROFEN_URI_UPDATEINFORMATIONAPP = IXROFEN_PATH + IXROFEN_NAME_SERVICE_UPDATEINFORMATIONAPP;
    public static final String IXROFEN_PARAM_UPDATEINFORMATIONAPP_VERSIONAPP = "versionApp";
    public static final String IXROFEN_PARAM_UPDATEINFORMATIONAPP_MODELO = "modelo";
    public static final String IXROFEN_PARAM_UPDATEINFORMATIONAPP_ANDROIDVERSION = "androidVersion";
    public static final String IXROFEN_PARAM_UPDATEINFORMATIONAPP_NUMBER = "number";
    public static final String IXROFEN_PARAM_UPDATEINFORMATIONAPP_IMEI = "imei";
    public static final String IXROFEN_PARAM_UPDATEINFORMATIONAPP_GCM = "gcm";
    public static final String IXROFEN_PARAM_UPDATEINFORMATIONAPP_USERID = "userId";

    public static final String IXROFEN_NAME_SERVICE_CLIENTADEUDO = "ClientAdeudo";
    public static final String IXROFEN_URI_CLIENTADEUDO = IXROFEN_PATH + IXROFEN_NAME_SERVICE_CLIENTADEUDO;
    public static final String IXROFEN_PARAM_CLIENTADEUDO_USERID = "userId";

    public static final String IXROFEN_NAME_SERVICE_UPDATESESSION = "UpdateSession";
    public static final String IXROFEN_URI_UPDATESESSION = IXROFEN_PATH + IXROFEN_NAME_SERVICE_UPDATESESSION;
    public static final String IXROFEN_PARAM_UPDATESESSION_USERID = "userId";
    public static final String IXROFEN_PARAM_UPDATESESSION_IMEI = "imei";
    /**
     * updateSession binds this to a boolean, so Retrofit sends the text true or false.
     */
    public static final String IXROFEN_PARAM_UPDATESESSION_STATUS = "status";

    public static final String IXROFEN_NAME_SERVICE_APPVERSION = "AppVersion";
    public static final String IXROFEN_URI_APPVERSION = IXROFEN_PATH + IXROFEN_NAME_SERVICE_APPVERSION;
    /**
     * The appVersion argument goes out under the name AppAndroidId, not under the service name.
     */
    public static final String IXROFEN_PARAM_APPVERSION_APPVERSIONID = "AppAndroidId";



    /**
     * Second service prefix on the same host: IxroFenApiService declares insertTracking beside the
     * other calls, so it shares their base URL, client and timeouts.
     */
    public static final String ET_TRACKING = "/ws_appAndroidTracking.asmx/";

    public static final String ET_TRACKING_NAME_SERVICE_INSERTTRACKING = "insertTracking";
    /**
     * Joins to "/ws_appAndroidTracking.asmx/insertTracking"; all three of its parameter names are
     * lowercase.
     */
    public static final String ET_TRACKING_URI_INSERTTRACKING = ET_TRACKING + ET_TRACKING_NAME_SERVICE_INSERTTRACKING;
    public static final String ET_TRACKING_PARAM_INSERTTRACKING_USERID = "userid";
    public static final String ET_TRACKING_PARAM_INSERTTRACKING_PROVISIONID = "provisionid";
    public static final String ET_TRACKING_PARAM_INSERTTRACKING_MINUTES = "minutes";

    public static final String GOOGLE_URL_BASE = "https://maps.googleapis.com";

    public static final String GOOGLE_PATH = "/maps/api/";

    public static final String GOOGLE_NAME_SERVICE_GEOCODE = "geocode/json";
    /**
     * Resolves to "/maps/api/geocode/json", the JSON form of the geocoding endpoint, relative to
     * GOOGLE_URL_BASE.
     */
    public static final String GOOGLE_URI_GEOCODE = GOOGLE_PATH + GOOGLE_NAME_SERVICE_GEOCODE;

    /**
     * Query names for a geocoding request: latlng takes a "latitude,longitude" pair such as
     * "19.4,-99.1", and key takes the API key that geocoding reads from string resources.
     */
    public static final String GOOGLE_PARAM_LATLNG = "latlng";
    public static final String GOOGLE_PARAM_KEY = "key";

    /**
     * A complete address, not a path: nothing here joins it with a base URL, unlike the URI
     * constants above.
     */
    public static final String URL_SHARE_PROVISION = "http://tracking.fleetapp.example/#/tracking/";
}
