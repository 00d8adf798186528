/*
 * Maps the JSON boolean under Update, which stays false when the key is absent, and gives it a
 * text form in toString.
 */
package com.ixrofen.a2rp.evertrackmovil.io.ixrofen.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UpdateInformationResponse{

    @SerializedName("Update")
    @Expose
    private boolean update;

    public void setUpdate(boolean update){
        this.update = update;
    }

    public boolean isUpdate(){
        return update;
    }

    @Override
    public String toString(){
        // Gives, for example, UpdateInformationResponse{update = 'true'} when the flag is set.
        return
                "UpdateInformationResponse{" +
                        "update = '" + update + '\'' +
                        "}";
    }

}
