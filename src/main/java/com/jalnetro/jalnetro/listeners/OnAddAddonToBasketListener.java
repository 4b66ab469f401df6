package com.jalnetro.jalnetro.listeners;

import com.jalnetro.jalnetro.beans.MenuAddonBean;

import java.util.ArrayList;

/**
 * Called by the add-on dialog with the chosen add-on items when the user confirms.
 */
public interface OnAddAddonToBasketListener {
    /**
     * The list holds the add-on items chosen when the user confirmed.
     */
    void onAddItemAndAddonsToBasket(ArrayList<MenuAddonBean.MenuAddonItem> selectedAddons);
}
