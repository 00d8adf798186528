/*
 * Wraps the DataLogger array of a JSON response so Gson can fill it and a Parcel can carry it. The
 * list starts empty rather than null. That lets the Parcel constructor read entries straight into
 * it, and callers get an empty list when the key is missing and no setter has replaced it.
 */
package com.ixrofen.a2rp.evertrackmovil.io.ixrofen.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class DataLoggerResponse implements Parcelable {

    @Expose
    @SerializedName("DataLogger")
    private ArrayList<DataLogger> dataLogger = new ArrayList<>();

    public DataLoggerResponse() {
    }

    public ArrayList<DataLogger> getDataLogger() {
        return dataLogger;
    }

    public void setDataLogger(ArrayList<DataLogger> dataLogger) {
        this.dataLogger = dataLogger;
    }

    protected DataLoggerResponse(Parcel in) {
        // Passing DataLogger's class loader lets readList find DataLogger's CREATOR for each entry
        // that writeList stored.
        in.readList(dataLogger, DataLogger.class.getClassLoader());
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<DataLoggerResponse> CREATOR = new Parcelable.Creator<DataLoggerResponse>() {
        @Override
        public DataLoggerResponse createFromParcel(Parcel in) {
            return new DataLoggerResponse(in);
        }

        @Override
        public DataLoggerResponse[] newArray(int size) {
            return new DataLoggerResponse[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int i) {
        // Each entry is written as a Parcelable through its own writeToParcel, in list order.
        dest.writeList(dataLogger);
    }
}
