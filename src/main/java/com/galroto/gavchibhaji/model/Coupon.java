/*
 * Read-only result of a coupon check that Gson fills from the keys "status", "Discount" and
 * "Type"; with no setters, any key missing from the JSON leaves its field null.
 */
package com.galroto.gavchibhaji.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Coupon {

    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("Discount")
    @Expose
    private String discount;
    @SerializedName("Type")
    @Expose
    private String type;

    public String getDiscount() {
        return discount;
    }

    public String getStatus() {
        return status;
    }

    public String getType() {
        return type;
    }
}
