/*
 * Alarm record that Gson fills from capitalized JSON keys such as "Priority" and "AliasName", and
 * that Android can pass between components as a Parcelable. writeToParcel flattens every field,
 * geofenceId included, in a fixed order. CREATOR rebuilds an Alarm by reading the values back in
 * that same order into an instance made by the no-argument constructor, so the two lists must
 * always change together. geofenceId carries no JSON annotation, so it travels through parcels but
 * reaches JSON only through its plain field name, and not at all when Gson is set to require
 * @Expose.
 */
package com.ixrofen.a2rp.evertrackmovil.domain.ixrofen;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Alarm implements Parcelable{
    @SerializedName("Priority")
    @Expose
    private int priority;
    @SerializedName("AliasName")
    @Expose
    private String aliasName;
    @SerializedName("Description1")
    @Expose
    private String description1;
    @SerializedName("RealDate")
    @Expose
    private String realDate;
    @SerializedName("IconNameAlarm")
    @Expose
    private String iconNameAlarm;
    @SerializedName("Condition")
    @Expose
    private String condition;
    @SerializedName("Coordenadas")
    @Expose
    private String coordenadas;
    @SerializedName("AlarmTrigeredId")
    @Expose
    private int alarmTrigeredId;
    @SerializedName("Ubicar")
    @Expose
    private boolean ubicar;
    /**
     * Set through the constructor or the setter rather than from annotated JSON, yet still
     * parcelled, last in order.
     */
    private int geofenceId;

    /**
     * CREATOR needs this constructor because it assigns fields directly after building the
     * instance, and Gson can use it before setting fields.
     */
    public Alarm(){

    }

    public Alarm(int priority, String aliasName, String description1, String realDate, String iconNameAlarm, String condition, String coordenadas,
                 int alarmTrigeredId, boolean ubicar, int geofenceId){
        this.priority = priority;
        this.aliasName = aliasName;
        this.description1 = description1;
        this.realDate = realDate;
        this.iconNameAlarm = iconNameAlarm;
        this.condition = condition;
        this.coordenadas = coordenadas;
        this.alarmTrigeredId = alarmTrigeredId;
        this.ubicar = ubicar;
        this.geofenceId = geofenceId;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public String getAliasName() {
        return aliasName;
    }

    public void setAliasName(String aliasName) {
        this.aliasName = aliasName;
    }

    public String getDescription1() {
        return description1;
    }

    public void setDescription1(String description1) {
        this.description1 = description1;
    }

    public String getRealDate() {
        return realDate;
    }

    public void setRealDate(String realDate) {
        this.realDate = realDate;
    }

    public String getIconNameAlarm() {
        return iconNameAlarm;
    }

    public void setIconNameAlarm(String iconNameAlarm) {
        this.iconNameAlarm = iconNameAlarm;
    }

    public String getCondition() {
        return condition;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    public String getCoordenadas(){
        return coordenadas;
    }
    public void setCoordenadas(String coordenadas){
        this.coordenadas = coordenadas;
    }
    public int getAlarmTrigeredId() {
        return alarmTrigeredId;
    }

    public void setAlarmTrigeredId(int alarmTrigeredId) {
        this.alarmTrigeredId = alarmTrigeredId;
    }


    public boolean isUbicar() {
        return ubicar;
    }

    public void setUbicar(boolean ubicar) {
        this.ubicar = ubicar;
    }

    public int getGeofenceId() {
        return geofenceId;
    }

    public void setGeofenceId(int geofenceId) {
        this.geofenceId = geofenceId;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flag){
        // The order here is the parcel format: priority first, geofenceId last. writeValue boxes
        // each primitive and tags its type, so a null String is written as a null marker and comes
        // back as null.
        parcel.writeValue(priority);
        parcel.writeValue(aliasName);
        parcel.writeValue(description1);
        parcel.writeValue(realDate);
        parcel.writeValue(iconNameAlarm);
        parcel.writeValue(condition);
        parcel.writeValue(coordenadas);
        parcel.writeValue(alarmTrigeredId);
        parcel.writeValue(ubicar);
        parcel.writeValue(geofenceId);
    }

    @Override
    public int describeContents(){
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    public static final Parcelable.Creator<Alarm> CREATOR = new Parcelable.Creator<Alarm>(){

        @Override
        public Alarm createFromParcel(Parcel parcel){
            Alarm alarma = new Alarm();
            // readValue returns an Object that is cast and unboxed; the int and boolean values
            // were written from primitive fields, so they are never null here. The loader lookups
            // return null for primitive and bootstrap classes, which is enough because boxed
            // numbers, booleans and strings need no custom loader.
            alarma.priority = (int) parcel.readValue(int.class.getClassLoader());
            alarma.aliasName = (String) parcel.readValue(String.class.getClassLoader());
            alarma.description1 = (String) parcel.readValue(String.class.getClassLoader());
            alarma.realDate = (String) parcel.readValue(String.class.getClassLoader());
            alarma.iconNameAlarm = (String) parcel.readValue(String.class.getClassLoader());
            alarma.condition = (String) parcel.readValue(String.class.getClassLoader());
            alarma.coordenadas = (String) parcel.readValue(String.class.getClassLoader());
            alarma.alarmTrigeredId = (int) parcel.readValue(int.class.getClassLoader());
            alarma.ubicar = (boolean) parcel.readValue(boolean.class.getClassLoader());
            alarma.geofenceId = (int) parcel.readValue(int.class.getClassLoader());
            return alarma;
        }
        @Override
        public Alarm[] newArray (int size){
            return new Alarm[size];
        }
    };
}
