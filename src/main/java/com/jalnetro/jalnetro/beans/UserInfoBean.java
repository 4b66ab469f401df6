/*
 * Maps the profile JSON onto read-only fields through Gson, each field taking the key named in
 * @SerializedName. The class has no setters and no constructor, so a profile is built only by
 * parsing, and keys that are absent leave their fields null or false.
 */
package com.jalnetro.jalnetro.beans;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The user's profile as the login, sign-up, guest and user-info calls of NetworkAPI return it.
 */
public class UserInfoBean implements Serializable {

    @Expose
    @SerializedName("token")
    private String token;

    @Expose
    @SerializedName("email")
    private String email;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("phone")
    private String phone;

    @Expose
    @SerializedName("address")
    private String address;

    @Expose
    @SerializedName("floor")
    private String floor;

    @Expose
    @SerializedName("zipCode")
    private String zipCode;

    /** Null when the reply carries no channel flags. */
    @Expose
    @SerializedName("optInOptions")
    private OptInOptionBean optInOptions;

    /**
     * A single overall consent flag, kept apart from the per-channel flags in optInOptions;
     * nothing here keeps the two in step.
     */
    @Expose
    @SerializedName("optIn")
    private boolean optIn;

    public String getToken() {
        return token;
    }

    public String getEmail() {
        return email;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getAddress() {
        return address;
    }

    public String getFloor() {
        return floor;
    }

    public String getZipCode() {
        return zipCode;
    }

    public OptInOptionBean getOptInOptions() {
        return optInOptions;
    }

    public boolean getOptIn() {
        return optIn;
    }
}
