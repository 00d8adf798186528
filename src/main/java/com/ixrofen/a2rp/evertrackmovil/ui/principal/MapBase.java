/*
 * Base activity for the main map screen, which subclasses extend to add their own map content.
 * onCreate runs a one-time check that can end the session. It then binds the layout's views, wires
 * the drawer and button listeners, and fills the drawer header from stored profile values. Finally
 * it either shows a one-time dialog about the alarm topic or asks for storage and location
 * permissions. The map arrives later through onMapReady, so mMap stays null until then. The drawer
 * items open other screens or end the session with a server call, and the protected helpers let
 * subclasses move the camera, restyle the map, show connection messages and show a payment notice.
 */
package com.ixrofen.a2rp.evertrackmovil.ui.principal;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrofen.a2rp.evertrackmovil.R;
import com.ixrofen.a2rp.evertrackmovil.constantes.Constant;
import com.ixrofen.a2rp.evertrackmovil.constantes.Preferences;
import com.ixrofen.a2rp.evertrackmovil.fcm.EFCMTopics;
import com.ixrofen.a2rp.evertrackmovil.fcm.FCMTopicsManager;
import com.ixrofen.a2rp.evertrackmovil.io.ixrofen.IxroFenApiAdapter;
import com.ixrofen.a2rp.evertrackmovil.io.ixrofen.model.UpdateSessionResponse;
import com.ixrofen.a2rp.evertrackmovil.ui.dialog.AlertNotifierDialog;
import com.ixrofen.a2rp.evertrackmovil.ui.login.AccountActivity;
import com.ixrofen.a2rp.evertrackmovil.ui.preference.PreferencesActivity;
import com.ixrofen.a2rp.evertrackmovil.ui.principal.drawer.AboutActivity;
import com.ixrofen.a2rp.evertrackmovil.ui.principal.drawer.ChatActivity;
import com.ixrofen.a2rp.evertrackmovil.ui.principal.drawer.HelpActivity;
import com.ixrofen.a2rp.evertrackmovil.ui.principal.drawer.TerminosCondiciones;
import com.ixrofen.a2rp.evertrackmovil.util.IconMaterial;
import com.ixrofen.a2rp.evertrackmovil.util.Permisos;
import com.ixrofen.a2rp.evertrackmovil.util.Util;
import com.ixrofen.a2rp.evertrackmovil.util.transformation.CropCircleTransformation;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.squareup.picasso.Picasso;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class MapBase extends AppCompatActivity
    implements OnMapReadyCallback, NavigationView.OnNavigationItemSelectedListener,
    View.OnClickListener, GoogleMap.OnMarkerClickListener {

  /**
   * Static and set in each onCreate from the runtime class name, so logs carry the subclass name;
   * the most recently created instance decides the value for all of them.
   */
  private static String TAG;

  protected LinearLayout linearBottomSheet;
  protected BottomSheetBehavior bottomSheetBehavior;

  protected DrawerLayout drawer;
  protected NavigationView navigationView;
  protected ImageView ivActionDrawer;
  protected TextView tvConexion;

  protected ImageView imageProfile;
  protected TextView name;
  protected TextView email;
  protected TextView tvVersionApp;

  protected Preferences mPrefs;

  protected CardView cvSearch;
  protected ImageView ivNotificacion;

  /**
   * Null until onMapReady runs, so subclass code that touches the map before then fails.
   */
  protected GoogleMap mMap;
  protected SupportMapFragment mapFragment;

  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_principal);

    TAG = this.getClass().getName();
    Log.d(TAG, "onCreate()");

    // Created first because exitAccount and loadProfile below read user and device values from it.
    mPrefs = new Preferences(this.getApplicationContext());

    // The flag is set and saved before exitAccount is called, so this branch runs only while the
    // flag is still unset. The logout request is asynchronous, so screen setup continues and
    // AccountActivity opens only if the server later answers 200.
    if (!mPrefs.getCheckSendInformation()) {
      mPrefs.setCheckSendInformation(true);
      mPrefs.save();
      exitAccount();
    }

    // Order matters: listeners() and loadProfile() use the views that initViews() looks up, and a
    // null view there would throw.
    initViews();
    listeners();
    loadProfile();

    // A choice stored as off (by the dialog below or in the settings) keeps the topic unsubscribed.
    if (getSharedPreferences(Preferences.PACKAGE_BASE, MODE_PRIVATE)
        .getBoolean(Preferences.KEY_ALARM_SYSMIC, true)) {
      FCMTopicsManager.subscribe(EFCMTopics.ALSIS);
    }

    // The dialog is shown only until either button stores alarm_sysmic_is_show as true. The
    // permission requests in the else branch therefore start only on a launch after that choice
    // has been made.
    if (!Preferences.getBooleanKey(getBaseContext(), "alarm_sysmic_is_show")) {
      final AlertNotifierDialog dialog = new AlertNotifierDialog(this);
      dialog.setImage(R.drawable.cover_drawer_head);
      dialog.setOnclickAccept(getString(R.string.aceptar), () -> {
        Preferences.put(getBaseContext(), "alarm_sysmic", true);
        Preferences.put(getBaseContext(), "alarm_sysmic_is_show", true);
        FCMTopicsManager.subscribe(EFCMTopics.ALSIS);
        dialog.hide();
        dialog.dismiss();
      });
      dialog.setOnclickCancel(getString(R.string.cancelar), () -> {
        Preferences.put(getBaseContext(), "alarm_sysmic", false);
        Preferences.put(getBaseContext(), "alarm_sysmic_is_show", true);
        FCMTopicsManager.unsubscribe(EFCMTopics.ALSIS);
        dialog.hide();
        dialog.dismiss();
      });
      dialog.setDescription(getString(R.string.text_notifier_alarm));
      dialog.show();
    } else {
      final Permisos p = new Permisos();
      p.setActivity(MapBase.this);
      //Pedimos permisos de ESCRITURA en memoria
      p.checkAndAsk(1, Manifest.permission.WRITE_EXTERNAL_STORAGE);
      //Pedimos permisos de localizacion
      p.checkAndAsk(6, Manifest.permission.ACCESS_COARSE_LOCATION);
      //Retardo de 3 seg para permisos de lectura
      Util.delay(3000, new Util.DelayCallBack() {
        @Override public void postDelay() {
          p.checkAndAsk(0, Manifest.permission.READ_EXTERNAL_STORAGE);
        }
      });
    }
  }

  /**
   * All four profile views come from the first header view of the navigation drawer, not from the
   * activity layout. getMapAsync returns at once and calls onMapReady later, on the main thread.
   */
  private void initViews() {
    Log.d(TAG, "initViews()");
    mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
    mapFragment.getMapAsync(this);
    drawer = findViewById(R.id.drawer_layout);
    navigationView = findViewById(R.id.nav_view);
    ivActionDrawer = findViewById(R.id.iv_principal_action_drawer);
    imageProfile =
        navigationView.getHeaderView(0).findViewById(R.id.principalHeaderImageProfile);
    name = navigationView.getHeaderView(0).findViewById(R.id.principalHeaderNameProfile);
    email = navigationView.getHeaderView(0)
        .findViewById(R.id.principalHeaderEmailProfile);
    tvVersionApp = navigationView.getHeaderView(0).findViewById(R.id.tvVersionApp);
    linearBottomSheet = findViewById(R.id.linearBottomSheet);
    // The layout must attach a BottomSheetBehavior to linearBottomSheet, or from() throws and
    // onCreate fails.
    bottomSheetBehavior = BottomSheetBehavior.from(linearBottomSheet);
    ivNotificacion = findViewById(R.id.ivNotificacion);
    cvSearch = findViewById(R.id.cv_search);
    tvConexion = findViewById(R.id.tvConexion);
  }

  private void listeners() {
    Log.d(TAG, "listeners()");
    navigationView.setNavigationItemSelectedListener(this);
    ivActionDrawer.setOnClickListener(this);
    cvSearch.setOnClickListener(this);
    ivNotificacion.setOnClickListener(this);
  }

  /**
   * Picasso shows the account icon while the image loads and also when the stored URL fails to
   * load, so an empty profile still shows an avatar. CropCircleTransformation is applied to the
   * loaded image before it goes into the header view.
   */
  private void loadProfile() {
    Log.d(TAG, "loadProfile()");
    String urlImgProfile = Preferences.getStringKey(getApplicationContext(), "urlImg");
    name.setText(Preferences.getStringKey(getApplicationContext(), "username"));
    email.setText(Preferences.getStringKey(getApplicationContext(), "email"));
    Picasso.with(getBaseContext()).load(urlImgProfile).placeholder(R.drawable.ic_account_circle)
        .error(R.drawable.ic_account_circle).transform(new CropCircleTransformation())
        .into(imageProfile);
    tvVersionApp.setText(Util.getVersionApp(getApplicationContext()));
  }

  /**
   * If the callback comes again, the first map is kept and this one is ignored, so the listener
   * and padding are set only once. Padding is 5 dp left, 160 dp top, 0 right and 165 dp bottom,
   * which keeps map controls and the camera centre clear of the top and bottom overlays.
   */
  @Override public void onMapReady(GoogleMap googleMap) {
    Log.d(TAG, "onMapReady()");
    if (mMap != null) {
      Log.i(TAG, "map != null");
    } else {
      Log.i(TAG, "mapNewAssignment");
      mMap = googleMap;
      mMap.setMinZoomPreference(Constant.LVL_ZOOM_MUNDO);
      mMap.setPadding(Util.dpToPx(5, getBaseContext()), Util.dpToPx(160, getBaseContext()), 0,
          Util.dpToPx(165, getBaseContext()));
      mMap.setOnMarkerClickListener(this);
      mMap.getUiSettings().setMapToolbarEnabled(true);
    }
  }

  /**
   * style is a raw resource id holding map style JSON. Any failure is caught and logged, including
   * a bad resource or mMap still being null, so the map keeps its current style.
   */
  protected void changeStyleMap(int style) {
    Log.d(TAG, "changeStyleMap()");
    try {
      mMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(this,
          style));
    } catch (Exception e) {
      Log.e(TAG, "changeStyle() " + e.getMessage());
    }
  }

  /**
   * Collapsed, not hidden: the sheet goes back to its peek height and stays on screen.
   */
  protected void hideBottomSheet() {
    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
  }

  /**
   * With range true, an empty message hides the bar. A non-empty one shows in green for 1500 ms,
   * then hides, and the background is reset to purple for later use. With range false, the message
   * stays up with whatever background the bar already has, until a later call hides it.
   */
  protected void infoConexion(boolean range, String message) {
    Log.d(TAG, "infoConexion()");
    if (range) {
      if (message.equals("")) {
        tvConexion.setVisibility(View.GONE);
      } else {
        tvConexion.setVisibility(View.VISIBLE);
        tvConexion.setText(message);
        tvConexion.setBackgroundColor(IconMaterial.VERDE);
        Util.delay(1500, new Util.DelayCallBack() {
          @Override public void postDelay() {
            tvConexion.setVisibility(View.GONE);
            tvConexion.setBackgroundResource(android.R.color.holo_purple);
          }
        });
      }
    } else {
      tvConexion.setVisibility(View.VISIBLE);
      tvConexion.setText(message);
    }
  }

  /**
   * A close view with zoom 20, rotated 45 degrees and tilted. Call it only after onMapReady, since
   * mMap is used directly.
   */
  protected void animarCamera(LatLng location) {
    Log.d(TAG, "animarCamera()");
    CameraPosition cameraPosition = new CameraPosition.Builder().target(location)
        .zoom(20)
        .bearing(45)
        .tilt(90)
        .build();
    mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
  }

  /**
   * Faces north and keeps the builder's default tilt of zero, so this overload gives a flat
   * overview at the given zoom.
   */
  protected void animarCamera(LatLng location, int zoom) {
    Log.d(TAG, "animarCamera()");
    CameraPosition cameraPosition =
        new CameraPosition.Builder().target(location).zoom(zoom).bearing(0).build();
    mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
  }

  protected void customToastConnectionOff() {
    Log.d(TAG, "customToastConnectionOff()");
    LayoutInflater inflater = getLayoutInflater();
    View view = inflater.inflate(R.layout.toast_connection_off, (ViewGroup) findViewById(R.id.custom));
    // The text is a placeholder: setView below replaces the toast content, so only the inflated
    // layout is shown, centred.
    Toast toast = Toast.makeText(getApplicationContext(), "Toast:Gravity.TOP", Toast.LENGTH_SHORT);
    toast.setGravity(Gravity.CENTER, 0, 0);
    toast.setView(view);
    toast.show();
  }

  /**
   * Every item, known or not, closes the drawer, and returning true marks the item as selected.
   */
  @Override public boolean onNavigationItemSelected(MenuItem item) {
    Log.d(TAG, "onNavigationItemSelected()");
    // Handle navigation view item clicks here.
    int id = item.getItemId();

    switch (id) {
      case R.id.nav_principal_chat:
        startActivity(new Intent(getBaseContext(), ChatActivity.class));
        break;
      case R.id.nav_principal_ayuda:
        startActivity(new Intent(getBaseContext(), HelpActivity.class));
        break;
      case R.id.terminos:
        startActivity(
            new Intent(getBaseContext(), TerminosCondiciones.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        break;
      case R.id.nav_principal_setting:
        startActivity(new Intent(getBaseContext(), PreferencesActivity.class));
        break;
      case R.id.nav_principal_acerca:
        startActivity(new Intent(getBaseContext(), AboutActivity.class));
        break;
      // The log is sent unless both storage permissions are denied. If only one of them is
      // granted, Util.sendLog still runs.
      case R.id.log:
        //Revisar permisos de lectura/escritura en memoria
        if (ActivityCompat.checkSelfPermission(this,
            Manifest.permission.READ_EXTERNAL_STORAGE)
            != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this,
            Manifest.permission.WRITE_EXTERNAL_STORAGE)
            != PackageManager.PERMISSION_GRANTED) {
          Util.toast(getApplicationContext(), getString(R.string.revisa_permisos));
        } else {
          Util.sendLog(getBaseContext());
        }
        break;
      case R.id.closeAccount:
        closeAccount();
        break;
      case R.id.exitAccout:
        exitAccount();
        break;
    }

    drawer.closeDrawer(GravityCompat.START);
    return true;
  }

  /**
   * Sends updateSession with active=false for this user and device. Local state changes only on a
   * 2xx response whose code is exactly 200, so a 204 is logged as not successful. Network failures
   * are only logged, and the user stays on this screen.
   */
  private void exitAccount() {
    Log.d(TAG, "exitAccount()");
    Call<UpdateSessionResponse> responseCall =
        IxroFenApiAdapter.getApiService().updateSession(mPrefs.getUserId(),
            mPrefs.getDeviceIdentifier(), false);
    responseCall.enqueue(new Callback<UpdateSessionResponse>() {
      @Override public void onResponse(Call<UpdateSessionResponse> call,
          Response<UpdateSessionResponse> response) {
        try {
          if (response.isSuccessful() && response.code() == 200) {
            mPrefs.exitSession();
            startActivity(new Intent(getBaseContext(), AccountActivity.class));
          } else {
            Log.e(TAG, "exitAccount - isNotSuccessful");
          }
        } catch (Exception e) {
          Log.e(TAG, e.getMessage());
        }
      }

      @Override public void onFailure(Call<UpdateSessionResponse> call, Throwable t) {
        Log.e(TAG, t.getMessage());
      }
    });
  }

  /**
   * Same server call as exitAccount; the only difference is that a 200 response clears local data
   * with closeSession instead of exitSession before AccountActivity opens.
   */
  private void closeAccount() {
    Log.d(TAG, "closeAccount()");
    Call<UpdateSessionResponse> responseCall =
        IxroFenApiAdapter.getApiService().updateSession(mPrefs.getUserId(),
            mPrefs.getDeviceIdentifier(), false);
    responseCall.enqueue(new Callback<UpdateSessionResponse>() {
      @Override public void onResponse(Call<UpdateSessionResponse> call,
          Response<UpdateSessionResponse> response) {
        try {
          if (response.code() == 200 && response.isSuccessful()) {
            mPrefs.closeSession();
            startActivity(new Intent(getBaseContext(), AccountActivity.class));
          } else {
            Log.d(TAG, "closeAccount - onResponse isNotSuccessful");
          }
        } catch (Exception e) {
          Log.e(TAG, e.getMessage());
        }
      }

      @Override public void onFailure(Call<UpdateSessionResponse> call, Throwable t) {
        Log.e(TAG, t.getMessage());
      }
    });
  }

  /**
   * time is given in seconds and converted to milliseconds. Only debt values 1 to 3 show the
   * dialog, which also keeps the image index between 0 and 2: for example, a value of 2 shows
   * morosos2. The dialog cannot be cancelled, so back presses and outside taps do not close it.
   */
  protected void paymentNotice(int time) throws Exception {
    Log.i(TAG, mPrefs.getAdeudo() + " < valor de adeudo");
    time *= 1000;
    if (mPrefs.getAdeudo() > 0 && mPrefs.getAdeudo() <= 3) {
      final Dialog customDialog = new Dialog(this);
      customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
      customDialog.setCancelable(false);
      customDialog.setContentView(R.layout.dialog_paymentnotice);
      customDialog.show();

      final ImageView imgView = (ImageView) customDialog.findViewById(R.id.img);
      final ImageView logoutView = (ImageView) customDialog.findViewById(R.id.logout);
      final TextView timer = (TextView) customDialog.findViewById(R.id.timer);

      int[] imgs = { R.drawable.morosos1, R.drawable.morosos2, R.drawable.morosos3 };
      imgView.setImageResource(imgs[mPrefs.getAdeudo() - 1]);
      // The logout icon only starts the async closeAccount call. It does not dismiss the dialog
      // itself.
      logoutView.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View view) {
          closeAccount();
        }
      });
      // At debt 3 no countdown is started and the timer text is hidden, so nothing closes the
      // dialog except leaving the screen.
      if (mPrefs.getAdeudo() == 3) {
        customDialog.show();
        timer.setVisibility(View.GONE);
      } else {
        // Example: time 10 gives a 10000 ms countdown ticking each second, showing 9, 8, ... as
        // whole seconds left, and closing the dialog at the end.
        final int finalTime1 = time;
        final CountDownTimer downTimer = new CountDownTimer(time, 1000) {
          @Override public void onTick(long millisUntilFinished) {
            timer.setText(String.valueOf(millisUntilFinished / 1000));
          }

          @Override public void onFinish() {
            // Dismissed so its window is not leaked; a destroyed screen has already removed it.
            if (!isDestroyed()) {
              customDialog.dismiss();
            }
          }
        }.start();
        // Cancels the countdown 100 ms after it should end, for example at 10100 ms for time 10.
        // This stops a timer that is still running and has no effect once it has finished.
        int delay = (finalTime1 + 100);
        Util.delay(delay, new Util.DelayCallBack() {
          @Override public void postDelay() {
            downTimer.cancel();
          }
        });
      }
    }
  }
}
