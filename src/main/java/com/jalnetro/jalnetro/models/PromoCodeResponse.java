package com.jalnetro.jalnetro.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The server's answer to a promo code check (PromoCode/Check); no code when it was refused.
 */
public class PromoCodeResponse implements Serializable {

    @Expose
    @SerializedName("promoCode")
    private PromoCode promoCode;

    /**
     * Null when the server refused the code, so check it before reading the percent.
     */
    public PromoCode getPromoCode() {
        return promoCode;
    }
}
