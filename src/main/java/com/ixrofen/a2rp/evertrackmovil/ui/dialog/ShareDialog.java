/*
 * Wraps a Dialog that lets the user pick a sharing duration in 30-minute steps and then confirm
 * it. The minus and plus icons change the minutes field within 0 to 1440, and minutesToDate
 * renders it as hours and minutes in the date view. The share button passes the current value to
 * the IShareDialog listener. init must run after setContentView, because it looks the views up in
 * the dialog's layout.
 */
package com.ixrofen.a2rp.evertrackmovil.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrofen.a2rp.evertrackmovil.R;

public class ShareDialog {

    private static final int DOWN = 0;
    private static final int UP = 1;

    private Context context;
    private Dialog dialog;

    private TextView tvDate;
    private ImageView ivMinus;
    private ImageView ivAdd;
    private Button btnShared;

    /**
     * Starts at 30 and only changes by 30, so it stays a multiple of 30 between 0 and 1440.
     */
    private int minutes = 30;

    /**
     * Must be set, through the second constructor or setiShareDialog, before the share button is
     * tapped, since that click calls it directly.
     */
    private IShareDialog iShareDialog;

    public ShareDialog(Context context) {
        this.context = context;
        dialog = new Dialog(this.context,
                R.style.ThemeOverlay_AppCompat_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_dashboard_share_tracking);
        init();
    }

    public ShareDialog(Context context, IShareDialog iShareDialog) {
        this.context = context;
        dialog = new Dialog(this.context,
                R.style.ThemeOverlay_AppCompat_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_dashboard_share_tracking);
        this.iShareDialog = iShareDialog;
        init();
    }

    public void setiShareDialog(IShareDialog iShareDialog) {
        this.iShareDialog = iShareDialog;
    }

    public void init() {
        tvDate = dialog.findViewById(R.id.tvDate);
        ivMinus = dialog.findViewById(R.id.ivMinus);
        ivAdd = dialog.findViewById(R.id.ivAdd);
        btnShared = dialog.findViewById(R.id.btnShared);

        ivMinus.setOnClickListener(onClickListener());
        ivAdd.setOnClickListener(onClickListener());
        btnShared.setOnClickListener(onClickListener());

        tvDate.setText(minutesToDate());
    }

    public String minutesToDate(){
        int s=minutes; //s es la variable con los minutos que queremos convertir

        int hours=0;
        //calculamos las horas
        while(s >= 60)
        {
            s=s-60;
            hours++;
        }

        // For 90 minutes the loop leaves hours at 1 and s at 30, giving "01:30"; 1440 gives
        // "24:00". The minutes are not zero-padded, which works because they are always 0 or 30.
        return (hours < 10 ? "0" + hours : hours) + ":" + (s == 0 ? "00" : s);
    }

    /**
     * Returns false only when a step would leave the 0 to 1440 range, that is, going up from 1440
     * or down from 0.
     */
    public boolean dateBounds(int direction){

        // verify bounds more to 24:00
        if(minutes >= 1440 && direction == UP){
            return false;
            // verify bounds less to 00:00
        }else if(minutes <= 0 && direction == DOWN){
            return false;
        }

        return true;
    }

    public void clickAdd(){
        if(!dateBounds(UP)) return;

        minutes = minutes + 30;
        tvDate.setText(minutesToDate());
    }

    public void clickMinus(){
        if(!dateBounds(DOWN)) return;

        minutes = minutes - 30;
        tvDate.setText(minutesToDate());
    }

    public View.OnClickListener onClickListener() {
        return new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.ivMinus:
                        clickMinus();
                        break;
                    case R.id.ivAdd:
                        clickAdd();
                        break;
                    case R.id.btnShared:
                        // Flips the button's clickable flag before notifying the listener. The
                        // first confirm therefore turns taps on the button off, and they stay off
                        // unless toggleSharedEnabled is called again.
                        toggleSharedEnabled();
                        iShareDialog.clickConfirm(minutes);
                        break;
                }

            }

        };
    }

    public void toggleSharedEnabled(){
        btnShared.setClickable(!btnShared.isClickable());
    }



    public void show(){
        dialog.show();
    }

    public void hide(){
        // dismiss releases the window; a later show still reuses the instance with the current minutes.
        dialog.dismiss();
    }

    public interface IShareDialog{
        void clickConfirm(int minutes);
    }


}
