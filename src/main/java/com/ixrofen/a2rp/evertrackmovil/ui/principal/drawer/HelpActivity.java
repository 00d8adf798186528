/*
 * Shows the help layout with no further behaviour; pressing back only finishes the activity,
 * closing it without any extra handling or result.
 */
package com.ixrofen.a2rp.evertrackmovil.ui.principal.drawer;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.ixrofen.a2rp.evertrackmovil.R;

public class HelpActivity extends AppCompatActivity {

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_help);
    }
}
