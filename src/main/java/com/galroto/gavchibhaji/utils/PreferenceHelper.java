/*
 * Persists app state in two stores. A private named file holds product lists as JSON arrays. The
 * default shared preferences hold plain strings and Gson-encoded user, area and city objects.
 * Static methods read and write objects by key, while instance methods save and read strings, load
 * and save product lists, filter a product list in place, and clear one or both stores. Readers
 * return null, or an empty string for getString, when a key is absent.
 */
package com.galroto.gavchibhaji.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.galroto.gavchibhaji.model.City;
import com.galroto.gavchibhaji.model.DeliveryArea;
import com.galroto.gavchibhaji.model.Product;
import com.galroto.gavchibhaji.model.Subproduct;
import com.galroto.gavchibhaji.model.UserAccount;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PreferenceHelper {

    private SharedPreferences appPrefs;
    private SharedPreferences.Editor editor;
    SharedPreferences defaultPrefs;


    public PreferenceHelper(Context context) {
        try {
            // appPrefs is the named file the product methods open; defaultPrefs is the store the
            // static object methods and saveString use.
            appPrefs = context.getSharedPreferences("godrejchiken", Context.MODE_PRIVATE);
            defaultPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gson returns null for a null string, so a missing key yields null rather than an exception.
     */
    public static DeliveryArea getAreaObject(Context con, String key) {
        SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(con);
        String json = preference.getString(key, null);
        return new Gson().fromJson(json, DeliveryArea.class);
    }

    public static UserAccount getUserObject(Context con, String key) {
        SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(con);
        String json = preference.getString(key, null);
        // Null when nothing is stored under key.
        UserAccount userAccount = new Gson().fromJson(json, UserAccount.class);
        Log.d("Prefernce Helper","----getUserObject---"+userAccount);
        return userAccount;
    }

    /**
     * to store area
     */
    public static void setAreaObject(Context con, DeliveryArea area, String key) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(con)
                .edit();
        // Gson writes a null area as the text "null", which getAreaObject reads back as null;
        // commit writes synchronously.
        editor.putString(key, new Gson().toJson(area));
        editor.commit();
    }

    /**
     * to store city
     */
    public static void setCityObject(Context con, City city, String key) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(con)
                .edit();
        String json=new Gson().toJson(city);
        Log.d("Prefernce Helper","----setCityObject---"+json);
        editor.putString(key, json);
        editor.commit();
    }

    /**
     * Stores the user as JSON under the key that getUserObject must be given to read it back, and
     * logs the full JSON at debug level.
     */
    public static void setUserObject(Context con, UserAccount user, String key) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(con)
                .edit();
        String json=new Gson().toJson(user);
        Log.d("Prefernce Helper","----setUserObject---"+json);
        editor.putString(key, json);
        editor.commit();
    }

    /**
     * Writes to the default preferences, the store getString reads, not the named file; apply
     * queues the write, then commit writes it synchronously.
     */
    public void saveString(Context context,String key, String value) {
        final SharedPreferences.Editor editor= PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString(key, value);
        editor.apply();
        editor.commit();
    }

    /**
     * Clears the named file first, then the default preferences; an exception in the first step
     * skips the second and is only printed.
     */
    public void clearAll() {
        try {
            SharedPreferences.Editor appPrefsEditor = appPrefs.edit();
            appPrefsEditor.clear();
            appPrefsEditor.commit();
            editor = defaultPrefs.edit();
            editor.clear();
            editor.commit();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Leaves the default preferences untouched, including the user, the area and strings such as
     * the device token.
     */
    public void clearAppPrefs() {
        SharedPreferences.Editor appPrefsEditor = appPrefs.edit();
        appPrefsEditor.clear();
        appPrefsEditor.commit();
    }

    @SuppressLint("LongLogTag")
    public ArrayList<Product> getControllerProducts(Context con) {
        ArrayList<Product> products=null;
        SharedPreferences settings = con.getSharedPreferences("godrejchiken", Context.MODE_PRIVATE);
        // Returns null, not an empty list, when the key is absent. The decoded array is copied
        // into an ArrayList because Arrays.asList returns a fixed-size list.
        if (settings.contains("CONTROLLER_PRODUCT")) {
            String json = settings.getString("CONTROLLER_PRODUCT", null);
            List<Product> storedProducts = Arrays.asList(new Gson().fromJson(json, Product[].class));
            products=new ArrayList<Product>(storedProducts);
        }
        return products;
    }

    @SuppressLint("LongLogTag")
    public ArrayList<Product> getAllProducts(Context con) {
        ArrayList<Product> products = null;
        SharedPreferences settings = con.getSharedPreferences("godrejchiken", Context.MODE_PRIVATE);
        // Reads back what saveAllProducts stores under the same key in the named file.
        if (settings.contains("ALL_PRODUCT")) {
            String json = settings.getString("ALL_PRODUCT", null);
            List<Product> allProducts = Arrays.asList(new Gson().fromJson(json, Product[].class));
            products = new ArrayList<Product>(allProducts);
            Log.d("Prefernce Helper","-getRealGoodtempList---------SIZE-------"+products.size());
        }
        return products;

    }

    public String getString(Context context, String key){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // An absent key yields an empty string rather than null.
        return preferences.getString(key, "");

    }
    //to remove products if it contains all subproducts out of stock
    public List<Product> removeZeroStockProducts(List<Product>tempProductList){
        // Collects, in ascending order, the index of each product whose subproducts all have
        // weightWiseQty 0. Quantities [0, 0] remove the product and [0, 3] keep it; an empty
        // subproduct list also keeps it, because its zero count never exceeds 0. The same list is
        // changed and returned.
        List<Integer> indexListToRemoveProduct=new ArrayList<>();
        List<String>itemListTochkIfZero=null;
        for (int i = 0; i <tempProductList.size();i++) {
            itemListTochkIfZero=new ArrayList<>();

            Product product = tempProductList.get(i);
            List<Subproduct>subproductList=product.getSubproducts();
            for (int m = 0; m < subproductList.size(); m++) {
                if (subproductList.get(m).getWeightWiseQty() == 0) {
                    itemListTochkIfZero.add("yes");

                }
            }

            if(itemListTochkIfZero.size()>0){
                Log.d("Prefernce Helper","itemListToChkIfZero"+itemListTochkIfZero.size());

                if(itemListTochkIfZero.size()==subproductList.size()){
                    indexListToRemoveProduct.add(i);
                }

            }

        }
        // If the list cannot be modified, the exception from remove is printed and the list is
        // returned with any earlier removals kept.
        try {
            if(indexListToRemoveProduct.size()>0){
                Log.d("Prefernce Helper","indexListToRemoveProduct"+indexListToRemoveProduct.size());

                // remove from the highest index down so earlier removals don't shift later indexes
                for(int i = indexListToRemoveProduct.size() - 1; i >= 0; i--) {
                       // Unboxing to int makes remove take an index; passing the Integer would
                       // call remove(Object) and look for an equal element instead.
                       int indexToremove = indexListToRemoveProduct.get(i);
                        tempProductList.remove(indexToremove);
                }
            }


            Log.d("Prefernce Helper","SET IN PREFERENCE PRODUCT  tempProductList ===="+tempProductList.size());

        }catch (Exception e){
            e.printStackTrace();
        }

        return tempProductList;
    }

    @SuppressLint("LongLogTag")
    public void saveAllProducts(Context con, List<Product> products) {
        SharedPreferences.Editor productsEditor = con.getSharedPreferences("godrejchiken", Context.MODE_PRIVATE).edit();
        Log.d("Prefernce Helper","-setRealGoodTempList------------SIZE----"+products.size());
        // The list is copied, encoded and written under ALL_PRODUCT in the named file, replacing
        // any earlier list with a synchronous commit.
        List<Product> productsCopy = new ArrayList<>();
        productsCopy.addAll(products);
        Gson gson = new Gson();
        if (products != null) {
            String json = gson.toJson(productsCopy);
            productsEditor.putString("ALL_PRODUCT", json);

        }
        productsEditor.commit();
    }
}
