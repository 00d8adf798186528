/*
 * Reads the boolean under the JSON key Valid; with no setter it comes only from Gson and is false
 * when the key is absent.
 */
package com.ixrofen.a2rp.evertrackmovil.io.ixrofen.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FavoriteResponse {
    @SerializedName("Valid")
    @Expose
    private boolean  valid;

    public boolean isValid() {
        return valid;
    }
}
