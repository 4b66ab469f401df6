package com.jalnetro.jalnetro.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A promo code that the server accepted, with the percent it takes off the total.
 */
public class PromoCode implements Serializable {

    @Expose
    @SerializedName("code")
    private String code;

    @Expose
    @SerializedName("discountPercent")
    private int discountPercent;

    /**
     * A whole percent, so 10 takes a tenth off; 0 when the field is absent.
     */
    public int getDiscountPercent() {
        return discountPercent;
    }
}
