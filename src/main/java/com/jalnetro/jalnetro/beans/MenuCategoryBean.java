/*
 * Gson-mapped menu category. compareTo orders categories by orderBy, and the copy constructor
 * gives a screen its own category that still points at the same dishes.
 */
package com.jalnetro.jalnetro.beans;

import android.support.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A menu category: its dishes, the add-on groups of its dishes that have none of their own, its
 * discount in percent and whether its dishes are shown.
 */
public class MenuCategoryBean implements Serializable, Comparable<MenuCategoryBean> {

    /**
     * Mapped from the JSON key restaurantMenuCategoryId; 0 until set.
     */
    @Expose
    @SerializedName("restaurantMenuCategoryId")
    private long id;

    @Expose
    @SerializedName("title")
    private String title;

    @Expose
    @SerializedName("discount")
    private int discount;

    @Expose
    @SerializedName("orderBy")
    private int orderBy;

    @Expose
    @SerializedName("restaurantId")
    private long restaurantId;

    /**
     * Gson runs the no-arg constructor, so a missing key leaves this an empty list; an explicit
     * JSON null would replace it with null.
     */
    @Expose
    @SerializedName("restaurantMenuItems")
    private ArrayList<MenuItemBean> menuItems = new ArrayList<>();

    /**
     * Starts empty, which the copy constructor relies on when it adds the copied groups.
     */
    @Expose
    @SerializedName("restaurantMenuCategoryAddons")
    private ArrayList<MenuAddonBean> menuAddonBeans = new ArrayList<>();

    /**
     * Has no Gson annotations. It is set through setVisibleMenuItems and kept by the copy
     * constructor.
     */
    private boolean visibleMenuItems;

    public MenuCategoryBean() {
    }

    /**
     * Copies the category with its flags and copies of its add-on groups; the dish list is a new
     * list of the same dishes.
     */
    public MenuCategoryBean(MenuCategoryBean category) {
        id = category.id;
        title = category.title;
        discount = category.discount;
        orderBy = category.orderBy;
        restaurantId = category.restaurantId;
        visibleMenuItems = category.visibleMenuItems;
        // Removing or adding dishes here leaves the original list alone, but changes to a dish,
        // such as its basket quantities, show in both.
        menuItems = new ArrayList<>(category.menuItems);
        for (MenuAddonBean addon : category.menuAddonBeans) {
            // Each group is copied into this object's own list, so add-on changes on the copy stay
            // on the copy.
            menuAddonBeans.add(new MenuAddonBean(addon));
        }
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getDiscount() {
        return discount;
    }

    public void setDiscount(int discount) {
        this.discount = discount;
    }

    public void setOrderBy(int orderBy) {
        this.orderBy = orderBy;
    }

    public void setRestaurantId(long restaurantId) {
        this.restaurantId = restaurantId;
    }

    public ArrayList<MenuItemBean> getMenuItems() {
        return menuItems;
    }

    public void setMenuItems(ArrayList<MenuItemBean> menuItems) {
        this.menuItems = menuItems;
    }

    public ArrayList<MenuAddonBean> getMenuAddonBeans() {
        return menuAddonBeans;
    }

    public void setMenuAddonBeans(ArrayList<MenuAddonBean> menuAddonBeans) {
        this.menuAddonBeans = menuAddonBeans;
    }

    public boolean isVisibleMenuItems() {
        return visibleMenuItems;
    }

    public void setVisibleMenuItems(boolean visibleMenuItems) {
        this.visibleMenuItems = visibleMenuItems;
    }

    @Override
    public int compareTo(@NonNull MenuCategoryBean menuCategoryBean) {
        // A negative result sorts this category first. For example, orderBy 2 against 5 gives -3.
        return orderBy - menuCategoryBean.orderBy;
    }
}
