/*
 * Carries the AppAndroid array of a JSON response as a list of AppVersion entries that Gson fills
 * and callers read or replace.
 */
package com.ixrofen.a2rp.evertrackmovil.io.ixrofen.model;

import com.ixrofen.a2rp.evertrackmovil.domain.ixrofen.AppVersion;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AppVersionResponse {

    @SerializedName("AppAndroid")
    @Expose
    private ArrayList<AppVersion> appAndroid = null;

    public ArrayList<AppVersion> getAppAndroid() {
        return appAndroid;
    }

    public void setAppAndroid(ArrayList<AppVersion> appAndroid) {
        this.appAndroid = appAndroid;
    }

}
