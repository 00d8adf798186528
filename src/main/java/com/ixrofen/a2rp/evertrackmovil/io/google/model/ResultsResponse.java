/*
 * Gson model of a reverse-geocoding reply: the status string plus the list of results.
 */
package com.ixrofen.a2rp.evertrackmovil.io.google.model;

import com.ixrofen.a2rp.evertrackmovil.domain.google.Result;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResultsResponse {

    /**
     * Stays null when the JSON carries no results key, because Gson only sets fields it finds.
     */
    @SerializedName("results")
    @Expose
    private List<Result> results = null;
    /**
     * "OK" cuando hay resultados, "ZERO_RESULTS" cuando no.
     */
    @SerializedName("status")
    @Expose
    private String status;

    public List<Result> getResults() {
        return results;
    }

    public String getStatus() {
        return status;
    }
}
