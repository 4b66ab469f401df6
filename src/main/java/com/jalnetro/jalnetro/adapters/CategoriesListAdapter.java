/*
 * Lists menu items in a RecyclerView, showing a category header on the first row of each run of
 * items with the same category id, so the rows must be grouped by category. Each row's price uses
 * the order index of the first price-level-one addon item, taken from the item's own addons or
 * else from its category's addons. Plus adds the item directly only when neither source has addon
 * items. Minus lowers the quantity. Both buttons work with the SelectDishesFragment's ordered ids,
 * and the promo code is cleared once that collection is empty. selectDishes adds addon-free items
 * in bulk, counting them in DemoUtils.SELECTED_DISHES_NUMBER.
 */
package com.jalnetro.jalnetro.adapters;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnetro.jalnetro.R;
import com.jalnetro.jalnetro.beans.MenuAddonBean;
import com.jalnetro.jalnetro.beans.MenuCategoryBean;
import com.jalnetro.jalnetro.beans.MenuItemBean;
import com.jalnetro.jalnetro.fragment.SelectDishesFragment;
import com.jalnetro.jalnetro.other.AdapterTools;
import com.jalnetro.jalnetro.other.AnalyticsHelper;
import com.jalnetro.jalnetro.other.DemoUtils;
import com.jalnetro.jalnetro.other.IWLogs;
import com.jalnetro.jalnetro.other.IWaiterApplication;
import com.jalnetro.jalnetro.other.Util;
import com.jalnetro.jalnetro.views.CustomTextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CategoriesListAdapter
			extends RecyclerView.Adapter<CategoriesListAdapter.ViewHolder>
			implements Serializable {


		private static final String TAG = "CategoriesAdapter";

		private Context mContext;
		/**
		 * The rows in display order; swapData refills this same list in place.
		 */
		private ArrayList<MenuItemBean> mRestaurantMenu;
		/**
		 * Used for addon, title and header lookups; isItemsListEmpty scans these categories' item
		 * lists, not mRestaurantMenu.
		 */
		private ArrayList<MenuCategoryBean> mMenuCategories;
		private int mResource;
		private SelectDishesFragment mSelectDishesFragment;
		private String currency;
		private final TextAppearanceSpan mTextAppearenceBlack;
		private TextAppearanceSpan mTextAppearenceGray;

	public CategoriesListAdapter (Context context,
																int resource,
																ArrayList<MenuItemBean> restaurantMenu,
																ArrayList<MenuCategoryBean> menuCategories,
																String currency,
																SelectDishesFragment selectDishesFragment
	) {
		mContext = context;
		mResource = resource;
		mRestaurantMenu = restaurantMenu;
		this.mMenuCategories = menuCategories;
		this.currency = currency;
		mSelectDishesFragment = selectDishesFragment;

		mTextAppearenceBlack = new TextAppearanceSpan(mContext, R.style.TextAppearanceBlack);
		mTextAppearenceGray = new TextAppearanceSpan(mContext, R.style.TextAppearanceGray);

		IWLogs.d(TAG, "constructed");
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
		// mContext must be an Activity for this cast to succeed.
		LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
		View row = inflater.inflate(mResource, parent, false);
		ViewHolder holder = new ViewHolder(row);

		holder.mMenuCategoryTitleTv = (TextView) row.findViewById(R.id.menu_category_header_tv);

		holder.mMenuItemName = (TextView) row.findViewById(R.id.menu_item_tv);
		holder.itemDescr = (CustomTextView) row.findViewById(R.id.menu_item_description_tv);

		holder.mMenuItemPrice = (TextView) row.findViewById(R.id.menu_item_price_tv);

		holder.mPlusBtn = (ImageView) row.findViewById(R.id.menu_item_plus_btn);
		holder.mPlusBtn.setColorFilter(mContext.getResources().getColor(R.color.iwaiter_theme_color_3));


		holder.mMinusBtn = (ImageView) row.findViewById(R.id.menu_item_minus_btn);
		holder.mMinusBtn.setColorFilter(mContext.getResources().getColor(R.color.iwaiter_theme_color_3));

		holder.mQuantityTv = (TextView) row.findViewById(R.id.menu_item_quantity_tv);

		return holder;
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, int position) {
		final MenuItemBean menuItem = mRestaurantMenu.get(position);
		MenuCategoryBean category = null;
		// Linear search by id; when no category matches, addonsCategory stays null and the item is
		// treated as having no category addons.
		for (MenuCategoryBean c:mMenuCategories) {
			if (c.getId() == menuItem.getRestaurantMenuCategoryId()) {
				category = c;
				break;
			}
		}
		final ArrayList<MenuAddonBean> addonsCategory;
		if (category!=null) addonsCategory = category.getMenuAddonBeans();
		else addonsCategory = null;
		final ArrayList<MenuAddonBean> addonsItem = menuItem.getAddons();

		// Stays -1 when no price-level-one addon with items is found, and is passed to getPrice
		// that way.
		int orderBy = -1;
		// Own addons are used only when the item has them; otherwise the category's. For example,
		// a first addon item with orderBy 2 gives index 1.
		if (menuItem.isHasOwnAddons() && addonsItem != null && !addonsItem.isEmpty()) {
			for (int i = 0; i < addonsItem.size(); i++) {
				MenuAddonBean addonBean = addonsItem.get(i);
				List<MenuAddonBean.MenuAddonItem> items = addonBean.getMenuAddonItems();
				if (addonBean.isPriceLevelOne() && items != null && !items.isEmpty()) {
					orderBy = items.get(0).getOrderBy() - 1;// -1 because orderBy is index of array and is 1+
					break;
				}
			}
		} else if (!menuItem.isHasOwnAddons() && addonsCategory != null && !addonsCategory.isEmpty()) {
			for (int i = 0; i < addonsCategory.size(); i++) {
				MenuAddonBean addonBean = addonsCategory.get(i);
				List<MenuAddonBean.MenuAddonItem> items = addonBean.getMenuAddonItems();
				if (addonBean.isPriceLevelOne() && items != null && !items.isEmpty()) {
					orderBy = items.get(0).getOrderBy() - 1;// -1 because orderBy is index of array and is 1+
					break;
				}
			}
		}

		String itemTitle = menuItem.getTitle();
		holder.mMenuItemName.setText(itemTitle);

		// getDescription must not return null, or isEmpty throws.
		if (!menuItem.getDescription().isEmpty()) {
			holder.itemDescr.setVisibility(View.VISIBLE);
			String itemDescr = menuItem.getDescription();
			holder.itemDescr.setText(itemDescr);
		} else {
			holder.itemDescr.setVisibility(View.GONE);
		}

		holder.mMenuItemPrice.setText(Util.getFormattedPrice(menuItem.getPrice(orderBy)));

		// Position 0 always gets a header; later rows get one only when their category id differs
		// from the row above.
		if (isCategoryIdChanged(position)) {
			holder.mMenuCategoryTitleTv.setVisibility(View.VISIBLE);

			holder.mMenuCategoryTitleTv.setText(getCategoryNameById(
					menuItem.getRestaurantMenuCategoryId()));
		} else {
			holder.mMenuCategoryTitleTv.setVisibility(View.GONE);
		}



		AdapterTools.showMinusAndQuantity(menuItem, holder.mMinusBtn, holder.mQuantityTv, mSelectDishesFragment.getOrderedIds(), null, true);

		holder.mPlusBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mSelectDishesFragment.hideSearchKeyboard();
					AnalyticsHelper.getInstance(mContext).logEvent("Menu Screen", "Item", menuItem.getTitle());
					IWLogs.d(TAG + ".mPlus", String.valueOf(menuItem.getTitle()));
					// The application-wide spinner selection and price-level flag are reset on
					// every plus tap, even when the item has addons and is not added here.
					IWaiterApplication.getInstance().mSpinnerSelected = new ArrayList<>();
					IWaiterApplication.getInstance().setPriceLvlOneSpinnedShowed(false);
					// only items without addons are added directly
					if ((!menuItem.isHasOwnAddons() || isAddonsListEmpty(addonsItem))
							&& (menuItem.isHasOwnAddons() || isAddonsListEmpty(addonsCategory))) {
						// addonsCategory is null when no category matched, which is logged but
						// still allows the add.
						if (addonsCategory == null)
							IWLogs.e(TAG, "could not find category for item" + menuItem.toString());

						// Passing the holder makes addMenuItemToOrder refresh this row's minus
						// button and quantity right away.
						addMenuItemToOrder(menuItem, holder, null);
					}
				}
			});

		holder.mMinusBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AnalyticsHelper.getInstance(mContext).logEvent("Menu Screen", "Item", menuItem.getTitle());
					IWLogs.d(TAG + ".Minus", String.valueOf(menuItem.getTitle()));

					// Null addons are passed, as for the direct add.
					menuItem.decreaseItemQuantity(null);


					// Hidden first; showMinusAndQuantity then sets the button from the new
					// quantity.
					holder.mMinusBtn.setVisibility(View.INVISIBLE);

					AdapterTools.showMinusAndQuantity(menuItem, holder.mMinusBtn, holder.mQuantityTv, mSelectDishesFragment.getOrderedIds(), null, true);

					// Clears the promo code if this tap emptied the ordered ids.
					setBtnVisibility();
				}
			});
	}

	/**
	 * Falls back to the id as text, e.g. "12" for category 12 when no title is found.
	 */
	private String getCategoryTitleById(long id) {
			for (MenuCategoryBean menuCategory : mMenuCategories) {

				if (menuCategory.getId() == id) {

					return menuCategory.getTitle();
				}
			}


			return Long.toString(id);
	}
	/**
	 * Always adds one unit. With a holder, the row controls are refreshed; without one, the item
	 * id is added to or removed from the fragment's ordered ids according to the resulting
	 * quantity.
	 */
	public void addMenuItemToOrder(MenuItemBean menuItem, ViewHolder holder, List<MenuAddonBean.MenuAddonItem> addons){
			menuItem.addItemWithAddon(1, addons);
			if (holder!=null) {
				holder.mPlusBtn.setVisibility(View.INVISIBLE);

				AdapterTools.showMinusAndQuantity(menuItem, holder.mMinusBtn, holder.mQuantityTv, mSelectDishesFragment.getOrderedIds(), addons, true);

				holder.mPlusBtn.setVisibility(View.VISIBLE);
			}
			else if (mSelectDishesFragment.getOrderedIds()!=null){
				if (menuItem.getQuantity() > 0)  mSelectDishesFragment.getOrderedIds().add(menuItem.getRestaurantMenuItemId());
				else mSelectDishesFragment.getOrderedIds().remove(menuItem.getRestaurantMenuItemId());
			}
			// Runs after every add, so the promo-code check always sees the updated ordered ids.
			setBtnVisibility();
	}

	/**
	 * True when no addon has any items.
	 */
	private boolean isAddonsListEmpty(List<MenuAddonBean> addons) {
			// A null or empty list counts as empty; one addon with items makes the result false.
			boolean isEmpty = true;
			if(addons!=null && !addons.isEmpty())
				for (MenuAddonBean menuAddonBean: addons){
					isEmpty = isEmpty && menuAddonBean.isRestaurantMenuAddonItemsEmpty();
				}
			return isEmpty;
	}

	@Override
	public int getItemCount() {
			return mRestaurantMenu.size();
	}

	public static class ViewHolder extends RecyclerView.ViewHolder {
			TextView mMenuCategoryTitleTv,
					mMenuItemName,

					mMenuItemPrice,

					mQuantityTv;
			ImageView mPlusBtn, mMinusBtn;
			CustomTextView itemDescr;

			ViewHolder(View view) {
				super(view);
			}
	}


	/**
	 * getOrderedIds must be non-null here, or isEmpty throws.
	 */
	private void setBtnVisibility() {
		if (mSelectDishesFragment.getOrderedIds().isEmpty()) {
				mSelectDishesFragment.clearPromocode();
		}
	}

	/**
	 * A null category list, or categories whose items all have quantity 0, gives true.
	 */
	public boolean isItemsListEmpty() {
			if (mMenuCategories != null) {
				for (MenuCategoryBean cat : mMenuCategories)
					for (MenuItemBean item : cat.getMenuItems()) {
						if (item.getQuantity() > 0)
							return false;
					}
			}
			return true;
	}

	/**
	 * Stops once the static counter reaches maxItems. The counter is not reset here, so it carries
	 * over between calls. With maxItems 3 and a counter at 0, the first three items that have no
	 * own addons and no category addons get one unit each.
	 */
	public void selectDishes(int maxItems){
			for (int i = 0; i < mRestaurantMenu.size(); i++) {
				if(DemoUtils.SELECTED_DISHES_NUMBER >= maxItems) break;

				final MenuItemBean menuItem = mRestaurantMenu.get(i);
				// Found anew for each item; an item with no matching category has none.
				MenuCategoryBean category = null;
				for (MenuCategoryBean c:mMenuCategories) {
					if (c.getId() == menuItem.getRestaurantMenuCategoryId()) {
						category = c;
						break;
					}
				}
				ArrayList<MenuAddonBean> addons = new ArrayList<>();
				// A category's addon list may be null, which the check below treats like no
				// addons.
				if (category!=null) addons = category.getMenuAddonBeans();
				final ArrayList<MenuAddonBean> addonsItem = menuItem.getAddons();
				// Items with their own addons are skipped via continue and are not counted.
				if (addonsItem== null || addonsItem.isEmpty()){
				if (category==null || addons == null || addons.isEmpty()) {
					mRestaurantMenu.get(i).addItemWithAddon(1, null);
					DemoUtils.SELECTED_DISHES_NUMBER++;
				}} else {
					continue;
				}
			}
			// One full refresh covers every quantity changed in the loop.
			this.notifyDataSetChanged();
	}

	/**
	 * Returns null when no category has this id, so the header then shows no title.
	 */
	private String getCategoryNameById(long id) {
			for (MenuCategoryBean menuCategory : mMenuCategories) {
				if (menuCategory.getId() == id)
					return menuCategory.getTitle();
			}

			return null;
	}

	/**
	 * Returns text to be shown in discount.
	 */
	private String getCategoryDiscount(long id) {


			// A discount of 15 gives "15% " followed by the discount string; zero or less gives
			// "".
			for (MenuCategoryBean menuCategory : mMenuCategories) {
				if (menuCategory.getId() == id) {

					final int discount = menuCategory.getDiscount();


					return discount > 0
							? String.format(Locale.getDefault(), "%d%%", discount)
							+ " "
							+ mSelectDishesFragment.getString(R.string.my_orders_discount)
							: "";
				}
			}

			return "";
	}


	/**
	 * For rows with category ids 4, 4, 7, positions 0 and 2 return true and position 1 returns
	 * false.
	 */
	private boolean isCategoryIdChanged(int position) {
			if((position > 0) &&
					(mRestaurantMenu.get(position).getRestaurantMenuCategoryId() == mRestaurantMenu.get(position-1).getRestaurantMenuCategoryId()) )
				return false;
			else
				return true;
	}

	/**
	 * A null list is ignored. The existing list is cleared and refilled, so any other holder of
	 * that list sees the new items.
	 */
	public void swapData(ArrayList<MenuItemBean> menuItems) {
			if (menuItems == null)
				return;

			if (mRestaurantMenu != null) {
				mRestaurantMenu.clear();
				mRestaurantMenu.addAll(menuItems);
			}
			this.notifyDataSetChanged();
	}
}
