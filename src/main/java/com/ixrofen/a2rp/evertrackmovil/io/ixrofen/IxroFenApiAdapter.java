/*
 * Builds the Retrofit-backed IxroFenApiService on first request and returns that same instance on
 * every later call. The OkHttp client gets a logging interceptor set to log nothing, and equal
 * connect and read timeouts of Constant.TIMER_OUT seconds. Retrofit adds Gson conversion of JSON
 * bodies and an RxJava2 adapter, so service methods may return Observable as well as Call.
 */
package com.ixrofen.a2rp.evertrackmovil.io.ixrofen;

import com.ixrofen.a2rp.evertrackmovil.constantes.Constant;
import com.ixrofen.a2rp.evertrackmovil.io.ApiConstants;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class IxroFenApiAdapter {

    private static IxroFenApiService API_SERVICE;

    public static IxroFenApiService getApiService(){

        // Settings read inside this block, including the system property for the base URL, take
        // effect only when the service is first built; changing them afterwards does not affect
        // the cached instance.
        if(API_SERVICE == null){
            OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
            // Request URLs carry credentials in the query string, so they are not logged.
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);

            httpClient.addInterceptor(loggingInterceptor);
            httpClient.connectTimeout(Constant.TIMER_OUT, TimeUnit.SECONDS);
            httpClient.readTimeout(Constant.TIMER_OUT,TimeUnit.SECONDS);

            OkHttpClient client = httpClient.build();

            //Crea el Objeto Retrofit, con la URL base, convertidor de GSON y el Cliente HTTP.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(System.getProperty("ixrofen.url.base", ApiConstants.IXROFEN_URL_BASE))
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .client(client)
                    .build();

            // create returns a proxy that turns each annotated interface method into an HTTP
            // request on the client built above.
            API_SERVICE = retrofit.create(IxroFenApiService.class);
        }

        return API_SERVICE;
    }

}
