/*
 * Holds the Equipment array of a JSON response as EquipmentList items and moves it through a
 * Parcel. writeToParcel writes the list. CREATOR rebuilds a new instance by creating an empty list
 * and reading the entries back into it.
 */
package com.ixrofen.a2rp.evertrackmovil.io.ixrofen.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixrofen.a2rp.evertrackmovil.domain.ixrofen.EquipmentList;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class EquipmentListResponse implements Parcelable {
    @Expose
    @SerializedName("Equipment")
    private ArrayList<EquipmentList> equipment = null;

    public ArrayList<EquipmentList> getEquipment() {
        return equipment;
    }

    public void setEquipment(ArrayList<EquipmentList> equipment) {
        this.equipment = equipment;
    }

    public static final Parcelable.Creator<EquipmentListResponse> CREATOR = new Creator<EquipmentListResponse>() {
        @Override
        public EquipmentListResponse createFromParcel(Parcel in) {
            EquipmentListResponse equipmentListResponse = new EquipmentListResponse();
            // readList appends into an existing list, so the null field has to be replaced first
            // or the read would have no list to fill.
            equipmentListResponse.equipment = new ArrayList<>();
            in.readList(equipmentListResponse.equipment, EquipmentListResponse.class.getClassLoader());
            return equipmentListResponse;
        }

        @Override
        public EquipmentListResponse[] newArray(int size) {
            return new EquipmentListResponse[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeList stores a null list as a negative count, which readList reads as no entries, so
        // a null list comes back empty.
        dest.writeList(equipment);
    }
}
