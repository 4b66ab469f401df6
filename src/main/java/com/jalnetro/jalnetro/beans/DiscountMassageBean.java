package com.jalnetro.jalnetro.beans;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A discount message of a restaurant, shown above its menu.
 */
public class DiscountMassageBean implements Serializable {

    /**
     * The JSON key must stay as the server sends it; the field name itself may change.
     */
    @Expose
    @SerializedName("discountMassage")
    private String discountMassage;

    public String getDiscountMassage() {
        return discountMassage;
    }
}
