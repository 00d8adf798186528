package com.ixrofen.a2rp.evertrackmovil.ui.login;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.widget.TextInputEditText;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.TextView;

import com.ixrofen.a2rp.evertrackmovil.R;
import com.ixrofen.a2rp.evertrackmovil.constantes.Preferences;
import com.ixrofen.a2rp.evertrackmovil.database.LocalDb;
import com.ixrofen.a2rp.evertrackmovil.database.dao.UserDao;
import com.ixrofen.a2rp.evertrackmovil.database.entity.User;
import com.ixrofen.a2rp.evertrackmovil.domain.ixrofen.Login;
import com.ixrofen.a2rp.evertrackmovil.fcm.FirebaseUtil;
import com.ixrofen.a2rp.evertrackmovil.io.ixrofen.IxroFenApiAdapter;
import com.ixrofen.a2rp.evertrackmovil.io.ixrofen.model.ClientAdeudoResponse;
import com.ixrofen.a2rp.evertrackmovil.io.ixrofen.model.LoginResponse;
import com.ixrofen.a2rp.evertrackmovil.io.ixrofen.model.UpdateInformationResponse;
import com.ixrofen.a2rp.evertrackmovil.ui.principal.PrincipalActivity;
import com.ixrofen.a2rp.evertrackmovil.util.RijndaelCrypt;
import com.ixrofen.a2rp.evertrackmovil.util.Util;
import com.ixrofen.a2rp.evertrackmovil.util.request.RequestUtil;
import com.ixrofen.a2rp.evertrackmovil.util.request.RequestUtilCallback;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

/**
 * LoginActivity maneja la autenticación y acceso al
 * sistema ixrofen
 *
 */

public class LoginActivity extends AppCompatActivity implements View.OnClickListener{
    private static String TAG;
    private final static int PERMISSION_READ_STATE = 100; //permiso de usuario identificador de telefono
    private TextInputEditText mPass;
    private AutoCompleteTextView mUsername;
    private Animation mShake;
    private Preferences prefs;
    private Button mBLogin;
    private ProgressDialog pDialog;
    private TextView mRememberPass;
    private UserDao userDao;

    //-------------------------------------------------------------------------------------------------------------------------
    //  Metodos constructores
    //-------------------------------------------------------------------------------------------------------------------------
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        TAG = getClass().getName();
        Log.d(TAG,"onCreate()");
        init();
        checkIdentifier();
        adapterAutocomplite();
    }
    //-------------------------------------------------------------------------------------------------------------------------
    //  Processores
    //-------------------------------------------------------------------------------------------------------------------------
    /**
     * En el metodo init() se inicializan los componentes.
     */
    private void init(){
        Log.d(TAG,"initViews()");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        prefs = new Preferences(getBaseContext());
        mUsername = findViewById(R.id.login_actv_username);
        mPass = findViewById(R.id.login_tiet_pass);
        mBLogin = findViewById(R.id.login_btn_ingresar);
        mRememberPass = findViewById(R.id.login_tv_remmeber_pass);
        mBLogin.setOnClickListener(this);
        mRememberPass.setOnClickListener(this);
        userDao = LocalDb.getInstance(getBaseContext()).userDao();
    }

    /**
     * metodo showProgressDialog(boolean) regresa nada, solo se
     * encarga de crear y mostrar el dialog si el valor es true y de cerrar el
     * dialog si el valor es false
     * @param create
     */
    private void showProgressDialog(boolean create){
        if(create){
            pDialog = new ProgressDialog(this);
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pDialog.setMessage(getString(R.string.procesando));
            pDialog.setCancelable(true);
            pDialog.setMax(100);
            pDialog.setCancelable(false);
            pDialog.show();
        }else{
            pDialog.dismiss();
        }
    }

    @SuppressLint("CheckResult")
    private void adapterAutocomplite(){
        userDao.getAllUsername().observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .doOnError((e)->{})
                .filter((usernames)->usernames.size() > 0)
                .subscribe((usernames)->{
                    ArrayAdapter adapter = new ArrayAdapter(getBaseContext(), android.R.layout.select_dialog_item,usernames);
                    mUsername.setThreshold(1);
                    mUsername.setAdapter(adapter);
                },(e)->{});
    }

    /**
     * metodo validarValueEditText() no recibe nada regresa un boolean true si las
     * celdas cumplen que no esta vacias y si no retorna false y hace efectos de animacion
     * @return
     */
    private boolean validarValueEditText() {
        mUsername.setText(mUsername.getText().toString().trim());
        mPass.setText(mPass.getText().toString().trim());
        boolean val = true;
        int isEmpty = 0;
        int delay = 0;
        //ponemos nuestra animacion
        mShake = AnimationUtils.loadAnimation(getBaseContext(),R.anim.shakeanim);
        //si esta vacio el campo de username
        if(mUsername.getText().toString().equals("")) {
            mUsername.startAnimation(mShake);
            delay = 350;
            isEmpty++;
        }
        if ((mPass.getText().toString().equals("")) && (++isEmpty) != 0) {
            Util.delay(delay,()->mPass.startAnimation(mShake));
        }
        //si algun campo esta vacio
        if(isEmpty != 0) {
            val = false;
        }
        return val;
    }

    /**
     * metodo ingresar
     * No recibe nada y regresa nada solo se encarga de validar los EditText si cumplen los requisitos
     * hace la peticion al ws de login y si no cumplen hace efectos de animacion con shakeanim.
     */
    private void ingresar(){
        if(validarValueEditText()){
            wsLogin();
        }else{
            mBLogin.setClickable(true);
            showProgressDialog(false);
            Util.snackbar(getCurrentFocus(),getResources().getString(R.string.internet_desactivada));
        }
    }

    private void checkIdentifier(){
        if(prefs.getDeviceIdentifier().isEmpty()) {
            prefs.setDeviceIdentifier(Settings.Secure.getString(getBaseContext().getContentResolver(), Settings.Secure.ANDROID_ID));
            prefs.save();
            if(prefs.getDeviceIdentifier().isEmpty()) {
                permisos();
            }
        }
    }
    //-------------------------------------------------------------------------------------------------------------------------
    //  Funcionalidades de la actividad
    //-------------------------------------------------------------------------------------------------------------------------
    /**
     * Metodo wsLogin()
     * no recibe nada y regresa nada, solo se encarga de hacer peticion al ws de login
     * si se cuenta con un identificador del dispositivo; si el usuario se pudo loguear
     * se procesa la respuesta en loginResponse.
     */
    public void wsLogin(){
        mBLogin.setClickable(false);
        if(prefs.getDeviceIdentifier().isEmpty()){
            Util.toast(getBaseContext(),"Necesitas tener un identificador unico");
            mBLogin.setClickable(true);
            showProgressDialog(false);
        }else {
            RequestUtil.login(mUsername.getText().toString(),mPass.getText().toString(),getBaseContext(),new RequestUtilCallback<LoginResponse>() {
                @Override
                public void all(){
                    mBLogin.setClickable(true);
                    showProgressDialog(false);
                }
                @Override
                public void success(Response<LoginResponse> response)throws Exception {
                    loginResponse(response.body().getLogin());
                }
            });
        }
    }

    public void wsAdeudo(int cliente_id){
        IxroFenApiAdapter.getApiService().clientAdeudo(cliente_id).enqueue(new retrofit2.Callback<ClientAdeudoResponse>() {
            @Override
            public void onResponse(Call<ClientAdeudoResponse> call, Response<ClientAdeudoResponse> response) {
                try {
                    // a failed status has no body; notifier must be an integer string
                    prefs.setAdeudo(Integer.parseInt(response.body().getNotifier()));
                    prefs.save();
                    wsUpdateInformation();
                } catch (Exception e) {
                    Log.e(TAG,e.toString());
                    Util.snackbar(getCurrentFocus(),getResources().getString(R.string.principal_sin_conexion));
                }
            }

            @Override
            public void onFailure(Call<ClientAdeudoResponse> call, Throwable t) {
                Log.e(TAG,t.toString());
                Util.snackbar(getCurrentFocus(),getResources().getString(R.string.principal_sin_conexion));
            }
        });

    }

    @SuppressLint("CheckResult")
    public void wsUpdateInformation(){
        FirebaseUtil.wsUpdateInformation(getBaseContext()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe((response)->updateInformationResponse(response),
                        (e)->Util.snackbar(getCurrentFocus(),getResources().getString(R.string.principal_sin_conexion)));
    }

    private void updateInformationResponse(UpdateInformationResponse response){
        if(response.isUpdate()){
            Intent principal = new Intent(getBaseContext(),PrincipalActivity.class);
            principal.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(principal);
        }else{
            Log.d(TAG, "no se ha actualizado la información");
        }
    }

    /**
     * Metodo permisos()
     * No recibe nada y regresa nada solo se encarga de preguntar si se tienen permisos para leer el
     * estado del telefono y con esto obtener el identificador del telefono.
     */
    private void permisos() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            prefs.setDeviceIdentifier(telephonyManager.getDeviceId());
            prefs.save();
        } else {
            ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.READ_PHONE_STATE}, PERMISSION_READ_STATE);
        }
    }

    @Override
    @SuppressLint("MissingPermission")
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode,permissions,grantResults);
        if(requestCode == PERMISSION_READ_STATE){
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                prefs.setDeviceIdentifier(telephonyManager.getDeviceId());
                prefs.save();
            }else{
                Log.d(TAG,"no se puede loggear");
            }
        }
    }

    /**
     * Metodo loginResponse(ArrayList<Login> response)
     * Metodo que recibe la respuesta del servidor se analiza y se custodia su información para
     * llevarlo al interior de la app.
     * Recibe response (ArrayList<Login>)
     */
    private void loginResponse(ArrayList<Login> response)throws Exception{
        //se recibe un objeto y se analiza...
        if(response.size() > 0){
            sesionActiva(response.get(0));
            insertUser(response.get(0));
            wsAdeudo(response.get(0).getUserId());
        }else{
            Util.snackbar(getCurrentFocus(),getResources().getString(R.string.login_wrong));
        }
    }


    @SuppressLint("CheckResult")
    private void insertUser(Login login){
        Log.d(TAG,"insertUser()");
        RijndaelCrypt code = new RijndaelCrypt(String.valueOf(login.getUserId()));
        String pass = code.encrypt(mPass.getText().toString().getBytes());
        Observable.fromCallable( ()->userDao.insert(new User(login.getUserId(),login.getEmail(),login.getUsername(),login.getUrlImg(),pass)))
                .doOnError((e)->{}).subscribeOn(Schedulers.io()).subscribe((l)->{},(e)->{});
    }

    /**
     * Metodo sesionActiva(Login login)
     * que se encarga de llevar la información y guardarla en las preferencias compartidas.
     * Recibe login (Login)
     */
    private void sesionActiva(Login login){
        prefs.setUserId(login.getUserId());
        prefs.setUsername(login.getUsername());
        prefs.setEmail(login.getEmail());
        prefs.setPolitics(login.getPolitics());
        prefs.setUrlimg(login.getUrlImg());
        prefs.setAccount(false);
        prefs.setFirstlog(false);
    }

    /**
     * Método que se encarga de redirigir a la pantalla de recuerda contraseña.
     */
    public void rememberPassword(){
        Log.i(TAG,"rememberPassword()inMethod :)");
        Intent rememberPassword = new Intent(getBaseContext(),RememberPasswordActivity.class);
        rememberPassword.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);//reutiliza la actividad si ya esta en la pila
        startActivity(rememberPassword);
    }
    //-------------------------------------------------------------------------------------------------------------------------
    //  Implementación de métodos de la interface
    //-------------------------------------------------------------------------------------------------------------------------

    /**
     * Metodo OnCLick
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.login_btn_ingresar:
                showProgressDialog(true);
                ingresar();
                break;
            case R.id.login_tv_remmeber_pass:
                Log.i(TAG,"Remember pass onclick");
                rememberPassword();
                break;
        }
    }
}
