/*
 * Delivery area record that Gson fills from "Id", "AreaName", "DeliveryDay" and "CityId"; the
 * setters let code build or adjust one, while cityId can be written but has no getter here.
 */
package com.galroto.gavchibhaji.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DeliveryArea {
    @SerializedName("Id")
    @Expose
    private int id;

    @SerializedName("AreaName")
    @Expose
    private String areaName;

    @SerializedName("DeliveryDay")
    @Expose
    private String deliveryDay;

    @SerializedName("CityId")
    @Expose
    private int cityId;

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }


    public String getDeliveryDay() {
        return deliveryDay;
    }

    public int getId() {
        return id;
    }

    /**
     * Assigns the given value to id, the same effect as setId.
     */
    public void clearId(int clearId) {
        this.id = clearId;
    }

    public void setId(int id) {
        this.id = id;
    }
}
