/*
 * Shows the application's restaurant list in a vertical RecyclerView, and the fragment itself
 * listens for row taps. A tap stores the chosen restaurant on the application object, then asks
 * MainActivity to switch to screen 1. The drawer is disabled on this screen and drawer item 1 is
 * reported as selected.
 */
package com.jalnetro.jalnetro.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalnetro.jalnetro.R;
import com.jalnetro.jalnetro.adapters.RestaurantsListAdapter;
import com.jalnetro.jalnetro.beans.RestaurantBean;

/**
 * The family's restaurants; a tap chooses the restaurant and opens its menu.
 */
public class RestaurantsListFragment extends BaseFragment implements RestaurantsListAdapter.OnRestaurantSelectedListener {

    public static RestaurantsListFragment newInstance() {
        return new RestaurantsListFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_restaurants_list, container, false);
        RecyclerView restaurantsRv = (RecyclerView) v.findViewById(R.id.restaurants_rv);
        restaurantsRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The rows come from whatever list the application holds when the view is created.
        restaurantsRv.setAdapter(new RestaurantsListAdapter(getActivity(), R.layout.row_restaurant,
                getApplication().getRestaurantList(), this));
        return v;
    }

    @Override
    public void onRestaurantSelectedListener(RestaurantBean restaurantBean) {
        // This is stored before the switch, so the restaurant is already in place when
        // selectFragment runs and any screen it opens can read it from the application.
        getApplication().setRestaurantBean(restaurantBean);
        getMainActivity().selectFragment(1);
    }

    @Override
    protected String getTitle() {
        return getString(R.string.app_name);
    }

    @Override
    protected boolean isDrawerEnabled() {
        return false;
    }

    @Override
    protected long getSelectedItem() {
        return 1L;
    }
}
