/*
 * Read-only delivery address that Gson fills from the JSON keys named in each annotation; only
 * name and phoneNo are typed as String, the rest are Object, and with no setters an instance holds
 * exactly what was parsed.
 */
package com.galroto.gavchibhaji.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CustomerAddress {
    @SerializedName("Name")
    @Expose
    private String name;
    /**
     * Object fields take whatever type Gson picks for the JSON value: a string gives String, a
     * number gives Double, a nested object gives a map, and null stays null; a pin code sent as
     * the number 411001 arrives as 411001.0, so check the type before casting.
     */
    @SerializedName("Address")
    @Expose
    private Object address;
    @SerializedName("City")
    @Expose
    private Object city;
    @SerializedName("State")
    @Expose
    private Object state;
    @SerializedName("UserArea")
    @Expose
    private Object userArea;
    @SerializedName("Landmark")
    @Expose
    private Object landmark;
    @SerializedName("PinCode")
    @Expose
    private Object pinCode;
    @SerializedName("PhoneNo")
    @Expose
    private String phoneNo;
    @SerializedName("roadname")
    @Expose
    private Object roadName;

    /**
     * @return The name
     */
    public String getName() {
        return name;
    }

    /**
     * @return The address
     */
    public Object getAddress() {
        return address;
    }

    /**
     * @return The city
     */
    public Object getCity() {
        return city;
    }

    /**
     * @return The state
     */
    public Object getState() {
        return state;
    }

    /**
     * @return The userArea
     */
    public Object getUserArea() {
        return userArea;
    }

    /**
     * @return The landmark
     */
    public Object getLandmark() {
        return landmark;
    }

    /**
     * @return The pinCode
     */
    public Object getPinCode() {
        return pinCode;
    }

    /**
     * @return The phoneNo
     */
    public String getPhoneNo() {
        return phoneNo;
    }

    /**
     * @return The roadName
     */
    public Object getRoadName() {
        return roadName;
    }

}
