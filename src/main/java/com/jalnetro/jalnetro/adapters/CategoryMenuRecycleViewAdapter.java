/*
 * Renders a list of menu categories, where each row shows the category title, a collapsible nested
 * list of its dishes, a discount badge and the total quantity picked from that category. Tapping a
 * category header flips the bean's visibility flag and redraws the row. While the adapter shows
 * the real list, the same change is also passed to the fragment's original list. Any registered
 * listener is then told about the tap. swapData refills the list object given to the constructor
 * and sets whether later toggles are mirrored, and selectScreenGrabDishes pre-selects a dish in
 * the first category.
 */
package com.jalnetro.jalnetro.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalnetro.jalnetro.R;
import com.jalnetro.jalnetro.beans.MenuAddonBean;
import com.jalnetro.jalnetro.beans.MenuCategoryBean;
import com.jalnetro.jalnetro.beans.MenuItemBean;
import com.jalnetro.jalnetro.fragment.SelectDishesFragment;
import com.jalnetro.jalnetro.listeners.OnCategoryMenuPressed;
import com.jalnetro.jalnetro.other.CustomLinearLayoutManager;
import com.jalnetro.jalnetro.other.DemoUtils;
import com.jalnetro.jalnetro.views.CustomTextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CategoryMenuRecycleViewAdapter extends RecyclerView.Adapter<CategoryMenuRecycleViewAdapter.CategoryMenuViewHolder> implements Serializable{

    /**
     * This is the same list object passed to the constructor, and swapData clears and refills it
     * in place, so the caller's reference sees every change made here.
     */
    private ArrayList<MenuCategoryBean> menuCategoryList;
    private Context context;

    private static final String TAG = CategoryMenuRecycleViewAdapter.class.getSimpleName();
    private SelectDishesFragment selectDishesFragment;
    /**
     * Starts true and is changed only by swapData; when false, header taps update only the bean
     * shown here and skip setupVisibilityForOriginalList.
     */
    private boolean isRealList = true;
    private OnCategoryMenuPressed mOnCategoryMenuPressed;

    /**
     * The fragment is handed on to every nested item adapter, and the listener may be null.
     */
    public CategoryMenuRecycleViewAdapter(Context context, SelectDishesFragment selectDishesFragment, ArrayList<MenuCategoryBean> menuCategoryList, OnCategoryMenuPressed onCategoryMenuPressed) {
        this.context = context;
        this.selectDishesFragment = selectDishesFragment;
        this.menuCategoryList = menuCategoryList;
        this.mOnCategoryMenuPressed = onCategoryMenuPressed;
    }

    @Override
    public CategoryMenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category_menu, parent, false);
        return new CategoryMenuViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final CategoryMenuViewHolder holder, int position) {

        // Every part of the row is rebuilt from the bean on each bind, because a recycled holder
        // still carries the views and state of the category it showed before.
        final MenuCategoryBean menuCategoryBean = menuCategoryList.get(position);
        holder.categoryName.setText(menuCategoryBean.getTitle());
        // A new layout manager and item adapter are made on every bind, so the nested list always
        // shows the dishes of the category now at this position.
        initItemsRecycleView(holder, menuCategoryBean);
        setupItemsListVisibility(holder, menuCategoryBean);
        setupDiscount(holder, menuCategoryBean);
        setupItemsCount(holder, menuCategoryBean);

        // The listener is set again on each bind and captures this bind's bean, so a recycled
        // holder toggles its current category and not an earlier one.
        holder.mCategoryNameLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The decision uses the nested list's real on-screen state rather than the bean
                // flag, so the tap always flips what the user sees.
                boolean isVisible = holder.menuItemsRecycleView.isShown();
                if (isVisible) {
                    menuCategoryBean.setVisibleMenuItems(false);
                    if (isRealList) {
                        selectDishesFragment.setupVisibilityForOriginalList(menuCategoryBean);
                    }
                    setupItemsListVisibility(holder, menuCategoryBean);
                } else {
                    menuCategoryBean.setVisibleMenuItems(true);
                    if (isRealList) {
                        selectDishesFragment.setupVisibilityForOriginalList(menuCategoryBean);
                    }
                    setupItemsListVisibility(holder, menuCategoryBean);

                }
                // The callback is optional and runs after the toggle, whichever way it went.
                if (mOnCategoryMenuPressed != null) {
                    mOnCategoryMenuPressed.onCategoryPressed();
                }
            }
        });
    }

    /**
     * Adds up only positive quantities of the category's dishes. For example, quantities 2, 0 and
     * 3 show "5", while a category with no positive quantity hides the badge.
     */
    private void setupItemsCount(CategoryMenuViewHolder holder, MenuCategoryBean menuCategoryBean) {
        int count = 0;
        for (int i = 0; i < menuCategoryBean.getMenuItems().size(); i++) {
            MenuItemBean menuItemBean = menuCategoryBean.getMenuItems().get(i);
            int quantity = menuItemBean.getQuantity();
            if (quantity > 0){
                count+=quantity;
            }
        }
        if (count > 0){
            holder.mItemsCountTv.setText(String.valueOf(count));
            holder.mItemsCountTv.setVisibility(View.VISIBLE);
        } else {
            holder.mItemsCountTv.setVisibility(View.GONE);
        }
    }

    /**
     * A positive discount shows the badge as a percentage, so 15 becomes "15%". Zero or a negative
     * value hides it.
     */
    private void setupDiscount(CategoryMenuViewHolder holder, MenuCategoryBean menuCategoryBean) {
        int discount = menuCategoryBean.getDiscount();
        if (discount > 0){
            holder.mCategoryDiscount.setVisibility(View.VISIBLE);
            holder.mDiscountTv.setText(discount + "%");
        } else {
            holder.mCategoryDiscount.setVisibility(View.GONE);
        }
    }

    /**
     * An expanded category shows the down arrow and a collapsed one shows the right arrow, so the
     * icon always follows the bean flag.
     */
    private void setupItemsListVisibility(CategoryMenuViewHolder holder, MenuCategoryBean menuCategoryBean) {
        if (menuCategoryBean.isVisibleMenuItems()) {
            holder.menuItemsRecycleView.setVisibility(View.VISIBLE);
            holder.dropdownState.setImageDrawable(context.getResources().
                    getDrawable(R.drawable.ic_keyboard_arrow_down_black_24dp));
        } else {
            holder.menuItemsRecycleView.setVisibility(View.GONE);
            holder.dropdownState.setImageDrawable(context.getResources().
                    getDrawable(R.drawable.ic_keyboard_arrow_right_black_24dp));
        }
    }

    private void initItemsRecycleView(CategoryMenuViewHolder holder, MenuCategoryBean category) {
        CustomLinearLayoutManager customLinearLayoutManager = new CustomLinearLayoutManager(context);
        holder.menuItemsRecycleView.setLayoutManager(customLinearLayoutManager);
        MenuItemRecycleViewAdapter menuItemRecycleViewAdapter = new MenuItemRecycleViewAdapter(context, category, selectDishesFragment);
        holder.menuItemsRecycleView.setAdapter(menuItemRecycleViewAdapter);
    }

    @Override
    public int getItemCount() {
        return menuCategoryList.size();
    }

    /**
     * Fields are filled by ButterKnife from item_category_menu when the holder is made.
     */
    class CategoryMenuViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.items_count_tv)
        CustomTextView mItemsCountTv;
        @BindView(R.id.discount_tv)
        CustomTextView mDiscountTv;
        @BindView(R.id.category_discount)
        LinearLayout mCategoryDiscount;
        @BindView(R.id.category_name_title)
        CustomTextView categoryName;
        @BindView(R.id.menu_item_rv)
        RecyclerView menuItemsRecycleView;
        @BindView(R.id.state_dropdown_icon)
        ImageView dropdownState;
        @BindView(R.id.category_name_ll)
        LinearLayout mCategoryNameLl;

        public CategoryMenuViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }


    /**
     * A null argument is ignored. The flag is stored and a full redraw is requested even when the
     * list field is null, and in that case the contents are left as they were.
     */
    public void swapData(ArrayList<MenuCategoryBean> menuItems, boolean isRealList) {
        if (menuItems == null) {
            return;
        }
        if (menuCategoryList != null) {
            menuCategoryList.clear();
            menuCategoryList.addAll(menuItems);
        }
        this.isRealList = isRealList;
        notifyDataSetChanged();
    }

    public ArrayList<MenuCategoryBean> getMenuCategoryList() {
        return menuCategoryList;
    }

    /**
     * Expands the first category and adds one unit of its first dish. It attaches the dish's first
     * addon group when the dish has addons, otherwise the category's first group, otherwise no
     * addon. The demo counter goes up once in each case, and the list is redrawn even when it is
     * empty.
     */
    public void selectScreenGrabDishes(){
        if (menuCategoryList != null && !menuCategoryList.isEmpty()) {
            MenuCategoryBean menuCategoryBean = menuCategoryList.get(0);
            menuCategoryBean.setVisibleMenuItems(true);
            MenuItemBean menuItem = menuCategoryBean.getMenuItems().get(0);

            List<MenuAddonBean> addonsItem = menuItem.getAddons();
            List<MenuAddonBean> addonsCategory = menuCategoryBean.getMenuAddonBeans();

            if (addonsItem != null && !addonsItem.isEmpty()) {
                menuItem.addItemWithAddon(1, addonsItem.get(0).getMenuAddonItems());
                DemoUtils.SELECTED_DISHES_NUMBER++;
            } else if (addonsCategory != null && !addonsCategory.isEmpty()) {
                menuItem.addItemWithAddon(1, addonsCategory.get(0).getMenuAddonItems());
                DemoUtils.SELECTED_DISHES_NUMBER++;
            } else {
                menuItem.addItemWithAddon(1, null);
                DemoUtils.SELECTED_DISHES_NUMBER++;
            }
        }
        notifyDataSetChanged();
    }

    public boolean isRealList() {
        return isRealList;
    }
}
