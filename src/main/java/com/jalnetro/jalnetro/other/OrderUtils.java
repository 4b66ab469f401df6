package com.jalnetro.jalnetro.other;

import com.jalnetro.jalnetro.beans.MenuAddonBean;
import com.jalnetro.jalnetro.beans.MenuCategoryBean;
import com.jalnetro.jalnetro.beans.MenuItemBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Preparation of a downloaded menu.
 */
public class OrderUtils {

    /**
     * Sorts the categories, their dishes and the items of every add-on group by orderBy and sets
     * the items' price positions: 0 in a price-level-one group, -1 elsewhere. The add-on groups
     * are replaced by copies, whose items belong to them (a parsed item has no group).
     */
    public static ArrayList<MenuCategoryBean> reformatMenu(ArrayList<MenuCategoryBean> menu) {
        // menu and every nested list must be non-null and mutable. They are sorted and replaced in
        // place, and the same list is returned.
        for (MenuCategoryBean menuCategory : menu) {
            // Category-level add-ons and each dish's add-ons get the same treatment.
            reformatAddons(menuCategory.getMenuAddonBeans());
            for (MenuItemBean menuItem : menuCategory.getMenuItems()) {
                reformatAddons(menuItem.getAddons());
            }
            Collections.sort(menuCategory.getMenuItems());
        }
        // Categories are sorted only after their own items and addons have been sorted.
        Collections.sort(menu);
        return menu;
    }

    public static void reformatAddons(List<MenuAddonBean> addons) {
        // An empty list is left as it is.
        for (int i = 0; i < addons.size(); i++) {
            // set keeps the index, so the copy takes the original's place in the same order.
            MenuAddonBean addon = new MenuAddonBean(addons.get(i));
            addons.set(i, addon);
            List<MenuAddonBean.MenuAddonItem> list = addon.getMenuAddonItems();
            // Addon items are sorted before price positions are assigned; price-level-one
            // addons get position 0, others -1.
            Collections.sort(list);
            for (MenuAddonBean.MenuAddonItem item : list) {
                // Every item in a group gets the same value; nothing here sets a position above 0.
                item.setPricePosition(addon.isPriceLevelOne() ? 0 : -1);
            }
        }
    }
}
