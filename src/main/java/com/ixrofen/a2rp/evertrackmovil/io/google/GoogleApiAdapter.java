/*
 * Builds one Retrofit client for the geocoding service on first request and returns that same
 * GoogleApiService instance on every later call. The base address comes from the system property
 * "google.url.base" when it is set, otherwise from the Maps API host. Connect and read timeouts
 * are three seconds each.
 */
package com.ixrofen.a2rp.evertrackmovil.io.google;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * <h1>Google Api </h1>
 * Obtiene direciones de puntos georeferenciados
 */
public class GoogleApiAdapter {

    private static GoogleApiService API_SERVICE;

    /**
     * Configuracion de Retrofit
     */
    public static GoogleApiService getApiService() {
        // Only the first call builds the client; later calls return the cached instance.
        if (API_SERVICE == null) {

            // Configuramos los timeout
            OkHttpClient.Builder httpClient = new OkHttpClient.Builder()
                    .connectTimeout(3, TimeUnit.SECONDS)
                    .readTimeout(3, TimeUnit.SECONDS);

            // Gson turns JSON response bodies into the model classes declared by GoogleApiService.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(System.getProperty("google.url.base", "https://maps.googleapis.com"))
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(httpClient.build())
                    .build();

            API_SERVICE = retrofit.create(GoogleApiService.class);
        }
        return API_SERVICE;
    }

}
