package com.ixrofen.a2rp.evertrackmovil.io.google;

import com.ixrofen.a2rp.evertrackmovil.io.google.model.ResultsResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * <h1>Google Api </h1>
 * Obtiene direciones de puntos georeferenciados
 */
public interface GoogleApiService {

    /**
     * Retornar informacion de luagares cercanos a las cordenadas
     *
     * @param latlng
     * @param apiKey
     */
    @GET("/maps/api/geocode/json")
    Call<ResultsResponse> getGeocode(
            @Query("latlng") String latlng,
            @Query("key") String apiKey
    );
}
