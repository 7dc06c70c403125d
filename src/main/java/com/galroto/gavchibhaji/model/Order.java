/*
 * Order summary that Gson fills from order JSON, with its line items nested as OrderItem objects
 * under the "suborder" key. Every money and date value at the order level is kept as the String
 * the server sent, so any arithmetic needs parsing first. Both classes are Serializable and expose
 * only getters, so a whole order, items included, can be written with Java serialization.
 */
package com.galroto.gavchibhaji.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape; adding or removing
 * fields makes previously serialized orders fail to deserialize.
 */
public class Order implements Serializable {

    @SerializedName("OrderNumber")
    @Expose
    private String orderNumber;
    @SerializedName("DeliveryCharges")
    @Expose
    private String deliveryCharges;
    @SerializedName("OrderDate")
    @Expose
    private String orderDate;
    @SerializedName("OrderStatus")
    @Expose
    private String orderStatus;
    @SerializedName("Discount")
    @Expose
    private String discount;
    @SerializedName("OrderTotal")
    @Expose
    private String orderTotal;
    @SerializedName("TotalBeforeDiscount")
    @Expose
    private String totalBeforeDiscount;
    @SerializedName("ShippingCharges")
    @Expose
    private String shippingCharges;
    @SerializedName("GrandTotal")
    @Expose
    private String grandTotal;
    @SerializedName("ActDiscount")
    @Expose
    private String actDiscount;
    @SerializedName("PromoCodeType")
    @Expose
    private String promoCodeType;

    /**
     * Starts as an empty list, so an order whose JSON lacks the "suborder" key gives an empty list
     * rather than null; the key is matched case-sensitively.
     */
    @SerializedName("suborder")
    @Expose
    private List<OrderItem> suborders = new ArrayList<OrderItem>();

    public String getActDiscount() {
        return actDiscount;
    }

    public String getDeliveryCharges() {
        return deliveryCharges;
    }

    public String getDiscount() {
        return discount;
    }

    public String getGrandTotal() {
        return grandTotal;
    }

    public String getOrderDate() {
        return orderDate;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public String getOrderTotal() {
        return orderTotal;
    }

    public String getPromoCodeType() {
        return promoCodeType;
    }

    public String getShippingCharges() {
        return shippingCharges;
    }

    /**
     * Returns the stored list, not a copy, so changes made by callers alter this order.
     */
    public List<OrderItem> getSuborders() {
        return suborders;
    }

    public String getTotalBeforeDiscount() {
        return totalBeforeDiscount;
    }

    /**
     * Non-static inner class: each item holds a hidden reference to its enclosing Order, so
     * Java-serializing an item also serializes that Order, which is why Order must stay
     * Serializable.
     */
    public class OrderItem implements Serializable {

        @SerializedName("ProductId")
        @Expose
        private int productId;

        /**
         * Mapped from "ProductPrice" and kept separate from price, which comes from "Price"; both
         * are floats, so a sum like 0.1f + 0.2f equals 0.3 only approximately and totals should be
         * rounded before display.
         */
        @SerializedName("ProductPrice")
        @Expose
        private float productPrice;

        /**
         * The JSON key is "ProductQuantity" although the getter is getQuantity; a missing key
         * leaves 0.
         */
        @SerializedName("ProductQuantity")
        @Expose
        private int quantity;
        @SerializedName("Name")
        @Expose
        private String name;
        @SerializedName("Image")
        @Expose
        private String image;
        @SerializedName("Category")
        @Expose
        private String category;
        @SerializedName("Description")
        @Expose
        private String description;
        @SerializedName("Weight")
        @Expose
        private String weight;
        @SerializedName("Price")
        @Expose
        private float price;
        /**
         * Nutrition values arrive as free-form strings, so units and formatting are whatever the
         * server sends.
         */
        @SerializedName("NFacts_Energy")
        @Expose
        private String nFactsEnergy;
        @SerializedName("NFacts_TotalFat")
        @Expose
        private String nFactsTotalFat;
        @SerializedName("NFacts_TotalCarb")
        @Expose
        private String nFactsTotalCarb;
        @SerializedName("NFacts_Proteins")
        @Expose
        private String nFactsProteins;
        @SerializedName("NFacts_Sugar")
        @Expose
        private String nFactsSugar;
        /**
         * Unlike price and mrp, this discounted amount is a String, so compare or add it only
         * after parsing.
         */
        @SerializedName("AfterDiscount")
        @Expose
        private String afterDiscount;
        @SerializedName("ProductDetailsId")
        @Expose
        private int productDetailsId;

        /**
         * Stock is a String here, while Subproduct keeps stock as an int.
         */
        @SerializedName("Stock")
        @Expose
        private String stock;
        @SerializedName("CategoryId")
        @Expose
        private int categoryId;
        @SerializedName("ProductCode")
        @Expose
        private String productCode;
        @SerializedName("ShortDescription")
        @Expose
        private String shortDescription;
        @SerializedName("Brand")
        @Expose
        private String brand;
        @SerializedName("Thumbnail")
        @Expose
        private String thumbnailUrl;
        /**
         * Float mapped from upper-case "MRP"; 0 when the key is absent.
         */
        @SerializedName("MRP")
        @Expose
        private float mrp;

        public String getAfterDiscount() {
            return afterDiscount;
        }

        public String getCategory() {
            return category;
        }

        public String getDescription() {
            return description;
        }

        public String getImage() {
            return image;
        }

        public String getNFactsEnergy() {
            return nFactsEnergy;
        }

        public String getNFactsProteins() {
            return nFactsProteins;
        }

        public String getNFactsSugar() {
            return nFactsSugar;
        }

        public String getNFactsTotalCarb() {
            return nFactsTotalCarb;
        }

        public String getNFactsTotalFat() {
            return nFactsTotalFat;
        }

        public String getName() {
            return name;
        }

        public float getPrice() {
            return price;
        }

        public int getProductDetailsId() {
            return productDetailsId;
        }

        public int getProductId() {
            return productId;
        }

        public float getProductPrice() {
            return productPrice;
        }

        public int getQuantity() {
            return quantity;
        }

        public String getStock() {
            return stock;
        }

        public String getWeight() {
            return weight;
        }

        public int getCategoryId() {
            return categoryId;
        }

        public String getProductCode() {
            return productCode;
        }

        public String getShortDescription() {
            return shortDescription;
        }

        public String getBrand() {
            return brand;
        }

        public String getThumbnailUrl() {
            return thumbnailUrl;
        }

        public float getMrp() {
            return mrp;
        }
    }
}
