package com.ixrofen.a2rp.evertrackmovil.io.ixrofen.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TrackingResponse {
    /**
     * Id del seguimiento compartido, último segmento de la liga.
     */
    @SerializedName("Data")
    @Expose
    private int data;

    public int getData() {
        return data;
    }
}
