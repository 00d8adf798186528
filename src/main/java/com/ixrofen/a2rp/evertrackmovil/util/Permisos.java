/*
 * Checks Android runtime permissions on a supplied Activity and requests any that are missing,
 * with an optional explanation dialog shown first. setActivity must be called before checkAndAsk,
 * because every check, request and dialog uses that field. Each request asks for one permission
 * under one of the int codes declared here, and onRequestPermissionsResult maps those codes to
 * names and passes them to validar, which logs denials only. Granted permissions trigger nothing.
 */
package com.ixrofen.a2rp.evertrackmovil.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;

public final class Permisos extends Fragment {

    /**
     * Set in onCreate from the host activity's class name and used by validar when it logs.
     */
    private static String TAG;
    private Activity activity;

    /**
     * Request codes 0 to 6. Codes passed to checkAndAsk must be from this set for
     * onRequestPermissionsResult to handle the result.
     */
    public static final int READ_EXTERNAL_STORAGE = 0;
    public static final int WRITE_EXTERNAL_STORAGE = 1;
    public static final int INTERNET = 2;
    public static final int ACCESS_NETWORK_STATE = 3;
    public static final int ACCESS_FINE_LOCATION = 4;
    public static final int CALL_PHONE = 5;
    public static final int ACCESS_COARSE_LOCATION = 6;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TAG = getActivity().getClass().getName();
    }

    /** Checks the dynamically-controlled permissions and requests missing permissions from end user. */
    public void checkAndAsk(int permissionRequestCode, String permission, String explanationTitle, String explanationMessage) {
        // Check for the permission.
        if (ActivityCompat.checkSelfPermission(activity,permission)!= PackageManager.PERMISSION_GRANTED) {
            // Check if we should show an explanation
            if(ActivityCompat.shouldShowRequestPermissionRationale(activity,permission)){
                // Show explanation to the user and then request permission
                showExplanation(explanationTitle,explanationMessage,permission, permissionRequestCode);
            }
            else{
                // No explanation needed, we can request the permission.
                requestPermission(permission ,permissionRequestCode);
            }
        }
    }

    /**
     * Does nothing if the permission is already granted; otherwise it never shows an explanation.
     */
    public void checkAndAsk(int permissionRequestCode, String permission) {
        // Check for the permission.
        if (ActivityCompat.checkSelfPermission(activity,permission)!= PackageManager.PERMISSION_GRANTED) {
            // The permission is requested whether or not an explanation would be shown
            if(ActivityCompat.shouldShowRequestPermissionRationale(activity,permission)){
                requestPermission(permission, permissionRequestCode);
            }
            else{
                requestPermission(permission ,permissionRequestCode);
            }
        }
    }

    /**
     * The request is made only when OK is pressed. Closing the dialog any other way leaves the
     * permission unrequested until checkAndAsk runs again.
     */
    private void showExplanation(String title,
                                 String message,
                                 final String permission,
                                 final int permissionRequestCode) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        requestPermission(permission, permissionRequestCode);
                    }
                });
        builder.create().show();
    }

    private void requestPermission(String permissionName, int permissionRequestCode) {
        // Requests on the Activity are answered through that Activity's
        // onRequestPermissionsResult.
        ActivityCompat.requestPermissions(activity,
                new String[]{permissionName}, permissionRequestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        // Codes outside 0 to 6 match no case and are ignored.
        switch (requestCode) {
            case READ_EXTERNAL_STORAGE:
                validar(grantResults,"READ_EXTERNAL_STORAGE");
                break;
            case WRITE_EXTERNAL_STORAGE:
                validar(grantResults,"WRITE_EXTERNAL_STORAGE");
                break;
            case INTERNET:
                validar(grantResults,"INTERNET");
                break;
            case ACCESS_NETWORK_STATE:
                validar(grantResults,"ACCESS_NETWORK_STATE");
                break;
            case ACCESS_FINE_LOCATION:
                validar(grantResults,"ACCESS_FINE_LOCATION");
                break;
            case CALL_PHONE:
                validar(grantResults,"CALL_PHONE");
                break;
            case ACCESS_COARSE_LOCATION:
                validar(grantResults,"ACCESS_COARSE_LOCATION");
                break;
        }
    }

    public void validar(int[] grantResults, String PERMISO) {
        // An empty result array, as when the request is interrupted, counts as denied. Only index
        // 0 is checked because each request carries one permission.
        if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            Log.i(TAG, "Permiso "+PERMISO+" denegado!");
        }
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }
}
