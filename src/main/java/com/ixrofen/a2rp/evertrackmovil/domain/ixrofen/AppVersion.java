package com.ixrofen.a2rp.evertrackmovil.domain.ixrofen;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Versión publicada de la app, por ejemplo "1.3.9".
 */
public class AppVersion {

    @SerializedName("Version")
    @Expose
    private String version;

    public String getVersion() {
        return version;
    }
}
