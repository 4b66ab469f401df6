package com.jalnetro.jalnetro.beans;

import android.support.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * A dish of a menu category, with its own add-on groups and what of it is in the basket. The basket
 * part is a list of combinations (a quantity with the add-on items chosen for it); a copy made with
 * the copy constructor shares that list with the dish it copies, so the screen's copies and the
 * menu kept by the app count the same order.
 */
public class MenuItemBean implements Serializable, Comparable<MenuItemBean> {

    @Expose
    @SerializedName("restaurantMenuItemId")
    private long restaurantMenuItemId;

    @Expose
    @SerializedName("title")
    private String title;

    @Expose
    @SerializedName("description")
    private String description;

    @Expose
    @SerializedName("price")
    private float price;

    @Expose
    @SerializedName("priceLevel1")
    private float priceLevel1;

    @Expose
    @SerializedName("priceLevel2")
    private float priceLevel2;

    @Expose
    @SerializedName("priceLevel3")
    private float priceLevel3;

    @Expose
    @SerializedName("priceLevel4")
    private float priceLevel4;

    @Expose
    @SerializedName("priceLevel5")
    private float priceLevel5;

    @Expose
    @SerializedName("orderBy")
    private int orderBy;

    @Expose
    @SerializedName("restaurantMenuCategoryId")
    private long restaurantMenuCategoryId;

    @Expose
    @SerializedName("hasOwnAddons")
    private boolean hasOwnAddons;

    @Expose
    @SerializedName("restaurantMenuItemAddons")
    private ArrayList<MenuAddonBean> addons = new ArrayList<>();

    /**
     * Not in the JSON; starts empty and is shared with every copy made from this dish.
     */
    private ArrayList<OrderedItem> orderedItems = new ArrayList<>();

    public MenuItemBean() {
    }

    /**
     * Copies the dish with copies of its add-on groups; the ordered combinations are shared.
     */
    public MenuItemBean(MenuItemBean item) {
        restaurantMenuItemId = item.restaurantMenuItemId;
        title = item.title;
        description = item.description;
        price = item.price;
        priceLevel1 = item.priceLevel1;
        priceLevel2 = item.priceLevel2;
        priceLevel3 = item.priceLevel3;
        priceLevel4 = item.priceLevel4;
        priceLevel5 = item.priceLevel5;
        orderBy = item.orderBy;
        restaurantMenuCategoryId = item.restaurantMenuCategoryId;
        hasOwnAddons = item.hasOwnAddons;
        // Checked because the JSON can set the list to null.
        if (item.addons != null) {
            for (MenuAddonBean addon : item.addons) {
                addons.add(new MenuAddonBean(addon));
            }
        }
        // Shared, not copied: a basket change made through either object shows in both.
        orderedItems = item.orderedItems;
    }

    public long getRestaurantMenuItemId() {
        return restaurantMenuItemId;
    }

    public void setRestaurantMenuItemId(long restaurantMenuItemId) {
        this.restaurantMenuItemId = restaurantMenuItemId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Never null: a dish without a description has "".
     */
    public String getDescription() {
        return description == null ? "" : description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    /**
     * Position -1 is the base price; 0 to 4 are price levels 1 to 5. A level without a price (0)
     * falls back to the base price.
     */
    public double getPrice(int pricePosition) {
        // Example: price 10, priceLevel2 12, priceLevel3 0. Then getPrice(1) is 12, getPrice(2) is
        // 10 and getPrice(-1) is 10.
        float[] levels = {priceLevel1, priceLevel2, priceLevel3, priceLevel4, priceLevel5};
        // Positions outside 0 to 4, on either side, get the base price.
        if (pricePosition >= 0 && pricePosition < levels.length && levels[pricePosition] != 0) {
            return levels[pricePosition];
        }
        return price;
    }

    public void setOrderBy(int orderBy) {
        this.orderBy = orderBy;
    }

    public long getRestaurantMenuCategoryId() {
        return restaurantMenuCategoryId;
    }

    public void setRestaurantMenuCategoryId(long restaurantMenuCategoryId) {
        this.restaurantMenuCategoryId = restaurantMenuCategoryId;
    }

    public boolean isHasOwnAddons() {
        return hasOwnAddons;
    }

    public ArrayList<MenuAddonBean> getAddons() {
        return addons;
    }

    public ArrayList<OrderedItem> getOrderedItems() {
        return orderedItems;
    }

    /**
     * Adds qty to the combination with the same add-on items (null is none), or starts it.
     */
    public void addItemWithAddon(int qty, List<MenuAddonBean.MenuAddonItem> addons) {
        // Combinations match as sets, so [cheese, ham] and [ham, cheese] count as one.
        OrderedItem orderedItem = findOrderedItem(addons);
        if (orderedItem == null) {
            // The combination copies the caller's list, so later changes to that list do not move
            // it. It starts at 0, so its quantity becomes qty.
            orderedItem = new OrderedItem(addons);
            orderedItems.add(orderedItem);
        }
        orderedItem.quantity += qty;
    }

    /**
     * Takes one off the combination with these add-on items; null takes one off the combination
     * without add-ons, or else off the one added last. A combination that reaches 0 is dropped.
     */
    public void decreaseItemQuantity(List<MenuAddonBean.MenuAddonItem> addons) {
        OrderedItem orderedItem = findOrderedItem(addons);
        // Null first finds the combination without add-ons, because null is matched as the empty
        // set; only if that is missing does the one added last lose one.
        if (orderedItem == null && addons == null && !orderedItems.isEmpty()) {
            orderedItem = orderedItems.get(orderedItems.size() - 1);
        }
        if (orderedItem != null) {
            orderedItem.quantity--;
            // Dropped at zero, so getOrderedItems holds only combinations with something ordered.
            if (orderedItem.quantity <= 0) {
                orderedItems.remove(orderedItem);
            }
        }
    }

    private OrderedItem findOrderedItem(List<MenuAddonBean.MenuAddonItem> addons) {
        // Order and repeats do not count: [a, a, b] matches [b, a].
        HashSet<MenuAddonBean.MenuAddonItem> wanted = new HashSet<>();
        if (addons != null) {
            wanted.addAll(addons);
        }
        for (OrderedItem orderedItem : orderedItems) {
            if (new HashSet<>(orderedItem.addons).equals(wanted)) {
                return orderedItem;
            }
        }
        return null;
    }

    /**
     * Sum over the combinations: 2 plain plus 1 with cheese gives 3.
     */
    public int getQuantity() {
        int quantity = 0;
        for (OrderedItem orderedItem : orderedItems) {
            quantity += orderedItem.quantity;
        }
        return quantity;
    }

    public boolean isOrdered() {
        return getQuantity() > 0;
    }

    @Override
    public int compareTo(@NonNull MenuItemBean menuItemBean) {
        // Ascending orderBy, as with categories.
        return orderBy - menuItemBean.orderBy;
    }

    @Override
    public String toString() {
        return "MenuItemBean{restaurantMenuItemId=" + restaurantMenuItemId + ", title='" + title
                + "', restaurantMenuCategoryId=" + restaurantMenuCategoryId + ", quantity=" + getQuantity() + '}';
    }

    /**
     * One combination in the basket: how many of the dish with which add-on items.
     */
    public static class OrderedItem implements Serializable {
        private int quantity;
        /**
         * A copy of the caller's list, taken once in the constructor.
         */
        private final ArrayList<MenuAddonBean.MenuAddonItem> addons = new ArrayList<>();

        OrderedItem(List<MenuAddonBean.MenuAddonItem> addons) {
            if (addons != null) {
                this.addons.addAll(addons);
            }
        }

        public int getQuantity() {
            return quantity;
        }

        public ArrayList<MenuAddonBean.MenuAddonItem> getAddons() {
            return addons;
        }
    }
}
