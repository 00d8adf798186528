/*
 * Lets the user continue with the stored account, switch to another saved one, add one or delete
 * one, and then opens PrincipalActivity. A tap on the current-account image runs the debt query
 * (wsAdedudo), stores the parsed notifier in Preferences and then marks the session active through
 * wsSession. A long press opens a dialog that lists users from the local UserDao. Picking a listed
 * user first logs in with its decrypted stored credential, then follows the same debt-then-session
 * chain. The three ws methods only wrap asynchronous Retrofit calls, so each step starts inside
 * the previous step's callback, and mPrefs, mUsers and mRvAccounts are shared across those
 * callbacks.
 */
package com.ixrofen.a2rp.evertrackmovil.ui.login;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrofen.a2rp.evertrackmovil.R;
import com.ixrofen.a2rp.evertrackmovil.constantes.Preferences;
import com.ixrofen.a2rp.evertrackmovil.database.LocalDb;
import com.ixrofen.a2rp.evertrackmovil.database.dao.UserDao;
import com.ixrofen.a2rp.evertrackmovil.database.entity.User;
import com.ixrofen.a2rp.evertrackmovil.domain.ixrofen.Login;
import com.ixrofen.a2rp.evertrackmovil.io.CallbackAppService;
import com.ixrofen.a2rp.evertrackmovil.io.ixrofen.IxroFenApiAdapter;
import com.ixrofen.a2rp.evertrackmovil.io.ixrofen.model.ClientAdeudoResponse;
import com.ixrofen.a2rp.evertrackmovil.io.ixrofen.model.LoginResponse;
import com.ixrofen.a2rp.evertrackmovil.io.ixrofen.model.UpdateSessionResponse;
import com.ixrofen.a2rp.evertrackmovil.ui.adapter.AccountsAdapter;
import com.ixrofen.a2rp.evertrackmovil.ui.principal.PrincipalActivity;
import com.ixrofen.a2rp.evertrackmovil.util.IconMaterial;
import com.ixrofen.a2rp.evertrackmovil.util.RijndaelCrypt;
import com.ixrofen.a2rp.evertrackmovil.util.Util;
import com.ixrofen.a2rp.evertrackmovil.util.transformation.CropCircleTransformation;
import com.squareup.picasso.Picasso;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AccountActivity extends AppCompatActivity implements View.OnClickListener, View.OnLongClickListener {

    /**
     * Static, but assigned in onCreate from the runtime class name, so it is only set once the
     * first instance is created.
     */
    private static String TAG;
    private TextView mAccountUsername;
    private ImageView mIvCurrentAccount, mIvAddAccount;
    /**
     * Preferences wrapper created in init; this class always follows its setters with save()
     * before leaving a step.
     */
    private Preferences mPrefs;
    private AccountsAdapter mAccountAdapter;

    private UserDao userDao;
    /**
     * Holds the list last delivered by getUsers. The positions reported by dialog clicks and used
     * by deleteUser index into it, so it must match what the RecyclerView shows.
     */
    private List<User> mUsers;
    /**
     * Assigned only when the accounts dialog is built. getUsers writes its adapter here, so
     * getUsers must not run before accounts().
     */
    private RecyclerView mRvAccounts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);
        TAG = getClass().getName();
        Log.d(TAG, "onCreate()");
        init();
    }

    private void init() {
        Log.d(TAG, "initViews()");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // FLAG_LAYOUT_NO_LIMITS lets the window lay out past the screen decorations; it is
            // applied only from KitKat on.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        mPrefs = new Preferences(getBaseContext());

        mAccountUsername = findViewById(R.id.account_username);
        mIvCurrentAccount = findViewById(R.id.ivCurrentAccount);
        mIvAddAccount = findViewById(R.id.ivAddAccount);

        mIvCurrentAccount.setOnClickListener(this);
        mIvAddAccount.setOnClickListener(this);
        // Only the current-account image gets a long-click listener, which opens the
        // saved-accounts dialog.
        mIvCurrentAccount.setOnLongClickListener(this);

        userDao = LocalDb.getInstance(getBaseContext()).userDao();
    }

    /**
     * Runs on every onResume, so the header picks up preferences changed in LoginActivity. The
     * default icon always gets the gradient circle, a white tint and 10 dp padding, whether or not
     * it loads. The saved profile image is then loaded over it only when first-log is over and the
     * stored username is not Preferences.VALUE_NULL.
     */
    private void showAccount() {
        Log.d(TAG, "showAccount()");
        Picasso.with(getBaseContext())
                .load(R.drawable.circleaddaccount)
                .placeholder(R.drawable.circleaddaccount)
                .transform(new CropCircleTransformation())
                .error(R.drawable.circleaddaccount)
                .into(mIvAddAccount);

        Picasso.with(getBaseContext())
                .load(R.drawable.ic_account)
                .placeholder(R.drawable.ic_account)
                .transform(new CropCircleTransformation())
                .error(R.drawable.ic_account)
                .into(mIvCurrentAccount, new com.squareup.picasso.Callback() {
                    @Override
                    public void onSuccess() {
                        mIvCurrentAccount.setBackgroundResource(R.drawable.circle_gradient_marker);
                        mIvCurrentAccount.setColorFilter(IconMaterial.BLANCO);
                        int dp = Util.dpToPx(10, getApplicationContext());
                        mIvCurrentAccount.setPadding(dp, dp, dp, dp);
                    }

                    @Override
                    public void onError() {
                        mIvCurrentAccount.setBackgroundResource(R.drawable.circle_gradient_marker);
                        int dp = Util.dpToPx(10, getApplicationContext());
                        mIvCurrentAccount.setPadding(dp, dp, dp, dp);
                        mIvCurrentAccount.setColorFilter(IconMaterial.BLANCO);
                    }
                });

        if (!mPrefs.getFirstlog() && mPrefs.getUsername() != Preferences.VALUE_NULL) {
            mAccountUsername.setText(mPrefs.getUsername());
            Picasso.with(getBaseContext())
                    .load(mPrefs.getUrlimg())
                    .placeholder(R.drawable.ic_account)
                    .error(R.drawable.ic_account)
                    .transform(new CropCircleTransformation())
                    .into(mIvCurrentAccount, new com.squareup.picasso.Callback() {
                        @Override
                        public void onSuccess() {
                            Log.i(TAG, "Picasso - onSuccess()");
                        }
                        @Override
                        public void onError() {
                            // If the profile URL fails, the default icon's styling is reapplied,
                            // so the error drawable looks the same as the default.
                            Log.i(TAG, "Picasso - onError()");
                            mIvCurrentAccount.setBackgroundResource(R.drawable.circle_gradient_marker);
                            int dp = Util.dpToPx(10, getApplicationContext());
                            mIvCurrentAccount.setPadding(dp, dp, dp, dp);
                            mIvCurrentAccount.setColorFilter(IconMaterial.BLANCO);
                        }
                    });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "onResume()");
        showAccount();
    }

    /**
     * The back key is consumed here. Because super is not called, back does not close this screen.
     */
    @Override
    public void onBackPressed() {
        Log.d(TAG, "onBackPressed()");
    }

    public void addAccount() {
        Log.d(TAG, "addAccount()");
        startActivity(new Intent(getBaseContext(), LoginActivity.class));
    }

    /**
     * Clears the account flag and saves. The save also persists the adeudo value that
     * currentAccount set just before calling this. It then reports the session as active for this
     * device.
     */
    public void currentLogin() {
        mPrefs.setAccount(false);
        mPrefs.save();

        wsSession(mPrefs.getUserId(), mPrefs.getDeviceIdentifier(), true, new CallbackAppService.CallBack<UpdateSessionResponse>() {
            @Override
            public void onResponse(Call<UpdateSessionResponse> call, Response<UpdateSessionResponse> response) {
                try {
                    // Only a status of exactly 200 opens PrincipalActivity. For example, a 204
                    // counts as successful for Retrofit but is only logged. Failures are only
                    // logged too, so the user stays here with no message.
                    if (response.code() == 200 && response.isSuccessful()) {
                        startActivity(new Intent(getBaseContext(), PrincipalActivity.class));
                    } else {
                        Log.e(TAG, "currentLogin - isNotSuccessful");
                    }
                } catch (Exception ex) {
                    Log.e(TAG, ex.toString());
                }
            }

            @Override
            public void onFailure(Call<UpdateSessionResponse> call, Throwable t) {
                Log.e(TAG, t.toString());
            }
        });
    }

    /**
     * Requires a stored username; otherwise it shows account_noaccount.
     */
    public void currentAccount() {
        Log.d(TAG, "currentAccount()");
        if (mPrefs.getUsername() != null) {
            wsAdedudo(mPrefs.getUserId(), new CallbackAppService.CallBack<ClientAdeudoResponse>() {
                @Override
                public void onResponse(Call<ClientAdeudoResponse> call, Response<ClientAdeudoResponse> response) {
                    try {
                        if (response.isSuccessful()) {
                            Log.i(TAG, "isSuccessful - wsadeudo");
                            // The notifier must parse as an int (for example "3" gives 3). A
                            // non-number or a null body throws, shows principal_sin_conexion and
                            // stops before currentLogin, as does a non-successful status or a
                            // network failure.
                            mPrefs.setAdeudo(Integer.parseInt(response.body().getNotifier()));
                            currentLogin();
                        }else {
                            Log.i(TAG, "else - isSuccessful - wsadeudo");
                            Util.toast(getApplicationContext(), getResources().getString(R.string.principal_sin_conexion));
                        }
                    } catch (Exception ex) {
                        Log.e(TAG, ex.toString());
                        Util.toast(getApplicationContext(), getResources().getString(R.string.principal_sin_conexion));
                    }
                }
                @Override
                public void onFailure(Call<ClientAdeudoResponse> call, Throwable t) {
                    Log.e(TAG, t.toString());
                    Util.toast(getApplicationContext(), getResources().getString(R.string.principal_sin_conexion));
                }
            });
        }else{
            Util.toast(getApplicationContext(), getResources().getString(R.string.account_noaccount));
        }
    }

    @Override
    public void onClick(View view) {
        Log.d(TAG, "onClick()");
        switch (view.getId()) {
            case R.id.ivAddAccount:
                addAccount();
                break;
            case R.id.ivCurrentAccount:
                currentAccount();
                break;
        }
    }

    /**
     * Builds the cancelable saved-accounts dialog. An empty AccountsAdapter is attached first, so
     * the list has an adapter before the database answers; getUsers later swaps in the populated
     * one.
     */
    private void accounts() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_accounts);

        mRvAccounts = dialog.findViewById(R.id.rvAccounts);
        ImageView ivClose = dialog.findViewById(R.id.ivClose);

        ivClose.setOnClickListener(view -> dialog.cancel());
        mRvAccounts.setAdapter(new AccountsAdapter());
        mRvAccounts.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mRvAccounts.setHasFixedSize(true);

        // mRvAccounts is assigned above, which getUsers needs when its result arrives.
        getUsers();
        dialog.show();
    }

    @SuppressLint("CheckResult")
    public void getUsers(){
        userDao.getAll()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnError(throwable -> { })
                .subscribe(
                        users -> {
                            this.mUsers = users;
                            // Each delivery replaces mUsers and builds a new adapter whose item
                            // clicks go to onClickAdapterAccounts, so positions always refer to
                            // this list.
                            mAccountAdapter = new AccountsAdapter(this.mUsers, (view, position) -> onClickAdapterAccounts(view, position));
                            mRvAccounts.setAdapter(mAccountAdapter);
                        },
                        throwable -> { }
                );
    }

    /**
     * Dispatches on the id of the clicked view inside a row: llAccount signs in as that user, and
     * ivDelete removes the user.
     */
    private void onClickAdapterAccounts(View view, int position){
        Log.i(TAG, "clickadapter");
        switch (view.getId()){
            case R.id.llAccount:
                // The stored check is decrypted with a RijndaelCrypt keyed by the user's id as
                // text (for example id 42 uses "42"), and the result is sent as the password.
                wsLogin(mUsers.get(position).getUsername(), new RijndaelCrypt(String.valueOf(mUsers.get(position).getUserid())).decrypt(mUsers.get(position).getCheck()), new CallbackAppService.CallBack<LoginResponse>() {
                    @Override
                    public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                        Log.i(TAG, "response");
                        try {
                            if (response.isSuccessful()){
                                Log.i(TAG, "issuccesssful");
                                // Only the first Login in the response is used. An empty list or a
                                // null body throws here and shows login_wrong, while a
                                // non-successful status does nothing visible.
                                Login login = response.body().getLogin().get(0);
                                // save() for these signIn values is reached only after the debt
                                // notifier parses in responseLoginAdapterAccount.
                                mPrefs.signIn(login.getUserId(), login.getUsername(), login.getPolitics(), login.getUrlImg());
                                responseLoginAdapterAccount(login);
                            }
                        }catch (Exception ex){
                            Log.e(TAG, ex.toString());
                            Util.toast(getApplicationContext(), getResources().getString(R.string.login_wrong));
                        }
                    }
                    @Override
                    public void onFailure(Call<LoginResponse> call, Throwable t) {
                        Log.e(TAG, t.toString());
                    }
                });
                break;
            case R.id.ivDelete:
                deleteUser(position);
                break;
        }
    }

    /**
     * Second and third steps of switching accounts. It fetches the debt notifier for the newly
     * logged-in user, saves preferences, then marks the session active and opens PrincipalActivity
     * on status 200.
     */
    private void responseLoginAdapterAccount(Login login) {
        wsAdedudo(login.getUserId(), new CallbackAppService.CallBack<ClientAdeudoResponse>() {
            @Override
            public void onResponse(Call<ClientAdeudoResponse> call, Response<ClientAdeudoResponse> response) {
                if (response.isSuccessful()) {
                    try {
                        String notifier = response.body().getNotifier();
                        mPrefs.setAdeudo(Integer.parseInt(notifier));
                    } catch (Exception ex) {
                        Log.e(TAG, ex.toString());
                        Util.toast(getApplicationContext(), getResources().getString(R.string.principal_sin_conexion));
                        // Returning here skips save() and the session update for the new sign-in.
                        return;
                    }
                    mPrefs.save();
                    wsSession(mPrefs.getUserId(), mPrefs.getDeviceIdentifier(), true, new CallbackAppService.CallBack<UpdateSessionResponse>() {
                        @Override
                        public void onResponse(Call<UpdateSessionResponse> call, Response<UpdateSessionResponse> response) {
                            try {
                                if (response.code() == 200 && response.isSuccessful()) {
                                    startActivity(new Intent(getBaseContext(), PrincipalActivity.class));
                                } else {
                                    Log.e(TAG, "wsSession isNotSuccessful");
                                }
                            } catch (Exception ex) {
                                Log.e(TAG, ex.toString());
                            }
                        }
                        @Override
                        public void onFailure(Call<UpdateSessionResponse> call, Throwable t) {
                            Log.e(TAG, t.toString());
                        }
                    });
                } else {
                    Log.i(TAG, "else - isSuccessful - wsadeudo");
                    Util.toast(getApplicationContext(), getResources().getString(R.string.principal_sin_conexion));
                }
            }
            @Override
            public void onFailure(Call<ClientAdeudoResponse> call, Throwable t) {
                Log.e(TAG, t.toString());
                Util.toast(getApplicationContext(), getResources().getString(R.string.principal_sin_conexion));
            }
        });
    }

    @SuppressLint("CheckResult")
    private void deleteUser(int position) {
        Single.fromCallable(() -> userDao.delete(mUsers.get(position)))
                .subscribeOn(Schedulers.io())
                .filter(integer -> integer > 0)
                .subscribe(integer -> { getUsers(); },
                           throwable -> { });
    }

    @Override
    public boolean onLongClick(View view) {
        Log.d(TAG, "long");
        if (view.getId() == R.id.ivCurrentAccount)
            accounts();
        // Returning true consumes the long press, so the click listener on the same image does not
        // also fire.
        return true;
    }

    /**
     * Each ws method enqueues one Retrofit call asynchronously and forwards the response or
     * failure to the caller's callback unchanged. No status or body checks happen at this level.
     */
    public void wsLogin(String username, String password, final CallbackAppService.CallBack<LoginResponse> callback){
        IxroFenApiAdapter.getApiService().getLogin(username, password).enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) { callback.onResponse(call, response); }
            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) { callback.onFailure(call, t); }
        });
    }

    /**
     * Asks the server for the user's debt notifier; callers parse it as an int.
     */
    public void wsAdedudo(int userId, final CallbackAppService.CallBack<ClientAdeudoResponse> callback){
        IxroFenApiAdapter.getApiService().clientAdeudo(userId).enqueue(new Callback<ClientAdeudoResponse>() {
            @Override
            public void onResponse(Call<ClientAdeudoResponse> call, Response<ClientAdeudoResponse> response) { callback.onResponse(call, response); }
            @Override
            public void onFailure(Call<ClientAdeudoResponse> call, Throwable t) { callback.onFailure(call, t); }
        });
    }

    /**
     * Sends the user id, device identifier and active flag; every caller here passes true.
     */
    public void wsSession(int userId, String device, boolean active, final CallbackAppService.CallBack<UpdateSessionResponse> callback){
        IxroFenApiAdapter.getApiService().updateSession(userId, device, active).enqueue(new Callback<UpdateSessionResponse>() {
            @Override
            public void onResponse(Call<UpdateSessionResponse> call, Response<UpdateSessionResponse> response) { callback.onResponse(call, response); }
            @Override
            public void onFailure(Call<UpdateSessionResponse> call, Throwable t) { callback.onFailure(call, t); }
        });
    }
}
