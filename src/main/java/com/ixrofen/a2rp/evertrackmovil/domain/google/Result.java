package com.ixrofen.a2rp.evertrackmovil.domain.google;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Un resultado de la geocodificación inversa de Google; solo se lee la dirección.
 */
public class Result {

    @SerializedName("formatted_address")
    @Expose
    private String formattedAddress;

    public String getFormattedAddress() {
        return formattedAddress;
    }
}
