/*
 * Lists the addons of a pick-one group as radio buttons with prices, keeping at most one addon
 * chosen through the chosen flag on the shared MenuAddonItem objects and the adapter's
 * lastCheckedPosition. A tap on a button or on its price goes to itemSelected, which clears every
 * other addon, marks the tapped one and records its position. It then may move the price level to
 * that position, redraws all rows and reports to the click listener. Binding reads the chosen
 * flags back, so a choice made earlier in the model shows as checked.
 */
package com.jalnetro.jalnetro.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.jalnetro.jalnetro.R;
import com.jalnetro.jalnetro.beans.MenuAddonBean;
import com.jalnetro.jalnetro.listeners.OnSelectOneAddonClickListener;
import com.jalnetro.jalnetro.other.AnalyticsHelper;
import com.jalnetro.jalnetro.other.IWaiterFonts;
import com.jalnetro.jalnetro.other.Util;
import com.jalnetro.jalnetro.views.CustomTextView;

import java.util.ArrayList;

import org.jetbrains.annotations.Contract;

public class SelectOneAddonsAdapter extends RecyclerView.Adapter<SelectOneAddonsAdapter.SelectOneAddonsViewHolder> {

    private OnSelectOneAddonClickListener mOnSelectOneAddonClickListener;
    private final Context mContext;
    private final ArrayList<MenuAddonBean.MenuAddonItem> mSelectOneAddons;
    /**
     * When true, the row picked here also sets the price level that prices are read at.
     */
    private boolean isPriceLvlOne;
    /**
     * Adapter position of the checked row; -1 means none is checked yet.
     */
    private int lastCheckedPosition = -1;
    /**
     * Starts true and turns false for good once any tap finds an addon already chosen, so the
     * listener gets true only for the first pick in a group with no earlier choice.
     */
    private boolean mNeedToCallNextIteration = true;

    private int mPriceLvlPosition;
    private int discount = 0;

    public SelectOneAddonsAdapter(Context context, ArrayList<MenuAddonBean.MenuAddonItem> selectOneAddons, boolean isPriceLvl, int pricePosition, int categoryDiscount) {
        mContext = context;
        mSelectOneAddons = selectOneAddons;
        isPriceLvlOne = isPriceLvl;
        mPriceLvlPosition = pricePosition;
        discount = categoryDiscount;
    }

    @Override
    public SelectOneAddonsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_addon_select_one, parent, false);
        SelectOneAddonsViewHolder holder = new SelectOneAddonsViewHolder(v);
        holder.soAddonNameRb = (RadioButton) v.findViewById(R.id.addon_name_rb);
        holder.soAddonPrice = (CustomTextView) v.findViewById(R.id.addon_price);
        return holder;
    }

    @Override
    public void onBindViewHolder(final SelectOneAddonsViewHolder holder, int position) {

        final MenuAddonBean.MenuAddonItem addon = mSelectOneAddons.get(position);

        holder.soAddonNameRb.setTypeface(IWaiterFonts.get(mContext).getRobotoRegular());
        holder.soAddonNameRb.setText(addon.getTitle());

        initAddonPrice(holder, addon);

        // A chosen addon moves lastCheckedPosition to its row, so the model's choice wins over the
        // last tap when rows are rebound.
        if (addon.isChoosed()) {
            lastCheckedPosition = holder.getAdapterPosition();
        }

        holder.soAddonNameRb.setChecked(position == lastCheckedPosition);
        holder.soAddonNameRb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemSelected(holder, addon);
            }
        });

        // Tapping the price behaves the same as tapping the radio button.
        holder.soAddonPrice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemSelected(holder, addon);
            }
        });
    }

    private void itemSelected(SelectOneAddonsViewHolder holder, MenuAddonBean.MenuAddonItem addon) {
        // Runs before the other addons are cleared, so it sees the choice made before this tap.
        // For example, with addons A, B and C and none chosen, tapping B leaves the flag true and
        // reports true; tapping C next finds B chosen and reports false.
        checkThatAddonWasSelectedPrev();
        // Tapping the row that is already checked skips the clearing and logging but still redraws
        // and calls the listener.
        if (lastCheckedPosition != holder.getAdapterPosition()) {
            unSelectOtherAddons();
            addon.setChoosed(true);
            AnalyticsHelper.getInstance(mContext).logEvent("Addons Screen", "Select One", addon.getTitle());
        }

        lastCheckedPosition = holder.getAdapterPosition();

        // With isPriceLvlOne set, the tapped index becomes the price level, and the
        // notifyDataSetChanged below rebinds every row with prices read at that new level.
        if (isPriceLvlOne)
            mPriceLvlPosition = lastCheckedPosition;

        notifyDataSetChanged();

        // A null listener is allowed; the choice is then kept only in the model.
        if (mOnSelectOneAddonClickListener != null)
            mOnSelectOneAddonClickListener.onClick(mPriceLvlPosition, mNeedToCallNextIteration);
    }

    private void initAddonPrice(SelectOneAddonsViewHolder holder, MenuAddonBean.MenuAddonItem addon) {
        float price = addon.getPrice(mPriceLvlPosition);
        if (discount > 0) {
            holder.soAddonPrice.setTextColor(mContext.getResources().getColor(R.color.orange_main_color));
            price = getPriceWithDiscount(price, discount);
        } else {
            holder.soAddonPrice.setTextColor(mContext.getResources().getColor(R.color.iwaiter_black));
        }
        holder.soAddonPrice.setText(Util.getFormattedPrice(price));
    }

    @Contract(pure = true)
    private float getPriceWithDiscount(float price, int discount) {
        // For example, price 12.0 with discount 25 gives 12.0 - 300.0/100 = 9.0.
        return price - (discount * price) / 100;
    }

    /**
     * Can only clear the flag; it never sets it back to true.
     */
    private void checkThatAddonWasSelectedPrev() {
        for (int i = 0; i < mSelectOneAddons.size(); i++) {
            if (mSelectOneAddons.get(i).isChoosed())
                mNeedToCallNextIteration = false;
        }
    }

    private void unSelectOtherAddons() {
        for (int i = 0; i < mSelectOneAddons.size(); i++) {
            mSelectOneAddons.get(i).setChoosed(false);
        }
    }

    @Override
    public int getItemCount() {
        return mSelectOneAddons.size();
    }

    public void setClickListener(OnSelectOneAddonClickListener onSelectOneAddonClickListener) {
        this.mOnSelectOneAddonClickListener = onSelectOneAddonClickListener;
    }

    /**
     * Its two views are looked up in onCreateViewHolder, not in this constructor.
     */
    public class SelectOneAddonsViewHolder extends RecyclerView.ViewHolder {

        public RadioButton soAddonNameRb;
        public CustomTextView soAddonPrice;

        public SelectOneAddonsViewHolder(View itemView) {
            super(itemView);
        }
    }
}
