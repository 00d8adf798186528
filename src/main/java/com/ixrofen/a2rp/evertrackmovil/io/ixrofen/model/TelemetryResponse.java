package com.ixrofen.a2rp.evertrackmovil.io.ixrofen.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TelemetryResponse {
    /**
     * true cuando el servidor aceptó el comando; sin la llave queda en false.
     */
    @SerializedName("SendTelemetry")
    @Expose
    private boolean sendTelemetry;

    public boolean isSendTelemetry() {
        return sendTelemetry;
    }
}
