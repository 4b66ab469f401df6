package com.jalnetro.jalnetro.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.jalnetro.jalnetro.R;
import com.jalnetro.jalnetro.adapters.CategoryMenuRecycleViewAdapter;
import com.jalnetro.jalnetro.adapters.MenuItemRecycleViewAdapter;
import com.jalnetro.jalnetro.beans.DiscountMassageBean;
import com.jalnetro.jalnetro.beans.MenuAddonBean;
import com.jalnetro.jalnetro.beans.MenuCategoryBean;
import com.jalnetro.jalnetro.beans.MenuItemBean;
import com.jalnetro.jalnetro.beans.RestaurantBean;
import com.jalnetro.jalnetro.beans.requests.UserBean;
import com.jalnetro.jalnetro.beans.response.ReorederBean;
import com.jalnetro.jalnetro.listeners.OnAddAddonToBasketListener;
import com.jalnetro.jalnetro.listeners.OnBackButtonPressedListener;
import com.jalnetro.jalnetro.listeners.OnCategoryMenuPressed;
import com.jalnetro.jalnetro.models.PromoCode;
import com.jalnetro.jalnetro.models.SpecialOffer;
import com.jalnetro.jalnetro.network.NetworkService;
import com.jalnetro.jalnetro.other.AnalyticsHelper;
import com.jalnetro.jalnetro.other.CrashlyticsHelper;
import com.jalnetro.jalnetro.other.DemoUtils;
import com.jalnetro.jalnetro.other.IWLogs;
import com.jalnetro.jalnetro.other.IWaiterApplication;
import com.jalnetro.jalnetro.other.IWaiterFonts;
import com.jalnetro.jalnetro.other.MixpanelHelper;
import com.jalnetro.jalnetro.other.OrderUtils;
import com.jalnetro.jalnetro.other.ProfileUtils;
import com.jalnetro.jalnetro.other.RVEmptyObserver;
import com.jalnetro.jalnetro.other.Settings;
import com.jalnetro.jalnetro.other.Util;
import com.jalnetro.jalnetro.response.UpdateUserInfoResponse;
import com.jalnetro.jalnetro.views.CustomButton;
import com.jalnetro.jalnetro.views.CustomTextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Implements OnBackButtonPressedListener; onBackButtonPressed chooses between closing the inline
 * add-on panel and leaving the menu.
 */
public class SelectDishesFragment extends BaseFragment implements OnBackButtonPressedListener {

    private static final String TAG = "SelectDishesFragment";
    /**
     * Passed as the type argument of RestaurantBean.getDateByTimeAndType, both when reading
     * today's opening time and when reading yesterday's closing time.
     */
    private static final int TODAY_TYPE = 0;

    /**
     * Argument keys under which showAddonsPopUp hands the category discount, the dish and its
     * add-on groups to SelectAddonDialogFragment.
     */
    public static final String CATEGORY_DISCOUNT = "Category Discount";
    public static final String ITEM_BEAN = "Item bean";
    public static final String ADDONS_LIST = "Addons list";
    /**
     * Disabled on the screen-grab path of showAddonsSelectionDialog, where add-ons are picked
     * automatically.
     */
    @BindView(R.id.menu_add_addons_btn)
    CustomButton mAddToOrderBtn;
    /**
     * Inline add-on panel; while it is visible, back hides it instead of leaving the menu, and it
     * is hidden again after a dish is added to the order.
     */
    @BindView(R.id.select_dishes_addons_lt)
    LinearLayout mSelectDishesAddonsLl;
    @BindView(R.id.select_dishes_menu_category_lv)
    ListView mSelectDishesMenuCategoryLv;
    @BindView(R.id.search_menu_et)
    EditText searchItemEt;
    @BindView(R.id.select_dishes_clear_button)
    ImageButton clearSearchField;
    @BindView(R.id.empty_view)
    LinearLayout mEmptyView;
    /**
     * Bottom basket bar; showShoppingBasketButton shows it only while some dish has a quantity
     * above zero, and a click goes through goToNewOrderFragment.
     */
    @BindView(R.id.bottom_shopping_basket_rl)
    FrameLayout mBottomShoppingBasketRl;
    @BindView(R.id.select_dishes_shopping_basket)
    ImageButton mSelectDishesShoppingBasket;
    @BindView(R.id.working_hours_ll)
    RelativeLayout mWorkingHoursLl;
    @BindView(R.id.restaurant_menu_discount_message)
    LinearLayout mDiscountMassageLl;
    @BindView(R.id.discount_massage1)
    CustomTextView discountMassages1;
    @BindView(R.id.menu_categories_lv)
    RecyclerView mMenuCategoriesRv;
    @BindView(R.id.bottom_category_list_view_divider)
    View mBottomCategoryListViewDivider;
    @BindView(R.id.restaurant_info_ll)
    LinearLayout mRestaurantInfoLl;
    @BindView(R.id.surface_view_select_dishes_fragment)
    View dividerView;
    @BindView(R.id.working_hours_tv)
    CustomTextView mWorkingHoursTv;
    @BindView(R.id.delivery_from_price_ll)
    RelativeLayout mDeliveryFromPriceRl;
    @BindView(R.id.delivery_from_price_tv)
    CustomTextView mDeliveryFromPriceTv;
    @BindView(R.id.delivery_from_hours)
    CustomTextView mDeliveryFromHours;
    @BindView(R.id.rest_info_container)
    LinearLayout mRestInfoContainer;
    /**
     * Reorder button; made visible only when a reorder response finds an earlier order from this
     * restaurant while the basket is empty, or later through mNeedShowReorderBtn.
     */
    @BindView(R.id.reorder_btn)
    CustomButton mReorderBtn;
    /**
     * Underlined label whose text names the next action, expand all or collapse all; its click
     * handler decides what to do by comparing this text with the collapse string.
     */
    @BindView(R.id.expand_collapse_tv)
    CustomTextView mExpandCollapseTv;
    /**
     * Its LayoutTransition is shortened by changeDurationFoeNativeAnimation; the layout must give
     * it one, since the result is used without a null check.
     */
    @BindView(R.id.animate_container_ll)
    LinearLayout animateContainer;
    @BindView(R.id.menu_addons_lv)
    RecyclerView mMenuAddonsLv;


    @BindView(R.id.discount_special_offers_layout)
    FrameLayout mDiscountSpecialOffersLayout;
    @BindView(R.id.number_of_items_bottom)
    CustomTextView mNumberOfItemsBottom;

    /**
     * Basket views owned by the main activity and fetched in initBasketViews; they stay null if
     * the fragment was not added at that point, which showFullEmptyBasket checks through
     * mBasketIv.
     */
    ImageButton mBasketIv;
    RelativeLayout mBasketLayout;
    TextView mNumberOfItems;

    /**
     * Text view for total price
     */
    TextView mTotalPrice;

    /**
     * Set by checkPrevDay when the current time still falls inside yesterday's opening hours that
     * run past midnight; while true, the closed, working-time and temporary-closing popups are
     * skipped.
     */
    private boolean mNeedCheckPrevDay = false;
    /**
     * Whether the reorder button may reappear when the basket becomes empty; only a reorder
     * response with a matching restaurant sets it to true.
     */
    private boolean mNeedShowReorderBtn = false;
    private Calendar mCalendar;
    /**
     * Day index with Monday as 0 and Sunday as 6, used to index getOpenTime();
     * showWorkingTimeDialog increments it past closing time, so it can reach 7.
     */
    private int mDayOfWeek;
    /**
     * Copies of the current dish's add-on groups for the screen-grab path; filled by sortAddons
     * and cleared before each dish.
     */
    private ArrayList<MenuAddonBean> mScreenGrabAddons = new ArrayList<>();
    /**
     * True while the user is dragging the list, so scroll deltas under the finger do not toggle
     * the info rows; only flings and settling scrolls do.
     */
    private boolean needLockScrollState;
    /**
     * Dish and row from the latest showAddonsSelectionDialog call; the popup's add-to-basket
     * callback adds mMenuItem, so it adds the dish of the most recent call.
     */
    private MenuItemBean mMenuItem;
    private MenuItemRecycleViewAdapter.MenuItemViewHolder mHolder;
    /**
     * Master menu, the same list object the application holds as its restaurant menu; null until
     * the menu is loaded. Search results and adapter copies are built from it, and
     * isItemsListEmpty reads quantities from it.
     */
    private ArrayList<MenuCategoryBean> originalMenuCategoryList;

    /**
     * Null until showRestaurantMenu runs; search and the expand/collapse label check it before
     * use.
     */
    private CategoryMenuRecycleViewAdapter categoryMenuAdapter;
    private RestaurantBean mRestaurantBean;
    /**
     * Activity captured in onCreateView; used to build the adapter and, cast to Activity, to reach
     * the application in getOrderedIds.
     */
    private Context context;
    /**
     * Copy of the master menu handed to the adapter when it is first built.
     */
    private ArrayList<MenuCategoryBean> mMenuCategoryBeanList;

    Unbinder unbinder;
    /**
     * Inflated root; onCreateView's local variable of the same name shadows it and is set to it
     * before returning.
     */
    private View view;


    /**
     * Creates the fragment with an empty argument bundle.
     */
    public static SelectDishesFragment newInstance() {
        SelectDishesFragment f = new SelectDishesFragment();
        Bundle bdl = new Bundle();
        f.setArguments(bdl);

        return f;
    }

    @Override
    public void onBackButtonPressed() {
        searchItemEt.clearFocus();
        // The first back press closes the add-on panel; only when the panel is not visible does
        // back leave the menu.
        if (mSelectDishesAddonsLl.getVisibility() == View.VISIBLE) {
            mSelectDishesAddonsLl.setVisibility(View.GONE);
            AnalyticsHelper.getInstance(getMainActivity()).logEvent("Addons Screen", "Navigation", "Back button");
        } else {
            goBackOrClose();
        }

    }

    private void goBackOrClose() {

        // With a single restaurant the user must confirm: Yes clears the application data and
        // finishes every activity in the task through finishAffinity, No does nothing. With
        // several restaurants the data is cleared and fragment 0 is selected without asking.
        if (getApplication().getRestaurantList().size() == 1) {
            Util.showDialog(null,
                    getString(R.string.select_restaurant_exit_dialog_message),
                    getMainActivity(),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            if (getMainActivity() != null) {
                                getMainActivity().clearAllDataFromApplication();
                                getMainActivity().finishAffinity();
                            }
                        }
                    },
                    getString(R.string.dialog_btn_yes_cap),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    },
                    getString(R.string.dialog_btn_no_cap));
        } else {
            getMainActivity().clearAllDataFromApplication();
            getMainActivity().selectFragment(0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;


        // With no restaurant in the application and the fragment attached, the activity is
        // recreated and null is returned, so no view is built. If the fragment is not attached,
        // the else branch runs anyway and downloadRestaurantMenu returns early on the null
        // restaurant.
        if (getApplication().getRestaurantBean() == null && isAdded()) {
            getMainActivity().recreate();
            sendCrashliticLog(TAG + " RESTAURANT BEEN WAS NULL");

        } else {


            sendCrashliticLog(TAG + " onCreateView called");
            // Must be created before trySendGCMRegistrationID and downloadRestaurantMenu, which
            // add their requests to it.
            subscriptions = new CompositeSubscription();
            trySendGCMRegistrationID();

            IWLogs.d(TAG, "onCreateView called");
            this.view = inflater.inflate(R.layout.select_dishes_fragment_layout, container, false);
            // Every @BindView field is null until this bind, so all view setup comes after it.
            unbinder = ButterKnife.bind(this, this.view);

            IWLogs.d(TAG, "onCreateView called");


            // The layout manager is set before showRestaurantMenu attaches the adapter.
            mMenuCategoriesRv.setLayoutManager(new LinearLayoutManager(getActivity()));
            initReorderButton();
            initBasketViews();
            changeDurationFoeNativeAnimation();

            // Both must be set before downloadRestaurantMenu, because a cached menu builds the
            // adapter at once using context, and setDiscountMassages later reads mRestaurantBean.
            mRestaurantBean = getApplication().getRestaurantBean();
            context = getActivity();

            mBottomShoppingBasketRl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goToNewOrderFragment();
                }
            });

            initSearchItemViews();
            initRestaurantInfoViews();
            downloadRestaurantMenu(mRestaurantBean);
            AnalyticsHelper.getInstance(getActivity()).sendScreenName("Menu");
            AnalyticsHelper.getInstance(getContext()).logEvent("Menu", null);
            MixpanelHelper.getInstance(getContext()).logEventWithoutProps("Menu");

            view = this.view;
        }

        return view;
    }

    private void changeDurationFoeNativeAnimation() {
        // Shortens every layout-change animation of the container to 300 ms and removes the start
        // delays, so appearing and disappearing children and their neighbours all move at once.
        LayoutTransition lt = animateContainer.getLayoutTransition();
        lt.setDuration(300);
        lt.setStartDelay(LayoutTransition.CHANGE_APPEARING, 0);
        lt.setStartDelay(LayoutTransition.CHANGE_DISAPPEARING, 0);
        lt.setStartDelay(LayoutTransition.APPEARING, 0);
        lt.setStartDelay(LayoutTransition.DISAPPEARING, 0);
    }


    private void initRestaurantInfoViews() {
        RestaurantBean restaurantBean = getApplication().getRestaurantBean();
        if (restaurantBean != null) {
            // Delivery rows are shown only for restaurants that deliver, with the earliest
            // delivery time and the minimum order amount; without a restaurant the rows keep their
            // layout state.
            mWorkingHoursTv.setText(restaurantBean.getOpeningStatus(getContext()));
            if (restaurantBean.isCanDelivery()) {
                mDeliveryFromPriceRl.setVisibility(View.VISIBLE);
                mDeliveryFromHours.setVisibility(View.VISIBLE);
                mDeliveryFromHours.setText(getString(R.string.delivery_from_hours,
                        Util.millisTimeToStr(restaurantBean.getDeliveryTimeFrom())));
                mDeliveryFromPriceTv.setText(getString(R.string.delivery_from_price,
                        Util.getFormattedPrice(restaurantBean.getDeliveryMinAmount())));
            } else {
                mDeliveryFromHours.setVisibility(View.GONE);
                mDeliveryFromPriceRl.setVisibility(View.GONE);

            }
        }

    }

    private void initExpandCollapseView() {
        mExpandCollapseTv.setVisibility(View.VISIBLE);
        // Adds underlining to the existing paint flags with a bitwise OR, keeping the other flags.
        mExpandCollapseTv.setPaintFlags(mExpandCollapseTv.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        setupExpandCollapseText();

        mExpandCollapseTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (categoryMenuAdapter != null) {
                    // Works on a copy of the adapter's list so the change is applied by swapData
                    // as a whole; isRealList is passed through so the master list's flags are
                    // updated only when the full menu, not a search result, is shown. Analytics
                    // are logged only when expanding.
                    ArrayList<MenuCategoryBean> tempList = copyMenuCategoryBeans(categoryMenuAdapter.getMenuCategoryList());
                    if (mExpandCollapseTv.getText().toString().equals(getString(R.string.collapse_all))) {
                        setupVisibilityToAllItems(tempList, false, categoryMenuAdapter.isRealList());
                        mExpandCollapseTv.setText(R.string.expand_all);
                        categoryMenuAdapter.swapData(tempList, categoryMenuAdapter.isRealList());
                    } else {
                        setupVisibilityToAllItems(tempList, true, categoryMenuAdapter.isRealList());
                        mExpandCollapseTv.setText(R.string.collapse_all);
                        categoryMenuAdapter.swapData(tempList, categoryMenuAdapter.isRealList());
                        AnalyticsHelper.getInstance(getContext()).logEvent("Expand categories", null);
                        MixpanelHelper.getInstance(getContext()).logEventWithoutProps("Expand categories");
                    }
                }
            }
        });

    }

    private void setupExpandCollapseText() {
        mExpandCollapseTv.setText(getExpandCollapseText());
    }

    private String getExpandCollapseText() {
        String expand = getString(R.string.expand_all);
        String collapse = getString(R.string.collapse_all);

        ArrayList<MenuCategoryBean> menuCategoryBeans = new ArrayList<>();
        if (categoryMenuAdapter != null)
            menuCategoryBeans.addAll(categoryMenuAdapter.getMenuCategoryList());

        // Counts expanded categories, adds one and compares with half the size using integer
        // division; expand is offered only if the count is not above half. Example: 4 categories
        // with 1 expanded gives 2 <= 2, so expand is offered; with 2 expanded, 3 > 2 and collapse
        // is offered. An empty list gives 1 > 0, so collapse.
        int expanded = 0;
        int size = menuCategoryBeans.size();
        for (int i = 0; i < size; i++) {
            if (menuCategoryBeans.get(i).isVisibleMenuItems()) expanded++;
        }
        expanded++;
        return expanded <= size / 2 ? expand : collapse;
    }

    private void initSearchItemViews() {
        clearSearchField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearSearch();
                hideSearchKeyboard();
            }
        });
        searchItemEt.setTypeface(IWaiterFonts.get(getContext()).getRobotoRegular());
        // Turning off state saving stops the framework from restoring the previous query into the
        // box when the view is recreated.
        searchItemEt.setSaveEnabled(false);
        searchItemEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Runs only while attached; the cursor shows only with focus, and gaining focus
                // hides the restaurant info and the expand/collapse label.
                if (isAdded()) {
                    searchItemEt.setCursorVisible(hasFocus);
                    if (hasFocus) hideInfoElements();
                }
            }
        });
        searchItemEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                //nothing
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //nothing
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Removes the last newline and returns; deleting from the Editable calls
                // afterTextChanged again, so each pass removes one newline and filtering runs once
                // none is left.
                for (int i = s.length() - 1; i >= 0; i--) {
                    if (s.charAt(i) == '\n') {
                        s.delete(i, i + 1);
                        return;
                    }
                }

                // Until the menu has arrived there is nothing to filter.
                if (categoryMenuAdapter == null) {
                    return;
                }
                String enteredText = s.toString();
                // A non-empty query is matched in lower case; clearing the box restores a fresh
                // copy of the full menu with isRealList true, brings the info rows back and
                // recomputes the label.
                if (!enteredText.isEmpty()) {
                    sendSearchEvent(enteredText);
                    searchItemFromMenu(s.toString().toLowerCase());
                } else {
                    ArrayList<MenuCategoryBean> originalList = new ArrayList<>();
                    originalList.addAll(copyMenuCategoryBeans(originalMenuCategoryList));
                    categoryMenuAdapter.swapData(originalList, true);
                    showInfoElements();
                    setupExpandCollapseText();
                }
            }
        });
    }

    private void sendSearchEvent(String search) {
        // Analytics fire only from four characters on, and again on every later keystroke; typing
        // "pizza" logs at "pizz" and at "pizza".
        if (search.length() > 3) {
            AnalyticsHelper.getInstance(getContext()).logEvent("Search", "Action", "User tried to search item");
            MixpanelHelper.getInstance(getContext()).trackSearchEvent(search);
        }
    }

    public void clearSearch() {
        searchItemEt.getText().clear();
    }

    public void hideSearchKeyboard() {
        Util.hideKeyboard(getApplication(), searchItemEt);
    }

    private void searchItemFromMenu(String s) {
        // Filters a fresh copy of the master menu: a category is kept only if one of its items
        // matches, and then its items are replaced by just the matching ones. Results are all
        // expanded and passed with isRealList false, so the master list's flags stay unchanged.
        ArrayList<MenuCategoryBean> originalList = new ArrayList<>();

        originalList.addAll(copyMenuCategoryBeans(originalMenuCategoryList));
        ArrayList<MenuCategoryBean> tempCategoryList = new ArrayList<>();
        for (int i = 0; i < originalList.size(); i++) {
            MenuCategoryBean menuCategoryBean = originalList.get(i);
            ArrayList<MenuItemBean> menuItemBeanArrayList = new ArrayList<>();
            menuItemBeanArrayList.addAll(menuCategoryBean.getMenuItems());
            if (checkThatItemsContainsSearchString(menuItemBeanArrayList, s)) {
                ArrayList<MenuItemBean> tempItemList = new ArrayList<>();
                for (int j = 0; j < menuItemBeanArrayList.size(); j++) {
                    MenuItemBean menuItemBean = menuItemBeanArrayList.get(j);
                    if (doesItemContainsSearchString(s, menuItemBean)) {
                        tempItemList.add(menuItemBean);
                    }
                }
                menuCategoryBean.setMenuItems(tempItemList);
                tempCategoryList.add(menuCategoryBean);
            }
        }
        setupVisibilityToAllItems(tempCategoryList, true, false);
        categoryMenuAdapter.swapData(tempCategoryList, false);

        setupExpandCollapseText();
    }

    /**
     * Builds new category and item objects through their copy constructors, so replacing a
     * category's items in the result does not touch the source list. The argument must not be
     * null; callers pass the master list only after the menu has loaded.
     */
    @NonNull
    private ArrayList<MenuCategoryBean> copyMenuCategoryBeans(ArrayList<MenuCategoryBean> oldList) {
        ArrayList<MenuCategoryBean> newList = new ArrayList<>();
        for (int i = 0; i < oldList.size(); i++) {
            MenuCategoryBean oldMenuBean = oldList.get(i);
            MenuCategoryBean menuCategoryBean = new MenuCategoryBean(oldMenuBean);
            ArrayList<MenuItemBean> itemBeansList = new ArrayList<>();
            for (int j = 0; j < oldMenuBean.getMenuItems().size(); j++) {
                MenuItemBean menuItemBean = new MenuItemBean(oldMenuBean.getMenuItems().get(j));
                itemBeansList.add(menuItemBean);
            }
            menuCategoryBean.setMenuItems(itemBeansList);
            newList.add(menuCategoryBean);
        }
        return newList;
    }

    /**
     * Sets every category's expanded flag to isVisible; when isRealList is true it also copies the
     * flag to the master category with the same id, so the state survives later copies. A null
     * list does nothing.
     */
    private void setupVisibilityToAllItems(ArrayList<MenuCategoryBean> tempCategoryList, boolean isVisible, boolean isRealList) {
        if (tempCategoryList != null) {
            for (int i = 0; i < tempCategoryList.size(); i++) {
                MenuCategoryBean menuCategoryBean = tempCategoryList.get(i);
                if (isVisible) {
                    menuCategoryBean.setVisibleMenuItems(true);
                } else {
                    menuCategoryBean.setVisibleMenuItems(false);
                }

                if (isRealList) {
                    for (int j = 0; j < originalMenuCategoryList.size(); j++) {
                        MenuCategoryBean menuCategoryBeanOrig = originalMenuCategoryList.get(j);
                        if (menuCategoryBean.getId() == menuCategoryBeanOrig.getId()) {
                            menuCategoryBeanOrig.setVisibleMenuItems(menuCategoryBean.isVisibleMenuItems());
                        }
                    }
                }
            }
        }
    }

    private boolean checkThatItemsContainsSearchString(ArrayList<MenuItemBean> menuItemBeanArrayList, String s) {
        // Stops at the first matching item; decides whether a category appears in the results at
        // all.
        boolean found = false;
        for (int i = 0; i < menuItemBeanArrayList.size(); i++) {
            MenuItemBean menuItemBean = menuItemBeanArrayList.get(i);
            if (doesItemContainsSearchString(s, menuItemBean)) {
                found = true;
                break;
            }
        }
        return found;
    }

    private boolean doesItemContainsSearchString(String s, MenuItemBean menuItemBean) {
        // An item matches on its title, its description or its category's title. Because the
        // category test is the same for every item in a category, a query such as "soup" against a
        // category titled "Soups" keeps all of its items.
        return menuItemBean.getTitle().toLowerCase().contains(s)
                || menuItemBean.getDescription().toLowerCase().contains(s)
                || getCategoryNameById(menuItemBean.getRestaurantMenuCategoryId()).contains(s);
    }

    private String getCategoryNameById(long id) {
        // Linear search of the master list; returns an empty string when no category has that id.
        for (MenuCategoryBean menuCategory : originalMenuCategoryList) {
            if (menuCategory.getId() == id) return menuCategory.getTitle().toLowerCase();
        }
        return "";
    }


    public void initReorderButton() {
        // When login is needed the button is hidden and trySendReorderRequest also skips its
        // request; a click opens fragment 3.
        if (Util.isNeedLogin(getContext())) {
            mReorderBtn.setVisibility(View.GONE);
            mNeedShowReorderBtn = false;
        }
        mReorderBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MixpanelHelper.getInstance(getContext()).trackReorderEvent();
                AnalyticsHelper.getInstance(getContext()).logEvent("Reorder", "Action", "User onCategoryPressed re-order button");
                getMainActivity().selectFragment(3);
            }
        });
    }

    private void initUIWithOnMenuReceived() {
        // Order matters: the special-offer and reorder requests start first, the adapter must
        // exist before initExpandCollapseView computes its label, and initCalendar must run before
        // checkPrevDay, whose flag the closing checks then read.
        gettingSpecialOffers();
        trySendReorderRequest();
        mMenuCategoryBeanList = copyMenuCategoryBeans(originalMenuCategoryList);
        showRestaurantMenu(mMenuCategoryBeanList);
        initExpandCollapseView();
        showButtons();
        mMenuAddonsLv.setLayoutManager(new LinearLayoutManager(getActivity()));
        mMenuCategoriesRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Any scroll state change closes the keyboard and drops search focus;
                // needLockScrollState is true only during a drag.
                if (isAdded()) {
                    closeKeyboard();
                    searchItemEt.clearFocus();
                }
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING)
                    needLockScrollState = true;
                else
                    needLockScrollState = false;
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (isAdded()) {
                    // Scroll steps of more than 10 px down hide the info rows and more than 10 px
                    // up show them; smaller steps, and any step during a drag, change nothing.
                    if (!needLockScrollState && dy > 10) {
                        hideInfoElements();
                    } else if (!needLockScrollState && dy < -10) {
                        showInfoElements();
                    }
                }
            }
        });

        initCalendar();
        checkPrevDay();
        if (!Util.isScreenGrab()) {
            checkTemporaryClosing();
            checkWorkingTime();
        }
        if (Util.isScreenGrab()) {
            categoryMenuAdapter.selectScreenGrabDishes();
            showShoppingBasketButton();
            showFullEmptyBasket();
        }
    }

    private void showInfoElements() {
        showInfoContainer();
        showExpandCollapse();
    }

    private void hideInfoElements() {
        hideInfoContainer();
        hideExpandCollapse();
    }

    private void showInfoContainer() {
        if (mRestInfoContainer.getVisibility() != View.VISIBLE) {
            mRestInfoContainer.setVisibility(View.VISIBLE);
        }
    }

    private void hideInfoContainer() {
        if (mRestInfoContainer.getVisibility() == View.VISIBLE) {
            mRestInfoContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Acts only on GONE, so a label that is INVISIBLE stays hidden.
     */
    private void showExpandCollapse() {
        if (mExpandCollapseTv.getVisibility() == View.GONE) {
            mExpandCollapseTv.setVisibility(View.VISIBLE);
        }
    }

    private void hideExpandCollapse() {
        if ((mExpandCollapseTv.getVisibility() == View.VISIBLE)) {
            mExpandCollapseTv.setVisibility(View.GONE);
        }
    }

    private void initCalendar() {
        mCalendar = Calendar.getInstance();
        // Calendar numbers Sunday 1 to Saturday 7; subtracting 2 gives Monday 0 to Saturday 5 and
        // Sunday -1, which the +7 turns into 6.
        mDayOfWeek = mCalendar.get(Calendar.DAY_OF_WEEK) - 2;
        if (mDayOfWeek < 0) {
            mDayOfWeek = mDayOfWeek + 7;
        }
    }

    private void checkWorkingTime() {
        // Runs only when the application still wants the popup and today is not covered by
        // yesterday's overnight hours. A closed day shows the closed dialog; an open day goes on
        // to compare the clock with today's hours.
        if (getApplication().isNeedShowPopUp() && !mNeedCheckPrevDay) {
            showCloseDialog();
            if (!getApplication().getRestaurantBean().getOpenTime()[mDayOfWeek].isClosed()) {
                showWorkingTimeDialog();
            }
        }
    }

    private void checkTemporaryClosing() {
        RestaurantBean.TemporaryClosing[] temporaryClosing = getApplication().getRestaurantBean().getTemporaryClosing();
        // Only when popups are wanted, yesterday's overnight hours do not apply and at least one
        // temporary closing exists.
        if (!mNeedCheckPrevDay && getApplication().isNeedShowPopUp() && temporaryClosing != null && temporaryClosing.length > 0) {
            showTemporaryClosingDialogIfNeeded(temporaryClosing);
        }
    }

    private void gettingSpecialOffers() {
        // The progress bar shown here is hidden by onSpecialOffersReceived or by onError; an error
        // also hides the discount message row.
        if (isAdded()) {
            getMainActivity().showProgressBar();
        }
        subscriptions.add(NetworkService.getInstance(getApplication())
                .getSpecialOffers(getRestaurantId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ArrayList<SpecialOffer>>() {
                    @Override
                    public void onCompleted() {
                        //do nothing
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isAdded()) {
                            getMainActivity().hideProgressBar();
                            mDiscountMassageLl.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onNext(ArrayList<SpecialOffer> specialOffers) {
                        onSpecialOffersReceived(specialOffers);
                    }
                }));
    }

    private void onSpecialOffersReceived(ArrayList<SpecialOffer> specialOffers) {
        // The response can arrive after the fragment is detached, so it is applied only while
        // attached. Offers are stored on the application's restaurant and on mRestaurantBean, then
        // the total and discount messages are refreshed.
        if (getApplication() != null && isAdded()) {
            getMainActivity().hideProgressBar();
            getApplication()
                    .getRestaurantBean()
                    .setSpecialOffers(specialOffers);
            if (mRestaurantBean != null) {
                mRestaurantBean.setSpecialOffers(specialOffers);
            }
            initSpecialOfferOrDiscountMessage();
        }
    }

    private int getRestaurantId() {
        // Narrows the long id to int; without an application it parses the family_id string
        // resource, which throws NumberFormatException if that text is not an integer.
        return getApplication() != null
                ? (int) getApplication().getRestaurantBean().getId()
                : Integer.parseInt(getString(R.string.family_id));
    }

    private void showButtons() {
        showShoppingBasketButton();
        showFullEmptyBasket();
    }

    @Override
    protected String getTitle() {
        return getString(R.string.navigation_drawer_order_now);
    }

    @Override
    protected boolean isDrawerEnabled() {
        return true;
    }

    @Override
    protected long getSelectedItem() {
        return 1L;
    }

    private void showWorkingTimeDialog() {
        // Milliseconds since midnight from hour and minute only; 14:30 gives 14 * 3,600,000 + 30 *
        // 60,000 = 52,200,000, well within int range since a day has 86,400,000.
        int currentTime = mCalendar.get(Calendar.HOUR_OF_DAY)
                * 60 * 60 * 1000 + mCalendar.get(Calendar.MINUTE)
                * 60000;
        int todayOpenHourFrom = getApplication().getRestaurantBean().getDateByTimeAndType(TODAY_TYPE, true, mDayOfWeek);
        int todayOpenHourTo = getApplication().getRestaurantBean().todayOpenTo();

        // Equal opening and closing times skip both dialogs. Before opening, the application
        // records that the time is earlier than opening and a dialog shows today's hours; after
        // closing, the search for the next open day starts from tomorrow.
        if (todayOpenHourFrom != todayOpenHourTo) {
            if (currentTime < todayOpenHourFrom) {
                getApplication().setCurrentTimeLessOpenTime(true);
                String time = getResources().getString(R.string.new_order_dialog_pickuptime_msg, Util.millisTimeToStr(todayOpenHourFrom), Util.millisTimeToStr(todayOpenHourTo));
                // Both buttons clear the popup flag; the second also sets the info-solo flag and
                // opens fragment 16.
                Util.showDialogWhenRestaurantClosed(null,
                        time,
                        getActivity(),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                CrashlyticsHelper.logError("RestaurantMainMenuFragment Util.showDialogWhenRestaurantClosed onClick()",
                                        "isGetActivityNull = " + (getActivity() == null) + ", isGetMainActivityNull = "
                                                + (getMainActivity() == null)
                                );

                                getApplication().setNeedShowPopUp(false);
                            }
                        },
                        getString(R.string.main_menu_dialog_pre_order),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                getApplication().setShowRestInfoSolo(true);
                                getMainActivity().selectFragment(16);
                                getApplication().setNeedShowPopUp(false);
                            }
                        },
                        getString(R.string.main_menu_dialog_see_more));

            } else if (currentTime > todayOpenHourTo) {
                // Moves to tomorrow before searching; for Sunday this gives 7, which
                // restaurantClosedDialog wraps to Monday. The field keeps the new value.
                mDayOfWeek++;
                restaurantClosedDialog();
            }
        }
    }

    private void showCloseDialog() {
        if (getApplication().getRestaurantBean().getOpenTime()[mDayOfWeek].isClosed()) {
            restaurantClosedDialog();
        }
    }

    private void restaurantClosedDialog() {
        // Walks forward from mDayOfWeek to find the first day that is not closed and names it in
        // the dialog. Running past index 6 wraps back to Monday, index 0; mDayOfWeek itself is left
        // as it is. After 5 closed days in a row, the generic "closed" dialog is shown instead.
        int firstDay = mDayOfWeek;
        for (int i = 0, checkedDays = 0; i < 6; i++) {
            // Wrap example: from Sunday (6), i = 1 gives index 7, so firstDay and i reset to 0 and
            // Monday is checked next; a start of 7, left by showWorkingTimeDialog, wraps on the
            // very first pass.
            if (firstDay + i > 6) {
                firstDay = 0;
                i = 0;
            }
            if (checkedDays == 5) {
                openSoonDialog();
                break;
            }
            if (!getApplication().getRestaurantBean().getOpenTime()[firstDay + i].isClosed()) {
                // The open day's name comes from Util.daysOfWeek() with the same 0 to 6 index.
                String dayOpen = Util.daysOfWeek().get(firstDay + i);
                // Continue only clears the popup flag; the opening-hours button also sets the
                // info-solo flag and opens fragment 16.
                Util.showDialogWhenRestaurantClosed(null,
                        getActivity().getResources().getString(R.string.restaurant_main_menu_fragment_sorry_we_closed, dayOpen),
                        getActivity(),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                getApplication().setNeedShowPopUp(false);
                            }
                        },
                        getString(R.string.main_menu_dialog_continue),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                getApplication().setShowRestInfoSolo(true);
                                getMainActivity().selectFragment(16);
                                getApplication().setNeedShowPopUp(false);

                            }
                        },
                        getString(R.string.main_menu_dialog_opening_hours));
                break;
            } else {
                checkedDays++;
            }
        }
    }

    private void openSoonDialog() {
        // Same two-button layout as the other closed dialogs: both clear the popup flag, and the
        // second sets the info-solo flag and opens fragment 16.
        Util.showDialogWhenRestaurantClosed(null, getString(R.string.restaurant_are_closed), getActivity(),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getApplication().setNeedShowPopUp(false);
                    }
                },
                getString(R.string.main_menu_dialog_continue),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getApplication().setShowRestInfoSolo(true);
                        getMainActivity().selectFragment(16);
                        getApplication().setNeedShowPopUp(false);
                    }
                },
                getString(R.string.main_menu_dialog_see_more));

    }

    private void showTemporaryClosingDialogIfNeeded(RestaurantBean.TemporaryClosing[] temporaryClosing) {
        // A closing is active when now lies from closedFrom up to but not including closedTo, both
        // epoch milliseconds. Each active entry shows its own dialog and clears the popup flag, so
        // overlapping closings show several dialogs.
        long currentTime = System.currentTimeMillis();
        for (RestaurantBean.TemporaryClosing item : temporaryClosing) {
            if (item.getClosedFrom() <= currentTime && currentTime < item.getClosedTo()) {
                Util.buildAndShowTemporaryClosingDialog(getMainActivity(), item.getMessageHeader(), item.getMessage());
                getApplication().setNeedShowPopUp(false);
            }
        }
    }

    private void checkPrevDay() {
        final int prevDay = mDayOfWeek - 1;
        // On Monday (index 0) the previous day is Sunday, the last day of the week (index 6).
        int prevDayIndex = prevDay < 0 ? 6 : prevDay;

        int yesterdayOpenHourToMillis = getApplication().getRestaurantBean()
                .getDateByTimeAndType(TODAY_TYPE, false, prevDayIndex);
        int currentTimeMillis = (mCalendar.get(Calendar.HOUR_OF_DAY) * 60 + mCalendar.get(Calendar.MINUTE)) * 60 * 1000;
        // A closing time above MILLIS_IN_DAY means yesterday's hours run past midnight, and the
        // excess is how far into today they reach. If yesterday closes at MILLIS_IN_DAY plus two
        // hours, then at 01:30, which is 5,400,000 ms, the clock is still inside and the flag is
        // set.
        if (yesterdayOpenHourToMillis > RestaurantBean.MILLIS_IN_DAY && currentTimeMillis < yesterdayOpenHourToMillis - RestaurantBean.MILLIS_IN_DAY) {
            mNeedCheckPrevDay = true;
        }
    }

    private void goToNewOrderFragment() {
        // Opens the order screen, fragment 5, only while attached and with at least one dish in
        // the basket, then flags that the overview screen should be shown.
        if (isAdded()) {
            if (!isItemsListEmpty()) {
                getMainActivity().selectFragment(5);
                getApplication().setNeedShowOverviewScreen(true);
            }
        }
    }

    private void showRestaurantMenu(ArrayList<MenuCategoryBean> menu) {

        // The adapter gets this fragment and the copied menu, and each category press recomputes
        // the expand/collapse label. An RVEmptyObserver over the list and mEmptyView is registered
        // on the adapter before it is attached.
        categoryMenuAdapter = new CategoryMenuRecycleViewAdapter(context, this, menu,
                new OnCategoryMenuPressed() {
                    @Override
                    public void onCategoryPressed() {
                        setupExpandCollapseText();
                    }
                }
        );
        RVEmptyObserver observer = new RVEmptyObserver(mMenuCategoriesRv, mEmptyView);
        categoryMenuAdapter.registerAdapterDataObserver(observer);
        mMenuCategoriesRv.setAdapter(categoryMenuAdapter);
    }

    private void initBasketViews() {
        // Runs from onCreateView before the menu arrives; it makes the activity's basket visible
        // and routes clicks on the basket row and on the price to clickToBasket. The icon starts
        // empty until showFullEmptyBasket fills it.
        if (isAdded()) {
            mBasketLayout = getMainActivity().getBasketWithPriceRl();
            mBasketLayout.setVisibility(View.VISIBLE);
            mBasketIv = getMainActivity().getBasketIv();
            mNumberOfItems = getMainActivity().getNumberOfItems();
            mTotalPrice = getMainActivity().getTotalPrice();

            getMainActivity().getBasketWithPriceRl().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickToBasket();
                }
            });
            mBasketIv.setImageDrawable(getResources().getDrawable(R.drawable.ic_empty_basket));
            mTotalPrice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickToBasket();
                }
            });
        }
    }

    private void clickToBasket() {
        // An empty basket shows a short message instead of navigating.
        if (!isItemsListEmpty()) {
            goToNewOrderFragment();
        } else {
            showSnackBarMessage(getString(R.string.select_dishes_fragment_empty_basket), Toast.LENGTH_SHORT);
        }
    }

    private void initSpecialOfferOrDiscountMessage() {
        updateTotalPrice();
        setDiscountMassages();
    }

    private void updateTotalPrice() {
        // Only a non-empty ordered menu updates the price, with both the special offer and the
        // promo code applied; with nothing ordered the current text is kept.
        ArrayList<MenuCategoryBean> orderedMenu = NewOrderFragment.createOrderedMenu(getApplication().getRestaurantMenu());
        if (orderedMenu != null && !orderedMenu.isEmpty()) {
            setTotalPrice(calculateTotalInCents(orderedMenu, true, true));
        }
    }

    private void setDiscountMassages() {
        // Appends to the current text rather than replacing it. The first message has no leading
        // newline because hasPrevious is false before the first next(), so ["A", "B"] becomes
        // "A\nB". Without messages the row is hidden.
        ArrayList<DiscountMassageBean> discountMassages = mRestaurantBean.getDiscountMassages();
        if (discountMassages != null && !discountMassages.isEmpty()) {
            mDiscountMassageLl.setVisibility(View.VISIBLE);
            for (ListIterator<DiscountMassageBean> iterator = discountMassages.listIterator(); iterator.hasNext(); ) {
                discountMassages1.append((iterator.hasPrevious() ? "\n" + iterator.next().getDiscountMassage() : iterator.next().getDiscountMassage()));
            }
        } else {
            mDiscountMassageLl.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        IWLogs.e(TAG, "onResume()");
        // Each resume scrolls back to the first category.
        if (mMenuCategoriesRv != null) {
            mMenuCategoriesRv.scrollToPosition(0);
        }
    }

    public void showShoppingBasketButton() {
        if (mBottomShoppingBasketRl != null) {
            // A non-empty basket shows the bottom bar and hides the reorder button; an empty one
            // hides the bar, shows the reorder button only if mNeedShowReorderBtn is set, and
            // clears the application's additional info.
            if (!isItemsListEmpty()) {

                mBottomShoppingBasketRl.setVisibility(View.VISIBLE);
                mReorderBtn.setVisibility(View.GONE);

            } else {
                mBottomShoppingBasketRl.setVisibility(View.GONE);
                if (mNeedShowReorderBtn) {
                    mReorderBtn.setVisibility(View.VISIBLE);
                }
                getApplication().setAdditionalInfo(null);
            }
        }
    }


    public void showFullEmptyBasket() {
        // For a non-empty basket the count goes to both the activity and bottom labels and the
        // discounted total to the price; the activity count stays hidden until the chain finishes.
        // The chain tilts the icon to 30 degrees in 99 ms, slides the basket 10 px left in 199 ms,
        // then swaps in the full icon, shows price and count and tilts back in 99 ms. Each step
        // checks isAdded before touching views.
        if (isAdded() && mBasketIv != null) {
            if (!isItemsListEmpty()) {
                final ArrayList<MenuCategoryBean> orderedMenu = NewOrderFragment.createOrderedMenu(getApplication().getRestaurantMenu());
                mNumberOfItems.setText(String.valueOf(calculateTotalItems(orderedMenu)));
                mNumberOfItemsBottom.setText(String.valueOf(calculateTotalItems(orderedMenu)));
                mNumberOfItems.setVisibility(View.GONE);
                setTotalPrice(calculateTotalInCents(orderedMenu, true, true));

                final ObjectAnimator imageRotationObjectAnimator = ObjectAnimator.ofFloat(mBasketIv, "rotation", 0, 30);
                imageRotationObjectAnimator.setDuration(99);
                imageRotationObjectAnimator.start();
                imageRotationObjectAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        if (isAdded()) {
                            mTotalPrice.measure(0, 0);
                            Animator anim = ObjectAnimator.ofFloat(mBasketLayout, "translationX", -10);
                            anim.setDuration(199);
                            anim.start();
                            anim.addListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    if (isAdded()) {
                                        mBasketIv.setImageDrawable(getResources().getDrawable(R.drawable.ic_basket_full));
                                        mTotalPrice.setVisibility(View.VISIBLE);
                                        mNumberOfItems.setVisibility(View.VISIBLE);
                                        Animator anim = ObjectAnimator.ofFloat(mBasketIv, "rotation", 30, 0);
                                        anim.setDuration(99);
                                        anim.start();

                                    }
                                }
                            });

                        }
                    }
                });
            } else {
                mBasketIv.setImageDrawable(getResources().getDrawable(R.drawable.ic_empty_basket));
                mTotalPrice.setText("");
                mNumberOfItems.setVisibility(View.GONE);
                // Slides the basket back to its resting place. Icon, price and count are reset
                // before the animation, and after it unless a dish was added meanwhile.
                ObjectAnimator imageRotationObjectAnimator = ObjectAnimator.ofFloat(mBasketLayout, "translationX", 0);
                imageRotationObjectAnimator.setDuration(400);
                imageRotationObjectAnimator.start();
                imageRotationObjectAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        if (isAdded() && isItemsListEmpty()) {
                            mBasketIv.setImageDrawable(getResources().getDrawable(R.drawable.ic_empty_basket));
                            mTotalPrice.setText("");
                            mNumberOfItems.setVisibility(View.GONE);
                        }
                    }
                });
            }
        }
    }

    public boolean isItemsListEmpty() {
        // Empty means no item in the master menu has a quantity above zero, and a null master list
        // counts as empty. The labelled break leaves both loops at the first ordered item; unlike
        // calculateTotalItems, isOrdered is not consulted.
        boolean empty = true;
        if (originalMenuCategoryList != null) {
            categories:
            for (MenuCategoryBean cat : originalMenuCategoryList) {
                for (MenuItemBean item : cat.getMenuItems()) {
                    if (item.getQuantity() > 0) {
                        empty = false;
                        break categories;
                    }
                }
            }
        }
        return empty;
    }

    public void notifyAdapter() {
        // Lets outside callers redraw the category list after changing item state; does nothing
        // before the adapter exists.
        if (categoryMenuAdapter != null) {
            categoryMenuAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows the given total (in cents) as a formatted price.
     *
     * @param v total price in cents
     */
    private void setTotalPrice(double v) {
        // Converts cents to a string with Util.priceInCentsToString, parses it back to a Double
        // and formats it for display.
        mTotalPrice.setText(Util.getFormattedPrice(Double.valueOf(Util.priceInCentsToString(v))));
    }

    /**
     * Calculate total sum in cents, optionally applying the special offer discount and the promo code
     *
     * @param orderedMenu - ordered menu
     * @return total sum in cents
     */
    private float calculateTotalInCents(ArrayList<MenuCategoryBean> orderedMenu, boolean isNeedIncludeSpecialOffer, boolean isNeedIncludePromocode) {
        // Only the first offer is considered, and only with type id 2 once the total in cents
        // reaches its minimum amount times 100. It is applied before the promo code, so the code
        // works on the discounted total. Example: 2,500 cents with a 10% offer and minimum 20
        // gives 2,500 >= 2,000, then 2,250. A null menu gives 0.
        float total = 0;
        if (orderedMenu != null) {
            total = NewOrderFragment.calculateTotalSumCents(orderedMenu);

            SpecialOffer specialOffer = null;
            ArrayList<SpecialOffer> specialOfferArray = getApplication().getRestaurantBean().getSpecialOffers();
            if (specialOfferArray != null && !specialOfferArray.isEmpty()) {
                specialOffer = specialOfferArray.get(0);
            }

            if (isNeedIncludeSpecialOffer && specialOffer != null && specialOffer.getOfferTypeId() == 2L
                    && total >= specialOffer.getMinimumAmount() * 100) {
                total = calculateTotalSumCentsWithSpecialOfferDiscount(total, specialOffer.getDiscountPercent());
            }
            if (isNeedIncludePromocode && getApplication().getPromoCodeResponse() != null) {
                PromoCode code = getApplication().getPromoCodeResponse().getPromoCode();
                if (code != null) {
                    total = NewOrderFragment.calculateTotalSumCentsWithPromoCodeDiscount(total, code);
                }
            }
        }
        return total;
    }

    public float calculateTotalSumCentsWithSpecialOfferDiscount(float totalSumCents, int speicalOfferDiscount) {
        // The discount is rounded to whole cents before subtraction: 15% of 1,999 is 299.85,
        // rounded to 300, giving 1,699.
        return totalSumCents - Math.round(speicalOfferDiscount * totalSumCents / 100f);
    }

    /**
     * Calculate total number of menu dishes
     *
     * @param orderedMenu - ordered menu
     * @return - number of items
     */
    private int calculateTotalItems(ArrayList<MenuCategoryBean> orderedMenu) {
        // Counts only items flagged as ordered with a positive quantity; items with quantities 2
        // and 1 give 3. The list must not be null.
        int totalNumberOfItems = 0;
        for (MenuCategoryBean menuCategoryBean : orderedMenu) {
            for (MenuItemBean menuItem : menuCategoryBean.getMenuItems()) {
                if (menuItem.isOrdered() && menuItem.getQuantity() > 0) {
                    totalNumberOfItems += menuItem.getQuantity();
                }
            }
        }
        return totalNumberOfItems;
    }

    private ArrayList<MenuItemBean> adaptMenuListForAdapter(final ArrayList<MenuCategoryBean> menu) {
        IWLogs.d(TAG, "adaptMenuListForAdapter() called");
        // Flattens the categories into one item list in order, skipping null categories; a null
        // menu gives an empty list.
        ArrayList<MenuItemBean> result = new ArrayList<>();
        if (menu != null) {
            for (MenuCategoryBean menuCategoryItem : menu) {
                if (menuCategoryItem != null) {
                    result.addAll(menuCategoryItem.getMenuItems());
                }
            }
        }

        return result;
    }


    public HashSet<Long> getOrderedIds() {
        // Requires context, set in onCreateView, to be the hosting Activity; reads the ordered ids
        // held by the application.
        return ((IWaiterApplication) ((Activity) context).getApplication()).getOrderedIds();
    }


    public void showAddonsSelectionDialog(MenuItemRecycleViewAdapter adapter, final MenuItemBean menuItem,
                                          final MenuItemRecycleViewAdapter.MenuItemViewHolder holder,
                                          final ArrayList<MenuAddonBean> addons, int discount) {
        // Removes empty add-on groups from the caller's list and sets level-one prices before
        // either path runs, so the popup and the screen-grab path see the same groups. mHolder and
        // mMenuItem are replaced on every call.
        hideSearchKeyboard();
        mHolder = holder;
        mMenuItem = menuItem;
        deleteEmptyAddonBean(addons);
        updatePriceByMenuItem(addons, mMenuItem);
        if (!Util.isScreenGrab()) {
            showAddonsPopUp(adapter, menuItem, holder, addons, discount);
        } else {
            mAddToOrderBtn.setEnabled(false);
            // mScreenGrabAddons holds copies of this dish's addons only, sorted with
            // Collections.sort; the previous dish's are cleared first.
            mScreenGrabAddons.clear();
            sortAddons(addons);
            // Picks the first item of every group, adds the dish with copies of those picks and
            // increments DemoUtils.SELECTED_DISHES_NUMBER, without showing any dialog.
            prePickAllFirstAddons(mScreenGrabAddons);
            adapter.addMenuItemToOrder(mMenuItem, holder, getSelectedAddons(mScreenGrabAddons));
            mSelectDishesAddonsLl.setVisibility(View.GONE);
            DemoUtils.SELECTED_DISHES_NUMBER++;
        }
    }

    private void deleteEmptyAddonBean(ArrayList<MenuAddonBean> addons) {
        // Removing through the iterator edits the list in place while looping, without the
        // ConcurrentModificationException a direct remove would cause. Groups whose item list is
        // null or empty are dropped.
        for (Iterator<MenuAddonBean> iterator = addons.iterator(); iterator.hasNext(); ) {
            ArrayList<MenuAddonBean.MenuAddonItem> menuAddonItems = iterator.next().getMenuAddonItems();
            if (menuAddonItems == null || menuAddonItems.isEmpty()) {
                iterator.remove();
            }
        }
    }

    private void prePickAllFirstAddons(ArrayList<MenuAddonBean> addons) {
        // Marks only the first item of each non-empty group as chosen; other items keep their
        // flags.
        for (int i = 0; i < addons.size(); i++) {
            ArrayList<MenuAddonBean.MenuAddonItem> menuAddonItemArrayList = addons.get(i).getMenuAddonItems();
            if (menuAddonItemArrayList.size() > 0) {
                menuAddonItemArrayList.get(0).setChoosed(true);
            }
        }
    }

    private ArrayList<MenuAddonBean.MenuAddonItem> getSelectedAddons(ArrayList<MenuAddonBean> addonBeanArrayList) {
        // Returns copies of the chosen items with each copy's price replaced by getPrice(-1); the
        // originals are left as they are.
        ArrayList<MenuAddonBean.MenuAddonItem> res = new ArrayList<>();
        for (MenuAddonBean addon : addonBeanArrayList)
            for (MenuAddonBean.MenuAddonItem item : addon.getMenuAddonItems()) {
                if (item.isChoosed()) {
                    MenuAddonBean.MenuAddonItem newItem = item.copy();
                    res.add(newItem);
                    newItem.setPrice(newItem.getPrice(-1));
                }
            }
        return res;

    }


    private void sortAddons(ArrayList<MenuAddonBean> addons) {
        // The caller's list is not reordered: copies are appended to mScreenGrabAddons and that
        // list is sorted by MenuAddonBean's natural order. mScreenGrabAddons must be cleared
        // first, as showAddonsSelectionDialog does.
        for (int i = 0; i < addons.size(); i++) {
            MenuAddonBean newAddon = new MenuAddonBean(addons.get(i));
            mScreenGrabAddons.add(newAddon);
        }
        Collections.sort(mScreenGrabAddons);
    }

    public void showAddonsPopUp(final MenuItemRecycleViewAdapter adapter, final MenuItemBean menuItem,
                                final MenuItemRecycleViewAdapter.MenuItemViewHolder holder,
                                final ArrayList<MenuAddonBean> addons, int discount) {
        AnalyticsHelper.getInstance(getActivity()).sendScreenName("Add-on choice");
        // The dish travels as a Serializable, the add-on groups as a Parcelable list and the
        // discount as an int.
        FragmentManager fragmentManager = getMainActivity().getSupportFragmentManager();
        SelectAddonDialogFragment selectAddonDialogFragment = new SelectAddonDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable(ITEM_BEAN, menuItem);
        args.putParcelableArrayList(ADDONS_LIST, addons);
        args.putInt(CATEGORY_DISCOUNT, discount);


        FragmentTransaction ft = getFragmentManager().beginTransaction();
        // A dialog still registered under the same tag is removed first, and that removal is
        // committed even if state was already saved. The new dialog is then shown through the
        // activity's fragment manager under the same tag.
        Fragment prev = getFragmentManager().findFragmentByTag("Addon dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        ft.commitAllowingStateLoss();

        selectAddonDialogFragment.setArguments(args);
        selectAddonDialogFragment.show(fragmentManager, "Addon dialog");

        // The callback adds mMenuItem, the latest dish, with the holder captured here, then hides
        // the inline panel.
        selectAddonDialogFragment.setOnAddAddonToBasketListener(new OnAddAddonToBasketListener() {
            @Override
            public void onAddItemAndAddonsToBasket(ArrayList<MenuAddonBean.MenuAddonItem> selectedAddons) {

                adapter.addMenuItemToOrder(mMenuItem, holder, selectedAddons);
                mSelectDishesAddonsLl.setVisibility(View.GONE);
            }
        });
    }

    /**
     * update add-on item object and item object to find and split
     * item with right position
     *
     * @param addons    -addons beans
     * @param menuItem current item bean
     */
    private void updatePriceByMenuItem(List<MenuAddonBean> addons, final MenuItemBean menuItem) {
        for (MenuAddonBean bean : addons) {
            final List<MenuAddonBean.MenuAddonItem> list = bean.getMenuAddonItems();
            for (int i = 0; i < list.size(); i++) {
                // Level-one groups take each item's price from the dish price at position orderBy
                // - 1, so an item with orderBy 2 gets menuItem.getPrice(1); items of other groups
                // keep their prices and get position -1.
                if (bean.isPriceLevelOne()) {
                    MenuAddonBean.MenuAddonItem addonItem = list.get(i);
                    int pricePosition = addonItem.getOrderBy() - 1;
                    list.get(i).setPrice((float) menuItem.getPrice(pricePosition));
                    list.get(i).setPricePosition(pricePosition);
                } else {
                    list.get(i).setPricePosition(-1);
                }
            }
        }
    }

    private void downloadRestaurantMenu(final RestaurantBean restaurant) {
        // Without a restaurant nothing is loaded and no adapter is built.
        if (restaurant == null) {
            IWLogs.e(TAG, "Could not download menu. restaurant is null");
            return;
        }

        if (getMainActivity() != null) {
            originalMenuCategoryList = getApplication().getRestaurantMenu();
            // A menu already held by the application is reused without a request. Otherwise the
            // progress bar shown here stays up after a successful load until a later special-offer
            // or reorder response hides it; on error it is hidden, the label removed and
            // checkApiCallError reports the failure.
            if (originalMenuCategoryList != null) {
                initUIWithOnMenuReceived();
            } else {
                if (isAdded()) {
                    getMainActivity().showProgressBar();
                }
                subscriptions.add(NetworkService.getInstance(getContext()).getRestaurantMenu(restaurant.getId())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<ArrayList<MenuCategoryBean>>() {
                            @Override
                            public void onCompleted() {
                                //do nothing
                            }

                            @Override
                            public void onError(Throwable e) {
                                if (isAdded()) {
                                    getMainActivity().hideProgressBar();
                                    mExpandCollapseTv.setVisibility(View.GONE);
                                    checkApiCallError(getString(R.string.restaurant_main_menu_error_restaurant_menu));
                                }

                            }

                            @Override
                            public void onNext(ArrayList<MenuCategoryBean> menuCategoryBeanList) {
                                onMenuReceived(menuCategoryBeanList);
                            }

                        }));

            }
        }
    }

    private void trySendGCMRegistrationID() {
        Settings settings = new Settings(getActivity());
        String profileIWaiterToken = ProfileUtils.getProfileIWaiterToken(getActivity());
        // The request is skipped when the profile token is empty or the literal text "null", when
        // no GCM id is stored, or when it was already sent. Errors are ignored, so the flag stays
        // unset and the send is tried again the next time the view is created.
        boolean isNotNeedToSed = profileIWaiterToken.equals("null") || TextUtils.isEmpty(profileIWaiterToken)
                || TextUtils.isEmpty(settings.getGCMRegistrationID()) || settings.isGCMRegistrationIDSended();

        if (!isNotNeedToSed) {
            UserBean userBean = new UserBean(settings.getGCMRegistrationID());

            subscriptions.add(NetworkService.getInstance(getContext())
                    .updateUserInfo(userBean)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<UpdateUserInfoResponse>() {
                        @Override
                        public void onCompleted() {
                            //do nothing
                        }

                        @Override
                        public void onError(Throwable e) {
                            //do nothing
                        }

                        @Override
                        public void onNext(UpdateUserInfoResponse updateUserInfoResponse) {
                            onUpdateUserInfoFinished(updateUserInfoResponse);
                        }
                    }));


        }
    }

    private void trySendReorderRequest() {
        // The button and flag are reset first, so a failed or skipped request leaves the button
        // hidden. The request runs only for logged-in users who are not ordering as guest; when it
        // is skipped, the progress bar shown here is left for the special-offer response to hide.
        mReorderBtn.setVisibility(View.GONE);
        if (isAdded()) {
            getMainActivity().showProgressBar();
        }
        mNeedShowReorderBtn = false;

        if (!Util.isNeedLogin(getContext()) && !getApplication().isGuestWantsMakeOrder()) {

            subscriptions.add(NetworkService.getInstance(getContext())
                    .getReorder(getString(R.string.family_id))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<ArrayList<ReorederBean>>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (isAdded()) {
                                getMainActivity().hideProgressBar();
                            }
                            mReorderBtn.setVisibility(View.GONE);
                            mNeedShowReorderBtn = false;
                        }

                        @Override
                        public void onNext(ArrayList<ReorederBean> orderList) {
                            if (isAdded()) {
                                getMainActivity().hideProgressBar();
                            }

                            // The button appears only if the basket is still empty and some past
                            // order's restaurant id equals this restaurant's; every matching entry
                            // repeats the same settings.
                            for (int i = 0; i < orderList.size(); i++) {
                                if (isItemsListEmpty() && orderList.get(i).getRestaurantId() == getRestaurantId()) {
                                    mReorderBtn.setVisibility(View.VISIBLE);
                                    mNeedShowReorderBtn = true;
                                }
                            }

                        }

                    }));

        }
    }


    private void onMenuReceived(ArrayList<MenuCategoryBean> menuCategoryBeanArrayList) {
        if (getMainActivity() != null) {
            // A null or empty menu only shows an error. Otherwise the reformatted menu becomes the
            // master list and the application's menu, the pick-up hour and minute are reset to -1,
            // and initUIWithOnMenuReceived replaces the copy made here with another copy.
            if (menuCategoryBeanArrayList != null && !menuCategoryBeanArrayList.isEmpty()) {
                mMenuCategoryBeanList = new ArrayList<>();

                originalMenuCategoryList = OrderUtils.reformatMenu(menuCategoryBeanArrayList);
                ArrayList<MenuCategoryBean> original = copyMenuCategoryBeans(originalMenuCategoryList);
                mMenuCategoryBeanList.addAll(original);
                getApplication().setRestaurantMenu(originalMenuCategoryList);
                getApplication().setPickUpHour(-1);
                getApplication().setPickUpMinute(-1);
                initUIWithOnMenuReceived();
            } else {
                showSnackBarMessage(getString(R.string.restaurant_main_menu_error_restaurant_menu), Toast.LENGTH_SHORT);
                getMainActivity().hideProgressBar();
            }
        }
    }

    private void onUpdateUserInfoFinished(UpdateUserInfoResponse serverResponse) {
        // Only a successful response marks the registration id as sent.
        if (serverResponse.isResultIsOK()) {
            Settings settings = new Settings(getActivity());
            settings.setGCMRegistrationIDSended(true);
        }
    }

    public void setupVisibilityForOriginalList(final MenuCategoryBean menuCategoryBean) {
        // Copies one category's expanded flag to the master category with the same id; null does
        // nothing, and the master list must already be loaded.
        if (menuCategoryBean != null) {
            for (int i = 0; i < originalMenuCategoryList.size(); i++) {
                MenuCategoryBean menuCategory = originalMenuCategoryList.get(i);
                if (menuCategoryBean.getId() == menuCategory.getId()) {
                    menuCategory.setVisibleMenuItems(menuCategoryBean.isVisibleMenuItems());
                }
            }
        }
    }

    public void clearPromocode() {
        // Removing the promo response makes calculateTotalInCents stop applying a promo code.
        getApplication().setPromoCodeResponse(null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding releases the bound views; onCreateView binds fresh ones when the view is
        // created again.
        if (unbinder != null) {
            unbinder.unbind();
        }
        sendCrashliticLog(TAG + " onDestroyView called");

    }

}
