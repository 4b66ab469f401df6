/*
 * Holds the saved card's details and the call's outcome in one object, each field mapped to its
 * JSON key through @SerializedName. Code can also build one with the all-fields constructor.
 * Afterwards only the four card fields have setters, so result, error, errors and errorCode keep
 * the values they got from the constructor or the parse.
 */
package com.jalnetro.jalnetro.beans.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The user's saved credit card, as NetworkAPI.getCreditCard / updateCreditCard return it; the
 * reply also carries the server's usual result, error, errors and errorCode.
 */
public class CreditCardBean implements Serializable {

    @Expose
    @SerializedName("maskedNumber")
    private String maskedNumber;

    @Expose
    @SerializedName("expDate")
    private String expDate;

    @Expose
    @SerializedName("cardType")
    private String cardType;

    @Expose
    @SerializedName("token")
    private String token;

    @Expose
    @SerializedName("cardholderName")
    private String cardholderName;

    @Expose
    @SerializedName("result")
    private boolean result;

    @Expose
    @SerializedName("error")
    private String error;

    /**
     * A list of messages alongside the single error string; it stays null when the JSON has no
     * "errors" key.
     */
    @Expose
    @SerializedName("errors")
    private String[] errors;

    @Expose
    @SerializedName("errorCode")
    private int errorCode;

    /**
     * Takes its arguments in the same order as the fields, and keeps the errors array by reference
     * rather than copying it.
     */
    public CreditCardBean(String maskedNumber, String expDate, String cardType, String token,
                          String cardholderName, boolean result, String error, String[] errors,
                          int errorCode) {
        this.maskedNumber = maskedNumber;
        this.expDate = expDate;
        this.cardType = cardType;
        this.token = token;
        this.cardholderName = cardholderName;
        this.result = result;
        this.error = error;
        this.errors = errors;
        this.errorCode = errorCode;
    }

    /**
     * Setters exist only for the card fields; the outcome fields cannot change after construction.
     */
    public void setMaskedNumber(String maskedNumber) {
        this.maskedNumber = maskedNumber;
    }

    public void setExpDate(String expDate) {
        this.expDate = expDate;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
