/*
 * Holds one area record as public mutable fields with no checks, so unset values stay at Java's 0
 * and null. Four fields have getters; cityId and deliveryDate have none here and are reached
 * through the fields.
 */
package com.galroto.gavchibhaji.model;

/**
 * A delivery area as GetRealGoodAreas lists it (the area dialog's rows). The fields are filled one
 * by one from the JSON keys Id, AreaName, CityId, DeliveryDay, DeliveryDate and Address.
 */
public class Area {
    public int id;
    public String areaName;
    public int cityId;
    public String deliveryDay;
    public String deliveryDate;
    public String address;

    public int getId() {
        return id;
    }

    public String getAreaName() {
        return areaName;
    }

    public String getDeliveryDay() {
        return deliveryDay;
    }

    public String getAddress() {
        return address;
    }
}
