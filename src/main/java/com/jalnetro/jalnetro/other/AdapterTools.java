package com.jalnetro.jalnetro.other;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnetro.jalnetro.beans.MenuAddonBean;
import com.jalnetro.jalnetro.beans.MenuItemBean;

import java.util.HashSet;
import java.util.List;

/**
 * Row helpers shared by the menu list adapters.
 */
public class AdapterTools {

    private static final String TAG = "AdapterTools";

    /**
     * Shows the dish's minus button and quantity text when some of it is ordered and hides them
     * (keeping their space, so the row does not shift) when none is.
     *
     * @param item             the dish of the row
     * @param minusBtn         the row's minus button
     * @param quantityTv       the row's quantity text; shows the dish's quantity over all of its
     *                         add-on combinations
     * @param orderedIds       ids of the ordered dishes; may be null
     * @param addons           the add-on combination just added, null when none; only logged
     * @param updateOrderedIds true to keep orderedIds in line with the quantity (the dish's id in
     *                         it while ordered, out of it otherwise), as CategoriesListAdapter
     *                         always asks; false to update the views only
     */
    public static void showMinusAndQuantity(MenuItemBean item, ImageView minusBtn, TextView quantityTv,
                                            HashSet<Long> orderedIds,
                                            List<MenuAddonBean.MenuAddonItem> addons,
                                            boolean updateOrderedIds) {
        // A quantity of 0 or less counts as not ordered.
        int quantity = item.getQuantity();
        if (quantity > 0) {
            minusBtn.setVisibility(View.VISIBLE);
            quantityTv.setText(String.valueOf(quantity));
            quantityTv.setVisibility(View.VISIBLE);
        } else {
            minusBtn.setVisibility(View.INVISIBLE);
            // The text is cleared too, so a reused row never shows an old count.
            quantityTv.setText("");
            quantityTv.setVisibility(View.INVISIBLE);
        }

        // A null set is skipped even when updateOrderedIds is true.
        if (updateOrderedIds && orderedIds != null) {
            if (quantity > 0) {
                // Adding an id already present and removing an absent one leave the set unchanged,
                // so this can run on every bind.
                orderedIds.add(item.getRestaurantMenuItemId());
            } else {
                orderedIds.remove(item.getRestaurantMenuItemId());
            }
        }

        // Logging only: addons never affects the views or orderedIds.
        if (addons != null && !addons.isEmpty()) {
            IWLogs.d(TAG, item.getTitle() + ": " + quantity + " ordered, last added with "
                    + addons.size() + " add-ons");
        }
    }
}
