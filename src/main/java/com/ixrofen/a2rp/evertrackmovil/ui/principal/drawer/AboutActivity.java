/*
 * Shows the app's label, taken from the package manager, and its versionName formatted into the
 * acercade_version string.
 */
package com.ixrofen.a2rp.evertrackmovil.ui.principal.drawer;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.ixrofen.a2rp.evertrackmovil.R;
import com.ixrofen.a2rp.evertrackmovil.util.Util;

/**
 * Muestra el nombre y la versión de la app.
 */
public class AboutActivity extends AppCompatActivity {

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Util.getVersionApp gives an empty string when package info cannot be read, so the
        // version text then shows only the template's own words.
        setContentView(R.layout.activity_about);

        ((TextView) findViewById(R.id.tvAboutName)).setText(getApplicationInfo().loadLabel(getPackageManager()));
        ((TextView) findViewById(R.id.tvAboutVersion)).setText(getString(R.string.acercade_version, Util.getVersionApp(this)));
    }
}
