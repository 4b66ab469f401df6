/*
 * Maps the family reply's familyId, name and restaurants keys through Gson, but only the
 * restaurant list can be read back.
 */
package com.jalnetro.jalnetro.beans.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.jalnetro.jalnetro.beans.RestaurantBean;

import java.util.ArrayList;

/**
 * The restaurant family with its restaurants (Restaurant/GetFamilyById).
 */
public class FamilyBean {

    @Expose
    @SerializedName("familyId")
    private long familyId;

    @Expose
    @SerializedName("name")
    private String name;

    /**
     * Starts as an empty list, so a parse that lacks this key gives an empty list, not null.
     */
    @Expose
    @SerializedName("restaurants")
    private ArrayList<RestaurantBean> restaurants = new ArrayList<>();

    /**
     * Returns the list itself, so any change a caller makes alters this family's list.
     */
    public ArrayList<RestaurantBean> getRestaurants() {
        return restaurants;
    }
}
