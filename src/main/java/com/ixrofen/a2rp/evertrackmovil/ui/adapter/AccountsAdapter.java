/*
 * Lists registered user accounts in a RecyclerView so the session can be switched. Each row shows
 * a circular avatar loaded by Picasso and the username. A tap on the row or on its delete icon
 * goes to the RvOnClick given in the constructor, together with the row's adapter position. The
 * caller tells the two actions apart by the clicked view. The adapter reads the list it was given
 * directly and keeps no copy.
 */
package com.ixrofen.a2rp.evertrackmovil.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrofen.a2rp.evertrackmovil.R;
import com.ixrofen.a2rp.evertrackmovil.database.entity.User;
import com.ixrofen.a2rp.evertrackmovil.util.transformation.CropCircleTransformation;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * <h1>Adapter de cuentas </h1>
 * Muestra la lista de cuenas registradas para realizar el cambio de la sesion..
 * <p>
 * <b>Note:</b> RecyclerView Adapter.
 */
public class AccountsAdapter extends RecyclerView.Adapter<AccountsAdapter.ViewHolder> {

    private List<User> mUser;
    private RvOnClick mRvOnClick;
    /**
     * Holds the most recently inflated row; binding uses only its context to start Picasso loads.
     */
    private View mView;

    /**
     * Starts with an empty list and no click receiver.
     */
    public AccountsAdapter() {
        this.mUser = new ArrayList<>();
    }

    public AccountsAdapter(List<User> user, RvOnClick rvOnClick) {
        this.mUser = user;
        this.mRvOnClick = rvOnClick;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        mView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_account, parent, false);
        return new ViewHolder(mView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // The position indexes the caller's list directly, so the list must not shrink between the
        // count query and binding.
        User user = mUser.get(position);

        // The loading icon shows until the download finishes, and the error icon replaces it if
        // the load fails. The image is then cropped to a circle.
        Picasso.with(mView.getContext()).load(user.getUrlimg())
                .placeholder(R.drawable.icon_loading)
                .error(R.drawable.icon_ixrofen_error_img)
                .transform(new CropCircleTransformation())
                .into(holder.img);

        holder.name.setText(user.getUsername());

    }

    @Override
    public int getItemCount() {
        return mUser.size();
    }

    /**
     * View Holder de cada elemento
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView img;
        ImageView delete;
        TextView name;
        LinearLayout llAccount;

        /**
         * The row container and the delete icon both use this holder as their click listener, so
         * one callback serves both actions.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            img = itemView.findViewById(R.id.ivImg);
            delete = itemView.findViewById(R.id.ivDelete);
            name = itemView.findViewById(R.id.tvName);
            llAccount = itemView.findViewById(R.id.llAccount);

            llAccount.setOnClickListener(this);
            delete.setOnClickListener(this);
        }

        /**
         * Pasa la vista pulsada y la posicion del elemento a la interfaz
         *
         * @param view
         */
        @Override
        public void onClick(View view) {
            // getAdapterPosition returns -1 (NO_POSITION) when the row is no longer bound to an
            // item, and that value is passed on unchanged.
            mRvOnClick.onClick(view, getAdapterPosition());

        }
    }
}
