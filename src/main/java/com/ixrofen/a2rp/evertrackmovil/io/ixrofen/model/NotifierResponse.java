/*
 * Holds the Alarm array of a JSON response as Alarm items and moves it through a Parcel.
 * writeToParcel writes the list in order. CREATOR creates an instance with an empty list and reads
 * the entries into it, because the field starts as null.
 */
package com.ixrofen.a2rp.evertrackmovil.io.ixrofen.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixrofen.a2rp.evertrackmovil.domain.ixrofen.Alarm;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class NotifierResponse implements Parcelable {
    @Expose
    @SerializedName("Alarm")
    private ArrayList<Alarm> alarm = null;

    public ArrayList<Alarm> getAlarm() {
        return alarm;
    }

    public void setAlarm(ArrayList<Alarm> alarm) {
        this.alarm = alarm;
    }

    public static final Parcelable.Creator<NotifierResponse> CREATOR = new Creator<NotifierResponse>() {
        @Override
        public NotifierResponse createFromParcel(Parcel in) {
            NotifierResponse notifierResponse = new NotifierResponse();
            notifierResponse.alarm = new ArrayList<>();
            // Passing Alarm's class loader lets readList resolve the type of each parcelled entry.
            in.readList(notifierResponse.alarm, Alarm.class.getClassLoader());
            return notifierResponse;
        }

        @Override
        public NotifierResponse[] newArray(int size) {
            return new NotifierResponse[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(alarm);
    }
}
