/*
 * Thin wrappers that enqueue login and tracking calls to the IxroFen API and route the results to
 * a RequestUtilCallback. enqueue calls success only for a successful HTTP response. It then calls
 * all after every response or failure, so callers can put work that must always run there.
 */
package com.ixrofen.a2rp.evertrackmovil.util.request;

import android.content.Context;
import android.util.Log;

import com.ixrofen.a2rp.evertrackmovil.io.ixrofen.IxroFenApiAdapter;
import com.ixrofen.a2rp.evertrackmovil.io.ixrofen.model.LoginResponse;
import com.ixrofen.a2rp.evertrackmovil.io.ixrofen.model.TrackingResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RequestUtil {
    private static final String TAG = RequestUtil.class.getSimpleName();

    public static void login(String user, String pass, Context context, RequestUtilCallback<LoginResponse> callback) {
        enqueue(IxroFenApiAdapter.getApiService().getLogin(user, pass), callback);
    }

    public static void wsInsertTracking(int userId, int provisionId, int minutes, Context context, RequestUtilCallback<TrackingResponse> callback) {
        enqueue(IxroFenApiAdapter.getApiService().insertTracking(userId, provisionId, minutes), callback);
    }

    private static <T> void enqueue(Call<T> call, RequestUtilCallback<T> callback) {
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                // An exception thrown by success is logged and swallowed, so all still runs.
                try {
                    if (response.isSuccessful()) {
                        callback.success(response);
                    } else {
                        // Non-2xx codes are only logged; success is skipped.
                        Log.e(TAG, "response " + response.code());
                    }
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                }
                callback.all();
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                // Network or conversion failure: logged, then all is called.
                Log.e(TAG, t.toString());
                callback.all();
            }
        });
    }
}
