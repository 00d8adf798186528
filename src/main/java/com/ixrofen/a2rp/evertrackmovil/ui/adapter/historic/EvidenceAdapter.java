/*
 * Shows a list of evidence strings, each split on commas into a name shown as text and an image
 * location loaded with Picasso at 100 by 100 pixels, plus a position-of-total counter. Taps on an
 * item's frame go to the RvOnClick listener given to the two-argument constructor, with the
 * holder's adapter position.
 */
package com.ixrofen.a2rp.evertrackmovil.ui.adapter.historic;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrofen.a2rp.evertrackmovil.R;
import com.ixrofen.a2rp.evertrackmovil.ui.adapter.RvOnClick;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class EvidenceAdapter
        extends RecyclerView.Adapter<EvidenceAdapter.ViewHolder> {

    /**
     * Each entry must have at least three comma-separated fields, because binding reads the first
     * and the third.
     */
    private ArrayList<String> mEvidences;
    private RvOnClick mRvOnClick;
    /**
     * Last inflated item view; binding borrows its context for strings and Picasso, so
     * onCreateViewHolder must run before any bind.
     */
    private View mView;

    public EvidenceAdapter (ArrayList<String> evidences) {
        this.mEvidences = evidences;
    }

    public EvidenceAdapter (){
        this.mEvidences = new ArrayList<>();
    }

    public EvidenceAdapter (ArrayList<String> evidences, RvOnClick rvOnClick){
        this.mEvidences = evidences;
        this.mRvOnClick = rvOnClick;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        mView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.fragment_historic_evidence_item, viewGroup, false);
        return new ViewHolder(mView);
    }

    @Override
    public void onBindViewHolder(EvidenceAdapter.ViewHolder viewHolder, int i) {
        String evidencia = mEvidences.get(i);
        String arr[] = evidencia.split(",");
        // For the first of three entries this shows 1, then the R.string.de text, then 3, with no
        // spaces added between them.
        viewHolder.tvNumImage.setText((i + 1) + mView.getContext().getString(R.string.de) + mEvidences.size());
        viewHolder.tvName.setText(arr[0]);
        // Backslashes in the third field become forward slashes before loading; the loading icon
        // shows meanwhile and the error icon shows if loading fails.
        Picasso.with(mView.getContext())
                .load(arr[2].replaceAll("\\\\", "/"))
                .resize(100, 100)
                .placeholder(R.drawable.icon_loading)
                .error(R.drawable.icon_ixrofen_error_img)
                .into(viewHolder.ivEvidence);
    }

    @Override
    public int getItemCount() {
        return mEvidences.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView ivEvidence;
        TextView tvName;
        TextView tvNumImage;
        FrameLayout flEvidencia;

        public ViewHolder(View itemView) {
            super(itemView);
            ivEvidence = itemView.findViewById(R.id.ivEvidence);
            tvName = itemView.findViewById(R.id.tvName);
            tvNumImage = itemView.findViewById(R.id.tvNumImage);
            flEvidencia = itemView.findViewById(R.id.flEvidencia);
            flEvidencia.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            mRvOnClick.onClick(v,getAdapterPosition());
        }
    }
}
