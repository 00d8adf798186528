/*
 * Shows the same account header as AccountActivity inside a fragment, but reads the shared
 * preferences file "ixrofen" directly instead of going through Preferences. onCreateView inflates
 * activity_account, wires the two image clicks and fills the header at once. Tapping the current
 * account writes account=false and opens PrincipalActivity without any server call, and tapping
 * add opens LoginActivity. Both launches use CLEAR_TOP with SINGLE_TOP, so an existing instance of
 * the target in the task is reused rather than stacked.
 */
package com.ixrofen.a2rp.evertrackmovil.ui.login;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrofen.a2rp.evertrackmovil.R;
import com.ixrofen.a2rp.evertrackmovil.constantes.Preferences;
import com.ixrofen.a2rp.evertrackmovil.ui.principal.PrincipalActivity;
import com.ixrofen.a2rp.evertrackmovil.util.IconMaterial;
import com.ixrofen.a2rp.evertrackmovil.util.Util;
import com.ixrofen.a2rp.evertrackmovil.util.transformation.CropCircleTransformation;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class AccountFragment extends Fragment implements View.OnClickListener {

    private static String TAG;
    private TextView accountUsername;
    private ImageView ivCurrentAccount, ivAddAccount;
    private SharedPreferences prefs;

    public AccountFragment(){ }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TAG = getClass().getName();
        Log.d(TAG, "onCreateView()");
        View view = inflater.inflate(R.layout.activity_account, container, false);

        accountUsername = view.findViewById(R.id.account_username);
        ivCurrentAccount = view.findViewById(R.id.ivCurrentAccount);
        ivAddAccount = view.findViewById(R.id.ivAddAccount);

        ivCurrentAccount.setOnClickListener(this);
        ivAddAccount.setOnClickListener(this);

        // The header is filled only here, so it is refreshed when the view is recreated, not on
        // resume.
        showAccount();
        return view;
    }

    private void showAccount() {
        Log.d(TAG, "showAccount()");
        Picasso.with(getContext())
                .load(R.drawable.circleaddaccount)
                .placeholder(R.drawable.circleaddaccount)
                .transform(new CropCircleTransformation())
                .error(R.drawable.circleaddaccount)
                .into(ivAddAccount);

        Picasso.with(getContext())
                .load(R.drawable.ic_account)
                .placeholder(R.drawable.ic_account)
                .transform(new CropCircleTransformation())
                .error(R.drawable.ic_account)
                .into(ivCurrentAccount, new Callback() {
                    @Override
                    public void onSuccess() {
                        // The default icon gets the gradient circle, 10 dp padding and a white
                        // tint on both success and error, so it looks the same either way.
                        ivCurrentAccount.setBackgroundResource(R.drawable.circle_gradient_marker);
                        int dp = Util.dpToPx(10, getContext());
                        ivCurrentAccount.setPadding(dp, dp, dp, dp);
                        ivCurrentAccount.setColorFilter(IconMaterial.BLANCO);
                    }
                    @Override
                    public void onError() {
                        ivCurrentAccount.setBackgroundResource(R.drawable.circle_gradient_marker);
                        int dp = Util.dpToPx(10, getContext());
                        ivCurrentAccount.setPadding(dp, dp, dp, dp);
                        ivCurrentAccount.setColorFilter(IconMaterial.BLANCO);
                    }
                });

        prefs = getActivity().getSharedPreferences("ixrofen", getActivity().MODE_PRIVATE);
        // The keys are read as they stand. A missing "fistLog" counts as true and a missing
        // "userId" as -1, so the saved name and image appear only after a completed first log with
        // a stored user id.
        if (!prefs.getBoolean("fistLog", true) && prefs.getInt("userId", -1) != -1) {
            accountUsername.setText(prefs.getString("username", Preferences.VALUE_NULL));
            // While loading or on failure, the profile image shows firstlog_screen_one rather than
            // ic_account.
            Picasso.with(getContext())
                    .load(prefs.getString("urlImg", Preferences.VALUE_NULL))
                    .placeholder(R.drawable.firstlog_screen_one)
                    .transform(new CropCircleTransformation())
                    .error(R.drawable.firstlog_screen_one)
                    .into(ivCurrentAccount);
        }
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.ivAddAccount)
            addAccount(view);
        else if(view.getId() == R.id.ivCurrentAccount)
            currentAccount(view);
    }

    public void addAccount(View view){
        startActivity(new Intent(getContext(), LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
    }

    public void currentAccount(View view) {
        SharedPreferences prefs = getActivity().getSharedPreferences("ixrofen", getActivity().MODE_PRIVATE);
        // getString falls back to VALUE_NULL, so this branch is refused only when the value it
        // returns is null.
        if (prefs.getString("username", Preferences.VALUE_NULL) != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("account", false);
            // commit() writes synchronously, so the flag is stored before PrincipalActivity is
            // started.
            editor.commit();
            startActivity(new Intent(getContext(), PrincipalActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
        }else {
            Util.toast(view.getContext(), getResources().getString(R.string.account_noaccount));
        }
    }
}
