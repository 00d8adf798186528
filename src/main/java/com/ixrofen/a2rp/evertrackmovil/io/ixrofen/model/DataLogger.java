/*
 * One reading that Gson maps from JSON and that Android passes between components as a Parcelable.
 * Gson fills the six fields by their serialized names. writeToParcel writes them in a fixed order,
 * and the Parcel constructor, reached through CREATOR, reads them back in that same order. A field
 * added later must be written and read at the same position in both methods, or each later value
 * lands in the wrong field.
 */
package com.ixrofen.a2rp.evertrackmovil.io.ixrofen.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DataLogger implements Parcelable {

    @SerializedName("ProvisionId")
    @Expose
    private int provisionId;
    @SerializedName("Value")
    @Expose
    private float value;
    @SerializedName("UtcTimeReported")
    @Expose
    private String utcTimeReported;
    @SerializedName("DataLoggerId")
    @Expose
    private int dataLoggerId;
    @Expose
    @SerializedName("Metadata1")
    private String metadata1;

    @Expose
    @SerializedName("RealDate")
    private String realDate;

    /**
     * No-argument constructor for Gson and for callers that fill a reading through the setters.
     */
    public DataLogger() {
    }

    public String getRealDate() {
        return realDate;
    }

    public void setRealDate(String realDate) {
        this.realDate = realDate;
    }

    public int getProvisionId() {
        return provisionId;
    }

    public void setProvisionId(int provisionId) {
        this.provisionId = provisionId;
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }

    public String getUtcTimeReported() {
        return utcTimeReported;
    }

    public void setUtcTimeReported(String utcTimeReported) {
        this.utcTimeReported = utcTimeReported;
    }

    public int getDataLoggerId() {
        return dataLoggerId;
    }

    public void setDataLoggerId(int dataLoggerId) {
        this.dataLoggerId = dataLoggerId;
    }

    public String getMetadata1() {
        return metadata1;
    }

    public void setMetadata1(String metadata1) {
        this.metadata1 = metadata1;
    }

    /**
     * readValue returns boxed objects: the int and float casts unbox them, and the String casts
     * keep a null if a null was written.
     */
    protected DataLogger(Parcel in) {
        provisionId = (int) in.readValue(int.class.getClassLoader());
        value = (float) in.readValue(float.class.getClassLoader());
        utcTimeReported = (String) in.readValue(String.class.getClassLoader());
        dataLoggerId = (int) in.readValue(int.class.getClassLoader());
        metadata1 = (String) in.readValue(String.class.getClassLoader());

        // Read last because writeToParcel writes realDate last.
        realDate = (String) in.readValue(String.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue tags each value with its type, so the boxed int, float and String (null
        // included) come back as the types the Parcel constructor casts to.
        dest.writeValue(provisionId);
        dest.writeValue(value);
        dest.writeValue(utcTimeReported);
        dest.writeValue(dataLoggerId);
        dest.writeValue(metadata1);


        dest.writeValue(realDate);
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<DataLogger> CREATOR = new Parcelable.Creator<DataLogger>() {
        @Override
        public DataLogger createFromParcel(Parcel in) {
            return new DataLogger(in);
        }

        @Override
        public DataLogger[] newArray(int size) {
            return new DataLogger[size];
        }
    };


}
