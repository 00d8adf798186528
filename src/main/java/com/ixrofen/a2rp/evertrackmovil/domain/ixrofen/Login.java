/*
 * Gson model of one user returned by the login service; each field is filled from the JSON key
 * named in its SerializedName and is only read through its getter.
 */
package com.ixrofen.a2rp.evertrackmovil.domain.ixrofen;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Usuario que devuelve el servicio Login.
 */
public class Login {

    /**
     * Stays 0 when the JSON has no UserId key, because Gson leaves the primitive at its default.
     */
    @SerializedName("UserId")
    @Expose
    private int userId;
    @SerializedName("Username")
    @Expose
    private String username;
    @SerializedName("Email")
    @Expose
    private String email;
    @SerializedName("Politics")
    @Expose
    private String politics;
    @SerializedName("UrlImg")
    @Expose
    private String urlImg;

    public int getUserId() {
        return userId;
    }

    public String getUsername() {
        return username;
    }

    public String getEmail() {
        return email;
    }

    public String getPolitics() {
        return politics;
    }

    public String getUrlImg() {
        return urlImg;
    }
}
