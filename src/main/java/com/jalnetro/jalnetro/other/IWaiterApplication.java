/*
 * Holds, for the life of the process, the restaurant session that the screens share; screens write
 * it through the setters and read it through the getters and the static getInstance.
 * clearAllDataFromApplication resets what belongs to one chosen restaurant, but keeps the
 * restaurant list and the boolean flags. None of this is saved, so all of it is lost when the
 * process ends.
 */
package com.jalnetro.jalnetro.other;

import android.app.Application;

import com.jalnetro.jalnetro.beans.MenuCategoryBean;
import com.jalnetro.jalnetro.beans.RestaurantBean;
import com.jalnetro.jalnetro.models.PromoCodeResponse;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * The application: holds the family's restaurants, the chosen restaurant with its menu and basket,
 * the promo code and which popups are still to show during this run.
 */
public class IWaiterApplication extends Application {

    /**
     * Set in onCreate, so getInstance returns null until the application has been created.
     */
    private static IWaiterApplication sInstance;

    /**
     * Positions chosen in the flat menu list's price-level spinners.
     */
    public ArrayList<Integer> mSpinnerSelected = new ArrayList<>();

    private ArrayList<RestaurantBean> mRestaurantList;
    private RestaurantBean mRestaurantBean;
    private ArrayList<MenuCategoryBean> mRestaurantMenu;
    /**
     * getOrderedIds hands out this same live set, so callers add and remove ids in it directly.
     */
    private HashSet<Long> mOrderedIds = new HashSet<>();
    private PromoCodeResponse mPromoCodeResponse;
    private String mAdditionalInfo;
    /**
     * -1 means no pick-up time has been chosen; clearAllDataFromApplication restores this value.
     */
    private int mPickUpHour = -1;
    private int mPickUpMinute = -1;
    /**
     * Starts true, so the popup is due once per run until a screen sets it to false; clearing the
     * data does not reset it.
     */
    private boolean mNeedShowPopUp = true;
    private boolean mCurrentTimeLessOpenTime;
    private boolean mShowRestInfoSolo;
    private boolean mNeedShowOverviewScreen;
    private boolean mGuestWantsMakeOrder;
    private boolean mPriceLvlOneSpinnedShowed;

    @Override
    public void onCreate() {
        super.onCreate();
        // Activities are created after this runs, so they can rely on getInstance returning this
        // object.
        sInstance = this;
    }

    public static IWaiterApplication getInstance() {
        return sInstance;
    }

    /**
     * Forgets the chosen restaurant and all that belongs to it: menu, basket, promo code and
     * pick-up time.
     */
    public void clearAllDataFromApplication() {
        mRestaurantBean = null;
        mRestaurantMenu = null;
        // Replaced by a new set rather than cleared. Code still holding the old set from
        // getOrderedIds keeps its ids but no longer affects this one, so callers should fetch the
        // set again after clearing.
        mOrderedIds = new HashSet<>();
        mPromoCodeResponse = null;
        mAdditionalInfo = null;
        mPickUpHour = -1;
        mPickUpMinute = -1;
        // Replaced in the same way, while mRestaurantList stays as it was.
        mSpinnerSelected = new ArrayList<>();
    }

    public ArrayList<RestaurantBean> getRestaurantList() {
        return mRestaurantList;
    }

    public void setRestaurantList(ArrayList<RestaurantBean> restaurantList) {
        mRestaurantList = restaurantList;
    }

    public RestaurantBean getRestaurantBean() {
        return mRestaurantBean;
    }

    public void setRestaurantBean(RestaurantBean restaurantBean) {
        mRestaurantBean = restaurantBean;
    }

    public ArrayList<MenuCategoryBean> getRestaurantMenu() {
        return mRestaurantMenu;
    }

    public void setRestaurantMenu(ArrayList<MenuCategoryBean> restaurantMenu) {
        mRestaurantMenu = restaurantMenu;
    }

    public HashSet<Long> getOrderedIds() {
        return mOrderedIds;
    }

    public PromoCodeResponse getPromoCodeResponse() {
        return mPromoCodeResponse;
    }

    public void setPromoCodeResponse(PromoCodeResponse promoCodeResponse) {
        mPromoCodeResponse = promoCodeResponse;
    }

    public void setAdditionalInfo(String additionalInfo) {
        mAdditionalInfo = additionalInfo;
    }

    public void setPickUpHour(int pickUpHour) {
        mPickUpHour = pickUpHour;
    }

    public void setPickUpMinute(int pickUpMinute) {
        mPickUpMinute = pickUpMinute;
    }

    public boolean isNeedShowPopUp() {
        return mNeedShowPopUp;
    }

    public void setNeedShowPopUp(boolean needShowPopUp) {
        mNeedShowPopUp = needShowPopUp;
    }

    public void setCurrentTimeLessOpenTime(boolean currentTimeLessOpenTime) {
        mCurrentTimeLessOpenTime = currentTimeLessOpenTime;
    }

    public void setShowRestInfoSolo(boolean showRestInfoSolo) {
        mShowRestInfoSolo = showRestInfoSolo;
    }

    public void setNeedShowOverviewScreen(boolean needShowOverviewScreen) {
        mNeedShowOverviewScreen = needShowOverviewScreen;
    }

    public boolean isGuestWantsMakeOrder() {
        return mGuestWantsMakeOrder;
    }

    public void setPriceLvlOneSpinnedShowed(boolean priceLvlOneSpinnedShowed) {
        mPriceLvlOneSpinnedShowed = priceLvlOneSpinnedShowed;
    }
}
