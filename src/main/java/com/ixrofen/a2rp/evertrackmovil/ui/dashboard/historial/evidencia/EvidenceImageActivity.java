/*
 * Shows one evidence record passed as a comma-separated string in the launching intent. Its name
 * and date go into text views, Picasso loads its image, and its two coordinate parts are
 * reverse-geocoded into an address. onCreate must run initViews before setTextViews and before the
 * bottom-sheet call, since both use the views and the BottomSheetBehavior that initViews looks up.
 * The floating button then toggles the bottom sheet between hidden and expanded.
 */
package com.ixrofen.a2rp.evertrackmovil.ui.dashboard.historial.evidencia;

import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrofen.a2rp.evertrackmovil.R;
import com.ixrofen.a2rp.evertrackmovil.domain.google.Result;
import com.ixrofen.a2rp.evertrackmovil.io.CallbackAppService;
import com.ixrofen.a2rp.evertrackmovil.io.google.model.ResultsResponse;
import com.squareup.picasso.Picasso;

import retrofit2.Call;
import retrofit2.Response;

public class EvidenceImageActivity extends AppCompatActivity implements View.OnClickListener {

    private static String TAG = "EVIDENCE IMAGE";

    private View bottomSheet;
    private BottomSheetBehavior bottomSheetEvidence;

    private FloatingActionButton fab;
    private ImageView ivEvidence;
    private TextView tvDate;
    private TextView tvAddress;
    private TextView tvNameImage;

    /**
     * Holds the parts of the intent string in order: name, date, image path, then two coordinate
     * parts. A string with fewer than five parts makes setTextViews throw an index error.
     */
    private String[] currentEvidence;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evidence_image);

        String evidence = getIntent().getStringExtra("currentEvidence");
        currentEvidence = evidence.split(",");
        initViews();
        setTextViews();
        bottomSheetEvidence.setState(BottomSheetBehavior.STATE_HIDDEN);

    }

    private void setTextViews(){
        tvNameImage.setText(currentEvidence[0]);
        tvDate.setText(currentEvidence[1]);

        // The regex matches a single backslash, so a path such as a\b\c.jpg becomes a/b/c.jpg
        // before Picasso loads it.
        String url = currentEvidence[2].replaceAll("\\\\","/");

        Picasso.with(getApplicationContext())
                .load(url)
                .into(ivEvidence);

        String coordinates = currentEvidence[3] + ","+ currentEvidence[4];

        CallbackAppService.geocoding(getApplicationContext(), coordinates, new CallbackAppService.CallBack<ResultsResponse>() {
            @Override
            public void onResponse(Call<ResultsResponse> call, Response<ResultsResponse> response) {
                try{
                    // Takes the first geocoding result. A null body or an empty result list throws
                    // and is swallowed below, which leaves the address view unchanged.
                    Result address = response.body().getResults().get(0);
                    tvAddress.setText(address.getFormattedAddress());
                }catch (Exception e){
                    e.getMessage();
                }
            }

            @Override
            public void onFailure(Call<ResultsResponse> call, Throwable e) {
                // Only a call failure hides the address row; a reply with no results leaves it
                // visible.
                tvAddress.setVisibility(View.GONE);
            }
        });
    }


    private void initViews() {
        bottomSheet =  findViewById(R.id.bottom_sheet_evidence_image);
        bottomSheetEvidence = BottomSheetBehavior.from(bottomSheet);

        ivEvidence = findViewById(R.id.ivEvidence);
        tvDate = findViewById(R.id.tvDate);
        tvNameImage = findViewById(R.id.tvNameImage);
        tvAddress = findViewById(R.id.tvAddress);

        fab = findViewById(R.id.fab);
        fab.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.fab){
            // Any state other than hidden, including collapsed, goes to hidden; only hidden opens
            // to expanded.
            bottomSheetEvidence.setState(
                    (bottomSheetEvidence.getState() == BottomSheetBehavior.STATE_HIDDEN) ? BottomSheetBehavior.STATE_EXPANDED : BottomSheetBehavior.STATE_HIDDEN
            );
        }
    }
}
