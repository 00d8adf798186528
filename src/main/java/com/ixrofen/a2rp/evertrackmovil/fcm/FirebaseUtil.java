/*
 * Keeps the Firebase token in Preferences and sends it to the server together with device details.
 * updateInformation sets the "is_save_in_server_token" flag and subscribes on the io scheduler to
 * wsUpdateInformation. The flag is cleared only when a response body is emitted. checkUpdates
 * resends only while that flag is still set, so a failed or filtered send is retried on a later
 * call.
 */
package com.ixrofen.a2rp.evertrackmovil.fcm;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;

import com.ixrofen.a2rp.evertrackmovil.constantes.Preferences;
import com.ixrofen.a2rp.evertrackmovil.io.ixrofen.IxroFenApiAdapter;
import com.ixrofen.a2rp.evertrackmovil.io.ixrofen.model.UpdateInformationResponse;
import com.ixrofen.a2rp.evertrackmovil.util.Util;
import com.google.firebase.iid.FirebaseInstanceId;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import retrofit2.Response;

public class FirebaseUtil {

    private static final String TAG = FirebaseUtil.class.getSimpleName();

    public static void cacheFirebaseIdentifierToken(Context context, String token) {
        Preferences.put(context, "token", token);
    }


    public static String refreshAndGet(Context context) {
        // getToken can return null before a token exists, and that null is cached and sent as is.
        String token = FirebaseInstanceId.getInstance().getToken();
        cacheFirebaseIdentifierToken(context, token);
        return token;
    }

    /**
     * Marks the device information as pending and sends it; the flag is cleared once the server accepts it.
     */
    @SuppressLint("CheckResult")
    public static void updateInformation(Context context) {
        Preferences.put(context, "is_save_in_server_token", true);
        if (Preferences.getBooleanKey(context, "is_save_in_server_token")) {
            // Errors are swallowed in both handlers, so a failure simply leaves the flag set for
            // checkUpdates.
            wsUpdateInformation(context)
                    .subscribeOn(Schedulers.io())
                    .doOnError(throwable -> {
                    })
                    .subscribe(updateInformationResponse -> {
                                Preferences.put(context, "is_save_in_server_token", false);
                            },
                            throwable -> {
                            });
        }
    }

    @SuppressLint("CheckResult")
    public static void checkUpdates(Context context) {
        // The flag is still true only if no earlier send emitted a response.
        if (Preferences.getBooleanKey(context, "is_save_in_server_token")) {
            updateInformation(context);
        }
    }


    /**
     * All values are read when this method is called, not at subscription, so refreshAndGet and
     * the Preferences reads run on the caller's thread even though updateInformation subscribes on
     * io.
     */
    public static Observable<UpdateInformationResponse> wsUpdateInformation(Context context) {

        String versionCode = Util.getVersionNumber(context);
        String model = Util.getDeviceName();
        String androidVersion = String.valueOf(android.os.Build.VERSION.SDK_INT);
        // Always sent as an empty string.
        String ownerGroupIds = "";
        String deviceId = Preferences.getStringKey(context, "device_identifier");
        String tokenFirebase = refreshAndGet(context);
        int userId = Preferences.getIntKey(context, "userId");

        return IxroFenApiAdapter.getApiService()
                .updateInformation(versionCode, model, androidVersion, ownerGroupIds, deviceId, tokenFirebase, userId)
                .filter(response -> {
                    // Only status 200 passes; a 201 is also successful but is dropped, and the
                    // stream then completes with no item.
                    return response.code() == 200 && response.isSuccessful();
                })
                .map(Response::body);
    }

}
