/*
 * Holds the single "Valid" flag that Gson reads from a JSON reply; it stays false when the key is
 * absent.
 */
package com.ixrofen.a2rp.evertrackmovil.domain.ixrofen;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Favorite {

    @SerializedName("Valid")
    @Expose
    private boolean valid;

    public boolean isValid() {
        return valid;
    }
}
