/*
 * Maps the menu array with Gson twice over the same JSON text, once as categories and once as
 * items, then passes both to OrderUtils to reformat their addons. Only the category list is
 * exposed. After a String or JSONObject reply both lists stay empty.
 */
package com.jalnetro.jalnetro.response;

import com.google.gson.Gson;
import com.jalnetro.jalnetro.beans.MenuCategoryBean;
import com.jalnetro.jalnetro.beans.MenuItemBean;
import com.jalnetro.jalnetro.other.IWLogs;
import com.jalnetro.jalnetro.other.OrderUtils;
import com.jalnetro.jalnetro.other.ServerResponse;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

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

		// Each element of the same array is bound first as a MenuCategoryBean and then as a
		// MenuItemBean, and Gson fills whichever fields match each type.
		MenuCategoryBean[] res = new Gson().fromJson(jsonArray.toString(), MenuCategoryBean[].class);
		MenuItemBean[] items = new Gson().fromJson(jsonArray.toString(), MenuItemBean[].class);
		// Wrapping Arrays.asList in a new ArrayList gives lists that can grow, unlike the
		// fixed-size view.
		mMenuCategories = new ArrayList<MenuCategoryBean>(Arrays.asList(res));
		mMenuItems = new ArrayList<MenuItemBean>(Arrays.asList(items));
		// sorting addons and setting their price position
		OrderUtils.reformatMenu(mMenuCategories);
		// Each item's addon list is handed to OrderUtils.reformatAddons one at a time, after the
		// categories are reformatted.
		for (int j = 0; j < mMenuItems.size(); j++) {
			OrderUtils.reformatAddons(mMenuItems.get(j).getAddons());
		}
	}

	@Override
	public void parse(JSONObject jsonObject) {
		IWLogs.i(TAG, "Respond = JSONObject. JSONArray is expected, nothing to do.");
	}

	public ArrayList<MenuCategoryBean> getMenuCategories() {
		return mMenuCategories;
	}
}
