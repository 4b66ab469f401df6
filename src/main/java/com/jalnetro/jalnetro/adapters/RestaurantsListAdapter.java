/*
 * Binds a list of restaurants to rows inflated from a layout resource chosen by the caller,
 * filling in title, distance, opening status and free-delivery threshold. The adapter is itself
 * the click listener of every row. onCreateViewHolder stores each holder as its view's tag, and
 * onClick reads that tag back, takes the restaurant at the holder's position and hands it to the
 * OnRestaurantSelectedListener given at construction.
 */
package com.jalnetro.jalnetro.adapters;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnetro.jalnetro.R;
import com.jalnetro.jalnetro.beans.RestaurantBean;
import com.jalnetro.jalnetro.views.CustomTextView;

import java.util.ArrayList;

public class RestaurantsListAdapter extends RecyclerView.Adapter<RestaurantsListAdapter.ViewHolder> implements View.OnClickListener {
    /**
     * May be null, in which case row clicks are ignored.
     */
    private final OnRestaurantSelectedListener listener;
    private int mResource;
    private ArrayList<RestaurantBean> mRestaurants = new ArrayList<>();
    private Context mContext;

    /**
     * Receives the restaurant behind a tapped row.
     */
    public interface OnRestaurantSelectedListener {
        void onRestaurantSelectedListener(RestaurantBean restaurantBean);
    }

    /**
     * The fields are filled in onCreateViewHolder rather than here, so a holder built any other
     * way has all its views null.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView restaurantDistance;
        public TextView restaurantFreeDelivery;
        public ImageView restaurantFreeDeliveryImage;
        public TextView restaurantOpeningTime;
        public TextView restaurantTitle;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public RestaurantsListAdapter(Context context, int resource, ArrayList<RestaurantBean> restaurants, OnRestaurantSelectedListener listener) {
        this.listener = listener;
        this.mContext = context;
        this.mResource = resource;
        this.mRestaurants = restaurants;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The Context must be an Activity, because it is cast to one to get its inflater; any
        // other Context throws ClassCastException here.
        LayoutInflater inflater = ((Activity) this.mContext).getLayoutInflater();
        View view = inflater.inflate(this.mResource, parent, false);
        ViewHolder holder = new ViewHolder(view);
        // The layout given as mResource must contain these five ids, and its four text views must
        // be CustomTextView instances for these casts to succeed.
        holder.restaurantTitle = (CustomTextView) view.findViewById(R.id.restaurants_list_row_title_tv);
        holder.restaurantDistance = (CustomTextView) view.findViewById(R.id.restaurants_list_row_distance_tv);
        holder.restaurantOpeningTime = (CustomTextView) view.findViewById(R.id.opening_time);
        holder.restaurantFreeDelivery = (CustomTextView) view.findViewById(R.id.free_delivery);
        holder.restaurantFreeDeliveryImage = (ImageView) view.findViewById(R.id.free_delivery_image);
        view.setOnClickListener(this);
        view.setTag(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        RestaurantBean rest = this.mRestaurants.get(position);
        // A null entry leaves the row showing whatever it was last bound with.
        if (rest != null) {
            holder.restaurantTitle.setText(rest.getName());
            // A negative distance means none is known, and the view is hidden; a known one shows
            // it again on a recycled row.
            if (rest.getDistanceToUser() >= 0.0d) {
                // Concatenating the double prints it in Java's default form, e.g. 2.5 gives "2.5
                // KM".
                holder.restaurantDistance.setText(rest.getDistanceToUser() + " KM");
                holder.restaurantDistance.setVisibility(View.VISIBLE);
            } else {
                holder.restaurantDistance.setVisibility(View.GONE);
            }
            holder.restaurantOpeningTime.setText(rest.getOpeningStatus(this.mContext));
            // A null status hides both the text and its icon. Otherwise the text is the free_from
            // string, the status and the currency, separated by single spaces, and both views are
            // made visible again in case a recycled row had hidden them.
            if (rest.getFreeDeliveryStatus() != null) {
                holder.restaurantFreeDelivery.setText(this.mContext.getString(R.string.free_from) + " " + rest.getFreeDeliveryStatus() + " " + rest.getCurrency());
                holder.restaurantFreeDeliveryImage.setVisibility(View.VISIBLE);
                holder.restaurantFreeDelivery.setVisibility(View.VISIBLE);
            } else {
                holder.restaurantFreeDelivery.setVisibility(View.GONE);
                holder.restaurantFreeDeliveryImage.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return this.mRestaurants != null ? this.mRestaurants.size() : 0;
    }

    @Override
    public void onClick(View v) {
        ViewHolder holder = (ViewHolder) v.getTag();
        if (holder != null && this.listener != null) {
            // The holder's position is used directly as the index into mRestaurants.
            RestaurantBean restaurant = this.mRestaurants.get(holder.getPosition());
            this.listener.onRestaurantSelectedListener(restaurant);
        }
    }
}
