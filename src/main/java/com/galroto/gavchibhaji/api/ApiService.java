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

import k.a0.d_2;
import k.a0.p;

/**
 * Endpoints of the shop's web service.
 */

public interface ApiService {


    /**
     * Registers a user with profile, device and address details in one call. Every argument is a
     * String, including pincode and both coordinates, so callers format numbers themselves.
     */
    @d_2("AddUserDetails")    
    k.d_2<UserAccount> addUserDetails(@p("skey") String skey,
                                              @p("Name") String Name,
                                              @p("ProfilePic") String ProfilePic,
                                              @p("Email") String Email,
                                              @p("PhoneNo") String PhoneNo,
                                              @p("FromPhone") String FromPhone,
                                              @p("DeviceToken") String DeviceToken,
                                              @p("Address") String Address,
                                              @p("City") String City,
                                              @p("pincode") String pincode,
                                              @p("State") String State,
                                              @p("Landmark") String Landmark,
                                              @p("Latitude") String Latitude,
                                              @p("Longitude") String Longitude,
                                              @p("AuthID") String AuthID,
                                              @p("Roadname") String Roadname);


    /**
     * Order for a signed-in user. The cart lines go in one PItems string, which is the same key
     * verifyCartItems takes. The guest variant uses productdtails and TotalBeforeDiscount for its
     * matching values instead.
     */
    @d_2("AddUserOrder_v3?")
    k.d_2<OperationStatus> addUserOrder(@p("skey")  String skey,
                                                    @p("Name") String Name,
                                                    @p("Total") String Total,
                                                    @p("Slot") String Slot,
                                                    @p("Address") String Address,
                                                    @p("City") String City,
                                                    @p("State") String State,
                                                    @p("UArea") String UArea,
                                                    @p("Zip")String Zip,
                                                    @p("AreaId") String AreaId,
                                                    @p("Landmark") String Landmark,
                                                    @p("Lat") String Lat,
                                                    @p("Lng") String Lng,
                                                    @p("PItems") String PItems,
                                                    @p("phone") String phone,
                                                    @p("promocode") String promocode,
                                                    @p("Email") String Email,
                                                    @p("slotid") String slotid,
                                                    @p("TtlBDisc") String TtlBDisc,
                                                    @p("instructions") String instructions);

    /**
     * The key here is devicetoken in lower case, while addUserDetails and the guest order send
     * DeviceToken. Key case is kept per endpoint.
     */
    @d_2("Getlogin_V2?")
    k.d_2<UserAccount> getLogin(@p("skey") String skey,
                                        @p("PhoneNo") String PhoneNo,
                                        @p("devicetoken") String devicetoken);


    /**
     * The skey is fixed in the path for this call and the next three, so they take no skey
     * argument. cityId is an int here but a String in getCities, and the keys differ in case
     * (Cityid and cityid).
     */
    @d_2("GetRealGoodAreas?skey=1234")
    k.d_2<List<DeliveryArea>> getRealGoodAreas(@p("Cityid") int cityId);


    @d_2("GetRealGoodCity_V2?skey=1234")
    k.d_2<List<City>> getCities(@p("cityid") String cityId);

    @d_2("SendSMS_V2?skey=1234")
    k.d_2<OperationStatus> sendSms(@p("phone") String mobile,
                                           @p("hashkey") String hashkey);

    /**
     * Uses the same phone key as sendSms, alongside OTP.
     */
    @d_2("CheckOTP?skey=1234")
    k.d_2<OperationStatus> checkOtp(@p("phone") String phone,
                                    @p("OTP") String OTP);

    /**
     * Areaid and Categoryid are both sent as Strings, so a numeric id has to be converted by the
     * caller.
     */
    @d_2("GetAllProducts_V2")
    k.d_2<List<Product>> getAllProducts(@p("skey") String skey,
                                                    @p("Areaid") String Areaid,
                                                    @p("Categoryid") String Categoryid);

    /**
     * Unlike most calls here, this one answers with a list of StatusResponse rather than a single
     * OperationStatus. The result has to be read from list entries.
     */
    @d_2("CheckPincode?")
    k.d_2<List<StatusResponse>> checkPincode(@p("Code") String code);

    @d_2("Getuseroredrdetails_v2?")
    k.d_2<List<Order>> getUserOrderDetails(@p("skey") String skey);

    /**
     * Guest checkout creates the user and the order in one request. Compared with addUserOrder,
     * the keys are Totalprice, productdtails, TotalBeforeDiscount and UserArea. They have to stay
     * spelled exactly as they are.
     */
    @d_2("AddGuestUserDetailsWithOrder_v2?")
    k.d_2<OperationStatus> addGuestUserDetailsWithOrder (@p("skey")  String skey,
                                                                                          @p("Name") String Name,
                                                                                          @p("pincode") String pincode,
                                                                                          @p("PhoneNo") String PhoneNo,
                                                                                          @p("FromPhone") String FromPhone,
                                                                                          @p("DeviceToken") String DeviceToken,
                                                                                          @p("Address") String Address,
                                                                                          @p("City") String City,
                                                                                          @p("State") String State,
                                                                                          @p("UserArea") String UserArea,
                                                                                          @p("AreaId") String AreaId,
                                                                                          @p("Landmark") String Landmark,
                                                                                          @p("Latitude") String Latitude,
                                                                                          @p("Longitude") String Longitude,
                                                                                          @p("Totalprice") String Totalprice,
                                                                                          @p("OrderDate") String OrderDate,
                                                                                          @p("Slot") String Slot,
                                                                                          @p("productdtails")String productdtails,
                                                                                          @p("promocode") String promocode,
                                                                                          @p("Email") String Email,
                                                                                          @p("slotid") String slotid,
                                                                                          @p("TotalBeforeDiscount") String TotalBeforeDiscount);




   @d_2("GetCategory")
    k.d_2<List<ProductCategory>> getCategories(@p("skey") String skey);

    /**
     * Areaid has a lower-case i here and in getAllProducts and getTopDealProducts.
     * verifyCartItems, updateUserAddress and the order calls use AreaId.
     */
    @d_2("SpecialOfferProduct")
    k.d_2<List<Product>> getSpecialOffers(@p("skey") String skey,
                                          @p("Areaid") String AreaId);

    @d_2("GetUserAddressDetails?")
    k.d_2<List<CustomerAddress>> getUserAddress(@p("skey") String skey);

    /**
     * Answers with PromoPrice entries for the cart given in PItems within one AreaId.
     */
    @d_2("VerifyCartItems?")
    k.d_2<List<PromoPrice>> verifyCartItems(@p("skey") String skey,
                                                              @p("AreaId") String AreaId,
                                                              @p("PItems") String PItems);

    /**
     * phoneno and pincode are lower case here, while addUserDetails sends PhoneNo.
     */
    @d_2("UpdateUserAddress?")
    k.d_2<OperationStatus> updateUserAddress(@p("skey") String skey,
                                                         @p("City") String City,
                                                         @p("State") String State,
                                                         @p("Address") String Address,
                                                         @p("Landmark") String Landmark,
                                                         @p("UserArea") String UserArea,
                                                         @p("AreaId") String AreaId,
                                                         @p("Latitude") String Latitude,
                                                         @p("Longitude") String Longitude,
                                                         @p("phoneno") String phoneno,
                                                         @p("pincode")String pincode,
                                                         @p("Roadname")String Roadname);

    /**
     * The guest check returns a Coupon and sends PhoneNumber. The signed-in check below returns an
     * OperationStatus and sends phonenumber. Price and delivery charges are Strings in both.
     */
    @d_2("CheckGuestPromocode?")
    k.d_2<Coupon> checkGuestPromocode(@p("skey") String skey,
                                                   @p("promocode") String promocode,
                                                   @p("price") String price,
                                                   @p("PhoneNumber") String PhoneNumber,
                                                   @p("DeliveryCharges") String DeliveryCharges);


    @d_2("CheckPromocode?")
    k.d_2<OperationStatus>checkPromocode(@p("skey") String skey,
                                                   @p("promocode") String promocode,
                                                   @p("price") String price,
                                                   @p("phonenumber") String phonenumber,
                                                   @p("DeliveryCharges") String DeliveryCharges);

    /**
     * Bannerid is a long, the only non-String argument besides the int in getRealGoodAreas.
     */
    @d_2("BannerProduct")
    k.d_2<List<Product>> getBannerProducts (@p("skey") String skey,
                                                      @p("Bannerid") long Bannerid);

    @d_2("TopDealProduct")
    k.d_2<List<Product>> getTopDealProducts(@p("skey")String skey,
                                                      @p("Areaid")String Areaid);

}
