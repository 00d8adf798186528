/*
 * Holds the boxed "Reset" flag that Gson reads from a password-reset reply; it is null, not false,
 * when the key is absent.
 */
package com.ixrofen.a2rp.evertrackmovil.domain.ixrofen;

import com.google.gson.annotations.SerializedName;

public class ResetPass {

    @SerializedName("Reset")
    private Boolean reset;

    public Boolean getReset() {
        return reset;
    }

    public void setReset(Boolean reset) {
        this.reset = reset;
    }
}
