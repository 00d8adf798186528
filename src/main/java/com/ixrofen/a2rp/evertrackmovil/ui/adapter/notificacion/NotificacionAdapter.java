/*
 * Shows alarms in a RecyclerView list and narrows them with a text filter. Two lists are kept:
 * mAlarms holds every alarm and mFilter holds the ones shown, and binding, counting, clicks and
 * getItemFilter all index mFilter. The Filter built by getFilter computes a new list on a worker
 * thread, swaps it into mFilter in publishResults and redraws. Each row shows the alarm text,
 * alias, formatted time and a numbered icon, and the icon background is tinted by keywords in the
 * alarm text.
 */
package com.ixrofen.a2rp.evertrackmovil.ui.adapter.notificacion;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrofen.a2rp.evertrackmovil.R;
import com.ixrofen.a2rp.evertrackmovil.domain.ixrofen.Alarm;
import com.ixrofen.a2rp.evertrackmovil.ui.adapter.RvOnClick;
import com.ixrofen.a2rp.evertrackmovil.util.IconMaterial;
import com.ixrofen.a2rp.evertrackmovil.util.Util;

import java.util.ArrayList;

public class NotificacionAdapter extends RecyclerView.Adapter<NotificacionAdapter.ViewHolder> implements Filterable {

    private static String TAG = "NotificacionAdapter";
    /**
     * Complete list that the filter searches; it is assigned only in the constructors.
     */
    private ArrayList<Alarm> mAlarms;
    /**
     * List currently displayed; it starts as the same object as mAlarms and is replaced by each
     * filter result.
     */
    private ArrayList<Alarm> mFilter;
    /**
     * Receives the view and adapter position of a tapped row; it is null unless given to the third
     * constructor.
     */
    private RvOnClick mRvOnClick;

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tvNotificacion;
        TextView tvEquipment;
        TextView tvTime;
        LinearLayout llNotificacion;
        ImageView ivImg;
        ImageView ivFondoImg;

        public ViewHolder(View itemView) {
            super(itemView);
            llNotificacion = itemView.findViewById(R.id.llNotificacion);
            this.tvNotificacion = itemView.findViewById(R.id.tvNotificacion);
            this.tvEquipment = itemView.findViewById(R.id.tvEquipment);
            this.tvTime = itemView.findViewById(R.id.tvTime);
            this.ivImg = itemView.findViewById(R.id.ivImg);
            this.ivFondoImg = itemView.findViewById(R.id.ivFondoImg);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Adapters built without a click listener ignore taps
            if (mRvOnClick != null) {
                // The position is within mFilter, so getItemFilter maps it to the alarm shown in
                // that row.
                mRvOnClick.onClick(view, getAdapterPosition());
            }
        }
    }

    public NotificacionAdapter() {
        this.mAlarms = new ArrayList<>();
        this.mFilter = new ArrayList<>();
    }

    /**
     * mAlarms and mFilter both point to the caller's list, so changes the caller makes to it
     * appear after notifyDataSetChanged.
     */
    public NotificacionAdapter(@NonNull ArrayList<Alarm> alarms) {
        this.mAlarms = alarms;
        this.mFilter = alarms;
    }

    public NotificacionAdapter(@NonNull ArrayList<Alarm> alarms, RvOnClick rvOnClick) {
        this.mAlarms = alarms;
        this.mFilter = alarms;
        this.mRvOnClick = rvOnClick;
    }

    @Override
    public NotificacionAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.notificacion_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {

        Alarm alarm = mFilter.get(position);

        viewHolder.tvNotificacion.setText(alarm.getDescription1() + " " + alarm.getCondition());
        viewHolder.tvEquipment.setText(alarm.getAliasName());
        // The alarm's date text is passed to Util.setFormatDate with its source pattern and the
        // display pattern.
        viewHolder.tvTime.setText(Util.setFormatDate(alarm.getRealDate(), "yyyy-MM-dd'T'HH:mm:ss", "dd/MMMM/yy hh:mm aaaa"));
        try {
            // The icon name holds a 1-based number: "3" selects the third entry, index 2, of the
            // notification icon list.
            viewHolder.ivImg.setImageResource(IconMaterial.NOTIFICACION.ICON.get(Integer.parseInt(alarm.getIconNameAlarm()) - 1));
        } catch (ArrayIndexOutOfBoundsException e) {
            //TODO completar ICON LIST
            Log.e(TAG, "faltan elementos en ICONMATERIAL");
        }

        // Checks run in order and the first match wins: a description containing "panic" is tinted
        // yellow even when its condition also contains "(entrada)".
        if (alarm.getDescription1().toLowerCase().contains("panic")) {
            viewHolder.ivFondoImg.setColorFilter(IconMaterial.AMARILLO);
        }
        else if (alarm.getCondition().toLowerCase().contains("(entrada)")) {
            viewHolder.ivFondoImg.setColorFilter(IconMaterial.VERDE);
        }
        else if (alarm.getCondition().toLowerCase().contains("(salida)")) {
            viewHolder.ivFondoImg.setColorFilter(IconMaterial.GRIS);
        }
        else {
            // A recycled row drops the tint of the alarm it showed before.
            viewHolder.ivFondoImg.clearColorFilter();
        }
        // Applied on every bind, so the foreground icon is white whatever tint the background
        // gets.
        viewHolder.ivImg.setColorFilter(IconMaterial.BLANCO);
    }

    @Override
    public int getItemCount() {
        return mFilter.size();
    }

    @Override
    public Filter getFilter() {
        Log.d(TAG, "getFilter()");

        // A new Filter object is built on each call. It reads the adapter's lists directly and
        // replaces the shown one on the UI thread.
        return new Filter() {
            @Override
            protected Filter.FilterResults performFiltering(CharSequence charSequence) {
                Log.i(TAG, "FilterResults performFiltering()");
                String charString = charSequence.toString();
                // Runs on a worker thread, so mFilter is only replaced in publishResults. An empty
                // query restores the full list object itself, not a copy.
                ArrayList<Alarm> filtered;
                if (charString.isEmpty()) {
                    filtered = mAlarms;
                } else {
                    ArrayList<Alarm> filteredList = new ArrayList<>();
                    for (Alarm alarm : mAlarms) {
                        // Case-insensitive substring match on description, condition or alias; for
                        // example the query "SAL" keeps an alarm whose condition is "Zona
                        // (Salida)".
                        if (alarm.getDescription1().toLowerCase().contains(charString.toLowerCase()) || alarm
                                .getCondition().toLowerCase().contains(charString.toLowerCase()) || alarm.getAliasName
                                ().toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(alarm);
                        }
                    }
                    filtered = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = filtered;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                Log.i(TAG, "publishResults()");
                // From here on getItemCount and binding use the new list; a query with no matches
                // shows an empty list.
                mFilter = (ArrayList<Alarm>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Obtener el Alarm apartir del filtro
     */
    public Alarm getItemFilter(int position) {
        // The position refers to the filtered list, so after a search position 0 is the first
        // match, not the first alarm overall.
        return mFilter.get(position);
    }
}
