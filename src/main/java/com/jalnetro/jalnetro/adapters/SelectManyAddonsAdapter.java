/*
 * Lists the addons of a pick-any group, each row with a title, a price and a switch that marks the
 * addon as chosen in its MenuAddonItem. Prices are read at the price-level index given at
 * construction and, when the category discount is positive, shown reduced and in orange. Each
 * toggle writes the chosen flag back to the shared addon object, logs turned-on switches to
 * analytics, and then calls the listener set through setOnSelectManyAddonClickListener.
 */
package com.jalnetro.jalnetro.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalnetro.jalnetro.R;
import com.jalnetro.jalnetro.beans.MenuAddonBean;
import com.jalnetro.jalnetro.listeners.OnSelectManyAddonClickListener;
import com.jalnetro.jalnetro.other.AnalyticsHelper;
import com.jalnetro.jalnetro.other.Util;
import com.jalnetro.jalnetro.views.CustomTextView;

import java.util.ArrayList;

import org.jetbrains.annotations.Contract;

public class SelectManyAddonsAdapter extends RecyclerView.Adapter<SelectManyAddonsAdapter.SelectManyAddonsViewHolder> {

    private OnSelectManyAddonClickListener mOnSelectManyAddonClickListener;
    private final Context mContext;
    private final ArrayList<MenuAddonBean.MenuAddonItem> mSelectManyAddons;
    /**
     * Set to true only when a switch is turned on while the list holds exactly one addon. Nothing
     * here resets it, so once true it stays true for this adapter.
     */
    private boolean mNeedToCallNextIteration = false;
    /**
     * Index passed to getPrice for every addon.
     */
    private int mPriceLvlPosition;
    /**
     * Whole percent taken off each price; zero or less shows the full price.
     */
    private int discount = 0;

    public SelectManyAddonsAdapter(Context context, ArrayList<MenuAddonBean.MenuAddonItem> selectManyAddons, int priceLevelPosition, int categoryDiscount) {
        mContext = context;
        mSelectManyAddons = selectManyAddons;
        mPriceLvlPosition = priceLevelPosition;
        discount = categoryDiscount;
    }

    @Override
    public SelectManyAddonsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_addon_name, parent, false);
        return new SelectManyAddonsViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final SelectManyAddonsViewHolder holder, int position) {
        final MenuAddonBean.MenuAddonItem addon = mSelectManyAddons.get(position);

        holder.addonSelectManyTitle.setText(addon.getTitle());
        initAddonPrice(holder, addon);

        // The old listener is removed before setChecked, so restoring the state of a recycled row
        // does not fire a change for the addon that row showed before.
        holder.addonSelectManySwich.setOnCheckedChangeListener(null);

        if (addon.isChoosed()) {
            holder.addonSelectManySwich.setChecked(true);
        } else {
            holder.addonSelectManySwich.setChecked(false);
        }

        holder.addonSelectManySwich.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                addon.setChoosed(isChecked);

                // Only turning a switch on logs an event; turning it off still reaches the
                // listener.
                if (isChecked) {
                    if (mSelectManyAddons.size() == 1) {
                        mNeedToCallNextIteration = true;
                    }
                    AnalyticsHelper.getInstance(mContext).logEvent("Addons Screen", "Select Many", addon.getTitle());
                }
                // Called with no null check, so setOnSelectManyAddonClickListener must have been
                // called before the user can toggle a switch.
                mOnSelectManyAddonClickListener.onClick(mNeedToCallNextIteration);
            }
        });
    }

    private void initAddonPrice(SelectManyAddonsViewHolder holder, MenuAddonBean.MenuAddonItem addon) {

        float price = addon.getPrice(mPriceLvlPosition);

        if (discount > 0) {
            holder.addonSelectManyPrice.setTextColor(mContext.getResources().getColor(R.color.orange_main_color));
            price = getPriceWithDiscount(price, discount);
        } else {
            holder.addonSelectManyPrice.setTextColor(mContext.getResources().getColor(R.color.iwaiter_black));
        }

        String priceString = Util.getFormattedPrice(price);
        // Shown as an extra amount, wrapped as "(+ " followed by the formatted price and ")".
        holder.addonSelectManyPrice.setText("(+ " + priceString + ")");

    }

    @Contract(pure = true)
    private float getPriceWithDiscount(float price, int discount) {
        // An int discount times a float price is a float, so nothing is truncated: price 20.0 with
        // discount 10 gives 20.0 - 200.0/100 = 18.0.
        return price - (discount * price) / 100;
    }

    @Override
    public int getItemCount() {
        return mSelectManyAddons.size();
    }

    public void setOnSelectManyAddonClickListener(OnSelectManyAddonClickListener onSelectManyAddonClickListener) {
        this.mOnSelectManyAddonClickListener = onSelectManyAddonClickListener;
    }

    public class SelectManyAddonsViewHolder extends RecyclerView.ViewHolder {

        /**
         * ButterKnife fills these three fields in the constructor through the matching view
         * binding.
         */
        @BindView(R.id.addon_name_title_tv)
        CustomTextView addonSelectManyTitle;
        @BindView(R.id.addon_name_price_tv)
        CustomTextView addonSelectManyPrice;
        @BindView(R.id.addon_name_switch)
        SwitchCompat addonSelectManySwich;

        public SelectManyAddonsViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
