package com.ixrofen.a2rp.evertrackmovil.io.ixrofen.model;

import com.ixrofen.a2rp.evertrackmovil.domain.ixrofen.Login;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class LoginResponse {

    /**
     * Vacía cuando el usuario o la contraseña no son válidos.
     */
    @SerializedName("Login")
    @Expose
    private ArrayList<Login> login = null;

    public ArrayList<Login> getLogin() {
        return login;
    }
}
