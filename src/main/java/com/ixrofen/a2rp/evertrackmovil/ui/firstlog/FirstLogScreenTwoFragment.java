/*
 * Supplies one fixed page by inflating fragment_first_log_screen_2. The public no-argument
 * constructor lets the framework recreate the fragment, and passing false leaves attaching the
 * view to the host.
 */
package com.ixrofen.a2rp.evertrackmovil.ui.firstlog;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixrofen.a2rp.evertrackmovil.R;

public class FirstLogScreenTwoFragment extends Fragment {

    public FirstLogScreenTwoFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_first_log_screen_2, container, false);
    }

}
