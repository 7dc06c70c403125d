/*
 * Wraps the "status" string of a server reply; it has the same single-field shape as
 * OperationStatus but is a separate type.
 */
package com.galroto.gavchibhaji.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StatusResponse {
    @SerializedName("status")
    @Expose
    private String status;

    public String getStatus() {
        return status;
    }


}
