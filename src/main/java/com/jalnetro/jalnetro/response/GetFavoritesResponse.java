/*
 * Turns the server's favourites array into menu categories, each holding the dishes the user saved
 * along with the addon ids chosen for them. Only parse(JSONArray) fills the list, so after a
 * String or JSONObject reply getMyFavouritesDishesList returns an empty list. Each category is
 * parsed inside its own try, so a malformed entry is logged and dropped while the others still
 * load. Categories are appended, so a second parse on the same instance adds to the earlier
 * results.
 */
package com.jalnetro.jalnetro.response;

import com.jalnetro.jalnetro.beans.MenuAddonBean;
import com.jalnetro.jalnetro.beans.MenuCategoryBean;
import com.jalnetro.jalnetro.beans.MenuItemBean;
import com.jalnetro.jalnetro.other.IWLogs;
import com.jalnetro.jalnetro.other.ServerResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetFavoritesResponse extends ServerResponse {
	private static final String TAG = "GetFavoritesResponse";
	private ArrayList<MenuCategoryBean> mMyFavouriteDishesList = new ArrayList<MenuCategoryBean>();

	@Override
	public void parse(String string) {
		IWLogs.i(TAG, "Respond = String. JSONObject is expected, nothing to do.");
	}

	@Override
	public void parse(JSONArray jsonArray) {
		// A single MenuAddonBean is reused to create every addon item in the loops below through
		// newItemInstance.
		MenuAddonBean addonBean = new MenuAddonBean();

		IWLogs.i(TAG, "Respond = JSONArray");
		for (int i = 0; i < jsonArray.length(); i++) {
			try {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				MenuCategoryBean category = new MenuCategoryBean();

				category.setId(jsonObject.getLong("restaurantMenuCategoryId"));
				category.setTitle(jsonObject.getString("title"));
				// The discount is read as a double and cast to int, which drops the fraction, e.g.
				// 12.7 becomes 12.
				category.setDiscount((int) jsonObject.getDouble("discount"));
				category.setOrderBy(jsonObject.getInt("orderBy"));
				category.setRestaurantId(jsonObject.getLong("restaurantId"));
				ArrayList<MenuItemBean> menuItems = new ArrayList<MenuItemBean>();

				JSONArray jsonMenuItems = jsonObject.getJSONArray("restaurantMenuItems");
				for (int j = 0; j < jsonMenuItems.length(); j++) {
					JSONObject jsonMenuItem = jsonMenuItems.getJSONObject(j);
					MenuItemBean menuItem = new MenuItemBean();
					menuItem.setRestaurantMenuItemId(jsonMenuItem.getLong("restaurantMenuItemId"));
					menuItem.setTitle(jsonMenuItem.getString("title"));
					// A description that reads as the text "null" is stored as an empty string, so
					// callers get "" rather than that word.
					if (jsonMenuItem.getString("description").equals("null")) {
						menuItem.setDescription("");
					} else {
						menuItem.setDescription(jsonMenuItem.getString("description"));
					}
					menuItem.setPrice((float) jsonMenuItem.getDouble("price"));
					menuItem.setOrderBy(jsonMenuItem.getInt("orderBy"));
					menuItem.setRestaurantMenuCategoryId(jsonMenuItem.getLong("restaurantMenuCategoryId"));

					// favoriteAddons holds bare addon ids rather than objects, and each addon item
					// is built from its id alone.
					JSONArray jsonAddons = jsonMenuItem.getJSONArray("favoriteAddons");
					List<MenuAddonBean.MenuAddonItem> addons = new ArrayList<MenuAddonBean.MenuAddonItem>();
					if (jsonAddons != null) {
						for (int addonIndex = 0; addonIndex < jsonAddons.length(); addonIndex++) {
							int addonID = jsonAddons.getInt(addonIndex);
							MenuAddonBean.MenuAddonItem addon = addonBean.newItemInstance(addonID);
							addons.add(addon);
						}
					}
					// Each favourite dish is recorded with a quantity of 1 together with its saved
					// addons.
					menuItem.addItemWithAddon(1, addons);
					menuItems.add(menuItem);
				}
				category.setMenuItems(menuItems);

				mMyFavouriteDishesList.add(category);

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	public void parse(JSONObject jsonObject) {
	}

	public ArrayList<MenuCategoryBean> getMyFavouritesDishesList() {
		return mMyFavouriteDishesList;
	}
}
