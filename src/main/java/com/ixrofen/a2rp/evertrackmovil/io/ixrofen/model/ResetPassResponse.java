/*
 * Maps the JSON key Reset to a boxed Boolean, so it is null, not false, when the response omits
 * the key.
 */
package com.ixrofen.a2rp.evertrackmovil.io.ixrofen.model;

import com.google.gson.annotations.SerializedName;

public class ResetPassResponse {

    @SerializedName("Reset")
    private Boolean reset;

    public Boolean getReset() {
        return reset;
    }

    public void setReset(Boolean reset) {
        this.reset = reset;
    }

}
