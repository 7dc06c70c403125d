/*
 * Catalog product that Gson fills from product JSON, with its variants held as Subproduct objects,
 * and that can also travel between Android components as a Parcelable or through Java
 * serialization. writeToParcel and readFromParcel must handle the same fields in the same order,
 * and CREATOR rebuilds a Product through the Parcel constructor, which calls readFromParcel. Only
 * id, subproducts and the string fields up to subImage pass through a Parcel; every field declared
 * after subImage comes back as null or 0 on the receiving side.
 */
package com.galroto.gavchibhaji.model;

import android.os.BadParcelableException;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Product implements Parcelable, Serializable {
    /**
     * Required by Parcelable under this exact name; the system calls createFromParcel to rebuild
     * each Product and newArray when it needs an array of them.
     */
    public static final Creator<Product> CREATOR = new Creator<Product>() {
        @Override
        public Product createFromParcel(Parcel in) {
            return new Product(in);
        }

        @Override
        public Product[] newArray(int size) {
            return new Product[size];
        }
    };
    /**
     * Starts empty so a product whose JSON lacks "subproduct" has no variants instead of null,
     * though a Parcel round trip of a null list or setSubproducts(null) can still leave it null.
     */
    @SerializedName("subproduct")
    @Expose
    private List<Subproduct> subproducts = new ArrayList<>();
    @SerializedName("Id")
    @Expose
    private int id;
    @SerializedName("Name")
    @Expose
    private String name;
    /**
     * The key is lower-case "wishlistid"; the value is parcelled and printed but has no getter or
     * setter.
     */
    @SerializedName("wishlistid")
    @Expose
    private String wishlistId;
    @SerializedName("Image")
    @Expose
    private String image;
    @SerializedName("Category")
    @Expose
    private String category;
    @SerializedName("Description")
    @Expose
    private String description;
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

    @SerializedName("CookingInstructions")
    @Expose
    private String cookingInstructions;

    @SerializedName("SubImage")
    @Expose
    private String subImage;

    @SerializedName("LikeStatus")
    @Expose
    private String likeStatus;

    @SerializedName("splText")
    @Expose
    private String splText;

    /**
     * An int, so product JSON without "CategoryId" reads as category 0, indistinguishable from a
     * real id of 0.
     */
    @SerializedName("CategoryId")
    @Expose
    private int categoryId;

    @SerializedName("Brand")
    @Expose
    private String brandName;

    @SerializedName("Unit")
    @Expose
    private String unit;

    @SerializedName("SortOrder")
    @Expose
    private int sortOrder;

    @SerializedName("Status")
    @Expose
    private String status;

    @SerializedName("Tags")
    @Expose
    private String tags;

    @SerializedName("ProductCode")
    @Expose
    private String productCode;

    @SerializedName("ShortDescription")
    @Expose
    private String shortDescription;

    @SerializedName("Thumbnail")
    @Expose
    private String thumbnailUrl;

    /**
     * Used by CREATOR; delegates all work to readFromParcel, so any change to the parcel layout
     * belongs there and in writeToParcel together.
     */
    public Product(Parcel parcel) {
        readFromParcel(parcel);
    }

    /**
     * Gson uses this no-argument constructor, so the subproducts initializer runs before fields
     * are filled.
     */
    public Product() {
    }

    public void setNFactsTotalFat(String nFactsTotalFat) {
        this.nFactsTotalFat = nFactsTotalFat;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Replaces the list reference outright; the caller's list is stored, not copied.
     */
    public void setSubproducts(List<Subproduct> subproducts) {
        this.subproducts = subproducts;
    }

    public String getCategory() {
        return category;
    }

    public String getCookingInstructions() {
        return cookingInstructions;
    }

    public String getDescription() {
        return description;
    }

    public int getId() {
        return id;
    }

    /**
     * Returns 0 because no file descriptors are written into the Parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public String getImage() {
        return image;
    }

    public String getLikeStatus() {
        return likeStatus;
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

    public String getSplText() {
        return splText;
    }

    public String getSubImage() {
        return subImage;
    }

    /**
     * Returns the stored list itself, so callers editing it change this product.
     */
    public List<Subproduct> getSubproducts() {
        return subproducts;
    }

    /**
     * Reads in exactly the order writeToParcel writes: one int, one list, then twelve strings; any
     * mismatch shifts every later field. Public, so an existing instance can be refilled from a
     * Parcel.
     */
    public void readFromParcel(Parcel in) {
        try {
            id = in.readInt();
            // Subproduct's class loader resolves the list elements, which writeList stored as
            // Serializable objects; a list written as null is read back as null.
            subproducts = in.readArrayList(Subproduct.class.getClassLoader());
            name = in.readString();
            wishlistId = in.readString();
            image = in.readString();
            category = in.readString();
            description = in.readString();
            nFactsEnergy = in.readString();
            nFactsTotalFat = in.readString();
            nFactsTotalCarb = in.readString();
            nFactsProteins = in.readString();
            nFactsSugar = in.readString();
            cookingInstructions = in.readString();
            subImage = in.readString();
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new BadParcelableException(ex);
        }

    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setCookingInstructions(String cookingInstructions) {
        this.cookingInstructions = cookingInstructions;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setNFactsEnergy(String nFactsEnergy) {
        this.nFactsEnergy = nFactsEnergy;
    }

    public void setNFactsProteins(String nFactsProteins) {
        this.nFactsProteins = nFactsProteins;
    }

    public void setNFactsSugar(String nFactsSugar) {
        this.nFactsSugar = nFactsSugar;
    }

    public void setNFactsTotalCarb(String nFactsTotalCarb) {
        this.nFactsTotalCarb = nFactsTotalCarb;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public void setShortDescription(String shortDescription) {
        this.shortDescription = shortDescription;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    /**
     * Lists only the fields that also go through the Parcel, so later fields such as brandName or
     * tags never appear in this output.
     */
    @Override
    public String toString() {
        return "RealGoodPrduct{" +
                "subproduct=" + subproducts +
                ", Id=" + id +
                ", Name='" + name + '\'' +
                ", wishlistid='" + wishlistId + '\'' +
                ", Image='" + image + '\'' +
                ", Category='" + category + '\'' +
                ", Description='" + description + '\'' +
                ", NFactsEnergy='" + nFactsEnergy + '\'' +
                ", NFactsTotalFat='" + nFactsTotalFat + '\'' +
                ", NFactsTotalCarb='" + nFactsTotalCarb + '\'' +
                ", NFactsProteins='" + nFactsProteins + '\'' +
                ", NFactsSugar='" + nFactsSugar + '\'' +
                ", CookingInstructions='" + cookingInstructions + '\'' +
                ", SubImage='" + subImage + '\'' +
                '}';
    }

    /**
     * Writes the layout readFromParcel expects: id, then the subproduct list, then the twelve
     * strings from name to subImage. Any exception here is printed and not rethrown, so the parcel
     * may end short and only the reading side reports a failure.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        try {
            dest.writeInt(id);
            // writeList stores each Subproduct through writeValue, which accepts it because
            // Subproduct is Serializable.
            dest.writeList(subproducts);
            dest.writeString(name);
            dest.writeString(wishlistId);
            dest.writeString(image);
            dest.writeString(category);
            dest.writeString(description);
            dest.writeString(nFactsEnergy);
            dest.writeString(nFactsTotalFat);
            dest.writeString(nFactsTotalCarb);
            dest.writeString(nFactsProteins);
            dest.writeString(nFactsSugar);
            dest.writeString(cookingInstructions);
            dest.writeString(subImage);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }
}
