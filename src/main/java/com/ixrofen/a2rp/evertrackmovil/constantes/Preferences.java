/*
 * Reads and writes the app's key-value settings in one SharedPreferences file: the session, login
 * identity, account and debt state, device token, first-login flag and notification options.
 * Instance getters read mPrefs directly. signIn, exitSession and closeSession stage several
 * setters and then apply them with a single save(). The static put and get helpers address the
 * same file by key, so a value written either way is visible to both. Getters differ in their
 * defaults: some return null, some an empty string, -1, true or false.
 */
package com.ixrofen.a2rp.evertrackmovil.constantes;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

/**
 * Wraps the private SharedPreferences file "ixrofen". Instance setters only stage values in
 * mEditor, and nothing persists until save(). The static helpers open the file on each call and
 * apply at once.
 */
public class Preferences {
    /**
     * The constructor and every static helper pass this file name to getSharedPreferences.
     * Changing it makes every getter return its default, because old values stay in the old file.
     */
    public static final String PACKAGE_BASE = "ixrofen";

    private SharedPreferences mPrefs;
    /**
     * Created once per instance and reused. Its staged changes are not visible through mPrefs
     * until save() applies them.
     */
    private SharedPreferences.Editor mEditor;

    /**
     * These are the defaults returned when a key is absent. Passing VALUE_NULL to putString
     * removes the key, so the setters use it to clear string values.
     */
    public static final int VALUE_NULL_INT = -1;
    public static final String VALUE_NULL_STRING = "";
    public static final String VALUE_NULL = null;
    public static final boolean VALUE_NULL_BOOLEAN = false;

    public Preferences(Context context) {
        mPrefs = context.getSharedPreferences(PACKAGE_BASE, Context.MODE_PRIVATE);
        mEditor = mPrefs.edit();
    }

    /* Identificador de Sesión */
    public static final String KEY_SESSION_NET = "session_net";

    /* Identificador para la Firebase*/
    public static final String KEY_DEVICE_IDENTIFIER = "device_identifier";

    /* Identificador DE VALOR */
    public static final String KEY_TOKEN = "token";

    /* Identificador del usuario logeado */
    public static final String KEY_USER_ID = "userId";

    /* Identificador de Usuario */
    public static final String KEY_EMAIL = "email";

    /* Identificador Nombre de la cuenta */
    public static final String KEY_USERNAME = "username";

    /* Identificador de las politicas */
    public static final String KEY_POLITICS = "politics";

    /* Identificador de usuario -> Imagen */
    public static final String KEY_URLIMG = "urlImg";

    /* Identificador para estado de cuenta */
    public static final String KEY_ACCOUNT = "account";

    /* Identificador para el numero de equipos en deuda e */
    public static final String KEY_ADEUDO = "adeudo";

    /**
     * These are the booleans stored under KEY_ACCOUNT: signIn writes false, while exitSession and
     * closeSession write true.
     */
    public static final boolean VALUE_ACCOUNT_VISIBLE = true;
    public static final boolean VALUE_ACCOUNT_INVISIBLE = false;

    /**
     * These are the values for KEY_ADEUDO. getAdeudo returns -1 when nothing is stored, which lies
     * outside this 0 to 3 range.
     */
    public static final int VALUE_ADEUDO_WITHOUT = 0;
    public static final int VALUE_ADEUDO_FIRST = 1;
    public static final int VALUE_ADEUDO_SECOND = 2;
    public static final int VALUE_ADEUDO_THIRD = 3;
    /**
     * Read through getBooleanKey, which returns false when the key is absent, so the seismic alert
     * stays off until this key is set true.
     */
    public static final String KEY_ALARM_SYSMIC = "alarm_sysmic";
    public static final String KEY_ALARM_SYSMIC_IS_SHOW = "alarm_sysmic_is_show";


    /* KEY FlagLog validacion de primer inicio de sesion*/
    public static final String KEY_FIRSTLOG = "fistLog";
    /**
     * getFirstlog returns true until setFirstlog(VALUE_KEY_AFTER_FIRST_LOG) has been staged and
     * saved.
     */
    public static final boolean VALUE_FIRSTLOG_DEFAULT = true;
    public static final boolean VALUE_KEY_AFTER_FIRST_LOG = false;


    /**
     * Publicidad
     */
    public static final String KEY_APPVERSION = "appversion";
    public static final String KEY_SERVER_UPDATE_TOKEN = "is_save_in_server_token";

    public static final String KEY_CHECK_SEND_INFORMATION = "check_send_information";


    /**
     * Confifuraciones APP
     */
    public static final String KEY_APP_SETTING_PROVISION_IMG = "app_setting_img";
    public static final String KEY_APP_SETTING_NOTIFICATION_VIBRATE = "app_setting_not_vibrate";
    public static final String KEY_APP_SETTING_NOTIFICATION_RECEIVE = "app_setting_not_receive";
    public static final String KEY_APP_SETTING_NOTIFICATION_TONE = "app_setting_not_tone";


    /**
     * Session Net
     */
    public String getSessionNet() {
        // Returns an empty string rather than null when no session has been stored.
        return mPrefs.getString(KEY_SESSION_NET, VALUE_NULL_STRING);
    }

    /**
     * Unlike the other setters, this one calls save() itself, so the value is applied immediately.
     */
    public void setSessionNet(String session) {
        mEditor.putString(KEY_SESSION_NET, session);
        save();
    }

    /**
     * UserId
     */
    public int getUserId() {
        // -1 means no user is stored. It equals VALUE_NULL_INT, which exitSession writes back.
        return mPrefs.getInt(KEY_USER_ID, -1);
    }

    /**
     * Email
     */
    public String getEmail() {
        return mPrefs.getString(KEY_EMAIL, null);
    }

    /**
     * Username
     */
    public String getUsername() {
        return mPrefs.getString(KEY_USERNAME, null);
    }

    /**
     * Politics
     */
    public String getPolitics() {
        return mPrefs.getString(KEY_POLITICS, null);
    }

    /**
     * UrlImg
     */
    public String getUrlimg() {
        return mPrefs.getString(KEY_URLIMG, null);
    }


    /**
     * Account
     */
    public boolean getAccount() {
        // Defaults to false when the key is absent, the same value that signIn writes.
        return mPrefs.getBoolean(KEY_ACCOUNT, VALUE_NULL_BOOLEAN);
    }


    /**
     * Flag Valor Inicial
     */
    public boolean getFirstlog() {
        return mPrefs.getBoolean(KEY_FIRSTLOG, VALUE_FIRSTLOG_DEFAULT);
    }


    /**
     * Adeudo
     */
    public int getAdeudo() {
        return mPrefs.getInt(KEY_ADEUDO, VALUE_NULL_INT);
    }

    /**
     * Version del Aplicativo
     */
    public String getAppversion() {
        // Returns null when the key is absent, unlike getDeviceIdentifier and getToken, which
        // return an empty string.
        return mPrefs.getString(KEY_APPVERSION, VALUE_NULL);
    }

    /**
     * Identificador del dispositivo
     */
    public String getDeviceIdentifier() {
        return mPrefs.getString(KEY_DEVICE_IDENTIFIER, VALUE_NULL_STRING);
    }

    /**
     * Token
     */
    public String getToken() {
        return mPrefs.getString(KEY_TOKEN, VALUE_NULL_STRING);
    }


    /**
     * Get CheckSendInformation
     */
    public boolean getCheckSendInformation() {
        return mPrefs.getBoolean(KEY_CHECK_SEND_INFORMATION, false);
    }


    /**
     * AppSetting Provision image
     */
    public boolean getAppSettingProvisionImg() {
        // Defaults to true, so image provision counts as enabled until false is stored.
        return mPrefs.getBoolean(KEY_APP_SETTING_PROVISION_IMG, true);
    }


    /*****************************************************************/

    /**
     * Metodo para guardar logIn
     */
    public void save() {
        // apply() moves the staged edits into memory at once and writes the file asynchronously,
        // without reporting failure.
        mEditor.apply();
    }

    /**
     * UserId
     */
    public void setUserId(int userId) {
        // Like every setter below it, this only stages the value in mEditor. Without a later
        // save(), the value is never stored.
        mEditor.putInt(KEY_USER_ID, userId);
    }

    /**
     * Email
     */
    public void setEmail(String email) {
        mEditor.putString(KEY_EMAIL, email);
    }

    /**
     * Username
     */
    public void setUsername(String username) {
        mEditor.putString(KEY_USERNAME, username);
    }

    /**
     * Politics
     */
    public void setPolitics(String politics) {
        mEditor.putString(KEY_POLITICS, politics);
    }


    /**
     * UrlImg
     */
    public void setUrlimg(String urlimg) {
        mEditor.putString(KEY_URLIMG, urlimg);
    }

    /**
     * Account
     */
    public void setAccount(boolean account) {
        mEditor.putBoolean(KEY_ACCOUNT, account);
    }

    /**
     * Flag Valor Inicial
     */
    public void setFirstlog(boolean fistLog) {
        mEditor.putBoolean(KEY_FIRSTLOG, fistLog);
    }

    /**
     * Adeudo
     */
    public void setAdeudo(int adeudo) {
        mEditor.putInt(KEY_ADEUDO, adeudo);
    }

    /**
     * VErsion de Aplicativo
     */
    public void setAppversion(String appversion) {
        mEditor.putString(KEY_APPVERSION, appversion);
    }


    /**
     * Device_identfiter
     */
    public void setDeviceIdentifier(String deviceIdentifier) {
        mEditor.putString(KEY_DEVICE_IDENTIFIER, deviceIdentifier);
    }

    /**
     * Set Token
     */
    public void setToken(String Token) {
        mEditor.putString(KEY_TOKEN, Token);
    }

    /**
     * Set CheckSendInformation
     */
    public void setCheckSendInformation(boolean checkSendInformation) {
        mEditor.putBoolean(KEY_CHECK_SEND_INFORMATION, checkSendInformation);
    }

    /**
     * AppSetting Provision image
     */
    public void setAppSettingProvisionImg(boolean check) {
        mEditor.putBoolean(KEY_APP_SETTING_PROVISION_IMG, check);
    }

    /**
     * Defaults to 0 when no vibrate type has been stored.
     */
    public int getAppSettingNotificationVibrate() {
        return mPrefs.getInt(KEY_APP_SETTING_NOTIFICATION_VIBRATE, 0);
    }

    public void setAppSettingNotificationVibrate(int type) {
        mEditor.putInt(KEY_APP_SETTING_NOTIFICATION_VIBRATE, type);
    }

    /**
     * Defaults to true, so notifications count as enabled until false is stored.
     */
    public boolean getAppSettingNotificationReceive() {
        return mPrefs.getBoolean(KEY_APP_SETTING_NOTIFICATION_RECEIVE, true);
    }

    public void setAppSettingNotificationReceive(boolean check) {
        mEditor.putBoolean(KEY_APP_SETTING_NOTIFICATION_RECEIVE, check);
    }

    /**
     * Editar preferencias
     */
    public static void put(Context _context, String key, String value) {
        // Each static put reopens the file and applies one value at once, apart from any
        // instance's staged edits. A later save() on an instance that has staged the same key
        // overwrites this value.
        SharedPreferences sharedPreferences = _context.getSharedPreferences(PACKAGE_BASE, Context.MODE_PRIVATE);
        sharedPreferences.edit().putString(key, value).apply();
    }

    public static void put(Context _context, String key, int value) {
        SharedPreferences sharedPreferences = _context.getSharedPreferences(PACKAGE_BASE, Context.MODE_PRIVATE);
        sharedPreferences.edit().putInt(key, value).apply();
    }

    public static void put(Context _context, String key, boolean value) {
        SharedPreferences sharedPreferences = _context.getSharedPreferences(PACKAGE_BASE, Context.MODE_PRIVATE);
        sharedPreferences.edit().putBoolean(key, value).apply();
    }

    /**
     * Seleccion de Preferencia String
     */
    public static String getStringKey(Context _context, String key) {
        // Returns null for a missing key. SharedPreferences throws ClassCastException if the key
        // holds a value that is not a string.
        SharedPreferences sharedPreferences = _context.getSharedPreferences(PACKAGE_BASE, Context.MODE_PRIVATE);
        return sharedPreferences.getString(key, VALUE_NULL);
    }

    /*
     * seleccion de Preferencia Int
     */
    public static int getIntKey(Context _context, String key) {
        // Returns -1 when the key is absent.
        SharedPreferences sharedPreferences = _context.getSharedPreferences(PACKAGE_BASE, Context.MODE_PRIVATE);
        return sharedPreferences.getInt(key, VALUE_NULL_INT);
    }

    /*
     * seleccion de Preferencia Bool
     */
    public static boolean getBooleanKey(Context _context, String key) {
        SharedPreferences sharedPreferences = _context.getSharedPreferences(PACKAGE_BASE, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(key, false);
    }


    /**
     * Metodo para cerrar sesion por completo
     */
    public void exitSession() {
        // Clears the stored identity: user id goes back to -1, and username, politics and image
        // URL are removed by writing null. Account is set true and debt to -1, while email, token
        // and device identifier are kept.
        setUserId(VALUE_NULL_INT);
        setUsername(VALUE_NULL);
        setPolitics(VALUE_NULL);
        setUrlimg(VALUE_NULL);
        setAccount(true);

        setAdeudo(VALUE_NULL_INT);
        // The getters read mPrefs, which does not yet hold the staged edits, so this logs the
        // values from before the logout.
        Log.d("info > ", getUrlimg() + "\n" + getUsername() + "\n" + getAdeudo());
        save();
    }

    /**
     * Metodo para cerrar sesion
     */
    public void closeSession() {
        // A lighter logout that removes only politics and sets account true, so user id, username,
        // image URL and debt remain stored.
        setPolitics(VALUE_NULL);
        setAccount(true);


        Log.d("info > ", getUrlimg() + "\n" + getUsername() + "\n");
        save();
    }

    /**
     * Metodo para guardar la sesion
     */
    public void signIn(int userId, String username, String politics, String urlimg) {
        // Stages the four identity values plus account false, then applies them together with one
        // save().
        setUserId(userId);
        setUsername(username);
        setPolitics(politics);
        setUrlimg(urlimg);
        setAccount(false);

        // Logged before save(), so it shows the image URL and username that were stored before
        // this call, not the ones just passed in.
        Log.d("info > ", getUrlimg() + "\n" + getUsername() + "\n" + getAdeudo());
        save();
    }


}
