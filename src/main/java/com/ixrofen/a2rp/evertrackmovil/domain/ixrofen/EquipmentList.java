/*
 * Holds one equipment entry that Gson fills from JSON, where each @SerializedName gives the JSON
 * key, and lets that entry pass between Android components as a Parcelable. writeToParcel writes
 * all eleven fields with writeValue in a fixed order. CREATOR.createFromParcel reads them back in
 * that same order into a new instance, so the two sequences must stay in step. Coordinates are
 * kept as strings, while estadoPanico, favorite and typeIcon are plain ints.
 */
package com.ixrofen.a2rp.evertrackmovil.domain.ixrofen;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EquipmentList implements Parcelable
{

    @SerializedName("IdProvision")
    @Expose
    private String idProvision;
    @SerializedName("equipment")
    @Expose
    private String equipment;
    @SerializedName("condition")
    @Expose
    private String condition;
    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("latitud")
    @Expose
    private String latitud;
    @SerializedName("longitud")
    @Expose
    private String longitud;
    @SerializedName("estadoPanico")
    @Expose
    private int estadoPanico;
    @SerializedName("favorite")
    @Expose
    private int favorite;
    @SerializedName("typeIcon")
    @Expose
    private int typeIcon;
    @SerializedName("group")
    @Expose
    private String group;
    @SerializedName("img")
    private String img;

    public String getIdProvision() {
        return idProvision;
    }

    public void setIdProvision(String idProvision) {
        this.idProvision = idProvision;
    }

    public String getEquipment() {
        return equipment;
    }

    public void setEquipment(String equipment) {
        this.equipment = equipment;
    }

    public String getCondition() {
        return condition;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getLatitud() {
        return latitud;
    }

    public void setLatitud(String latitud) {
        this.latitud = latitud;
    }

    public String getLongitud() {
        return longitud;
    }

    public void setLongitud(String longitud) {
        this.longitud = longitud;
    }

    public int getEstadoPanico() {
        return estadoPanico;
    }

    public void setEstadoPanico(int estadoPanico) {
        this.estadoPanico = estadoPanico;
    }

    public int getFavorite() {
        return favorite;
    }

    public void setFavorite(int favorite) {
        this.favorite = favorite;
    }

    public int getTypeIcon() {
        return typeIcon;
    }

    public void setTypeIcon(int typeIcon) {
        this.typeIcon = typeIcon;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue tags each value with its type, so a null string comes back as null; the three
        // ints are boxed to Integer here.
        dest.writeValue(idProvision);
        dest.writeValue(equipment);
        dest.writeValue(condition);
        dest.writeValue(status);
        dest.writeValue(latitud);
        dest.writeValue(longitud);
        dest.writeValue(estadoPanico);
        dest.writeValue(favorite);
        dest.writeValue(typeIcon);
        dest.writeValue(group);
        dest.writeValue(img);
    }

    @Override
    public int describeContents() {
        // Zero because no field holds a file descriptor.
        return 0;
    }


    public static final Creator<EquipmentList> CREATOR = new Creator<EquipmentList>() {

        @Override
        public EquipmentList createFromParcel(Parcel in) {
            EquipmentList equipmentList = new EquipmentList();
            // Each read takes the next value in the order writeToParcel wrote it; adding, removing
            // or reordering a field on only one side shifts every later read and breaks these
            // casts.
            equipmentList.idProvision     = (String) in.readValue(String.class.getClassLoader());
            equipmentList.equipment       = (String) in.readValue(String.class.getClassLoader());
            equipmentList.condition       = (String) in.readValue(String.class.getClassLoader());
            equipmentList.status          = (String) in.readValue(String.class.getClassLoader());
            equipmentList.latitud         = (String) in.readValue(String.class.getClassLoader());
            equipmentList.longitud        = (String) in.readValue(String.class.getClassLoader());
            // The cast unboxes the Integer written from the primitive field, so it cannot be null
            // here.
            equipmentList.estadoPanico    = (int) in.readValue(Integer.class.getClassLoader());
            equipmentList.favorite        = (int) in.readValue(Integer.class.getClassLoader());
            equipmentList.typeIcon        = (int) in.readValue(Integer.class.getClassLoader());
            equipmentList.group           = (String) in.readValue(String.class.getClassLoader());
            equipmentList.img             = (String) in.readValue(String.class.getClassLoader());
            return equipmentList;
        }

        @Override
        public EquipmentList[] newArray(int size) {
            return new EquipmentList[size];
        }
    };
}
