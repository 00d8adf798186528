/*
 * Gson model for alarm JSON that uses the same capitalized keys as Alarm, plus "GeofenceId", which
 * Alarm reaches only through its lowercase field name. No field is marked @Expose, so a Gson set
 * to require that mark would skip all of them. It is not Parcelable, and toString is its only
 * behaviour beyond plain getters and setters.
 */
package com.ixrofen.a2rp.evertrackmovil.domain.ixrofen;

import com.google.gson.annotations.SerializedName;

public class AlarmItem {
    @SerializedName("Condition")
    private String condition;
    @SerializedName("RealDate")
    private String realDate;
    @SerializedName("Description1")
    private String description1;
    @SerializedName("AlarmTrigeredId")
    private int alarmTrigeredId;
    @SerializedName("Priority")
    private int priority;
    @SerializedName("AliasName")
    private String aliasName;
    @SerializedName("IconNameAlarm")
    private String iconNameAlarm;
    @SerializedName("Coordenadas")
    private String coordenadas;
    @SerializedName("Ubicar")
    private boolean ubicar;
    /**
     * This key fills geofenceId directly; when the JSON lacks it the field stays 0.
     */
    @SerializedName("GeofenceId")
    private int geofenceId;

    /**
     * Gson can build through this constructor, so any key missing from the JSON leaves its field
     * at null, 0 or false.
     */
    public AlarmItem(){

    }

    public void setCondition(String condition){
        this.condition = condition;
    }
    public String getCondition(){
        return condition;
    }

    public void setRealDate(String realDate){
        this.realDate = realDate;
    }
    public String getRealDate(){
        return realDate;
    }

    public void setDescription1(String description1){
        this.description1 = description1;
    }
    public String getDescription1(){
        return description1;
    }

    public void setAlarmTrigeredId(int alarmTrigeredId){
        this.alarmTrigeredId = alarmTrigeredId;
    }
    public int getAlarmTrigeredId(){
        return alarmTrigeredId;
    }

    public void setPriority(int priority){
        this.priority = priority;
    }
    public int getPriority(){
        return priority;
    }

    public void setAliasName(String aliasName){
        this.aliasName = aliasName;
    }
    public String getAliasName(){
        return aliasName;
    }

    public void setIconNameAlarm(String iconNameAlarm){
        this.iconNameAlarm = iconNameAlarm;
    }
    public String getIconNameAlarm(){
        return iconNameAlarm;
    }

    public void setCoordenadas(String coordenadas){
        this.coordenadas = coordenadas;
    }
    public String getCoordenadas(){
        return coordenadas;
    }

    public void setUbicar(boolean ubicar){
        this.ubicar = ubicar;
    }
    public boolean isUbicar(){
        return ubicar;
    }

    public int getGeofenceId() {
        return geofenceId;
    }

    public void setGeofenceId(int geofenceId) {
        this.geofenceId = geofenceId;
    }

    @Override
    public String toString(){
        return
                "AlarmItem{" +
                        "condition = '" + condition + '\'' +
                        ",realDate = '" + realDate + '\'' +
                        ",description1 = '" + description1 + '\'' +
                        ",alarmTrigeredId = '" + alarmTrigeredId + '\'' +
                        ",priority = '" + priority + '\'' +
                        ",aliasName = '" + aliasName + '\'' +
                        ",iconNameAlarm = '" + iconNameAlarm + '\'' +
                        ",coordenadas = '" + coordenadas + '\'' +
                        ",ubicar = '" + ubicar + '\'' +
                        ",geofenceId = '" + geofenceId + '\'' +
                        "}";
    }
}
