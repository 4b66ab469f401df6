package com.jalnetro.jalnetro.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One payment method of NetworkAPI.calculatePaymentFees.
 */
public class PaymentMethod {

    /** "cash", "visa", "master-card", "mobile-pay" or "paypal". */
    @Expose
    @SerializedName("subtype")
    private String subtype;

    /** 0 card, 1 cash, 2 MobilePay, 3 PayPal (the logos PaymentMethodsListAdapter picks). */
    @Expose
    @SerializedName("paidBy")
    private int paidBy;

    /**
     * Null when the reply has no subtype field.
     */
    public String getSubtype() {
        return subtype;
    }

    /**
     * 0 when the reply has no paidBy field, which then reads as card.
     */
    public int getPaidBy() {
        return paidBy;
    }
}
