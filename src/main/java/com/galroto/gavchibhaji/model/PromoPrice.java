/*
 * Holds a promotional price read by Gson from "PPrice"; the value stays a String and is null if
 * the key is missing.
 */
package com.galroto.gavchibhaji.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PromoPrice {
    @SerializedName("PPrice")
    @Expose
    private String promoPrice;

    public String getPromoPrice() {
        return promoPrice;
    }
}
