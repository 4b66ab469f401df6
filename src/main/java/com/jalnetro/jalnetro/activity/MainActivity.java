/*
 * Builds the toolbar, drawer and basket views, then starts by loading restaurants, taken from the
 * application's cache or fetched through NetworkService on an io thread with results delivered on
 * the main thread. onRestaurantsLoaded chooses between the list screen and the menu screen, and
 * showFragment swaps the chosen screen into the container. Each screen reports its title and
 * controls back through setupScreen. The restaurant list and the chosen restaurant live in the
 * application object, so they outlive this activity. Back goes first to an open drawer, then to
 * the shown screen, then to the default.
 */
package com.jalnetro.jalnetro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnetro.jalnetro.R;
import com.jalnetro.jalnetro.beans.RestaurantBean;
import com.jalnetro.jalnetro.beans.response.FamilyBean;
import com.jalnetro.jalnetro.fragment.MySettingsFragment;
import com.jalnetro.jalnetro.fragment.RestaurantsListFragment;
import com.jalnetro.jalnetro.fragment.SelectDishesFragment;
import com.jalnetro.jalnetro.listeners.OnBackButtonPressedListener;
import com.jalnetro.jalnetro.network.NetworkService;
import com.jalnetro.jalnetro.other.IWLogs;
import com.jalnetro.jalnetro.other.IWaiterApplication;

import java.util.ArrayList;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The app's only activity: it loads the family's restaurants and shows the screens in its
 * container, under a bar with the screen's title and the basket, beside the drawer.
 */
public class MainActivity extends AppCompatActivity {

    private static final String TAG = "MainActivity";

    /**
     * Drawer items in the order of the drawer's rows: "Order now" and "Settings".
     */
    private static final long[] DRAWER_ITEMS = {1L, 5L};

    private DrawerLayout mDrawerLayout;
    private ListView mDrawerList;
    private ActionBarDrawerToggle mDrawerToggle;
    /**
     * Hidden by showFragment on every screen change and exposed through the getters below.
     */
    private RelativeLayout mBasketWithPriceRl;
    private ImageButton mBasketIv;
    private TextView mNumberOfItems;
    private TextView mTotalPrice;
    private ProgressBar mProgressBar;
    private TextView mMessageTv;
    private Button mOrderNowBtn;
    /**
     * Null when the cached list was used. Held only so onDestroy can unsubscribe.
     */
    private Subscription mRestaurantsSubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Screens are not restored: the start runs again, so no screen shows without its
        // restaurant and a screen's recreate() leads back here.
        super.onCreate(null);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerList = (ListView) findViewById(R.id.drawer_list);
        mBasketWithPriceRl = (RelativeLayout) findViewById(R.id.basket_with_price_rl);
        mBasketIv = (ImageButton) findViewById(R.id.basket_iv);
        mNumberOfItems = (TextView) findViewById(R.id.number_of_items_tv);
        mTotalPrice = (TextView) findViewById(R.id.total_price_tv);
        mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);
        mMessageTv = (TextView) findViewById(R.id.main_message_tv);
        mOrderNowBtn = (Button) findViewById(R.id.order_now_btn);

        // The same string serves as both the open and the close description.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar, R.string.app_name, R.string.app_name);
        mDrawerLayout.addDrawerListener(mDrawerToggle);
        mDrawerToggle.syncState();
        // The row order must match DRAWER_ITEMS: row 0 "Order now" maps to 1L, and row 1
        // "Settings" maps to 5L.
        mDrawerList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_activated_1,
                new String[]{getString(R.string.navigation_drawer_order_now), getString(R.string.navigation_drawer_settings)}));
        mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mDrawerLayout.closeDrawer(GravityCompat.START);
                // The position indexes DRAWER_ITEMS. For example, position 1 gives 5L and opens
                // settings; any other row opens the menu screen 1.
                if (DRAWER_ITEMS[position] == 5L) {
                    showFragment(MySettingsFragment.newInstance());
                } else {
                    selectFragment(1);
                }
            }
        });
        mOrderNowBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectFragment(1);
            }
        });

        // Runs on every creation, so a recreate() logs the push extras again and restarts loading.
        handlePushIntent(getIntent());
        loadRestaurants();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent() returning the latest intent.
        setIntent(intent);
        handlePushIntent(intent);
    }

    /**
     * Takes the order that a push message's notification names from the intent.
     */
    private void handlePushIntent(Intent intent) {
        // Only logs the order. Missing extras are logged as -1, or as null for the list.
        if (intent != null && intent.hasExtra("EXTRA_DELAYED_ORDER_ID")) {
            IWLogs.d(TAG, "Opened for order " + intent.getIntExtra("EXTRA_DELAYED_ORDER_ID", -1)
                    + " of restaurant " + intent.getIntExtra("EXTRA_DELAYED_RESTAURANT_ID", -1)
                    + ", orders at " + intent.getIntegerArrayListExtra("ORDERS_AT"));
        }
    }

    private IWaiterApplication getApp() {
        return (IWaiterApplication) getApplication();
    }

    /**
     * The start: the family's restaurants, from the server unless they are already known.
     */
    private void loadRestaurants() {
        // A cached list skips both the spinner and the request, so a recreate shows the screen at
        // once.
        if (getApp().getRestaurantList() != null) {
            onRestaurantsLoaded(getApp().getRestaurantList());
            return;
        }
        showProgressBar();
        // Work runs on an io thread and the callbacks on the main thread, since they touch views.
        // The family id comes from resources.
        mRestaurantsSubscription = NetworkService.getInstance(this)
                .getRestaurantsById(getString(R.string.family_id))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<FamilyBean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The cache stays null, so the next creation tries the server again. No
                        // retry happens here.
                        IWLogs.e(TAG, "Could not load the restaurants: " + e);
                        hideProgressBar();
                        mMessageTv.setText(R.string.restaurants_load_error);
                        mMessageTv.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onNext(FamilyBean familyBean) {
                        hideProgressBar();
                        // Cached before use, so later creations take the shortcut above.
                        getApp().setRestaurantList(familyBean.getRestaurants());
                        onRestaurantsLoaded(familyBean.getRestaurants());
                    }
                });
    }

    /**
     * One restaurant opens its menu at once; several are listed to choose from.
     */
    private void onRestaurantsLoaded(ArrayList<RestaurantBean> restaurants) {
        // Exactly one restaurant is chosen automatically. With several, a restaurant chosen
        // earlier still opens the menu. For example, 3 restaurants with none chosen give screen 0;
        // an empty list also gives screen 0.
        if (restaurants.size() == 1) {
            getApp().setRestaurantBean(restaurants.get(0));
        }
        selectFragment(getApp().getRestaurantBean() != null ? 1 : 0);
    }

    /**
     * Shows screen 0 (the restaurant list) or 1 (the menu); the other screens' numbers (3 reorder,
     * 5 new order, 8 credit cards, 14 terms, 16 restaurant info) are not part of this app.
     */
    public void selectFragment(int number) {
        // Numbers other than 0 and 1 only log, and the current screen stays.
        switch (number) {
            case 0:
                showFragment(RestaurantsListFragment.newInstance());
                break;
            case 1:
                showFragment(SelectDishesFragment.newInstance());
                break;
            default:
                IWLogs.d(TAG, "Screen " + number + " is not part of this app");
                break;
        }
    }

    private void showFragment(Fragment fragment) {
        // A screen that needs the basket has to show it again through getBasketWithPriceRl.
        mBasketWithPriceRl.setVisibility(View.GONE);
        mMessageTv.setVisibility(View.GONE);
        // commitAllowingStateLoss also works after the state is saved. Since onCreate passes null,
        // fragment state would not be restored anyway.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .commitAllowingStateLoss();
    }

    /**
     * Called by the shown screen: its title, drawer, drawer item and "Order now" button.
     */
    public void setupScreen(String title, boolean isDrawerEnabled, long selectedItem, boolean isOrderNowFabVisible) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
        mDrawerToggle.setDrawerIndicatorEnabled(isDrawerEnabled);
        // When the drawer is disabled it is locked closed, so a swipe cannot open it.
        mDrawerLayout.setDrawerLockMode(isDrawerEnabled ? DrawerLayout.LOCK_MODE_UNLOCKED : DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        // Checks the row whose id equals selectedItem. For example, 5 checks row 1. An unknown id
        // leaves every row unchecked.
        for (int i = 0; i < DRAWER_ITEMS.length; i++) {
            mDrawerList.setItemChecked(i, DRAWER_ITEMS[i] == selectedItem);
        }
        mOrderNowBtn.setVisibility(isOrderNowFabVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onBackPressed() {
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
            return;
        }
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // Screens are replaced without a back stack, so a screen that does not handle back falls
        // to the default, which finishes the activity.
        if (fragment instanceof OnBackButtonPressedListener) {
            ((OnBackButtonPressedListener) fragment).onBackButtonPressed();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Delegates to the application object, which holds the shared data.
     */
    public void clearAllDataFromApplication() {
        getApp().clearAllDataFromApplication();
    }

    public void showProgressBar() {
        mProgressBar.setVisibility(View.VISIBLE);
    }

    public void hideProgressBar() {
        mProgressBar.setVisibility(View.GONE);
    }

    public RelativeLayout getBasketWithPriceRl() {
        return mBasketWithPriceRl;
    }

    public ImageButton getBasketIv() {
        return mBasketIv;
    }

    public TextView getNumberOfItems() {
        return mNumberOfItems;
    }

    public TextView getTotalPrice() {
        return mTotalPrice;
    }

    @Override
    protected void onDestroy() {
        // Stops a reply still in flight from reaching this activity's views after it is destroyed.
        if (mRestaurantsSubscription != null) {
            mRestaurantsSubscription.unsubscribe();
        }
        super.onDestroy();
    }
}
