/*
 * Static helpers shared across screens. They run delays on the main thread and build intents for
 * the store, Maps and sharing. They also convert units and dates, render a view to a bitmap, look
 * up version data, name the device and parse colors. None keeps state; each call builds what it
 * needs, such as a new Handler or SimpleDateFormat.
 */
package com.ixrofen.a2rp.evertrackmovil.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.Snackbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.ixrofen.a2rp.evertrackmovil.constantes.Constant;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;

/**
 * Utilerías de la app.
 */
public class Util {
    private static final String TAG = Util.class.getSimpleName();

    /**
     * Single-method callback for delay, so it can be passed as a lambda.
     */
    public interface DelayCallBack {
        void postDelay();
    }

    /**
     * Ejecuta el callback en el hilo principal después de millis milisegundos.
     */
    public static void delay(int millis, DelayCallBack callBack) {
        // The Handler is bound to the main looper, so the callback runs on the UI thread even when
        // delay is called from a worker thread.
        new Handler(Looper.getMainLooper()).postDelayed(callBack::postDelay, millis);
    }

    public static Intent intentAppMarket(String packageName) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
    }

    public static int dpToPx(int dp, Context context) {
        // Multiplies dp by the screen density and rounds; 16 dp at density 2.75 gives 44 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static void toast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Los llamadores pasan getCurrentFocus(), que puede ser null: sin vista solo se registra.
     */
    public static void snackbar(View view, String message) {
        if (view == null) {
            Log.i(TAG, "snackbar sin vista: " + message);
        } else {
            Snackbar.make(view, message, Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * Convierte una fecha de un patrón a otro; regresa "" si no se puede leer.
     */
    public static String setFormatDate(String value, String fromPattern, String toPattern) {
        try {
            // Both formats are created on each call with the default locale. Any failure,
            // including a null value or pattern, returns the empty string.
            return new SimpleDateFormat(toPattern).format(new SimpleDateFormat(fromPattern).parse(value));
        } catch (Exception e) {
            return Constant.STRING_EMPTY;
        }
    }

    /**
     * Distancia en metros a texto en kilómetros, por ejemplo 1234.5 da "1.23 km".
     */
    public static String formatNumber(double meters) {
        // Divides by 1000, keeps up to two decimals and groups thousands with default-locale
        // separators. 1500000 m gives "1,500 km" in an English locale, and 999 m rounds to "1 km".
        return new DecimalFormat("#,##0.##").format(meters / 1000) + " km";
    }

    /**
     * Mide, acomoda y dibuja una vista no agregada a la pantalla (por ejemplo un marcador).
     */
    public static Bitmap createDrawableFromView(Context context, View view) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // AT_MOST with the screen size lets the view take its wrap size, but never more than the
        // display.
        view.measure(View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.AT_MOST));
        // layout must follow measure so that draw uses the measured bounds.
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        // Math.max(1, …) is used because createBitmap rejects a zero width or height, which an
        // empty view would produce.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getMeasuredWidth()), Math.max(1, view.getMeasuredHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * versionName, para mostrar.
     */
    public static String getVersionApp(Context context) {
        PackageInfo info = packageInfo(context);
        // Returns the empty string, not null, when package info is unavailable.
        return info == null ? Constant.STRING_EMPTY : info.versionName;
    }

    /**
     * versionCode, para el servidor.
     */
    public static String getVersionNumber(Context context) {
        PackageInfo info = packageInfo(context);
        // versionCode is returned as text so it shares the same empty-string fallback as
        // getVersionApp.
        return info == null ? Constant.STRING_EMPTY : String.valueOf(info.versionCode);
    }

    /**
     * Shared lookup for both version getters; a failed lookup is logged and gives null.
     */
    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            return null;
        }
    }

    public static String getDeviceName() {
        // Avoids repeating the maker when the model already starts with it: maker "Maker" with
        // model "Maker Z5" gives "Maker Z5", and with model "Z5" gives "Maker Z5".
        return Build.MODEL.startsWith(Build.MANUFACTURER) ? Build.MODEL : Build.MANUFACTURER + " " + Build.MODEL;
    }

    /**
     * Navegación de Google Maps hacia "lat,lng"; sin la app de mapas abre la búsqueda web.
     */
    public static void googleDirection(Activity activity, String latlng) {
        // Tries the Maps app first by pinning the intent to its package.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Constant.INTENT_URI_GOOGLEMAP_NAVIGATION + latlng))
                .setPackage(Constant.INTENT_PACKAGE_GOOGLEMAPS);
        // No activity resolves for that package, so the intent is replaced by the query link,
        // opened by whatever handles web links.
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Constant.LINK_GOOGLEMAPS_QUERY_LATLNG + latlng));
        }
        activity.startActivity(intent);
    }

    public static Intent intentActionSendText(String text, String chooserTitle) {
        // The chooser lets the user pick which app receives the plain text.
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
        return Intent.createChooser(send, chooserTitle);
    }

    /**
     * "#RRGGBB" (o sin "#") a {rojo, verde, azul}.
     */
    public static int[] hexToRGBArray(String hexColor) {
        String hex = hexColor.trim();
        // Trims the text and adds "#" when missing, because Color.parseColor needs it; "ff8000"
        // gives {255, 128, 0}. An unparseable string makes parseColor throw.
        int color = Color.parseColor(hex.startsWith("#") ? hex : "#" + hex);
        return new int[]{Color.red(color), Color.green(color), Color.blue(color)};
    }

    public static void sendLog(Context context) {
        CustomLog.sendLog(context);
    }
}
