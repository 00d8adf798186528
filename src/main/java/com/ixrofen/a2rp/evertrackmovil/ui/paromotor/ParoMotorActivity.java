/*
 * Sends an engine-stop command for one unit. onCreate reads the unit's name and provision id from
 * the intent. A click disables the button, finds the logged-in user's stored row in Room on an I/O
 * thread, and decrypts that row's password with a key built from the user id. It then calls
 * sendTelemetry on the main thread. Database and network outcomes both end in respuesta, which
 * shows a message and turns the button back on.
 */
package com.ixrofen.a2rp.evertrackmovil.ui.paromotor;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixrofen.a2rp.evertrackmovil.R;
import com.ixrofen.a2rp.evertrackmovil.constantes.Preferences;
import com.ixrofen.a2rp.evertrackmovil.database.LocalDb;
import com.ixrofen.a2rp.evertrackmovil.database.entity.User;
import com.ixrofen.a2rp.evertrackmovil.io.ixrofen.IxroFenApiAdapter;
import com.ixrofen.a2rp.evertrackmovil.io.ixrofen.model.TelemetryResponse;
import com.ixrofen.a2rp.evertrackmovil.util.RijndaelCrypt;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Paro de motor de una unidad. Recibe "equipment" (nombre) y "provisionid" (id como texto) y manda
 * SendTelemetry con las credenciales del usuario en sesión; la contraseña es la guardada (cifrada)
 * en Room al iniciar sesión.
 */
public class ParoMotorActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = ParoMotorActivity.class.getSimpleName();
    /**
     * Comando enviado: Funcion "paro" (paro de motor), Dig "1" (salida digital activada) y
     * timeRetar "0" (sin retardo, en segundos).
     */
    private static final String FUNCION = "paro", DIG = "1", TIME_RETAR = "0";

    private Preferences mPrefs;
    private String mProvisionId;
    private Button mBtnParo;
    private TextView mTvRespuesta;

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paro_motor);

        mPrefs = new Preferences(getBaseContext());
        // Kept as text; it is trimmed and parsed to int only in sendTelemetry.
        mProvisionId = getIntent().getStringExtra("provisionid");
        ((TextView) findViewById(R.id.tvParoEquipment)).setText(getIntent().getStringExtra("equipment"));
        mTvRespuesta = findViewById(R.id.tvParoRespuesta);
        mBtnParo = findViewById(R.id.btnParoMotor);
        mBtnParo.setOnClickListener(this);
    }

    @SuppressLint("CheckResult")
    @Override
    public void onClick(View v) {
        // Stays disabled until respuesta runs, so a second tap cannot send another command while
        // one is pending.
        mBtnParo.setEnabled(false);
        mTvRespuesta.setText(R.string.paromotor_enviando);
        // Read before the async chain so the lambda captures a fixed value.
        int userId = mPrefs.getUserId();
        LocalDb.getInstance(getBaseContext()).userDao().getAll()
                .subscribeOn(Schedulers.io())
                .map(users -> {
                    for (User user : users) {
                        if (user.getUserid() == userId) {
                            return new RijndaelCrypt(String.valueOf(userId)).decrypt(user.getCheck());
                        }
                    }
                    // No matching row: this goes to the subscriber's error branch, which shows the
                    // error message and turns the button back on.
                    throw new IllegalStateException("usuario sin cuenta guardada");
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(pass -> sendTelemetry(userId, pass), e -> respuesta(R.string.paromotor_error, e));
    }

    /**
     * Posts the command with the session username, the decrypted password, the fixed FUNCION, DIG
     * and TIME_RETAR values, the provision id and the user id. Retrofit delivers these callbacks
     * on the Android main thread, so respuesta can update views.
     */
    private void sendTelemetry(int userId, String pass) {
        IxroFenApiAdapter.getApiService().sendTelemetry(mPrefs.getUsername(), pass, FUNCION, DIG, TIME_RETAR,
                Integer.parseInt(mProvisionId.trim()), userId).enqueue(new Callback<TelemetryResponse>() {
            @Override
            public void onResponse(Call<TelemetryResponse> call, Response<TelemetryResponse> response) {
                // Counts as sent only with a 2xx status, a non-null body and SendTelemetry true;
                // any other reply shows paromotor_rechazado.
                boolean enviado = response.isSuccessful() && response.body() != null && response.body().isSendTelemetry();
                respuesta(enviado ? R.string.paromotor_enviado : R.string.paromotor_rechazado, null);
            }

            @Override
            public void onFailure(Call<TelemetryResponse> call, Throwable t) {
                respuesta(R.string.paromotor_error, t);
            }
        });
    }

    /**
     * Shared end point for results: logs the throwable if there is one, shows the message resource
     * and turns the button back on.
     */
    private void respuesta(int message, Throwable t) {
        if (t != null) {
            Log.e(TAG, t.toString());
        }
        mTvRespuesta.setText(message);
        mBtnParo.setEnabled(true);
    }
}
