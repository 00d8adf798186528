/*
 * Binds each Historic record into a row showing a status icon and label, start and end dates,
 * travelled distance, elapsed duration and a horizontal strip of evidence images served by a
 * nested EvidenceAdapter. Each holder gets a random bar colour on its first bind. When the row or
 * one of its evidences is tapped, that colour goes to a shared RvOnClickEvidence together with the
 * row position and the evidence position. Binding uses the context of the last inflated view, so
 * it relies on onCreateViewHolder having run first.
 */
package com.ixrofen.a2rp.evertrackmovil.ui.adapter.historic;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrofen.a2rp.evertrackmovil.R;
import com.ixrofen.a2rp.evertrackmovil.domain.ixrofen.Historic;
import com.ixrofen.a2rp.evertrackmovil.ui.adapter.RvOnClick;
import com.ixrofen.a2rp.evertrackmovil.util.IconMaterial;
import com.ixrofen.a2rp.evertrackmovil.util.Util;
import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.SphericalUtil;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class HistoricAdapter
        extends RecyclerView.Adapter<HistoricAdapter.ViewHolder> {

    /**
     * Static, so every instance shares the listener set by the last three-argument constructor;
     * the other constructors leave it as it was.
     */
    private static RvOnClickEvidence mRvOnClick;
    private static String TAG;
    private ArrayList<Historic> mHistorics;
    /**
     * Most recently inflated row; only its context is used, for strings, layout managers and
     * dividers.
     */
    private View mView;

    public HistoricAdapter() {
        this.mHistorics = new ArrayList<>();
    }

    public HistoricAdapter(ArrayList<Historic> mHistorics) {
        this.mHistorics = mHistorics;
    }

    public HistoricAdapter(ArrayList<Historic> mHistorics, RvOnClickEvidence rvOnClick) {
        this.mHistorics = mHistorics;
        mRvOnClick = rvOnClick;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Set on each onCreateViewHolder, so log lines written during binding carry this tag.
        TAG = getClass().getName() + " HistoricAdapter";
        mView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.fragment_historial_item, viewGroup, false);
        return new ViewHolder(mView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int positionHistoric) {

        final Historic h = mHistorics.get(positionHistoric);
        // The tag marks a holder that already has a colour, so a recycled holder keeps its bar
        // colour whichever position it is rebound to; the colour follows the holder, not the
        // record. Each channel is drawn from 0 to 254.
        if (holder.vBar.getTag() == null) {
            Random rnd = new Random();
            int color = Color.rgb(rnd.nextInt(255), rnd.nextInt(255), rnd.nextInt(255));
            holder.vBar.setBackgroundColor(color);
            holder.vBar.setTag(new Object());
            Log.i(TAG, "holder.vBar " + positionHistoric);
        }
        holder.tvDescripcion1.setText(h.getDescripcion1().toString());
        try {
            // Condition -1 uses icon index 2; any other value is used directly as the icon index,
            // and a failed parse or lookup is only logged.
            if (Integer.parseInt(h.getCondicion()) == -1) {
                holder.ivImageTypeStatus
                        .setImageResource(IconMaterial.HISTORICSTATUS.ICON
                                .get(2));
            } else {
                holder.ivImageTypeStatus
                        .setImageResource(
                                IconMaterial.HISTORICSTATUS.ICON.get(
                                        Integer.parseInt(h.getCondicion())));
            }
        } catch (Exception e) {
            Log.e(TAG, "holder.ivImageTypeStatus.setImageResource() " +
                    e.getMessage());
        }

        String strEstado = "";
        // 0, 1 and -1 each pick their own label and any other number picks the undefined one;
        // every label gets a leading space.
        switch (Integer.parseInt(h.getCondicion())) {
            case 0:
                strEstado = " " +
                        mView.getContext()
                        .getString(R.string.detenido);
                break;
            case 1:
                strEstado = " " +
                        mView.getContext()
                        .getString(R.string.movimiento);
                break;
            case -1:
                strEstado = " " +
                        mView.getContext()
                        .getString(R.string.tiempo);
                break;
            default:
                strEstado = " " +
                        mView.getContext()
                        .getString(R.string.no_definido);
                break;
        }
        holder.tvCondition
                .setText(strEstado);
        try {
            SimpleDateFormat srcDf =
                    new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            // Both values are read as yyyy-MM-dd'T'HH:mm:ss. The to value fills the start field
            // and the of value fills the end field, reformatted in the default locale as weekday,
            // day, month name, two-digit year and 12-hour time. A parse failure is logged and
            // leaves both fields as they were.
            Date to = srcDf.parse(h.getTo());
            Date of = srcDf.parse(h.getOf());
            srcDf = new SimpleDateFormat("EEE, dd MMMM yy hh:mm aaaa");
            holder.tvDateStart.setText(srcDf.format(to));
            holder.tvDateEnd.setText(srcDf.format(of));
        } catch (Exception e) {
            Log.e(TAG, "convert - faile " + e.getMessage());
        }
        // Each non-empty entry is read as latitude and longitude separated by a comma, for example
        // "10.5,-20.25" gives LatLng(10.5, -20.25); order is kept because distance is summed
        // between neighbours.
        ArrayList<LatLng> arr = new ArrayList<>();
        for (String s : h.getArrL()) {
            if (!s.isEmpty()) {
                String str[] = s.split(",");
                arr.add(new LatLng(Double.parseDouble(str[0]),
                        Double.parseDouble(str[1])));
            }
        }
        holder.tvDistance.setText(calcDistance(arr));
        // to is passed as the start and of as the end, matching the date fields above.
        holder.tvDuration.setText(calDifDate(h.getTo(), h.getOf()));

        // An empty adapter is attached first so the list always has one. It is replaced below when
        // there are evidences. A rebound holder keeps the divider it already has.
        holder.adapter = new EvidenceAdapter();
        holder.rvEvidencia
                .setLayoutManager(new LinearLayoutManager(mView.getContext(),
                        LinearLayoutManager.HORIZONTAL, false));
        if (holder.rvEvidencia.getItemDecorationCount() == 0) {
            holder.rvEvidencia
                    .addItemDecoration(
                            new DividerItemDecoration(mView.getContext(),
                                    DividerItemDecoration.HORIZONTAL));
        }
        holder.rvEvidencia.setAdapter(holder.adapter);
        Log.i(TAG, "current size evidences " + h.getArrEvidences().size());
        if (h.getArrEvidences().size() > 0) {
            Log.i(TAG, "Hay Evidencias");
            // The click reads the bar colour at tap time, so it reports whatever colour the holder
            // currently shows, falling back to IconMaterial.NOVALIDADO when the background is not
            // a plain colour. positionHistoric is the position captured at bind time.
            holder.adapter = new EvidenceAdapter(h.getArrEvidences(),
                    new RvOnClick() {
                        @Override
                        public void onClick(View view, int position) {
                            Drawable background = holder.vBar
                                    .getBackground();
                            int colorHistoric;
                            if (background instanceof ColorDrawable) {
                                colorHistoric = ((ColorDrawable) background)
                                        .getColor();
                            } else {
                                colorHistoric = IconMaterial.NOVALIDADO;
                            }
                            mRvOnClick.onClick(view, positionHistoric, position,
                                    colorHistoric);
                        }
                    });
            holder.rvEvidencia.setAdapter(holder.adapter);
            holder.rvEvidencia.setVisibility(View.VISIBLE);
        } else {
            Log.i(TAG, "No hay evidencias");
            // With no evidences the strip is hidden, so the empty adapter set above is never seen.
            holder.rvEvidencia.setVisibility(View.GONE);
        }
    }

    /**
     * Builds "HH:MM:SS" plus the unit of the largest non-zero part. For example, 3725 s gives
     * hours 1, minutes 2 and seconds 5, so "01:02:05" followed by the hours label. Parts above the
     * largest non-zero one are left out, so 65 s gives "01:05" and the minutes label. Hours print
     * in full, so exactly one day gives "24:00:00".
     */
    public String calDifDate(String startDate, String endDate) {
        String strDuracion = "";
        DateFormat format = new SimpleDateFormat(
                "yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
        try {
            //Dates to compare
            Date CurrentDate = format.parse(startDate);
            Date FinalDate = format.parse(endDate);
            // Total elapsed seconds, minutes and hours
            long elapsedSeconds = (FinalDate.getTime() - CurrentDate.getTime()) / 1000;
            long elapsedMinutes = elapsedSeconds / 60;
            long elapsedHours = elapsedMinutes / 60;
            ArrayList<String> arr = new ArrayList<>();
            if (elapsedHours > 0) {
                arr.add(String.format("%02d:", elapsedHours));
            }
            if (elapsedMinutes > 0) {
                arr.add(String.format("%02d:", elapsedMinutes % 60));
            }
            if (elapsedSeconds > 0) {
                arr.add(String.format("%02d", elapsedSeconds % 60));
            }
            if (elapsedHours > 0) {
                arr.add(" " + mView.getContext()
                        .getString(R.string.horas));
            } else if (elapsedMinutes > 0) {
                arr.add(" " + mView.getContext()
                        .getString(R.string.minutos));
            } else if (elapsedSeconds > 0) {
                // Here the span is under a minute, so seconds % 60 equals the full count and only
                // exactly 1 s takes the singular label; both labels also get a trailing space.
                if (elapsedSeconds % 60 == 1) {
                    arr.add(" " + mView.getContext()
                            .getString(R.string.segundo) + " ");
                } else {
                    arr.add(" " + mView.getContext()
                            .getString(R.string.segundos) + " ");
                }
            }
            // A label comes only with a part, so zero, negative or unparsable spans return "".
            if (arr.size() > 1) {
                for (String duration : arr) {
                    strDuracion += duration;
                }
            }
        } catch (ParseException ignored) {

        }
        return strDuracion;
    }

    @Override
    public int getItemCount() {
        return mHistorics.size();
    }

    /**
     * Sums the spherical distance in metres between each point and the next, so points A, B, C
     * give AB plus BC. The pre-increment inside get moves i to the second point of the pair, which
     * then starts the next pair. Fewer than two points give 0, and the total is formatted by
     * Util.formatNumber.
     */
    private String calcDistance(ArrayList<LatLng> arrL) {
        double totalDistance = 0;
        int i = 0;
        while (i < arrL.size() - 1) {
            totalDistance += SphericalUtil.computeDistanceBetween(arrL.get(i), arrL.get(++i));
        }
        return Util.formatNumber(totalDistance);
    }


    /**
     * Holds the row's views and the nested evidence adapter; only the llHistorial layout receives
     * row taps.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        public ImageView ivImageTypeStatus;
        public View vBar;
        public TextView tvDateStart;
        public TextView tvDateEnd;
        public TextView tvCondition;
        public TextView tvDuration;
        public TextView tvDistance;
        public TextView tvDireccion;
        public TextView tvDescripcion1;
        public LinearLayout llHistorial;
        public RecyclerView rvEvidencia;
        /**
         * Replaced on each bind; the empty instance stays only when the record has no evidences.
         */
        public EvidenceAdapter adapter;

        public ViewHolder(View itemView) {
            super(itemView);
            ivImageTypeStatus = itemView
                    .findViewById(R.id.ivImageTypeStatus);
            vBar = itemView.findViewById(R.id.vBar);
            tvDateStart = itemView.findViewById(R.id.tvDateStart);
            tvDateEnd = itemView.findViewById(R.id.tvDateEnd);
            tvCondition = itemView.findViewById(R.id.tvCondition);
            tvDuration = itemView.findViewById(R.id.tvDuration);
            tvDistance = itemView.findViewById(R.id.tvDistance);
            tvDireccion = itemView.findViewById(R.id.tvDireccion);
            tvDescripcion1 = itemView
                    .findViewById(R.id.tvDescripcion1);
            llHistorial = itemView
                    .findViewById(R.id.llHistorial);
            llHistorial.setOnClickListener(this);
            rvEvidencia = itemView
                    .findViewById(R.id.rvEvidencia);
        }


        @Override
        public void onClick(View v) {
            // A row tap reports evidence position 0 with the bar colour, or
            // IconMaterial.NOVALIDADO when the background is not a plain colour. It therefore uses
            // the same evidence position as a tap on the first evidence.
            Drawable background = vBar.getBackground();
            int colorEvidence;
            if (background instanceof ColorDrawable) {
                colorEvidence = ((ColorDrawable) background)
                        .getColor();
            } else {
                colorEvidence = IconMaterial.NOVALIDADO;
            }
            mRvOnClick.onClick(v, getAdapterPosition(), 0,colorEvidence);
        }
    }
}
