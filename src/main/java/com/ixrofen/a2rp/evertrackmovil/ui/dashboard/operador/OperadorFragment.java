/*
 * Shows the operator details of an Equipment object that the host activity put in its intent under
 * "currentEquipment". onCreateView reads that object, binds the annotated views with ButterKnife,
 * and runs hideViews before putData, so each blank field's section is gone before any text or
 * image is set. Tapping the phone row opens the dialer and tapping the mail row opens an email app
 * chooser. Each falls back to a toast when its value is blank. onDestroyView releases the
 * bindings.
 */
package com.ixrofen.a2rp.evertrackmovil.ui.dashboard.operador;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.ixrofen.a2rp.evertrackmovil.R;
import com.ixrofen.a2rp.evertrackmovil.domain.ixrofen.Equipment;
import com.ixrofen.a2rp.evertrackmovil.util.Util;
import com.squareup.picasso.Picasso;

public class OperadorFragment extends Fragment {

    private View view;

    /**
     * Read on each view creation. All five string getters are trimmed without null checks, so each
     * must return a non-null string.
     */
    private Equipment currentEquipment;

    @BindView(R.id.iv_image_operador)
    ImageView ivImageOperador;
    @BindView(R.id.tv_nombre_operador)
    TextView tvNombreOperador;
    @BindView(R.id.tv_telefono_operador)
    TextView tvTelefonoOperador;
    @BindView(R.id.tv_correo_operador)
    TextView tvCorreoOperador;
    @BindView(R.id.tv_estado)
    TextView tvEstado;


    /**
     * Held so onDestroyView can clear the bound views. It stays null if the view was never
     * created, which is why onDestroyView checks for null.
     */
    private Unbinder unbinder;
    @BindView(R.id.ll_visible_image_operador)
    FrameLayout llVisibleImageOperador;
    @BindView(R.id.ll_visible_tel)
    LinearLayout llVisible_tel;
    @BindView(R.id.ll_visible_mail)
    LinearLayout llVisible_mail;
    @BindView(R.id.ll_visible_name_driver)
    LinearLayout llVisibleNameDriver;

    public OperadorFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_operador, container, false);

        currentEquipment = getActivity().getIntent().getParcelableExtra("currentEquipment");

        unbinder = ButterKnife.bind(this, view);

        hideViews();
        putData();

        return view;
    }

    private void putData() {
        // A blank address would make Picasso throw; hideViews has already hidden its frame.
        if (!currentEquipment.getUrlFotoOperador().trim().equals(""))
            Picasso.with(getActivity().getApplicationContext())
                    .load(currentEquipment.getUrlFotoOperador())
                    .placeholder(R.drawable.ic_account)
                    .into(ivImageOperador);

        tvNombreOperador.setText(currentEquipment.getNameDriver().trim().equals("") ? "" : currentEquipment.getNameDriver());
        tvCorreoOperador.setText(currentEquipment.getMailDriver().trim().equals("") ? "" : currentEquipment.getMailDriver());
        tvTelefonoOperador.setText(currentEquipment.getTelDriver().trim().equals("") ? "" : currentEquipment.getTelDriver());
        // A non-blank status gets the operador_status label and a space in front of it, for
        // example the label followed by " Active". A blank status yields an empty string.
        tvEstado.setText(currentEquipment.getStatus().trim().equals("") ? "" : getString(R.string.operador_status) + " " + currentEquipment.getStatus());

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if  (unbinder!=null) unbinder.unbind();
    }


    @OnClick(R.id.ll_listener_tel)
    public void onClickTel() {
        String tel = currentEquipment.getTelDriver();

        if(!tel.trim().equals("")){
            // ACTION_DIAL only opens the dialer with the number filled in; the user still places
            // the call.
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + tel));
            startActivity(intent);
        }else{
            Util.toast(getContext(),getString(R.string.numero_telefonico_no_asignado));
        }

    }

    @OnClick(R.id.ll_listener_mail)
    public void onClickMail() {

        String email = currentEquipment.getMailDriver();
        if(!email.trim().equals("")){
            // The address travels in EXTRA_EMAIL as a one-element array, and the message/rfc822
            // type targets apps that handle that MIME type.
            Intent shareIntent = new Intent(Intent.ACTION_SEND)
                    .setData(Uri.parse("email"))
                    .putExtra(Intent.EXTRA_EMAIL, new String[]{ email })
                    .setType("message/rfc822");

            startActivity(Intent.createChooser(shareIntent, getString(R.string.dash_choose_sent_email)));
        }else{
           Util.toast(getContext(),getString(R.string.correo_no_asignado));
        }

    }

    /**
     * Uses the same blank checks as putData, so a hidden section matches an empty text or an
     * unloaded image.
     */
    private void hideViews() {

        if(currentEquipment.getStatus().trim().equals(""))
            tvEstado.setVisibility(View.GONE);
        if(currentEquipment.getNameDriver().trim().equals(""))
            llVisibleNameDriver.setVisibility(View.GONE);
        if(currentEquipment.getMailDriver().trim().equals(""))
            llVisible_mail.setVisibility(View.GONE);
        if(currentEquipment.getTelDriver().trim().equals(""))
            llVisible_tel.setVisibility(View.GONE);
        if(currentEquipment.getUrlFotoOperador().trim().equals(""))
            llVisibleImageOperador.setVisibility(View.GONE);

    }
}
