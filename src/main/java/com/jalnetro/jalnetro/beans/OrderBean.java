/*
 * Holds one past order as plain fields that are filled one at a time through setters; the class
 * shows no getters and no constructor but the default one. A new instance starts at Java's
 * defaults (0, false, null) until each setter runs, so orderDelay and the special-offer values
 * hold -1 only if the filler sets them. Java serialization of an instance also writes the
 * categories list, so it succeeds only when those category objects are serializable too.
 */
package com.jalnetro.jalnetro.beans;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One past order of the user, filled by GetVisitorOrdersResponse from the order-history reply.
 */
public class OrderBean implements Serializable {

    private int orderId;
    private String creationDate;
    private String pickupTime;
    private boolean isDelivery;
    private boolean isTakeAway;
    private boolean isCanceled;
    /** Delay of the order; -1 when there is none. */
    private int orderDelay;
    private String customizeMassage;
    private boolean customizeOrder;
    private int restaurantId;
    /**
     * Boxed, unlike the other amounts, so it can be null, and unboxing it without a check throws.
     */
    private Double deliveryAmount;
    private double refund;
    private String promoCode;
    /**
     * Text, not a number like the special-offer percent, so it must be parsed before any
     * arithmetic.
     */
    private String promoCodeDiscountPercent;
    /** Special-offer values are -1 when the order had no offer. */
    private int specialOfferTypeId;
    private int specialOfferDiscountPercent;
    private double specialOfferDiscountAmount;
    private double paymentFee;
    private String paymentSubType;
    private double orderTotal;
    /** The reply's "paidBy" code, 0 when it sends none. */
    private int paymentType;
    private ArrayList<MenuCategoryBean> categories;

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public void setCreationDate(String creationDate) {
        this.creationDate = creationDate;
    }

    public void setPickupTime(String pickupTime) {
        this.pickupTime = pickupTime;
    }

    public void setIsDelivery(boolean isDelivery) {
        this.isDelivery = isDelivery;
    }

    public void setIsTakeAway(boolean isTakeAway) {
        this.isTakeAway = isTakeAway;
    }

    /**
     * Sets isCanceled even though the setter's name does not match the field's name.
     */
    public void setCancel(boolean isCanceled) {
        this.isCanceled = isCanceled;
    }

    public void setOrderDelay(int orderDelay) {
        this.orderDelay = orderDelay;
    }

    public void setCustomizeMassage(String customizeMassage) {
        this.customizeMassage = customizeMassage;
    }

    public void setCustomizeOrder(boolean customizeOrder) {
        this.customizeOrder = customizeOrder;
    }

    public void setRestaurantId(int restaurantId) {
        this.restaurantId = restaurantId;
    }

    public void setDeliveryAmount(Double deliveryAmount) {
        this.deliveryAmount = deliveryAmount;
    }

    public void setRefund(double refund) {
        this.refund = refund;
    }

    public void setPromoCode(String promoCode) {
        this.promoCode = promoCode;
    }

    public void setPromoCodeDiscountPercent(String promoCodeDiscountPercent) {
        this.promoCodeDiscountPercent = promoCodeDiscountPercent;
    }

    public void setSpecialOfferTypeId(int specialOfferTypeId) {
        this.specialOfferTypeId = specialOfferTypeId;
    }

    /**
     * The name is spelled with a lowercase "offer", yet it sets specialOfferDiscountPercent.
     */
    public void setSpecialofferDiscountPercent(int specialOfferDiscountPercent) {
        this.specialOfferDiscountPercent = specialOfferDiscountPercent;
    }

    public void setSpecialOfferDiscountAmount(double specialOfferDiscountAmount) {
        this.specialOfferDiscountAmount = specialOfferDiscountAmount;
    }

    public void setPaymentFee(double paymentFee) {
        this.paymentFee = paymentFee;
    }

    public void setPaymentSubType(String paymentSubType) {
        this.paymentSubType = paymentSubType;
    }

    public void setOrderTotal(double orderTotal) {
        this.orderTotal = orderTotal;
    }

    public void setPaymentType(int paymentType) {
        this.paymentType = paymentType;
    }

    /**
     * Keeps the caller's list itself, not a copy, so later changes to that list also show in this
     * order.
     */
    public void setCategories(ArrayList<MenuCategoryBean> categories) {
        this.categories = categories;
    }
}
