/*
 * Holds the push messaging C2D_MESSAGE permission name as a string constant.
 */
package com.ixrofen.a2rp.evertrackmovil;

/**
 * Manifest para notificaciones push
 */
public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.ixrofen.a2rp.evertrackmovil.permission.C2D_MESSAGE";
    }
}
