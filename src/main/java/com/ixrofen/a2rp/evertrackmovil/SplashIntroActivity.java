/*
 * Startup screen that uses stored preferences and two server calls to choose which activity opens
 * next. onCreate loads the preferences and registers notification channels, then, if a connection
 * exists, fetches the app version, saves it and compares it in checkVersion. A matching version
 * leads to the debt request, whose saved result leads to navigate, which opens the chosen activity
 * after a delay. A failed step shows a dialog that closes the activity, and an outdated version
 * shows a dialog that offers the store page.
 */
package com.ixrofen.a2rp.evertrackmovil;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.WindowManager;

import com.ixrofen.a2rp.evertrackmovil.constantes.Preferences;
import com.ixrofen.a2rp.evertrackmovil.io.ixrofen.IxroFenApiAdapter;
import com.ixrofen.a2rp.evertrackmovil.io.ixrofen.model.AppVersionResponse;
import com.ixrofen.a2rp.evertrackmovil.io.ixrofen.model.ClientAdeudoResponse;
import com.ixrofen.a2rp.evertrackmovil.ui.login.AccountActivity;
import com.ixrofen.a2rp.evertrackmovil.ui.principal.PrincipalActivity;
import com.ixrofen.a2rp.evertrackmovil.util.CheckInternet;
import com.ixrofen.a2rp.evertrackmovil.util.DialogCustom;
import com.ixrofen.a2rp.evertrackmovil.util.Util;
import com.ixrofen.a2rp.evertrackmovil.util.notification.NotificationChannelHelper;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashIntroActivity extends AppCompatActivity {
    private static final String TAG = SplashIntroActivity.class.getCanonicalName();

    private Preferences mPrefs;
    /**
     * Targets by index: 0 FirstLogActivity, 1 PrincipalActivity, 2 AccountActivity; navigateSelect
     * returns the index to use.
     */
    private ArrayList<Class> mNavigate;
    /**
     * These values are read once in init for the startup log; navigateSelect reads the preferences
     * again, and only mUserid is used later, by wsAdeudo.
     */
    private boolean mFirstLog;
    private boolean mAccount;
    private int mAdeudo;
    private String mAppversion;
    private int mUserid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_intro);
        init();
        NotificationChannelHelper.generateChannels(getBaseContext());

        // Startup chain: version check, then debt check, then navigation. Each step runs only from
        // the previous call's success; a failed or unsuccessful call shows the no-connection
        // dialog, and the splash goes no further.
        if (CheckInternet.compruebaConexion(getApplicationContext())) {
            Log.i(TAG, "internet - true");
            wsAppversion();
        } else {
            Log.i(TAG, "internet - false");
            noConnection();
        }
    }

    private void noConnection() {
        // Both buttons finish the activity, so the startup chain ends here.
        new DialogCustom(this, R.drawable.ic_signal_wifi_off_white, getString(R.string.principal_sin_conexion), false, false, new DialogCustom.Callback() {
            @Override
            public void accept() {
                finish();
            }
            @Override
            public void cancel() {
                finish();
            }
        }).show();
    }

    private void checkVersion() {
        // The stored server version passes when it contains this literal after trimming; for
        // example "1.3.9" or "v1.3.9" go on to wsAdeudo, while "1.4.0" shows the update dialog.
        String appV = "1.3.9".trim();
        if (mPrefs.getAppversion().trim().contains(appV)) {
            wsAdeudo();
        } else {
            new DialogCustom(this, R.drawable.googleplaylogo, getString(R.string.new_version), true, false, new DialogCustom.Callback() {
                @Override
                public void accept() {
                    // Opens the app's store page but does not finish, so the splash stays behind
                    // it.
                    startActivity(Util.intentAppMarket(SplashIntroActivity.this.getPackageName()));
                }

                @Override
                public void cancel() {
                    finish();
                }
            }).show();
        }
    }

    private void navigate() {
        Log.d(TAG, "navigate()");
        // The choice of activity is made only when postDelay runs, so it sees the preferences as
        // they are then.
        Util.delay(1000, new Util.DelayCallBack() {
            @Override
            public void postDelay() {
                int select = navigateSelect();
                // The splash is not finished here, so it stays in the back stack behind the new
                // activity.
                startActivity(new Intent(getBaseContext(), mNavigate.get(select)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        });
    }

    private int navigateSelect() {
        // Every case gets a value, so -1 is never returned: first log true gives 0; otherwise
        // account false gives 1 and account true gives 2.
        int result = -1;
        if (mPrefs.getFirstlog()) {
            result = 0;
        } else if (!mPrefs.getAccount()) {
            result = 1;
        } else if (mPrefs.getAccount()) {
            result = 2;
        }
        return result;
    }

    private void init() {
        Log.d(TAG, "init()");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        // Built on the application context; the getters below and the setters in the web callbacks
        // all work on this one instance.
        mPrefs = new Preferences(getApplicationContext());
        mNavigate = new ArrayList<>();
        mNavigate.add(0, FirstLogActivity.class);
        mNavigate.add(1, PrincipalActivity.class);
        mNavigate.add(2, AccountActivity.class);

        mFirstLog = mPrefs.getFirstlog();
        mAccount = mPrefs.getAccount();
        mAdeudo = mPrefs.getAdeudo();
        mAppversion = mPrefs.getAppversion();
        mUserid = mPrefs.getUserId();

        String log = "firstLog " + String.valueOf(mFirstLog) + "\n"
                + "account " + String.valueOf(mAccount)+ "\n"
                + "adeudo " + String.valueOf(mAdeudo)+ "\n"
                + "appversion " + mAppversion+ "\n"
                + "userid " + String.valueOf(mUserid);

        Log.i(TAG, log);
    }

    public void wsAdeudo() {
        Log.d(TAG, "wsAdeudo()");
        // Uses the user id read in init, so a missing id sends the request with whatever getUserId
        // returns.
        Call<ClientAdeudoResponse> clientLastUpdate = IxroFenApiAdapter.getApiService().clientAdeudo(mUserid);
        clientLastUpdate.enqueue(new Callback<ClientAdeudoResponse>() {
            @Override
            public void onResponse(Call<ClientAdeudoResponse> call, Response<ClientAdeudoResponse> response) {
                Log.i(TAG, "onResponse() - adeudo");
                try {
                    if (response.isSuccessful()) {
                        Log.i(TAG, "isSuccessful - wsadeudo");
                        ClientAdeudoResponse clientAdeudoResponse = response.body();
                        // notifier must be an integer string; otherwise parseInt throws, the catch
                        // shows the no-connection dialog and navigate is never called.
                        mPrefs.setAdeudo(Integer.parseInt(clientAdeudoResponse.getNotifier()));
                        // Saved before navigating, so the next screen can read the new debt value
                        // from the preferences.
                        mPrefs.save();
                        navigate();
                    } else {
                        Log.i(TAG, "else - isSuccessful - wsadeudo");
                        noConnection();
                    }
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                    noConnection();
                }
            }

            @Override
            public void onFailure(Call<ClientAdeudoResponse> call, Throwable t) {
                Log.e(TAG, t.toString());
                noConnection();
            }
        });

    }

    public void wsAppversion() {
        Log.d(TAG, "wsAppversion()");
        Call<AppVersionResponse> clientLastUpdate = IxroFenApiAdapter.getApiService().appVersion(5);
        clientLastUpdate.enqueue(new Callback<AppVersionResponse>() {
            @Override
            public void onResponse(Call<AppVersionResponse> call, Response<AppVersionResponse> response) {
                Log.i(TAG, "onResponse() - appversion");

                try {
                    if (response.isSuccessful()) {
                        Log.i(TAG, "isSuccessfull");
                        AppVersionResponse appVersionResponse = response.body();
                        // Only the first Android entry's version is kept. A null body or an empty
                        // list throws, which is caught and shows the no-connection dialog, so
                        // checkVersion is not reached.
                        mPrefs.setAppversion(appVersionResponse.getAppAndroid().get(0).getVersion().trim());
                        // Saved before checkVersion, which compares against the value just stored.
                        mPrefs.save();
                        checkVersion();
                    } else {
                        // response.raw() logs the HTTP status line and details of the failed
                        // reply.
                        Log.i(TAG, "else - isSuccessful" + response.raw());
                        noConnection();
                    }
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                    noConnection();
                }
            }

            @Override
            public void onFailure(Call<AppVersionResponse> call, Throwable t) {
                Log.e(TAG, t.toString());
                noConnection();
            }
        });

    }

}
