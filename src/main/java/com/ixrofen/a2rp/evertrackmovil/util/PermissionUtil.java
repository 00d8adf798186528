package com.ixrofen.a2rp.evertrackmovil.util;

/**
 * REQUEST_SMS is 0, the same value as Permisos.READ_EXTERNAL_STORAGE, so one result handler cannot
 * tell them apart.
 */
public class PermissionUtil {

    // Request code for the SMS permission.
    public static final int REQUEST_SMS = 0;

    public static void checkSms() {
    }
}
