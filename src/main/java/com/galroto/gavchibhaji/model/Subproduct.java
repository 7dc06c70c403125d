/*
 * Priced variant of a product, filled by Gson with its weight label, prices, stock and cart item
 * id, and kept Serializable so a Product's list of them can be written to a Parcel or serialized.
 * The weightWiseQty field carries a quantity that code sets and reads through its own accessors.
 */
package com.galroto.gavchibhaji.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Subproduct implements java.io.Serializable {

    @SerializedName("Id")
    @Expose
    private int id;
    @SerializedName("ProductId")
    @Expose
    private int productId;
    @SerializedName("Weight")
    @Expose
    private String weight;
    /**
     * Price, discount and afterDiscount are independent doubles: nothing here computes
     * afterDiscount from the other two, so a caller of setAfterDiscount must keep them consistent.
     */
    @SerializedName("Price")
    @Expose
    private double price;
    @SerializedName("Discount")
    @Expose
    private double discount;
    @SerializedName("AfterDiscount")
    @Expose
    private double afterDiscount;
    int weightWiseQty;


    @SerializedName("Stock")
    @Expose
    private int stock;
    /**
     * cartItemId and mrp can be set but have no getters, and toString leaves both out.
     */
    @SerializedName("CartItemId")
    @Expose
    private String cartItemId;
    @SerializedName("MRP")
    @Expose
    private double mrp;

    public double getAfterDiscount() {
        return afterDiscount;
    }

    public double getDiscount() {
        return discount;
    }

    public int getId() {
        return id;
    }

    public double getPrice() {
        return price;
    }

    public int getProductId() {
        return productId;
    }

    public int getWeightWiseQty() {
        return weightWiseQty;
    }

    public void setWeightWiseQty(int weightWiseQty) {
        this.weightWiseQty = weightWiseQty;
    }

    public int getStock() {
        return stock;
    }

    public String getWeight() {
        return weight;
    }

    public void setAfterDiscount(double afterDiscount) {
        this.afterDiscount = afterDiscount;
    }

    public void clearWeight(String clearWeight) {
        this.weight = weight;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public void setCartItemId(String cartItemId) {
        this.cartItemId = cartItemId;
    }

    public void setMrp(double mrp) {
        this.mrp = mrp;
    }

    /**
     * Prints weightWiseQty under the label "setWeightWiseQty".
     */
    @Override
    public String toString() {
        return "Subproduct{" +
                "Id=" + id +
                ", ProductId=" + productId +
                ", Weight='" + weight + '\'' +
                ", Price=" + price +
                ", Discount=" + discount +
                ", AfterDiscount=" + afterDiscount +
                ", Stock=" + stock +
                ", setWeightWiseQty=" + weightWiseQty +
                '}';
    }
}
