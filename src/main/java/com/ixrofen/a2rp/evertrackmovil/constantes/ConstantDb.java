/*
 * Holds the database file name and the names of the user table and its five columns, as string
 * constants shared by database code.
 */
package com.ixrofen.a2rp.evertrackmovil.constantes;

public class ConstantDb {


    public static final String DATABASE_NAME="evtrack.db";
    // Tabla Usuarios
    public static final String TABLE_USER="user";
    //Campo user
    public static final String USER_ID="user_id";
    public static final String USER_USERNAME="username";
    public static final String USER_EMAIL="user_email";
    public static final String USER_URL_IMG="url_img";
    public static final String USER_CHECK="check";

}
