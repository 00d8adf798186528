/*
 * Holds one history record that Gson fills from JSON and that can travel between Android
 * components as a Parcelable. The two descriptions are typed Object, so they keep whatever value
 * type Gson produced for them. The two string lists, arrL and arrEvidences, stay null unless the
 * JSON supplies them or a setter is called. writeToParcel and CREATOR.createFromParcel must handle
 * the fields in the same order: six single values first, then the two lists.
 */
package com.ixrofen.a2rp.evertrackmovil.domain.ixrofen;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Historic implements Parcelable
{

    @SerializedName("Descripcion1")
    @Expose
    private Object descripcion1;
    @SerializedName("Descripcion2")
    @Expose
    private Object descripcion2;
    @SerializedName("Condicion")
    @Expose
    private String condicion;
    @SerializedName("of")
    @Expose
    private String of;
    @SerializedName("to")
    @Expose
    private String to;
    @SerializedName("distance")
    @Expose
    private String distance;
    @SerializedName("arrL")
    @Expose
    private ArrayList<String> arrL = null;
    @SerializedName("arrEvidences")
    @Expose
    private ArrayList<String> arrEvidences = null;

    public Object getDescripcion1() {
        return descripcion1;
    }

    public void setDescripcion1(Object descripcion1) {
        this.descripcion1 = descripcion1;
    }

    public Object getDescripcion2() {
        return descripcion2;
    }

    public void setDescripcion2(Object descripcion2) {
        this.descripcion2 = descripcion2;
    }

    public String getCondicion() {
        return condicion;
    }

    public void setCondicion(String condicion) {
        this.condicion = condicion;
    }

    public String getOf() {
        return of;
    }

    public void setOf(String of) {
        this.of = of;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public ArrayList<String> getArrL() {
        return arrL;
    }

    public void setArrL(ArrayList<String> arrL) {
        this.arrL = arrL;
    }

    public ArrayList<String> getArrEvidences() {
        return arrEvidences;
    }

    public void setArrEvidences(ArrayList<String> arrEvidences) {
        this.arrEvidences = arrEvidences;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Single values use writeValue and the two lists use writeList; these pair with the
        // readValue and readArrayList calls in CREATOR, so changing one side means changing the
        // other.
        dest.writeValue(descripcion1);
        dest.writeValue(descripcion2);
        dest.writeValue(condicion);
        dest.writeValue(of);
        dest.writeValue(to);
        dest.writeValue(distance);
        dest.writeList(arrL);
        dest.writeList(arrEvidences);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<Historic> CREATOR = new Creator<Historic>() {
        @SuppressWarnings({"unchecked"})
        public Historic createFromParcel(Parcel in) {
            // Each field is filled directly, without setters, in the exact order writeToParcel
            // wrote it.
            Historic instance = new Historic();
            instance.descripcion1 = ((Object) in.readValue((Object.class.getClassLoader())));
            instance.descripcion2 = ((Object) in.readValue((Object.class.getClassLoader())));
            // The String casts hold only because these slots were written from String fields.
            instance.condicion = ((String) in.readValue((String.class.getClassLoader())));
            instance.of = ((String) in.readValue((String.class.getClassLoader())));
            instance.to = ((String) in.readValue((String.class.getClassLoader())));
            instance.distance = ((String) in.readValue((String.class.getClassLoader())));
            // readArrayList returns a new list, or null for a list written as null. The two lists
            // are read in the same order they were written.
            instance.arrL = in.readArrayList((String.class.getClassLoader()));
            instance.arrEvidences = in.readArrayList((String.class.getClassLoader()));
            return instance;
        }

        public Historic[] newArray(int size) {
            return (new Historic[size]);
        }

    };
}
