/*
 * Receives a tap's view, row position, evidence position and bar colour.
 */
package com.ixrofen.a2rp.evertrackmovil.ui.adapter.historic;

import android.view.View;

public interface RvOnClickEvidence {
    public void onClick(View view, int position, int positionEvidence, int color);
}
