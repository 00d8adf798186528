/*
 * Maps the JSON boolean under UpdateSession, which stays false when the key is absent, and gives
 * it a text form in toString.
 */
package com.ixrofen.a2rp.evertrackmovil.io.ixrofen.model;

import com.google.gson.annotations.SerializedName;

public class UpdateSessionResponse {

    @SerializedName("UpdateSession")
    private boolean updateSession;

    public void setUpdateSession(boolean updateSession) {
        this.updateSession = updateSession;
    }

    public boolean isUpdateSession() {
        return updateSession;
    }

    @Override
    public String toString() {
        // Gives, for example, UpdateSessionResponse{updateSession = 'false'} before Gson or the
        // setter sets the flag.
        return
                "UpdateSessionResponse{" +
                        "updateSession = '" + updateSession + '\'' +
                        "}";
    }
}
