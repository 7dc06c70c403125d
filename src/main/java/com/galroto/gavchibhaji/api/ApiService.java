/*
 * Declares the HTTP endpoints the app calls through Retrofit. Each method maps to one GET path
 * relative to the Retrofit instance's base URL, and each @Query argument becomes a URL-encoded
 * query parameter with exactly the name written. Calling a method only builds a Call: nothing is
 * sent until it is executed or enqueued, and each Call can run once, so a retry needs clone().
 * Most endpoints take the caller's skey as an argument, while four carry a fixed skey in the path
 * itself. Responses are turned into the declared model types by whatever converter the Retrofit
 * instance is configured with.
 */
package com.galroto.gavchibhaji.api;

import com.galroto.gavchibhaji.model.City;
import com.galroto.gavchibhaji.model.Coupon;
import com.galroto.gavchibhaji.model.CustomerAddress;
import com.galroto.gavchibhaji.model.DeliveryArea;
import com.galroto.gavchibhaji.model.Order;
import com.galroto.gavchibhaji.model.OperationStatus;
import com.galroto.gavchibhaji.model.Product;
import com.galroto.gavchibhaji.model.ProductCategory;
import com.galroto.gavchibhaji.model.PromoPrice;
import com.galroto.gavchibhaji.model.StatusResponse;
import com.galroto.gavchibhaji.model.UserAccount;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Endpoints of the shop's web service.
 */

public interface ApiService {


    @GET("AddUserDetails")    
    Call<UserAccount> addUserDetails(@Query("skey") String skey,
                                              @Query("Name") String Name,
                                              @Query("ProfilePic") String ProfilePic,
                                              @Query("Email") String Email,
                                              @Query("PhoneNo") String PhoneNo,
                                              @Query("FromPhone") String FromPhone,
                                              @Query("DeviceToken") String DeviceToken,
                                              @Query("Address") String Address,
                                              @Query("City") String City,
                                              @Query("pincode") String pincode,
                                              @Query("State") String State,
                                              @Query("Landmark") String Landmark,
                                              @Query("Latitude") String Latitude,
                                              @Query("Longitude") String Longitude,
                                              @Query("AuthID") String AuthID,
                                              @Query("Roadname") String Roadname);


    /**
     * Places an order for a signed-in user. The server reads coordinates as Lat and Lng and the
     * pre-discount total as TtlBDisc, unlike the guest and address calls below, so these names
     * must stay exactly as written.
     */
    @GET("AddUserOrder_v3?")
    Call<OperationStatus> addUserOrder(@Query("skey")  String skey,
                                                    @Query("Name") String Name,
                                                    @Query("Total") String Total,
                                                    @Query("Slot") String Slot,
                                                    @Query("Address") String Address,
                                                    @Query("City") String City,
                                                    @Query("State") String State,
                                                    @Query("UArea") String UArea,
                                                    @Query("Zip")String Zip,
                                                    @Query("AreaId") String AreaId,
                                                    @Query("Landmark") String Landmark,
                                                    @Query("Lat") String Lat,
                                                    @Query("Lng") String Lng,
                                                    @Query("PItems") String PItems,
                                                    @Query("phone") String phone,
                                                    @Query("promocode") String promocode,
                                                    @Query("Email") String Email,
                                                    @Query("slotid") String slotid,
                                                    @Query("TtlBDisc") String TtlBDisc,
                                                    @Query("instructions") String instructions);

    /**
     * Logs in by phone number and registers the device token in the same request, and returns the
     * account.
     */
    @GET("Getlogin_V2?")
    Call<UserAccount> getLogin(@Query("skey") String skey,
                                        @Query("PhoneNo") String PhoneNo,
                                        @Query("devicetoken") String devicetoken);


    /**
     * The skey is fixed in the path here, so only Cityid is appended; an int is never null, so the
     * parameter is always sent.
     */
    @GET("GetRealGoodAreas?skey=1234")
    Call<List<DeliveryArea>> getRealGoodAreas(@Query("Cityid") int cityId);


    /**
     * Unlike the call above, the id is a String named cityid in lower case, so passing null omits
     * it from the request.
     */
    @GET("GetRealGoodCity_V2?skey=1234")
    Call<List<City>> getCities(@Query("cityid") String cityId);

    /**
     * Requests an OTP SMS for the number, along with a hash key string; the code is later verified
     * by checkOtp.
     */
    @GET("SendSMS_V2?skey=1234")
    Call<OperationStatus> sendSms(@Query("phone") String mobile,
                                           @Query("hashkey") String hashkey);

    /**
     * Verifies the code from sendSms against the same phone number; both calls need the same
     * number to match.
     */
    @GET("CheckOTP?skey=1234")
    Call<OperationStatus> checkOtp(@Query("phone") String phone,
                                    @Query("OTP") String OTP);

    /**
     * Products are filtered by delivery area and category; a null Areaid or Categoryid is left out
     * of the query entirely.
     */
    @GET("GetAllProducts_V2")
    Call<List<Product>> getAllProducts(@Query("skey") String skey,
                                                    @Query("Areaid") String Areaid,
                                                    @Query("Categoryid") String Categoryid);

    /**
     * Takes no skey at all; the result is a list of statuses rather than a single status object.
     */
    @GET("CheckPincode?")
    Call<List<StatusResponse>> checkPincode(@Query("Code") String code);

    /**
     * Lists the orders of the user identified only by the skey.
     */
    @GET("Getuseroredrdetails_v2?")
    Call<List<Order>> getUserOrderDetails(@Query("skey") String skey);

    /**
     * Creates the guest user and the order in one request. The server expects Latitude/Longitude,
     * productdtails and TotalBeforeDiscount here, where addUserOrder uses Lat/Lng, PItems and
     * TtlBDisc.
     */
    @GET("AddGuestUserDetailsWithOrder_v2?")
    Call<OperationStatus> addGuestUserDetailsWithOrder (@Query("skey")  String skey,
                                                                                          @Query("Name") String Name,
                                                                                          @Query("pincode") String pincode,
                                                                                          @Query("PhoneNo") String PhoneNo,
                                                                                          @Query("FromPhone") String FromPhone,
                                                                                          @Query("DeviceToken") String DeviceToken,
                                                                                          @Query("Address") String Address,
                                                                                          @Query("City") String City,
                                                                                          @Query("State") String State,
                                                                                          @Query("UserArea") String UserArea,
                                                                                          @Query("AreaId") String AreaId,
                                                                                          @Query("Landmark") String Landmark,
                                                                                          @Query("Latitude") String Latitude,
                                                                                          @Query("Longitude") String Longitude,
                                                                                          @Query("Totalprice") String Totalprice,
                                                                                          @Query("OrderDate") String OrderDate,
                                                                                          @Query("Slot") String Slot,
                                                                                          @Query("productdtails")String productdtails,
                                                                                          @Query("promocode") String promocode,
                                                                                          @Query("Email") String Email,
                                                                                          @Query("slotid") String slotid,
                                                                                          @Query("TotalBeforeDiscount") String TotalBeforeDiscount);




   /**
    * Fetches the category list for the given skey.
    */
   @GET("GetCategory")
    Call<List<ProductCategory>> getCategories(@Query("skey") String skey);

    /**
     * Special offers depend on the delivery area passed as Areaid.
     */
    @GET("SpecialOfferProduct")
    Call<List<Product>> getSpecialOffers(@Query("skey") String skey,
                                          @Query("Areaid") String AreaId);

    /**
     * Returns the saved addresses of the skey's user as a list.
     */
    @GET("GetUserAddressDetails?")
    Call<List<CustomerAddress>> getUserAddress(@Query("skey") String skey);

    /**
     * Sends the cart items string with the area id; the reply is a list of PromoPrice entries for
     * the items.
     */
    @GET("VerifyCartItems?")
    Call<List<PromoPrice>> verifyCartItems(@Query("skey") String skey,
                                                              @Query("AreaId") String AreaId,
                                                              @Query("PItems") String PItems);

    /**
     * Updates the stored address; the phone goes as lower-case phoneno, unlike the PhoneNo used by
     * the profile calls.
     */
    @GET("UpdateUserAddress?")
    Call<OperationStatus> updateUserAddress(@Query("skey") String skey,
                                                         @Query("City") String City,
                                                         @Query("State") String State,
                                                         @Query("Address") String Address,
                                                         @Query("Landmark") String Landmark,
                                                         @Query("UserArea") String UserArea,
                                                         @Query("AreaId") String AreaId,
                                                         @Query("Latitude") String Latitude,
                                                         @Query("Longitude") String Longitude,
                                                         @Query("phoneno") String phoneno,
                                                         @Query("pincode")String pincode,
                                                         @Query("Roadname")String Roadname);

    /**
     * Guest variant: it returns a Coupon, and the phone key is PhoneNumber with capitals.
     */
    @GET("CheckGuestPromocode?")
    Call<Coupon> checkGuestPromocode(@Query("skey") String skey,
                                                   @Query("promocode") String promocode,
                                                   @Query("price") String price,
                                                   @Query("PhoneNumber") String PhoneNumber,
                                                   @Query("DeliveryCharges") String DeliveryCharges);


    /**
     * Signed-in variant: it returns only an OperationStatus, and the phone key is all lower case.
     */
    @GET("CheckPromocode?")
    Call<OperationStatus>checkPromocode(@Query("skey") String skey,
                                                   @Query("promocode") String promocode,
                                                   @Query("price") String price,
                                                   @Query("phonenumber") String phonenumber,
                                                   @Query("DeliveryCharges") String DeliveryCharges);

    /**
     * Bannerid is a primitive long, so it is always present in the URL.
     */
    @GET("BannerProduct")
    Call<List<Product>> getBannerProducts (@Query("skey") String skey,
                                                      @Query("Bannerid") long Bannerid);

    /**
     * Top deals are chosen per delivery area, like the special offers call.
     */
    @GET("TopDealProduct")
    Call<List<Product>> getTopDealProducts(@Query("skey")String skey,
                                                      @Query("Areaid")String Areaid);

}
