/*
 * Runs Google reverse geocoding asynchronously and relays the outcome through a small callback
 * interface with the same two methods as Retrofit's Callback. geocoding reads the API key from
 * string resources, gets the service from GoogleApiAdapter, enqueues the call and forwards success
 * or failure to the caller's CallBack unchanged.
 */
package com.ixrofen.a2rp.evertrackmovil.io;

import android.content.Context;

import com.ixrofen.a2rp.evertrackmovil.R;
import com.ixrofen.a2rp.evertrackmovil.io.google.GoogleApiAdapter;
import com.ixrofen.a2rp.evertrackmovil.io.google.model.ResultsResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CallbackAppService {

    public interface CallBack<T> {
        void onResponse(Call<T> call, Response<T> response);

        void onFailure(Call<T> call, Throwable t);
    }

    static public void geocoding(Context context, String latlng, CallBack<ResultsResponse> callBack){
        String googleKey = context.getString(R.string.google_maps_key_ixrofen);
        Call<ResultsResponse> apiCall = GoogleApiAdapter.getApiService().getGeocode(latlng, googleKey);
        // enqueue returns at once, and exactly one of the two forwarded methods runs later; an
        // HTTP error status still arrives through onResponse, not onFailure.
        apiCall.enqueue(new Callback<ResultsResponse>() {
            @Override
            public void onResponse(Call<ResultsResponse> call, Response<ResultsResponse> response) {
                callBack.onResponse(call, response);
            }

            @Override
            public void onFailure(Call<ResultsResponse> call, Throwable t) {
                callBack.onFailure(call, t);
            }
        });
    }


}
