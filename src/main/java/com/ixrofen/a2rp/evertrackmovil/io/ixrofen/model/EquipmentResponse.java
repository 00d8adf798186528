/*
 * Holds the Equipment array of a JSON response as Equipment items that Gson fills and callers read
 * through the getter, and moves it through a Parcel. There is no setter, so apart from Gson the
 * list is only set by CREATOR. CREATOR starts from a fresh empty list and reads the parcelled
 * entries into it.
 */
package com.ixrofen.a2rp.evertrackmovil.io.ixrofen.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixrofen.a2rp.evertrackmovil.domain.ixrofen.Equipment;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class EquipmentResponse implements Parcelable {

    @Expose
    @SerializedName("Equipment")
    private ArrayList<Equipment> equipment = null;


    public ArrayList<Equipment> getEquipment() {
        return equipment;
    }

    /**
     * Used by Gson and by CREATOR; it leaves the list null until one of them sets it.
     */
    public EquipmentResponse() {
    }

    public static final Creator<EquipmentResponse> CREATOR = new Creator<EquipmentResponse>() {
        @Override
        public EquipmentResponse createFromParcel(Parcel in) {
            EquipmentResponse equipmentResponse = new EquipmentResponse();
            equipmentResponse.equipment = new ArrayList<>();
            in.readList(equipmentResponse.equipment, EquipmentResponse.class.getClassLoader());
            return equipmentResponse;
        }

        @Override
        public EquipmentResponse[] newArray(int size) {
            return new EquipmentResponse[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the entries in list order for CREATOR to read back into a new list.
        dest.writeList(equipment);
    }
}
