/*
 * Holds the Historic array of a JSON response and moves it through a Parcel. writeToParcel writes
 * the list in order. CREATOR builds a new instance, gives it an empty list and reads the entries
 * back into it, since the field otherwise starts as null.
 */
package com.ixrofen.a2rp.evertrackmovil.io.ixrofen.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixrofen.a2rp.evertrackmovil.domain.ixrofen.Historic;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class HistoricResponse implements Parcelable {
    @Expose
    @SerializedName("Historic")
    private ArrayList<Historic> historic = null;

    public ArrayList<Historic> getHistoric() {
        return historic;
    }

    public void setHistoric(ArrayList<Historic> historic) {
        this.historic = historic;
    }

    public static final Creator<HistoricResponse> CREATOR = new Creator<HistoricResponse>() {
        @Override
        public HistoricResponse createFromParcel(Parcel in) {
            HistoricResponse historicResponse = new HistoricResponse();
            historicResponse.historic = new ArrayList<>();
            // readList appends into the list just created, so an absent or null list on the
            // writing side arrives here as an empty one.
            in.readList(historicResponse.historic, HistoricResponse.class.getClassLoader());
            return historicResponse;
        }

        @Override
        public HistoricResponse[] newArray(int size) {
            return new HistoricResponse[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(historic);
    }
}
