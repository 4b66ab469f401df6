/*
 * onCreateView reads the dish, its add-on groups and the category discount from the arguments. It
 * copies each group, preselects the first item of every select-one group, makes one list per
 * group, and then fills the lists through showPrices. mPriceLevel and mDiscount are shared by all
 * the adapters; a tap that changes the level in a price-level group makes showPrices rebuild every
 * adapter. The add button runs addToBasket, which gathers the chosen items and closes the dialog;
 * the listener has to be set before then, otherwise the dialog simply closes.
 */
package com.jalnetro.jalnetro.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnetro.jalnetro.R;
import com.jalnetro.jalnetro.adapters.SelectManyAddonsAdapter;
import com.jalnetro.jalnetro.adapters.SelectOneAddonsAdapter;
import com.jalnetro.jalnetro.beans.MenuAddonBean;
import com.jalnetro.jalnetro.beans.MenuItemBean;
import com.jalnetro.jalnetro.listeners.OnAddAddonToBasketListener;
import com.jalnetro.jalnetro.listeners.OnSelectManyAddonClickListener;
import com.jalnetro.jalnetro.listeners.OnSelectOneAddonClickListener;

import java.util.ArrayList;

/**
 * Lets the user choose a dish's add-ons, group by group: one item of a select-one group, any items
 * of a select-many group. The item chosen in a price-level-one group (e.g. the size) sets the price
 * level at which every price is shown; prices show less the category discount. Confirming hands
 * the chosen items, priced as shown, to the listener.
 */
public class SelectAddonDialogFragment extends DialogFragment {

    private OnAddAddonToBasketListener mOnAddAddonToBasketListener;
    private final ArrayList<MenuAddonBean> mAddons = new ArrayList<>();
    /**
     * Runs parallel to mAddons: index i in both lists is the same group, and showPrices depends on
     * this.
     */
    private final ArrayList<RecyclerView> mGroupLists = new ArrayList<>();
    /**
     * The percent taken off, given to every adapter so shown prices are discounted.
     */
    private int mDiscount;
    /**
     * -1 means no price level, so prices are read at -1; it becomes 0 once any select-one
     * price-level group is present.
     */
    private int mPriceLevel = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_select_addon, container, false);
        // Needs the arguments set by whoever opens the dialog; without them getArguments() returns
        // null and this line throws.
        MenuItemBean menuItem = (MenuItemBean) getArguments().getSerializable(SelectDishesFragment.ITEM_BEAN);
        ArrayList<MenuAddonBean> addons = getArguments().getParcelableArrayList(SelectDishesFragment.ADDONS_LIST);
        mDiscount = getArguments().getInt(SelectDishesFragment.CATEGORY_DISCOUNT);
        ((TextView) v.findViewById(R.id.addon_dialog_title_tv)).setText(menuItem.getTitle());

        // The dialog works on copies, so each opening starts from the first item of each
        // select-one group.
        mAddons.clear();
        // Both lists are cleared so a view built again on the same instance does not add groups
        // twice, and their indexes stay matched.
        mGroupLists.clear();
        for (MenuAddonBean addon : addons) {
            MenuAddonBean group = new MenuAddonBean(addon);
            ArrayList<MenuAddonBean.MenuAddonItem> items = group.getMenuAddonItems();
            // A select-one group always starts with one item chosen; an empty group is left with
            // nothing chosen.
            if (group.getIsSelectOne() && !items.isEmpty()) {
                items.get(0).setChoosed(true);
                if (group.isPriceLevelOne()) {
                    // The level is 0 no matter how many price-level groups there are, going with
                    // their preselected first items.
                    mPriceLevel = 0;
                }
            }
            mAddons.add(group);
        }

        LinearLayout groupsLl = (LinearLayout) v.findViewById(R.id.addon_dialog_groups_ll);
        for (MenuAddonBean group : mAddons) {
            View groupView = inflater.inflate(R.layout.item_addon_group, groupsLl, false);
            ((TextView) groupView.findViewById(R.id.addon_group_title_tv)).setText(group.getTitle());
            RecyclerView groupRv = (RecyclerView) groupView.findViewById(R.id.addon_group_rv);
            groupRv.setLayoutManager(new LinearLayoutManager(getActivity()));
            // The stacked lists leave scrolling to the layout that holds them.
            groupRv.setNestedScrollingEnabled(false);
            // Lists are added in mAddons order, which keeps mGroupLists[i] matched to group i.
            mGroupLists.add(groupRv);
            groupsLl.addView(groupView);
        }
        // Must run after every list exists, because showPrices sets an adapter on each one by its
        // index.
        showPrices();

        v.findViewById(R.id.addon_dialog_cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        v.findViewById(R.id.addon_dialog_add_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addToBasket();
            }
        });
        return v;
    }

    /**
     * Gives every group a list at the current price level.
     */
    private void showPrices() {
        // Every group's adapter is rebuilt, not only the one tapped, so all prices switch
        // together; for example, a change from level 0 to 1 also reprices the items in select-many
        // groups.
        for (int i = 0; i < mAddons.size(); i++) {
            final MenuAddonBean group = mAddons.get(i);
            if (group.getIsSelectOne()) {
                SelectOneAddonsAdapter adapter = new SelectOneAddonsAdapter(getActivity(), group.getMenuAddonItems(),
                        group.isPriceLevelOne(), mPriceLevel, mDiscount);
                adapter.setClickListener(new OnSelectOneAddonClickListener() {
                    @Override
                    public void onClick(int pricePosition, boolean needToCallNextIteration) {
                        // A rebuild happens only when a price-level group's tap moves to a
                        // different level; taps at the current level and taps in other groups
                        // cause no redraw.
                        if (group.isPriceLevelOne() && pricePosition != mPriceLevel) {
                            mPriceLevel = pricePosition;
                            showPrices();
                        }
                    }
                });
                mGroupLists.get(i).setAdapter(adapter);
            } else {
                SelectManyAddonsAdapter adapter = new SelectManyAddonsAdapter(getActivity(), group.getMenuAddonItems(),
                        mPriceLevel, mDiscount);
                // Left empty because select-many taps never change the price level, so there is
                // nothing to redraw.
                adapter.setOnSelectManyAddonClickListener(new OnSelectManyAddonClickListener() {
                    @Override
                    public void onClick(boolean needToCallNextIteration) {
                    }
                });
                mGroupLists.get(i).setAdapter(adapter);
            }
        }
    }

    private void addToBasket() {
        ArrayList<MenuAddonBean.MenuAddonItem> selectedAddons = new ArrayList<>();
        for (MenuAddonBean group : mAddons) {
            for (MenuAddonBean.MenuAddonItem item : group.getMenuAddonItems()) {
                if (item.isChoosed()) {
                    // The price is set on the copy, not on the dialog's own item, and each basket
                    // entry carries one price, read at the final level.
                    MenuAddonBean.MenuAddonItem selected = item.copy();
                    // When no price level was ever set, mPriceLevel is still -1 and the price read
                    // at -1 is used.
                    selected.setPrice(item.getPrice(mPriceLevel));
                    selectedAddons.add(selected);
                }
            }
        }
        // With no listener nothing reaches the basket, but the dialog still closes.
        if (mOnAddAddonToBasketListener != null) {
            mOnAddAddonToBasketListener.onAddItemAndAddonsToBasket(selectedAddons);
        }
        dismiss();
    }

    public void setOnAddAddonToBasketListener(OnAddAddonToBasketListener onAddAddonToBasketListener) {
        mOnAddAddonToBasketListener = onAddAddonToBasketListener;
    }
}
