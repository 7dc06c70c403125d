/*
 * Carries the single "status" string of a server reply; it stays null when the key is absent.
 */
package com.galroto.gavchibhaji.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OperationStatus {

    @SerializedName("status")
    @Expose
    private String status;

    public String getStatus() {
        return status;
    }

}
