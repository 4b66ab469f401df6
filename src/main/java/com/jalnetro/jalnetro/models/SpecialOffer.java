package com.jalnetro.jalnetro.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A special offer of a restaurant; type 2 takes discountPercent off a basket of at least
 * minimumAmount (in the currency's units).
 */
public class SpecialOffer implements Serializable {

    /**
     * Only type 2 is the basket discount described above.
     */
    @Expose
    @SerializedName("offerTypeId")
    private long offerTypeId;

    @Expose
    @SerializedName("minimumAmount")
    private double minimumAmount;

    @Expose
    @SerializedName("discountPercent")
    private int discountPercent;

    public long getOfferTypeId() {
        return offerTypeId;
    }

    public double getMinimumAmount() {
        return minimumAmount;
    }

    /**
     * Example: with minimumAmount 100 and discountPercent 10, a basket of 120 gets 12 off.
     */
    public int getDiscountPercent() {
        return discountPercent;
    }
}
