/*
 * Answers whether the device currently has an active network that is connected.
 */
package com.ixrofen.a2rp.evertrackmovil.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class CheckInternet {

    /**
     * true si hay una red activa y conectada (requiere ACCESS_NETWORK_STATE).
     */
    public static boolean compruebaConexion(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and no active network both give false rather than an
        // exception.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
