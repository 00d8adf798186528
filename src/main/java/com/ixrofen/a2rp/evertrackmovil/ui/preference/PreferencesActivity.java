/*
 * Settings screen with four switches. onCreate sets each switch from its stored value before
 * attaching the listener. Each toggle writes the matching value through Preferences and then calls
 * mPrefs.save(). The seismic-alarm switch also subscribes to or unsubscribes from the ALSIS FCM
 * topic, so the subscription follows the switch.
 */
package com.ixrofen.a2rp.evertrackmovil.ui.preference;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.widget.CompoundButton;

import com.ixrofen.a2rp.evertrackmovil.R;
import com.ixrofen.a2rp.evertrackmovil.constantes.Preferences;
import com.ixrofen.a2rp.evertrackmovil.fcm.EFCMTopics;
import com.ixrofen.a2rp.evertrackmovil.fcm.FCMTopicsManager;

/**
 * Configuración de la app: cada switch guarda su preferencia al cambiar.
 */
public class PreferencesActivity extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener {

    private Preferences mPrefs;

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preferences);
        mPrefs = new Preferences(getBaseContext());

        bind(R.id.swProvisionImg, mPrefs.getAppSettingProvisionImg());
        // La vibración se guarda como tipo: 1 activada, 0 desactivada.
        bind(R.id.swNotVibrate, mPrefs.getAppSettingNotificationVibrate() == 1);
        bind(R.id.swNotReceive, mPrefs.getAppSettingNotificationReceive());
        bind(R.id.swAlarmSysmic, Preferences.getBooleanKey(getBaseContext(), Preferences.KEY_ALARM_SYSMIC));
    }

    /**
     * setChecked runs before setOnCheckedChangeListener, so loading the saved state does not fire
     * onCheckedChanged, which would rewrite the value or change the topic subscription.
     */
    private void bind(int id, boolean checked) {
        CompoundButton button = findViewById(id);
        button.setChecked(checked);
        button.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        // Any other id matches no case and only reaches save.
        switch (button.getId()) {
            case R.id.swProvisionImg:
                mPrefs.setAppSettingProvisionImg(checked);
                break;
            case R.id.swNotVibrate:
                // Stored as a vibration type: on gives 1 and off gives 0, matching the == 1 test
                // in onCreate.
                mPrefs.setAppSettingNotificationVibrate(checked ? 1 : 0);
                break;
            case R.id.swNotReceive:
                mPrefs.setAppSettingNotificationReceive(checked);
                break;
            case R.id.swAlarmSysmic:
                // Igual que el aviso de alerta sísmica de MapBase.
                Preferences.put(getBaseContext(), Preferences.KEY_ALARM_SYSMIC, checked);
                // The topic follows the stored flag: on subscribes to ALSIS and off unsubscribes.
                if (checked) {
                    FCMTopicsManager.subscribe(EFCMTopics.ALSIS);
                } else {
                    FCMTopicsManager.unsubscribe(EFCMTopics.ALSIS);
                }
                break;
        }
        // Runs after every switch, including the seismic one, whose flag was written by the static
        // Preferences.put rather than through mPrefs.
        mPrefs.save();
    }
}
