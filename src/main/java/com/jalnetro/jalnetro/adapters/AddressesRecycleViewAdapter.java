/*
 * Shows a list of address descriptions in a RecyclerView and reports a tapped row's address to an
 * OnAddressesSelectedListener. When a search string is set, each word of it is passed to
 * Util.makeSectionOfTextBold so matching parts of a description render bold. setSearchString only
 * stores the value, so rows change only when they are next bound. The nested
 * SimpleDividerItemDecoration draws a divider drawable under each visible row.
 */
package com.jalnetro.jalnetro.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnetro.jalnetro.R;
import com.jalnetro.jalnetro.beans.response.UserAddressesBean;
import com.jalnetro.jalnetro.listeners.OnAddressesSelectedListener;
import com.jalnetro.jalnetro.other.IWaiterFonts;
import com.jalnetro.jalnetro.other.Util;

import java.util.ArrayList;

/**
 * This class is getting view to visualise addresses
 */
public class AddressesRecycleViewAdapter extends RecyclerView.Adapter<AddressesRecycleViewAdapter.AddressesViewHolder> {


	/**
	 * Holds the row's TextView, looked up once in onCreateViewHolder so binding does not search
	 * the view tree again.
	 */
	public static class AddressesViewHolder extends RecyclerView.ViewHolder {

		TextView addressesName;

		public AddressesViewHolder(View itemView) {
			super(itemView);
		}
	}


	/**
	 * The constructor replaces this with the caller's list reference, so the caller's later
	 * changes show up here once the adapter is notified.
	 */
	private ArrayList<UserAddressesBean> addresses = new ArrayList<>();
	private int resource;
	private Context context;
	private OnAddressesSelectedListener listener;
	/**
	 * Null or empty means descriptions are shown as plain text.
	 */
	private String searchString;

	public AddressesRecycleViewAdapter(Context context, OnAddressesSelectedListener listener, int resource, ArrayList<UserAddressesBean> addresses) {
		this.context = context;
		this.listener = listener;
		this.resource = resource;
		this.addresses = addresses;
	}

	@Override
	public AddressesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// The context must be an Activity, or this cast throws ClassCastException.
		LayoutInflater inflater = ((Activity) context).getLayoutInflater();
		View view = inflater.inflate(resource, parent, false);

		final AddressesViewHolder addressesViewHolder = new AddressesViewHolder(view);

		addressesViewHolder.addressesName = (TextView) view.findViewById(R.id.addresses_name_row);
		// The holder is stored as the view's tag so the click handler can get back to the adapter
		// position from the clicked view alone.
		view.setTag(addressesViewHolder);

		// One listener per created view; the position is resolved at click time, so it stays
		// correct after the holder is recycled for another row.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onAddressesSelected(v);
			}
		});

		return addressesViewHolder;
	}

	private void onAddressesSelected(View v) {
		final AddressesViewHolder tag = (AddressesViewHolder) v.getTag();
		// NO_POSITION (-1) occurs while the item is being removed or the data is changing;
		// returning avoids addresses.get(-1).
		if (tag==null || listener==null || tag.getAdapterPosition()==RecyclerView.NO_POSITION) return;
		listener.onAddressesSelected(addresses.get(tag.getAdapterPosition()));
	}

	@Override
	public void onBindViewHolder(AddressesViewHolder holder, int position) {
		holder.addressesName.setTypeface(IWaiterFonts.get(context).getRobotoRegular());
		UserAddressesBean item = addresses.get(position);
		// A null entry sets no text, so the row keeps whatever it showed when last bound.
		if (item!=null) {
			String address = item.getDescription();
			if (searchString!=null && !searchString.isEmpty()) {
				// The search is split on single spaces, so "main st" passes {"main", "st"} and
				// both words are marked bold.
				SpannableStringBuilder text = Util.makeSectionOfTextBold(address, searchString.split(" "));
				holder.addressesName.setText(text);
			} else {
				holder.addressesName.setText(address);
			}

		}
	}

	@Override
	public int getItemCount() {
		return addresses.size();
	}

	public void setSearchString(String searchString) {
		this.searchString = searchString;
	}


	/**
	 * Runs in onDrawOver, after the children are drawn, so each divider is painted on top of the
	 * rows.
	 */
	public static class SimpleDividerItemDecoration extends RecyclerView.ItemDecoration {
		private Drawable mDivider;

		public SimpleDividerItemDecoration(Context context) {
			mDivider = context.getResources().getDrawable(R.drawable.line_devider);
		}

		@Override
		public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
			// The divider spans the list's width inside its left and right padding.
			int left = parent.getPaddingLeft();
			int right = parent.getWidth() - parent.getPaddingRight();

			int childCount = parent.getChildCount();
			for (int i = 0; i < childCount; i++) {
				View child = parent.getChildAt(i);

				RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

				// For a child whose bottom is 200 with an 8 px bottom margin and a 2 px drawable,
				// the divider covers y 208 to 210.
				int top = child.getBottom() + params.bottomMargin;
				int bottom = top + mDivider.getIntrinsicHeight();

				mDivider.setBounds(left, top, right, bottom);
				mDivider.draw(c);
			}
		}
	}

}
