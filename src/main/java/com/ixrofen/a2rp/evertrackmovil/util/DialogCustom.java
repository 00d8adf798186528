/*
 * Wraps a title-less Dialog that shows an icon, a message, an accept button and an optional cancel
 * button, all set up once in the constructor. Button clicks are passed to the Callback and never
 * close the dialog on their own, so the callback or the caller has to call hide.
 */
package com.ixrofen.a2rp.evertrackmovil.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrofen.a2rp.evertrackmovil.R;

public class DialogCustom implements View.OnClickListener{

    public interface Callback {
        public void cancel();
        public void accept();
    }

    private Dialog dialog;

    private Context context;
    private Callback callback;

    private ImageView image;
    private TextView text;
    private TextView accept;
    private TextView cancel;


    public DialogCustom(Context context, Integer idIcon, String msj, boolean showCancel, boolean is_cancelable, Callback callback) {
        this.context = context;
        this.callback = callback;

        init(idIcon, msj, showCancel, is_cancelable);
    }

    /**
     * Inicializa el diálogo
     */
    private void init(Integer idIcon, String msj, boolean showCancel, boolean is_cancelable) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // When false, the back key and touches outside cannot close the dialog, so only hide ends
        // it.
        dialog.setCancelable(is_cancelable);
        dialog.setContentView(R.layout.dialog_custom);

        image = dialog.findViewById(R.id.image);
        text = dialog.findViewById(R.id.text);

        accept = dialog.findViewById(R.id.accept);
        cancel = dialog.findViewById(R.id.cancel);
        if(!showCancel) {
            // The listener is still attached, but a GONE view takes no clicks, so cancel() cannot
            // fire.
            cancel.setVisibility(View.GONE);
        }

        // idIcon is unboxed here, so it must not be null.
        image.setImageResource(idIcon);
        text.setText(msj);

        accept.setOnClickListener(this);
        cancel.setOnClickListener(this);
    }

    public void show(){
        dialog.show();
    }

    public void hide(){
        dialog.dismiss();
    }

    @Override
    public void onClick(View view) {
        // Ids other than accept and cancel are ignored; callback must be non-null or a click
        // throws.
        switch (view.getId()) {
            case R.id.accept:
                callback.accept();
                break;
            case R.id.cancel:
                callback.cancel();
                break;
        }
    }
}
