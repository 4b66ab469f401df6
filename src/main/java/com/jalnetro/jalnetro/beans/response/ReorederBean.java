package com.jalnetro.jalnetro.beans.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A restaurant in which the user has ordered before (Family/GetReorderRestaurantIds).
 */
public class ReorederBean {

    @Expose
    @SerializedName("restaurantId")
    private int restaurantId;

    /**
     * An int, while RestaurantBean.getId is a long; keep this in mind when comparing them.
     */
    public int getRestaurantId() {
        return restaurantId;
    }
}
