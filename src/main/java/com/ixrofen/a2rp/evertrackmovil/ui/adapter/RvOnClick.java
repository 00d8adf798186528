package com.ixrofen.a2rp.evertrackmovil.ui.adapter;

import android.view.View;

/**
 * Click sobre un elemento de la lista con su posicion.
 */
public interface RvOnClick {
    /**
     * v tells which child was tapped. position may be -1 while a layout is pending.
     */
    void onClick(View v, int position);
}
