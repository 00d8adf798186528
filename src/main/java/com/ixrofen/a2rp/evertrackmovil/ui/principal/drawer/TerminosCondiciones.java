package com.ixrofen.a2rp.evertrackmovil.ui.principal.drawer;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.ixrofen.a2rp.evertrackmovil.R;
import com.ixrofen.a2rp.evertrackmovil.constantes.Preferences;

/**
 * Muestra las políticas que el servidor mandó al iniciar sesión.
 */
public class TerminosCondiciones extends AppCompatActivity {

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terminos);

        // closeSession borra las políticas; sin ellas se muestra un aviso.
        String politics = new Preferences(getBaseContext()).getPolitics();
        TextView tvTerminos = findViewById(R.id.tvTerminos);
        if (politics == null || politics.isEmpty()) {
            tvTerminos.setText(R.string.tyc_vacio);
        } else {
            tvTerminos.setText(politics);
        }
    }
}
