package com.jalnetro.jalnetro.beans.requests;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of User/UpdateUserInfo: the device's push id to register, or the one to drop at logout.
 */
public class UserBean {

    @Expose
    @SerializedName("gcmRegistrationId")
    private String gcmRegistrationId;

    @Expose
    @SerializedName("logoutDeviceToken")
    private String logoutDeviceToken;

    /**
     * For logout, gcmRegistrationId stays null and the device to drop is set with
     * setLogoutDeviceToken.
     */
    public UserBean() {
    }

    public UserBean(String gcmRegistrationId) {
        this.gcmRegistrationId = gcmRegistrationId;
    }

    public void setLogoutDeviceToken(String logoutDeviceToken) {
        this.logoutDeviceToken = logoutDeviceToken;
    }
}
