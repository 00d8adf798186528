package com.ixrofen.a2rp.evertrackmovil.constantes;

import com.google.android.gms.maps.model.LatLng;

/**
 * Values shared across screens, intents, date formatting, maps and FCM payloads.
 */
public class Constant {
    public static int INTENT_DEFAULT_INT = -1;
    public static final int ARRAY_NO_EXIST = -1;

    /**
     * Constantes para el control de archivos
     */
    public static final String DIRECTORY_BASE = "et";

    /**
     * Pettición de Código para lógica de eventos
     */
    public static final int REQUESTCODE_NOTIFICACION = 1;
    /**
     * Request codes must stay distinct so their results can be told apart.
     */
    public static final int REQUESTCODE_RASTREOSEARCH = 2;

    /**
     * Pease al fichero de log
     */
    public static final String LOG_COMMAND = "logcat -d -v threadtime *:*";
    /**
     * Dumps the current log buffer and exits (-d), with date, time, pid and tid on each line
     * (threadtime), for every tag at every priority (*:*).
     */
    public static final String LOG_FILENAME = "ixrofen.log";

    /**
     * Nombre de la base url del servidor
     */
    public static final String URL_IXROFEN = "ew.fleet-service.example";

    /**
     * Acciones OnClick
     */
    public static final boolean ONCLICK_ENABLE = true;
    public static final boolean ONCLICK_DISABLED = false;

    /*
     * Identificador del INTENT a la pantalla HistorialaFragmentContainer <-> EvidencesDetailActivity
     */
    public static final String INTENT_HISTORIALFRAGMENT_TO_EVIDENCEIMAGE = "currentEvidence";

    /*
     * Identificador del INTENT IxrofenFragmentSelector (cuadricula de las funciones mas importantes del sistema)
     */
    public static final String INTENT_EXTRA_CURRENTEQUIPMENT = "currentEquipment";
    public static final String INTENT_EXTRA_SELECT_OPTION = "selectTemp";
    /**
     * Values carried under INTENT_EXTRA_SELECT_OPTION.
     */
    public static final int INTENT_EXTRA_VALUE_TEMPUNO = 1;
    public static final int INTENT_EXTRA_VALUE_TEMPDOS = 2;
    public static final int IXROFEN_APPVERSION = 5;
    public static final String INTENT_EXTRA_NOTIFICATION_DATE_START = "stringDateStart";
    public static final String INTENT_EXTRA_NOTIFICATION_DATE_END = "stringDateEnd";

    /**
     * Operaciones Temporales
     */
    public static final int TIMER_UPDATE = 1000 * 10;  //1000*segundos
    public static final int TIMER_OUT = 60; // EN SEGUNDOS
    /*
       Cnoversion de dias
            yyyy = 4 digitos para el año.
            yy = 2 digitos para el año.
            MM = 2 digitos para el mes.
            dd = 2 digitos para el dia.
            EEE = Nombre corto del dia de la semana (abreviado). En el caso de ingles como no es un prefijo.
            HH = Hora en formato 24 horas.
       .
            hh = Hora en formato 12 horas.
            aaaa= "AM","PM".
       .
            mm = Minutos.
            ss = Segundos.
     */

    public static final String DATE_FORMAT_TO_CONVERT = "yyyy-MM-dd'T'HH:mm:ss";

    /**
     * SimpleDateFormat patterns. In DATE_FORMAT_TO_CONVERT the quoted 'T' is a literal letter
     * between date and time.
     */
    public static final String DATE_NOTIFICATION_SENT = "yyyy/MM/dd HH:mm:ss";

    public static final String DATE_HISTORIC_SENT = "yyyy-MM-dd HH:mm:ss";
    /**
     * MMMM gives the full month name and aaaa the AM/PM marker.
     */
    public static final String DATE_HISTORIC_VIEW = "dd/MMMM/yy aaaa";

    public static final String DATE_NOTIFICATION_CONVERT = "dd/MMMM/yy hh:mm aaaa";

    public static final String DATE_FULL_SHOW = "EEE, dd MMMM yy hh:mm aaaa";
    public static final String DATE_NOTIFICATION_JUSTDATE = "EEE, dd MMMM yyyy";
    public static final String DATE_NOTIFICATION_JUSTTIME = "hh:mm aaaa";
    public static final String DATE_FORMAT_CONVERT = "dd/MM/yy HH:mm";
    /**
     * Uses dots instead of colons between the time fields.
     */
    public static final String DATE_LOG = "yy-MM-dd hh.mm.ss aaaa";

    /**
     * LINK de Méx
     */
    public static final String INTENT_PACKAGE_GOOGLEMAPS = "com.google.android.apps.maps";
    /**
     * Coordinates are appended after "q=" for navigation, and after "query=" in the link below,
     * usually as "lat,lng".
     */
    public static final String INTENT_URI_GOOGLEMAP_NAVIGATION = "google.navigation:q=";
    public static final String LINK_GOOGLEMAPS_QUERY_LATLNG = "https://www.google.com/maps/search/?api=1&query=";
    /**
     * Encriptador NEW
     */
    public static final String ENCRYPTOR_INIT = "RandomInitVector";
    /**
     * Costantes Principal Activity
     */
    public static final double GOOGLE_MAPS_MEX_LAT = 21.770810;
    public static final double GOOGLE_MAPS_MEX_LNG = -100.919530;
    /**
     * Built once at class load from the two coordinates above.
     */
    public static final LatLng GOOGLE_MAPS_MEX_LATLNG = new LatLng(GOOGLE_MAPS_MEX_LAT, GOOGLE_MAPS_MEX_LNG);
    /**
     * Google Maps zoom: 1 shows the whole world, and higher values zoom in further.
     */
    public static final int LVL_ZOOM_MUNDO = 1;
    public static final int GOOGLE_MAPS_CAMERAZOOM = 4;
    /**
     * Callback al  FCM
     */
    public static final int PRINCIPALACTIVITY_MARKER_NOTIFICATION = 0;

    public static final boolean FLAG_ONCLICK_TRUE = true;
    public static final boolean FLAG_ONCLICK_FALSE = false;
    /*
     * Firebase Publicacion
     */
    public static final String FIREBASE_KEY_DESCOUNT = "descount_key";
    public static final String FCM_PARAM_RECEIVED_ALARMATRACK = "AlarmaTrack";
    public static final String FCM_PARAM_RECEIVED_DEFAULT = "default";
    /*
    * Parametros para la asignacion
    */
    public static final String FCM_PARAM_ID = "id";
    public static final String FCM_PARAM_ACTION = "action";
    public static final String FCM_PARAM_ACTION_ID = "actionId";
    public static final String FCM_PARAM_TITLE = "title";
    public static final String FCM_PARAM_MESSAGE = "message";
    public static final String FCM_PARAM_TIME = "time";
    public static final String FCM_PARAM_IMG = "img";
    public static final String FCM_SWITCH = "selectOption";
    public static final String FCM_GO_PRINCIPAL = "principal";
    /**
     * Tell which way a lookup goes: equipment to marker (0) or marker to equipment (1).
     */
    public static final int SEARCH_EQUIPMENT_IN_MARKER = 0;
    public static final int SEARCH_MARKER_IN_EQUIPMENT = 1;
    public static final String STRING_EMPTY = "";
}
