package com.ixrofen.a2rp.evertrackmovil.database.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import com.ixrofen.a2rp.evertrackmovil.database.entity.User;

import java.util.List;

import io.reactivex.Single;

/**
 * Consultas de una sola lectura (Single): quien borra vuelve a leer la lista.
 */
@Dao
public interface UserDao {

    @Query("SELECT username FROM user")
    Single<List<String>> getAllUsername();

    @Query("SELECT * FROM user")
    Single<List<User>> getAll();

    /**
     * El id viene del servidor: un nuevo login del mismo usuario reemplaza su fila (y su clave).
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(User user);

    @Delete
    int delete(User user);
}
