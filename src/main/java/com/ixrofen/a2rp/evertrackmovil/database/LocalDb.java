/*
 * Room database holding the saved User rows, handed out as one lazily built, process-wide instance
 * through getInstance; callers reach the table only through userDao.
 */
package com.ixrofen.a2rp.evertrackmovil.database;

import android.arch.persistence.room.Database;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.content.Context;

import com.ixrofen.a2rp.evertrackmovil.constantes.ConstantDb;
import com.ixrofen.a2rp.evertrackmovil.database.dao.UserDao;
import com.ixrofen.a2rp.evertrackmovil.database.entity.User;

/**
 * Base de datos local (Room) con las cuentas guardadas. Una sola instancia por proceso.
 */
@Database(entities = {User.class}, version = 1, exportSchema = false)
public abstract class LocalDb extends RoomDatabase {

    private static LocalDb INSTANCE;

    public abstract UserDao userDao();

    // Synchronized so two threads calling at once cannot build two databases. The application
    // context is used so the singleton never holds on to an activity.
    public static synchronized LocalDb getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = Room.databaseBuilder(context.getApplicationContext(), LocalDb.class, ConstantDb.DATABASE_NAME).build();
        }
        return INSTANCE;
    }
}
