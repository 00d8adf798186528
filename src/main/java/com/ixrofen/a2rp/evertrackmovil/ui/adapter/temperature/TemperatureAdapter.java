/*
 * Lists temperature readings in a RecyclerView, one row per reading in list order. Each row shows
 * the value with a degree suffix, the reading time reformatted for display, and an icon whose
 * image and tint depend on whether the value is below zero.
 */
package com.ixrofen.a2rp.evertrackmovil.ui.adapter.temperature;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrofen.a2rp.evertrackmovil.R;
import com.ixrofen.a2rp.evertrackmovil.io.ixrofen.model.DataLogger;
import com.ixrofen.a2rp.evertrackmovil.util.IconMaterial;
import com.ixrofen.a2rp.evertrackmovil.util.Util;

import java.util.ArrayList;

public class TemperatureAdapter extends RecyclerView.Adapter<TemperatureAdapter.ViewHolder> {

    private ArrayList<DataLogger> dataLogger;
    /**
     * Last inflated row view; onBindViewHolder uses it only to reach a Context for the suffix
     * string, so it relies on onCreateViewHolder having run first, which RecyclerView does before
     * any bind.
     */
    private View view;

    public TemperatureAdapter() {
        this.dataLogger = new ArrayList<>();
    }

    public TemperatureAdapter(ArrayList<DataLogger> dataLogger) {
        // Keeps the caller's list object, so rows follow its contents once the adapter is
        // notified.
        this.dataLogger = dataLogger;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvValue;
        TextView tvTime;
        ImageView ivImage;

        public ViewHolder(View itemView) {
            super(itemView);
            tvValue = itemView.findViewById(R.id.tvValue);
            tvTime = itemView.findViewById(R.id.tvTime);
            ivImage = itemView.findViewById(R.id.ivImage);
        }

    }

    @Override
    public TemperatureAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.temperature_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TemperatureAdapter.ViewHolder holder, int position) {
        DataLogger dataLog = dataLogger.get(position);
        holder.tvValue.setText(String.valueOf(dataLog.getValue()) + view.getContext().getString(R
                .string.centigrados));
        holder.tvTime.setText(Util.setFormatDate(dataLog.getRealDate(), "yyyy-MM-dd'T'HH:mm:ss",
                "EEE, dd MMMM yy hh:mm aaaa"));

        // Zero counts as warm: 0 selects icon index 1 tinted yellow, while -3 selects index 0
        // tinted blue.
        if(dataLog.getValue() >= 0){
            holder.ivImage.setImageResource(IconMaterial.TEMPERATURE.ICON.get(1));
            holder.ivImage.setColorFilter(IconMaterial.AMARILLO);
        }else{
            holder.ivImage.setImageResource(IconMaterial.TEMPERATURE.ICON.get(0));
            holder.ivImage.setColorFilter(IconMaterial.AZUL);
        }

    }

    @Override
    public int getItemCount() {
        return dataLogger.size();
    }
}
