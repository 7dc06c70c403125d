/*
 * Holds one city as a Gson-mapped record: the JSON key "Id" fills id and "City" fills name, and
 * the no-argument constructor plus setters also let code build one by hand.
 */
package com.galroto.gavchibhaji.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class City {
    @SerializedName("Id")
    @Expose
    private int id;
    @SerializedName("City")
    @Expose
    private String name;

    public City() {
    }

    public String getName() {
        return name;
    }

    public int getId() {
        return id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setId(int id) {
        this.id = id;
    }
}
