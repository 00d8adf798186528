/*
 * Builds a non-cancelable dialog with no title. Setter calls after construction fill in its accept
 * and cancel labels, description and image. Listeners start as no-op lambdas, and each setter
 * replaces one and shows its view. Clicks only call the listener and do not dismiss the dialog, so
 * the listener has to do that.
 */
package com.ixrofen.a2rp.evertrackmovil.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixrofen.a2rp.evertrackmovil.R;
import com.squareup.picasso.Picasso;

public class AlertNotifierDialog extends Dialog {

    private static final String TAG = "AlertNotifierDialog";


    private View view;

    private IAlertNotifier.Accept listenerAccept;
    private IAlertNotifier.Cancel listenerCancel;

    @BindView(R.id.tv_accept)
    TextView tvAccept;
    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    @BindView(R.id.iv_image)
    ImageView ivImage;
    @BindView(R.id.tv_desc)
    TextView tvDesc;

    public AlertNotifierDialog(@NonNull Context context) {
        // Dialog Theme
        super(context, R.style.Theme_AppCompat_Dialog);
        view = View.inflate(context, R.layout.dialog_alarm_notifier,null);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back presses and outside taps cannot close the dialog, which leaves only the listeners
        // or the caller to dismiss it.
        setCancelable(false);
        setContentView(view);
        ButterKnife.bind(this,view);

        listenerAccept = () -> { };
        listenerCancel = () -> { };




    }


    public void setDescription(String desc){
        tvDesc.setVisibility( View.VISIBLE );
        tvDesc.setText( desc );
    }

    public void setOnclickAccept(String text,IAlertNotifier.Accept listener){
        listenerAccept = listener;
        // The label is upper-cased, so "ok" shows as "OK"; a null text would throw here.
        tvAccept.setText(text.toUpperCase());
        tvAccept.setVisibility(View.VISIBLE);
        // The lambda reads listenerAccept at click time, so calling this setter again changes the
        // action without rebinding.
        tvAccept.setOnClickListener(view -> listenerAccept.accept() );
    }

    public void setOnclickCancel(String text,IAlertNotifier.Cancel listener){
        listenerCancel = listener;
        tvCancel.setText(text.toUpperCase());
        tvCancel.setVisibility(View.VISIBLE);
        tvCancel.setOnClickListener(view -> listenerCancel.cancelar() );
    }

    public void setImage(int image){
        ivImage.setVisibility(View.VISIBLE);
        // Takes a drawable resource id, not a URL, and loads it through Picasso.
        Picasso.with(getContext())
                .load(image)
                .into(ivImage);
    }


    public static class IAlertNotifier{
        public interface Accept{
            void accept();
        }

        public interface Cancel{
            void cancelar();
        }
    }
}
