package com.ixrofen.a2rp.evertrackmovil.ui.adapter;

import android.view.View;

/**
 * <h1>Click Listener List Adapter.</h1>
 * Recyclerview reconocer perfil al dar un click .
 */
public interface RecyclerViewOnListener {

    void onClick(View v, int position);
    /**
     * Return true to consume the long press, so no regular click fires after it.
     */
    boolean onLongClick(View v, int position);
}
