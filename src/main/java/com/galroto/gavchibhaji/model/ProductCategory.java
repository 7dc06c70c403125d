/*
 * Category entry that Gson fills from "CategoryName", "Id", "Isactive" and "ShowTab"; all fields
 * are read-only.
 */
package com.galroto.gavchibhaji.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ProductCategory {

    @SerializedName("CategoryName")
    @Expose
    private String name;
    /**
     * Boxed Integer rather than int, so category JSON without "Id" gives null, and unboxing that
     * into an int throws NullPointerException.
     */
    @SerializedName("Id")
    @Expose
    private Integer id;
    @SerializedName("Isactive")
    @Expose
    private String active;

    public String getName() {
        return name;
    }

    public Integer getId() {
        return id;
    }

    public String getActive() {
        return active;
    }

    @SerializedName("ShowTab")
    @Expose
    private String showTab;

    public String getShowTab() {
        return showTab;
    }
}
