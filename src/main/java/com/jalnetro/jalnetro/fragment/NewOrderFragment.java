package com.jalnetro.jalnetro.fragment;

import com.jalnetro.jalnetro.beans.MenuAddonBean;
import com.jalnetro.jalnetro.beans.MenuCategoryBean;
import com.jalnetro.jalnetro.beans.MenuItemBean;
import com.jalnetro.jalnetro.models.PromoCode;

import java.util.ArrayList;

/**
 * The basket's sums, as the new order screen (not part of this project) and the menu show them.
 */
public class NewOrderFragment {

    /**
     * The categories that hold ordered dishes, each with only those dishes; null for no menu.
     */
    public static ArrayList<MenuCategoryBean> createOrderedMenu(ArrayList<MenuCategoryBean> menu) {
        if (menu == null) {
            return null;
        }
        ArrayList<MenuCategoryBean> orderedMenu = new ArrayList<>();
        for (MenuCategoryBean category : menu) {
            ArrayList<MenuItemBean> orderedItems = new ArrayList<>();
            for (MenuItemBean item : category.getMenuItems()) {
                if (item.getQuantity() > 0) {
                    orderedItems.add(item);
                }
            }
            if (!orderedItems.isEmpty()) {
                // Copies the category so the caller's menu keeps all its dishes; the copy holds
                // the same dish objects.
                MenuCategoryBean orderedCategory = new MenuCategoryBean(category);
                orderedCategory.setMenuItems(orderedItems);
                orderedMenu.add(orderedCategory);
            }
        }
        return orderedMenu;
    }

    /**
     * The sum in cents of every ordered combination: the dish at the price level of its chosen
     * price-level add-on (else its base price) plus its other add-ons, less the category discount
     * rounded to whole cents.
     */
    public static float calculateTotalSumCents(ArrayList<MenuCategoryBean> orderedMenu) {
        float total = 0;
        for (MenuCategoryBean category : orderedMenu) {
            for (MenuItemBean item : category.getMenuItems()) {
                for (MenuItemBean.OrderedItem orderedItem : item.getOrderedItems()) {
                    double unitCents = getUnitPrice(item, orderedItem.getAddons()) * 100;
                    // For example, 9.99 at a 15 % discount gives 999 - 149.85 = 849.15, which
                    // rounds to 849 cents.
                    long discountedCents = Math.round(unitCents - category.getDiscount() * unitCents / 100);
                    // Rounding happens once per unit, and the quantity multiplies the rounded unit
                    // price.
                    total += orderedItem.getQuantity() * discountedCents;
                }
            }
        }
        return total;
    }

    private static double getUnitPrice(MenuItemBean item, ArrayList<MenuAddonBean.MenuAddonItem> addons) {
        double dishPrice = item.getPrice(-1);
        double addonsPrice = 0;
        boolean priceLevelFound = false;
        for (MenuAddonBean.MenuAddonItem addon : addons) {
            // Only the first add-on with a price position of 0 or more sets the level. Any later
            // one is added at its base price (-1).
            if (addon.getPricePosition() >= 0 && !priceLevelFound) {
                dishPrice = item.getPrice(addon.getPricePosition());
                priceLevelFound = true;
            } else {
                addonsPrice += addon.getPrice(-1);
            }
        }
        return dishPrice + addonsPrice;
    }

    /**
     * Takes the promo code's percent off the total, rounded to whole cents.
     */
    public static float calculateTotalSumCentsWithPromoCodeDiscount(float totalSumCents, PromoCode promoCode) {
        // For example, 1999 cents at 15 % gives 299.85, which rounds to 300, so the result is
        // 1699.
        return totalSumCents - Math.round(promoCode.getDiscountPercent() * totalSumCents / 100f);
    }
}
