/*
 * Holds topic names, plus the geofence notification node and its title and message field keys, as
 * string constants for Firebase messaging.
 */
package com.ixrofen.a2rp.evertrackmovil.constantes;

public class ConstantFCM {
    public static final String TOPIC_ALSIS="alsis";
    public static final String TOPIC_ALSIS_PRUEBA= "alsis1";

    public static final String NODE_NOT_GEO = "notificationGeofence";
    public static final String NOT_GEO_TITLE = "title";
    public static final String NOT_GEO_MESSAGE = "message";

}
