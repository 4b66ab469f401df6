/*
 * Connects a SelectDishesFragment to the views of its inflated layout. The constructor looks up
 * each view by id under source and stores it in the fragment's field, and unbind sets those same
 * fields back to null. The binding holds the fragment in target between the two calls, so unbind
 * must come after construction and only once. If an id is not under source, or its view is not of
 * the asked type, the constructor throws, and the fields assigned before it stay set.
 */
package com.jalnetro.jalnetro.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalnetro.jalnetro.R;
import com.jalnetro.jalnetro.views.CustomButton;
import com.jalnetro.jalnetro.views.CustomTextView;

/**
 * Sets every bound field of the menu screen from its view and clears them in unbind; each view is
 * required, so a missing id fails at bind time.
 */
public class SelectDishesFragment_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields this binding fills; it is null once unbind has run, which is how a
   * second unbind is detected.
   */
  private SelectDishesFragment target;

  /**
   * Must run on the main thread because it touches views; source is the root view that holds every
   * id looked up below.
   */
  @UiThread
  public SelectDishesFragment_ViewBinding(SelectDishesFragment target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException naming the quoted field when the id is absent or
    // the view is not of the given class, so a layout that drops or retypes a view fails here
    // rather than later through a null field.
    target.mAddToOrderBtn = Utils.findRequiredViewAsType(source, R.id.menu_add_addons_btn, "field 'mAddToOrderBtn'", CustomButton.class);
    target.mSelectDishesAddonsLl = Utils.findRequiredViewAsType(source, R.id.select_dishes_addons_lt, "field 'mSelectDishesAddonsLl'", LinearLayout.class);
    target.mSelectDishesMenuCategoryLv = Utils.findRequiredViewAsType(source, R.id.select_dishes_menu_category_lv, "field 'mSelectDishesMenuCategoryLv'", ListView.class);
    target.searchItemEt = Utils.findRequiredViewAsType(source, R.id.search_menu_et, "field 'searchItemEt'", EditText.class);
    target.clearSearchField = Utils.findRequiredViewAsType(source, R.id.select_dishes_clear_button, "field 'clearSearchField'", ImageButton.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'mEmptyView'", LinearLayout.class);
    target.mBottomShoppingBasketRl = Utils.findRequiredViewAsType(source, R.id.bottom_shopping_basket_rl, "field 'mBottomShoppingBasketRl'", FrameLayout.class);
    target.mSelectDishesShoppingBasket = Utils.findRequiredViewAsType(source, R.id.select_dishes_shopping_basket, "field 'mSelectDishesShoppingBasket'", ImageButton.class);
    target.mWorkingHoursLl = Utils.findRequiredViewAsType(source, R.id.working_hours_ll, "field 'mWorkingHoursLl'", RelativeLayout.class);
    target.mDiscountMassageLl = Utils.findRequiredViewAsType(source, R.id.restaurant_menu_discount_message, "field 'mDiscountMassageLl'", LinearLayout.class);
    target.discountMassages1 = Utils.findRequiredViewAsType(source, R.id.discount_massage1, "field 'discountMassages1'", CustomTextView.class);
    target.mMenuCategoriesRv = Utils.findRequiredViewAsType(source, R.id.menu_categories_lv, "field 'mMenuCategoriesRv'", RecyclerView.class);
    // This lookup and the one for dividerView check only that the view is present, not its type,
    // so both fields stay plain View.
    target.mBottomCategoryListViewDivider = Utils.findRequiredView(source, R.id.bottom_category_list_view_divider, "field 'mBottomCategoryListViewDivider'");
    target.mRestaurantInfoLl = Utils.findRequiredViewAsType(source, R.id.restaurant_info_ll, "field 'mRestaurantInfoLl'", LinearLayout.class);
    target.dividerView = Utils.findRequiredView(source, R.id.surface_view_select_dishes_fragment, "field 'dividerView'");
    target.mWorkingHoursTv = Utils.findRequiredViewAsType(source, R.id.working_hours_tv, "field 'mWorkingHoursTv'", CustomTextView.class);
    target.mDeliveryFromPriceRl = Utils.findRequiredViewAsType(source, R.id.delivery_from_price_ll, "field 'mDeliveryFromPriceRl'", RelativeLayout.class);
    target.mDeliveryFromPriceTv = Utils.findRequiredViewAsType(source, R.id.delivery_from_price_tv, "field 'mDeliveryFromPriceTv'", CustomTextView.class);
    target.mDeliveryFromHours = Utils.findRequiredViewAsType(source, R.id.delivery_from_hours, "field 'mDeliveryFromHours'", CustomTextView.class);
    target.mRestInfoContainer = Utils.findRequiredViewAsType(source, R.id.rest_info_container, "field 'mRestInfoContainer'", LinearLayout.class);
    target.mReorderBtn = Utils.findRequiredViewAsType(source, R.id.reorder_btn, "field 'mReorderBtn'", CustomButton.class);
    target.mExpandCollapseTv = Utils.findRequiredViewAsType(source, R.id.expand_collapse_tv, "field 'mExpandCollapseTv'", CustomTextView.class);
    target.animateContainer = Utils.findRequiredViewAsType(source, R.id.animate_container_ll, "field 'animateContainer'", LinearLayout.class);
    target.mMenuAddonsLv = Utils.findRequiredViewAsType(source, R.id.menu_addons_lv, "field 'mMenuAddonsLv'", RecyclerView.class);
    target.mDiscountSpecialOffersLayout = Utils.findRequiredViewAsType(source, R.id.discount_special_offers_layout, "field 'mDiscountSpecialOffersLayout'", FrameLayout.class);
    target.mNumberOfItemsBottom = Utils.findRequiredViewAsType(source, R.id.number_of_items_bottom, "field 'mNumberOfItemsBottom'", CustomTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Read into a local before the field is cleared, so the nulling below still reaches the
    // fragment.
    SelectDishesFragment target = this.target;
    // A second call, after target has been cleared, fails here instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so the binding no longer holds the fragment and any later unbind hits the
    // check above.
    this.target = null;

    // Nulling each field lets the old views be collected while the fragment lives on, and any use
    // of them after unbind fails with NullPointerException. This list mirrors the constructor's,
    // so a field added there must be added here too.
    target.mAddToOrderBtn = null;
    target.mSelectDishesAddonsLl = null;
    target.mSelectDishesMenuCategoryLv = null;
    target.searchItemEt = null;
    target.clearSearchField = null;
    target.mEmptyView = null;
    target.mBottomShoppingBasketRl = null;
    target.mSelectDishesShoppingBasket = null;
    target.mWorkingHoursLl = null;
    target.mDiscountMassageLl = null;
    target.discountMassages1 = null;
    target.mMenuCategoriesRv = null;
    target.mBottomCategoryListViewDivider = null;
    target.mRestaurantInfoLl = null;
    target.dividerView = null;
    target.mWorkingHoursTv = null;
    target.mDeliveryFromPriceRl = null;
    target.mDeliveryFromPriceTv = null;
    target.mDeliveryFromHours = null;
    target.mRestInfoContainer = null;
    target.mReorderBtn = null;
    target.mExpandCollapseTv = null;
    target.animateContainer = null;
    target.mMenuAddonsLv = null;
    target.mDiscountSpecialOffersLayout = null;
    target.mNumberOfItemsBottom = null;
  }
}
