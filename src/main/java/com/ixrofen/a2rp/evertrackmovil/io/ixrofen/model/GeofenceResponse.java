/*
 * Holds the geofence items that Gson maps from the JSON key Geofence, with a getter, a setter and
 * a text form from toString.
 */
package com.ixrofen.a2rp.evertrackmovil.io.ixrofen.model;

import com.ixrofen.a2rp.evertrackmovil.domain.ixrofen.GeofenceItem;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GeofenceResponse{

    @SerializedName("Geofence")
    private List<GeofenceItem> geofence;

    public void setGeofence(List<GeofenceItem> geofence){
        this.geofence = geofence;
    }

    public List<GeofenceItem> getGeofence(){
        return geofence;
    }

    @Override
    public String toString(){
        // Gives GeofenceResponse{geofence = 'null'} before the list is set, and afterwards the
        // list's own toString between the quotes.
        return
                "GeofenceResponse{" +
                        "geofence = '" + geofence + '\'' +
                        "}";
    }
}
