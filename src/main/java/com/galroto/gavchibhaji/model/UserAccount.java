/*
 * User profile and delivery settings as Gson reads them from account JSON: contact details, city
 * and area, delivery day and date, plus status, message and user id from the same reply. Only
 * firstName, profilePic and skey can be changed after parsing.
 */
package com.galroto.gavchibhaji.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserAccount {
    @SerializedName("Firstname")
    @Expose
    private String firstName;
    @SerializedName("Email")
    @Expose
    private String email;
    @SerializedName("PhoneNo")
    @Expose
    private String phoneNo;
    @SerializedName("ProfilePic")
    @Expose
    private String profilePic;
    @SerializedName("Skey")
    @Expose
    private String skey;

    @SerializedName("Address")
    @Expose
    private String address;

    /**
     * cityId is an int while mainCityId is a String, so the two ids cannot be compared without
     * converting one of them.
     */
    @SerializedName("CITYID")
    @Expose
    private int cityId;

    @SerializedName("CITYNAME")
    @Expose
    private String cityName;

    @SerializedName("MAINCITYID")
    @Expose
    private String mainCityId;

    @SerializedName("MAINCITY")
    @Expose
    private String mainCity;

    /**
     * Read from the key "AREAID1", not "AREAID"; a missing key leaves 0.
     */
    @SerializedName("AREAID1")
    @Expose
    private int areaId;

    @SerializedName("AREANAME")
    @Expose
    private String areaName;

    @SerializedName("DeliveryDay")
    @Expose
    private String deliveryDay;

    /**
     * Kept as the raw string from the server; parsing it into a date is left to callers.
     */
    @SerializedName("DeliveryDate")
    @Expose
    private String deliveryDate;

    @SerializedName("status")
    private String status;

    /**
     * Integer, so an absent "UserId" gives null, and unboxing it into an int throws
     * NullPointerException.
     */
    @SerializedName("UserId")
    private Integer userId;

    @SerializedName("message")
    private String message;

    public Integer getUserId() {
        return userId;
    }

    public String getMessage() {
        return message;
    }

    public int getAreaId() {
        return areaId;
    }

    public String getAreaName() {
        return areaName;
    }

    public String getAddress() {
        return address;
    }

    public int getCityId() {
        return cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public String getDeliveryDate() {
        return deliveryDate;
    }

    public String getDeliveryDay() {
        return deliveryDay;
    }

    public String getEmail() {
        return email;
    }

    public String getMainCity() {
        return mainCity;
    }

    public String getMainCityId() {
        return mainCityId;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public String getProfilePic() {
        return profilePic;
    }

    public String getSkey() {
        return skey;
    }

    public String getStatus() {
        return status;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setProfilePic(String profilePic) {
        this.profilePic = profilePic;
    }

    public void setSkey(String skey) {
        this.skey = skey;
    }
}
