package com.jalnetro.jalnetro.beans;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The marketing channels the user agreed to be contacted by; part of UserInfoBean.
 */
public class OptInOptionBean implements Serializable {

    /**
     * The constructor takes this flag as push, but the JSON key is "marketingPush"; renaming the
     * field alone would not change the key.
     */
    @Expose
    @SerializedName("sms")
    private boolean sms;

    @Expose
    @SerializedName("marketingPush")
    private boolean marketingPush;

    @Expose
    @SerializedName("email")
    private boolean email;

    /**
     * Note the order: SMS, push, email (not the getters' order).
     */
    public OptInOptionBean(boolean sms, boolean push, boolean email) {
        this.sms = sms;
        this.marketingPush = push;
        this.email = email;
    }

    public boolean getSms() {
        return sms;
    }

    public boolean getEmail() {
        return email;
    }

    public boolean getMarketingPush() {
        return marketingPush;
    }
}
