package com.jalnetro.jalnetro.beans.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One address suggestion of NetworkAPI.getAddresses / getAddressesObservable.
 */
public class UserAddressesBean implements Serializable {

    /**
     * The only field read from each suggestion; Gson skips the other keys of the reply.
     */
    @Expose
    @SerializedName("description")
    private String description;

    /** The address text shown in the suggestion row. */
    public String getDescription() {
        return description;
    }
}
