package com.ixrofen.a2rp.evertrackmovil.ui.adapter;

/**
 * Listener generico de click sobre un elemento.
 */
public interface OnItemClickListener<T> {
    /**
     * Receives the tapped item itself rather than its position.
     */
    void onItemClick(T item);
}
