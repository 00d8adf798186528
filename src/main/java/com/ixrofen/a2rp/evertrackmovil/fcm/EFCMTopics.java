/*
 * Lists the messaging topics, each with a production name and a second name that FCMTopicsManager
 * uses when not in production.
 */
package com.ixrofen.a2rp.evertrackmovil.fcm;

public enum EFCMTopics {
    ALSIS("alsis", "alsis1");

    public String name;
    public String namePrueba;

    EFCMTopics(String name, String namePrueba) {
        this.name = name;
        this.namePrueba = namePrueba;
    }
}
