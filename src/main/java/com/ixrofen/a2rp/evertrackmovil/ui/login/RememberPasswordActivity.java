/*
 * Lets a user ask for a password reset email through the remote API. A tap on the send button runs
 * sendEmail, which checks that the field is not empty, then checks connectivity, then sends the
 * trimmed address asynchronously. While the call is pending, the progress bar is visible and the
 * button cannot be clicked. Both callbacks restore that state and report the outcome in a
 * snackbar.
 */
package com.ixrofen.a2rp.evertrackmovil.ui.login;

import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ProgressBar;

import com.ixrofen.a2rp.evertrackmovil.R;
import com.ixrofen.a2rp.evertrackmovil.io.ixrofen.IxroFenApiAdapter;
import com.ixrofen.a2rp.evertrackmovil.io.ixrofen.model.ResetPassResponse;
import com.ixrofen.a2rp.evertrackmovil.util.CheckInternet;
import com.ixrofen.a2rp.evertrackmovil.util.Util;

import retrofit2.Call;
import retrofit2.Response;

/**
 * RememberPasswordActivity se encarga de recibir un correo y enviarlo
 * a traves del api de ixrofen para poder recibir un correo electronico con la nueva
 * contraseña.
 * */

public class RememberPasswordActivity extends AppCompatActivity implements View.OnClickListener {

    public static final String TAG = RememberPasswordActivity.class.getName();
    private TextInputEditText email;
    private Button btnSendtEmail;
    private ProgressBar progress;
    private Animation shake;

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG,"onCreate()");
        setContentView(R.layout.activity_remember_password);
        // Translucent navigation is set only on KitKat and later; older versions keep the default
        // bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        initViews();
    }

    private void initViews(){
        email = findViewById(R.id.rememberPassword_email);
        progress = findViewById(R.id.rememberPassword_progressbar);
        btnSendtEmail = findViewById(R.id.btnSendtEmail);
        btnSendtEmail.setOnClickListener(this);
    }

    /**
     * Loads the shake animation again on each call and plays it on the field when returning false.
     */
    private boolean validarTextInputEditText() {
        boolean val;
        //Ponemos nuestra animacion
        shake = AnimationUtils.loadAnimation(getBaseContext(),R.anim.shakeanim);
        // Only an exactly empty field fails; the text is not trimmed here, only when the request
        // is built.
        if(email.getText().toString().equals("")) {
            val = false;
            email.startAnimation(shake);
        }else{
            val = true;
        }
        return val;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btnSendtEmail:
                sendEmail();
                break;
        }
    }

    /**
     * If validation fails the method returns without a message, so the shake is the only feedback.
     */
    public void sendEmail(){
        if(validarTextInputEditText()){
            if(CheckInternet.compruebaConexion(this)){
                progress.setVisibility(View.VISIBLE);
                // Disabling the button stops a second tap from sending a duplicate request until a
                // callback re-enables it.
                btnSendtEmail.setClickable(false);
                IxroFenApiAdapter.getApiService().getResetPass(email.getText().toString().trim()).enqueue(new retrofit2.Callback<ResetPassResponse>() {
                    @Override
                    public void onResponse(Call<ResetPassResponse> call, Response<ResetPassResponse> response) {
                        String msg;
                        // A non-2xx status shows the same message as a network failure; the body
                        // is read only on success, and getReset chooses between the success and
                        // error messages.
                        if(!response.isSuccessful()){
                            msg = getResources().getString(R.string.rememberpassword_failure);
                        }else if(response.body().getReset()){
                            msg = getResources().getString(R.string.email_successful);
                        }else{
                            msg = getResources().getString(R.string.email_error);
                        }
                        Util.snackbar(getCurrentFocus(),msg);
                        progress.setVisibility(View.INVISIBLE);
                        btnSendtEmail.setClickable(true);
                    }

                    @Override
                    public void onFailure(Call<ResetPassResponse> call, Throwable t) {
                        Util.snackbar(getCurrentFocus(),getResources().getString(R.string.rememberpassword_failure));
                        progress.setVisibility(View.INVISIBLE);
                        btnSendtEmail.setClickable(true);
                    }
                });
            }else{
                // With no connection nothing is sent, and the progress bar and button are left as
                // they were.
                Util.snackbar(getCurrentFocus(),getResources().getString(R.string.rememberpassword_noInternet));
            }
        }
    }
}
