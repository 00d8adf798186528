/*
 * Reacts to Firebase token refreshes by resending device information through
 * FirebaseUtil.updateInformation, but only when a positive userId is stored in Preferences.
 */
package com.ixrofen.a2rp.evertrackmovil.fcm;

import com.ixrofen.a2rp.evertrackmovil.constantes.Preferences;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class IxrofenInstanceIdService extends FirebaseInstanceIdService
{
    private static final String TAG = IxrofenInstanceIdService.class.getName();


    public IxrofenInstanceIdService() {
    }

    /**
     * The Application's token is to be sent to the server.
     */
    @Override
    public void onTokenRefresh() {
        super.onTokenRefresh();
        if(Preferences.getIntKey(getBaseContext(), "userId")>0){
            FirebaseUtil.updateInformation(getApplicationContext());
        }
    }
}
