/*
 * Maps the single string under the JSON key Notifier; it stays null when the key is absent.
 */
package com.ixrofen.a2rp.evertrackmovil.io.ixrofen.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ClientAdeudoResponse {

    @SerializedName("Notifier")
    @Expose
    private String notifier;

    public String getNotifier() {
        return notifier;
    }

    public void setNotifier(String notifier) {
        this.notifier = notifier;
    }
}
