/*
 * Lists the dishes of one category, showing each dish's title, description, price, the discounted
 * price when the category has a discount, and the chosen quantity. While binding a row, it looks
 * for the first price-level-one addon group that has items, searching the dish's own addons or the
 * category's depending on isHasOwnAddons. One less than that group's first order-by value picks
 * the price shown. A tap on the row or on its add button logs the event and then opens the
 * fragment's addon dialog, or adds one unit straight away. Adding updates the fragment's ordered
 * ids and basket controls, then asks the fragment to refresh its lists.
 */
package com.jalnetro.jalnetro.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.chauthai.swipereveallayout.ViewBinderHelper;
import com.jalnetro.jalnetro.R;
import com.jalnetro.jalnetro.beans.MenuAddonBean;
import com.jalnetro.jalnetro.beans.MenuCategoryBean;
import com.jalnetro.jalnetro.beans.MenuItemBean;
import com.jalnetro.jalnetro.fragment.SelectDishesFragment;
import com.jalnetro.jalnetro.other.AnalyticsHelper;
import com.jalnetro.jalnetro.other.IWLogs;
import com.jalnetro.jalnetro.other.Util;
import com.jalnetro.jalnetro.views.CustomTextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MenuItemRecycleViewAdapter extends RecyclerView.Adapter<MenuItemRecycleViewAdapter.MenuItemViewHolder> implements Serializable {
    private static final String TAG = MenuItemRecycleViewAdapter.class.getSimpleName();
    private MenuCategoryBean menuCategory;
    private Context context;
    private SelectDishesFragment selectDishesFragment;
    /**
     * Keeps the open or closed state of each swipe layout keyed by the dish title, so recycled
     * rows restore it; two dishes with the same title share one state.
     */
    private final ViewBinderHelper binderHelper = new ViewBinderHelper();
    private static final int  MAX_LINES_DESCRIPTION = 2;


    public MenuItemRecycleViewAdapter(Context context, MenuCategoryBean category, SelectDishesFragment selectDishesFragment) {
        this.context = context;
        this.menuCategory = category;
        this.selectDishesFragment = selectDishesFragment;
    }

    @Override
    public MenuItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The context is cast to Activity to reach its inflater, so this adapter must be built
        // with an Activity context.
        View row = ((Activity)context).getLayoutInflater().inflate(R.layout.menu_item_layout, parent, false);
        return new MenuItemViewHolder(row);
    }

    @Override
    public void onBindViewHolder(final MenuItemViewHolder holder, int position) {
        final MenuItemBean menuItemBean = menuCategory.getMenuItems().get(position);

        ArrayList<MenuAddonBean> addonsCategory = null;
        if (menuCategory != null) {
            addonsCategory = menuCategory.getMenuAddonBeans();
        }

        final ArrayList<MenuAddonBean> addonsItem = menuItemBean.getAddons();
        // Stays -1 when no price-level-one group with items is found, and that value is then
        // passed to getPrice unchanged.
        int orderBy = -1;
        // The dish's own addons are searched only when its flag is set, and the category's addons
        // only when it is not, matching the choice made in addItemClicked.
        if (menuItemBean.isHasOwnAddons() && addonsItem != null && !addonsItem.isEmpty()) {
            for (int i = 0; i< addonsItem.size(); i++) {
                MenuAddonBean addonBean = addonsItem.get(i);
                List<MenuAddonBean.MenuAddonItem> items = addonBean.getMenuAddonItems();
                if (addonBean.isPriceLevelOne() && items != null && !items.isEmpty()) {
                    // The search stops at the first matching group, and for example a first addon
                    // item with order-by 3 gives an orderBy of 2.
                    orderBy = items.get(0).getOrderBy() - 1;
                    break;
                }
            }

        }else if (!menuItemBean.isHasOwnAddons() && addonsCategory != null && !addonsCategory.isEmpty()) {
            for (int i = 0; i< addonsCategory.size(); i++) {
                MenuAddonBean addonBean = addonsCategory.get(i);
                List<MenuAddonBean.MenuAddonItem> items = addonBean.getMenuAddonItems();
                if (addonBean.isPriceLevelOne() && items != null && !items.isEmpty()) {
                    orderBy = items.get(0).getOrderBy() - 1;
                    break;
                }
            }
        }

        setupTitle(holder, menuItemBean);
        setupDescription(holder, menuItemBean);
        setupPrices(holder, menuItemBean, orderBy);
        setupQuantity(holder, menuItemBean);
        // A final copy is needed so the anonymous listeners below can capture the category addons.
        final ArrayList<MenuAddonBean> categoryAddons = addonsCategory;

        holder.mMenuItemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The discount is read when the tap happens, not when the row was bound.
                addItemClicked(menuItemBean, addonsItem, holder, categoryAddons, menuCategory.getDiscount());
            }
        });

        // The add button and the whole row start the same action.
        holder.addItemFl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addItemClicked(menuItemBean, addonsItem, holder, categoryAddons, menuCategory.getDiscount());
            }
        });
    }

    private void setupPrices(MenuItemViewHolder holder, MenuItemBean menuItemBean, int orderBy) {
        double itemPrice = menuItemBean.getPrice(orderBy);
        holder.mMenuItemPrice.setText(Util.getFormattedPrice(itemPrice));
        // With a discount, the base price is struck through and the discounted price is shown
        // beside it.
        if (menuCategory.getDiscount() > 0){
            holder.mItemPriceWithDiscount.setText(getPriceWithDiscount(itemPrice, menuCategory.getDiscount()));
            holder.mItemPriceWithDiscount.setVisibility(View.VISIBLE);
            holder.mMenuItemPrice.setPaintFlags(holder.mMenuItemPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            holder.mItemPriceWithDiscount.setVisibility(View.GONE);
            // The strike-through flag is cleared on purpose, because a recycled holder may still
            // carry it from a discounted row.
            holder.mMenuItemPrice.setPaintFlags(holder.mMenuItemPrice.getPaintFlags() & (~ Paint.STRIKE_THRU_TEXT_FLAG));

        }
    }

    @NonNull
    private String getPriceWithDiscount(double price, int discount) {
        // The product is a double, so nothing is cut off by integer division; for example, a price
        // of 12.0 with discount 25 gives 12 - 300/100 = 9.0.
        double priceWithDiscount = price - (discount * price) / 100;
        return Util.getFormattedPrice(priceWithDiscount);
    }

    private void setupQuantity(MenuItemViewHolder holder, MenuItemBean menuItemBean) {
        int quantity = menuItemBean.getQuantity();
        if (quantity > 0){
            holder.mMenuItemSelectedView.setVisibility(View.VISIBLE);
            // A quantity of 2 shows as "2x ".
            holder.mItemQuantity.setText(quantity + "x ");
            holder.mItemQuantity.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the marker's space in the layout, so rows line up whether or not the
            // dish is chosen.
            holder.mMenuItemSelectedView.setVisibility(View.INVISIBLE);
            holder.mItemQuantity.setVisibility(View.GONE);
        }
    }

    private void setupTitle(MenuItemViewHolder holder, MenuItemBean menuItemBean) {
        String itemTitle = menuItemBean.getTitle();
        holder.mMenuItemName.setText(itemTitle);
        binderHelper.bind(holder.mSwipe, itemTitle);
    }

    private void setupDescription(MenuItemViewHolder holder, MenuItemBean menuItemBean) {
        // Line limit and ellipsis are set again on every bind so each description shows at most
        // two lines ending in an ellipsis.
        holder.mMenuItemDescription.setMaxLines(MAX_LINES_DESCRIPTION);
        holder.mMenuItemDescription.setEllipsize(TextUtils.TruncateAt.END);
        // getDescription must not return null here, and an empty description hides the view.
        if (!menuItemBean.getDescription().isEmpty()) {
            holder.mMenuItemDescription.setVisibility(View.VISIBLE);
            String itemDescr = menuItemBean.getDescription();
            holder.mMenuItemDescription.setText(itemDescr);
        } else {
            holder.mMenuItemDescription.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the search keyboard and logs the tap before deciding. Addons with at least one item go
     * to the fragment's dialog, which receives this adapter and the holder. Otherwise one unit is
     * added with no addon.
     */
    private void addItemClicked(final MenuItemBean menuItemBean, ArrayList<MenuAddonBean> addonsItem, MenuItemViewHolder holder, ArrayList<MenuAddonBean> addonsCategory, int discount) {
        selectDishesFragment.hideSearchKeyboard();
        AnalyticsHelper.getInstance(context).logEvent("Menu Screen", "Item", menuItemBean.getTitle());
        IWLogs.d("MenuItemRecycleViewAdapter.mPlus", String.valueOf(menuItemBean.getTitle()));

        if (menuItemBean.isHasOwnAddons() && !isAddonsListEmpty(addonsItem)) {
            selectDishesFragment.showAddonsSelectionDialog(this, menuItemBean, holder, addonsItem, discount);
        } else if (!menuItemBean.isHasOwnAddons() && !isAddonsListEmpty(addonsCategory)) {
            selectDishesFragment.showAddonsSelectionDialog(this, menuItemBean, holder, addonsCategory, discount);
        } else {
            // Only a missing category addon list is logged, and the dish is still added.
            if (addonsCategory == null) {
                IWLogs.e(TAG, "could not find category for item" + menuItemBean.toString());
            }
            addMenuItemToOrder(menuItemBean, holder, null);
        }
    }

    /**
     * Adds one unit with the given addons, then uses the resulting quantity to decide the ordered
     * ids. A positive quantity adds the dish id and anything else removes it. This step is skipped
     * when the fragment has no id collection.
     */
    public void addMenuItemToOrder(MenuItemBean menuItem, MenuItemViewHolder holder, List<MenuAddonBean.MenuAddonItem> addons) {
        menuItem.addItemWithAddon(1, addons);
        if (selectDishesFragment.getOrderedIds() != null) {
            if (menuItem.getQuantity() > 0) {
                selectDishesFragment.getOrderedIds().add(menuItem.getRestaurantMenuItemId());
            } else {
                selectDishesFragment.getOrderedIds().remove(menuItem.getRestaurantMenuItemId());
            }
        }
        setBtnVisibility();
        selectDishesFragment.notifyAdapter();
    }

    /**
     * Clears the promo code once no dish ids remain, then refreshes the basket button and the full
     * or empty basket view.
     */
    private void setBtnVisibility() {
        if (selectDishesFragment.getOrderedIds().isEmpty()) {
            selectDishesFragment.clearPromocode();
        }
        selectDishesFragment.showShoppingBasketButton();
        selectDishesFragment.showFullEmptyBasket();
    }

    /**
     * Returns true for null or empty input, and when no group has any items.
     */
    private boolean isAddonsListEmpty(List<MenuAddonBean> addons) {
        // The result stays true only while every group reports no items, so groups that are
        // [empty, non-empty] give false.
        boolean isEmpty = true;
        if (addons != null && !addons.isEmpty()) {
            for (MenuAddonBean menuAddonBean : addons) {
                isEmpty = isEmpty && menuAddonBean.isRestaurantMenuAddonItemsEmpty();
            }
        }
        return isEmpty;
    }

    @Override
    public int getItemCount() {
        return menuCategory.getMenuItems().size();
    }

    public class MenuItemViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.swipe)
        SwipeRevealLayout mSwipe;
        @BindView(R.id.add_item_fl)
        FrameLayout addItemFl;
        @BindView(R.id.menu_item_name)
        CustomTextView mMenuItemName;
        @BindView(R.id.menu_item_price)
        CustomTextView mMenuItemPrice;
        @BindView(R.id.menu_item_description)
        CustomTextView mMenuItemDescription;
        @BindView(R.id.menu_item_layout)
        LinearLayout mMenuItemLayout;
        @BindView(R.id.menu_item_selected_view)
        View mMenuItemSelectedView;
        @BindView(R.id.item_price_with_discount)
        CustomTextView mItemPriceWithDiscount;
        @BindView(R.id.item_quantity)
        CustomTextView mItemQuantity;

       public MenuItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
