package com.jalnetro.jalnetro.response;

import com.google.gson.Gson;
import com.jalnetro.jalnetro.beans.MenuAddonBean;
import com.jalnetro.jalnetro.beans.MenuCategoryBean;
import com.jalnetro.jalnetro.beans.MenuItemBean;
import com.jalnetro.jalnetro.other.IWLogs;
import com.jalnetro.jalnetro.other.ServerResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Maps the menu JSONArray with Gson, then sorts categories, items and addon items and sets each
 * addon item's price position.
 */
public class GetMenuResponse extends ServerResponse {
	private static final String TAG = "GetMenuResponse";

	private ArrayList<MenuCategoryBean> mMenuCategories = new ArrayList<MenuCategoryBean>();
	private ArrayList<MenuItemBean> mMenuItems = new ArrayList<MenuItemBean>();

	@Override
	public void parse(String string) {
		IWLogs.i(TAG, "Respond = String. JSONArray is expected, nothing to do.");
	}

	@Override
	public void parse(JSONArray jsonArray) {
		IWLogs.i(TAG, "Respond = JSONArray");

		MenuCategoryBean[] res = new Gson().fromJson(jsonArray.toString(), MenuCategoryBean[].class);
		// The same array is also read as MenuItemBean[], so each category object is mapped a
		// second time into an item bean.
		MenuItemBean[] items = new Gson().fromJson(jsonArray.toString(), MenuItemBean[].class);
		mMenuCategories = new ArrayList<MenuCategoryBean>(Arrays.asList(res));
		mMenuItems = new ArrayList<MenuItemBean>(Arrays.asList(items));
		// sorting addons and setting their price position
		for (int i = 0; i < mMenuCategories.size(); i++) {
			MenuCategoryBean menuCategory = mMenuCategories.get(i);
			for (MenuAddonBean addon : menuCategory.getMenuAddonBeans()) {
				List<MenuAddonBean.MenuAddonItem> list = addon.getMenuAddonItems();
				// Addon items are sorted before price positions are assigned; price-level-one
				// addons get position 0, others -1.
				Collections.sort(list);
				for (int k = 0; k < list.size(); k++) {
					if (addon.isPriceLevelOne()) {
						list.get(k).setPricePosition(0);
					} else {
						list.get(k).setPricePosition(-1);
					}
				}
			}
			Collections.sort(menuCategory.getMenuItems());
		}
		// Categories are sorted only after their own items and addons have been sorted.
		Collections.sort(mMenuCategories);
		for (int j = 0; j < mMenuItems.size(); j++) {
			MenuItemBean menuItems = mMenuItems.get(j);
			for (MenuAddonBean addonItems : menuItems.getAddons()) {
				List<MenuAddonBean.MenuAddonItem> list = addonItems.getMenuAddonItems();
				Collections.sort(list);
				for (int l = 0; l < list.size(); l++) {
					if (addonItems.isPriceLevelOne()) {
						list.get(l).setPricePosition(0);
					} else {
						list.get(l).setPricePosition(-1);
					}
				}
			}
		}
	}

	@Override
	public void parse(JSONObject jsonObject) {
		IWLogs.i(TAG, "Respond = JSONObject. JSONArray is expected, nothing to do.");
	}

	public ArrayList<MenuCategoryBean> getmMenuCategories() {
		return mMenuCategories;
	}
}
