/*
 * Declares an activity with nothing beyond what AppCompatActivity itself provides.
 */
package com.ixrofen.a2rp.evertrackmovil.ui.dashboard;

import android.support.v7.app.AppCompatActivity;

public class SearchableActivity extends AppCompatActivity  {
}
