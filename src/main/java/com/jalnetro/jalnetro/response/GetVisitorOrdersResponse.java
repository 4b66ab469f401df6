/*
 * Builds the visitor's order history from a JSON array: each order object becomes an OrderBean
 * with its payment, discount and delivery fields, plus categories holding items and their addons.
 * The constructor reads the current restaurant's id and free-delivery amount from the application,
 * and these decide whether an order's delivery charge is kept. Errors are contained at two levels:
 * a bad order is skipped whole, while a bad category drops only that category. Nullable fields
 * fall back to -1 for delay and special-offer values, and to 0 for refund, payment fee and payment
 * type.
 */
package com.jalnetro.jalnetro.response;

import android.content.Context;

import com.jalnetro.jalnetro.beans.MenuAddonBean;
import com.jalnetro.jalnetro.beans.MenuCategoryBean;
import com.jalnetro.jalnetro.beans.MenuItemBean;
import com.jalnetro.jalnetro.beans.OrderBean;
import com.jalnetro.jalnetro.other.IWLogs;
import com.jalnetro.jalnetro.other.IWaiterApplication;
import com.jalnetro.jalnetro.other.ServerResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetVisitorOrdersResponse extends ServerResponse {
	private static final String TAG = "GetVisitorOrders";
	private ArrayList<OrderBean> mOrdersList = new ArrayList<OrderBean>();
	private final double mFreeDeliveryAmount;
	private final long mRestaurantId;

	/**
	 * The context must be the IWaiterApplication, or the cast throws ClassCastException.
	 */
	public GetVisitorOrdersResponse(Context applicationContext) {
		// The free-delivery threshold is read once, when the response is created, from the current
		// restaurant, and applies to that restaurant's orders alone.
		mFreeDeliveryAmount = ((IWaiterApplication) applicationContext).getRestaurantBean().getFreeDeliveryAmount();
		// This id is compared with each order's restaurantId to tell which orders the
		// free-delivery threshold applies to.
		mRestaurantId = ((IWaiterApplication) applicationContext).getRestaurantBean().getId();
	}

	public ArrayList<OrderBean> getOrdersList() {
		return mOrdersList;
	}

	@Override
	public void parse(String string) {
		IWLogs.i(TAG, "Respond = String. JSONArray is expected, nothing to do.");
	}

	@Override
	public void parse(JSONArray jsonArray) {
		// One MenuAddonBean is reused to build every addon item of every order through
		// newItemInstance.
		MenuAddonBean addonBean = new MenuAddonBean();
		IWLogs.i(TAG, "Respond = JSONArray. length = " + jsonArray.length());
		for (int i = 0; i < jsonArray.length(); i++) {
			try {
				OrderBean order = new OrderBean();
				JSONObject jsonObj = jsonArray.getJSONObject(i);
				order.setOrderId(jsonObj.getInt("orderId"));
				order.setCreationDate(jsonObj.getString("creationDate"));
				order.setPickupTime(jsonObj.getString("pickupTime"));
				order.setIsDelivery(jsonObj.getBoolean("isDelivery"));
				order.setIsTakeAway(jsonObj.getBoolean("isTakeaway"));
				order.setCancel(jsonObj.getBoolean("isCanceled"));
				// A JSON null delay becomes -1; any other value is cast to Integer, so it must
				// arrive as a whole number.
				order.setOrderDelay(jsonObj.isNull("delay") ? -1 : ((Integer) jsonObj.get("delay")).intValue());

				// Only a present, non-empty customizeOrder marks the order as customised;
				// otherwise both fields keep their defaults.
				if (!jsonObj.isNull("customizeOrder") && !jsonObj.getString("customizeOrder").equals("")) {
					order.setCustomizeMassage(jsonObj.getString("customizeOrder"));
					order.setCustomizeOrder(true);
				}

				order.setRestaurantId(jsonObj.getInt("restaurantId"));

				// The total is read once here because it is needed both for the delivery check
				// below and for setOrderTotal.
				double orderTotal = jsonObj.getDouble("totalAmount");

				// Delivery is charged only below the current restaurant's free-delivery threshold,
				// e.g. with a threshold of 200, a total of 150 keeps the delivery amount and 250
				// leaves it unset; another restaurant's order keeps the amount the server sends.
				if (jsonObj.has("deliveryAmount") && !jsonObj.isNull("deliveryAmount")
						&& (jsonObj.getInt("restaurantId") != mRestaurantId || orderTotal < mFreeDeliveryAmount)) {
					order.setDeliveryAmount(jsonObj.getDouble("deliveryAmount"));
				}

				// getting amount that was refunded for this order
				order.setRefund(jsonObj.isNull("refund") ? 0 : jsonObj.getDouble("refund"));

				// This test uses has rather than isNull, so only an absent key gives null, and a
				// key that is present is read as a string.
				order.setPromoCode(jsonObj.has("promoCodeCode") ? jsonObj.getString("promoCodeCode") : null);

				// The promo discount percent is kept as a string, and it is null only when the key
				// is absent.
				order.setPromoCodeDiscountPercent(jsonObj.has("promoCodeDiscountPercent") ? jsonObj.getString("promoCodeDiscountPercent") : null);

				// -1 marks an order with no special offer; a value that is present is cast to
				// Integer, as with the delay.
				order.setSpecialOfferTypeId(jsonObj.isNull("specialOfferTypeId") ? -1 : ((Integer) jsonObj.get("specialOfferTypeId")).intValue());

				order.setSpecialofferDiscountPercent(jsonObj.isNull("specialOfferDiscountPercent") ? -1 : ((Integer) jsonObj.get("specialOfferDiscountPercent")).intValue());
				// The discount amount is read as a double, with -1 when it is null, matching the
				// sentinel used for the percent.
				order.setSpecialOfferDiscountAmount(jsonObj.isNull("specialOfferDiscountAmount") ? -1 : jsonObj.getDouble("specialOfferDiscountAmount"));

				order.setPaymentFee(jsonObj.isNull("paymentFee") ? 0 : jsonObj.getDouble("paymentFee"));
				order.setPaymentSubType(jsonObj.has("paymentSubType") ? jsonObj.getString("paymentSubType") : null);

				// The total is stored as the server sent it; the delivery amount is kept in its
				// own field and not added here.
				order.setOrderTotal(orderTotal);
				// setting payment type, 0 when the server sends none
				if (!jsonObj.isNull("paidBy")) {
					order.setPaymentType(jsonObj.getInt("paidBy"));
				} else {
					order.setPaymentType(0);
				}

				// getJSONArray throws when categories is missing, and the outer catch then drops
				// this whole order.
				JSONArray jsonCategories = jsonObj.getJSONArray("categories");
				ArrayList<MenuCategoryBean> orderCategories = new ArrayList<MenuCategoryBean>();
				for (int j = 0; j < jsonCategories.length(); j++) {
					// This inner try means a broken category loses only that category; the order
					// is still added with the others.
					try {
						JSONObject jsonObjCategory = jsonCategories.getJSONObject(j);
						MenuCategoryBean categoryBean = new MenuCategoryBean();
						ArrayList<MenuItemBean> menuItems = new ArrayList<MenuItemBean>();
						categoryBean.setId(jsonObjCategory.getLong("id"));
						categoryBean.setTitle(jsonObjCategory.getString("title"));

						JSONArray jsonMenuItems = jsonObjCategory.getJSONArray("items");
						for (int k = 0; k < jsonMenuItems.length(); k++) {
							JSONObject jsonMenuItem = jsonMenuItems.getJSONObject(k);
							MenuItemBean menuItem = new MenuItemBean();
							// Order items use the keys id, items and qty, which differ from the
							// menu and favourites replies.
							menuItem.setRestaurantMenuItemId(jsonMenuItem.getLong("id"));
							menuItem.setTitle(jsonMenuItem.getString("title"));
							menuItem.setPrice((float) jsonMenuItem.getDouble("price"));

							JSONArray jsonAddons = jsonMenuItem.getJSONArray("addons");
							List<MenuAddonBean.MenuAddonItem> addons = new ArrayList<MenuAddonBean.MenuAddonItem>();
							if (jsonAddons != null) {
								for (int addonIndex = 0; addonIndex < jsonAddons.length(); addonIndex++) {
									JSONObject jsonAddon = jsonAddons.getJSONObject(addonIndex);
									// Unlike in favourites, each addon here is a full object, so
									// its title and price are taken from the order itself.
									MenuAddonBean.MenuAddonItem addon = addonBean.newItemInstance(jsonAddon.getInt("id"), jsonAddon.getString("title"), (float) jsonAddon.getDouble("price"));

									addons.add(addon);
								}
							}
							// All of the item's addons are attached under the quantity the server
							// reports for that line.
							menuItem.addItemWithAddon(jsonMenuItem.getInt("qty"), addons);
							menuItems.add(menuItem);
						}
						categoryBean.setMenuItems(menuItems);
						orderCategories.add(categoryBean);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				order.setCategories(orderCategories);
				// An order is appended only once its fields parse, even if some or all of its
				// categories were dropped.
				mOrdersList.add(order);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void parse(JSONObject jsonObject) {
		IWLogs.i(TAG, "Respond = JSONObject. JSONArray is expected, nothing to do.");
	}

}
