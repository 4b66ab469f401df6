/*
 * Supplies postcode suggestions to an auto-complete field by asking the network service for codes
 * that match the typed text in a fixed country. The Filter's performFiltering runs on a worker
 * thread and makes a blocking call. publishResults then runs on the UI thread, replaces the result
 * list and notifies the view. getCount and getItem read only that list, not ArrayAdapter's own
 * storage.
 */
package com.jalnetro.jalnetro.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.jalnetro.jalnetro.network.NetworkService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

public class AutoCompleteDeliveryPostCodeAdapter extends ArrayAdapter<String> implements Filterable {
	/**
	 * Replaced as a whole in publishResults; only a non-empty result changes it.
	 */
	private List<String> resultList = new ArrayList<>();
	private int countryId;

	public AutoCompleteDeliveryPostCodeAdapter(Context context, int countryId) {
		// No items go to the superclass; rows come from resultList through the overridden getCount
		// and getItem.
		super(context, android.R.layout.simple_dropdown_item_1line);
		this.countryId = countryId;
	}

	@Override
	public int getCount() {
		return resultList.size();
	}

	@Nullable
	@Override
	public String getItem(int position) {
		return resultList.get(position);
	}

	@Override
	@NonNull
	public Filter getFilter() {
		return new Filter() {
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults filterResults = new FilterResults();
				// A null constraint leaves count at 0, which publishResults treats as no results.
				if (constraint != null) {
					List<String> result = findZipCodes(constraint.toString(), Integer.toString(countryId));
					filterResults.values = result;
					filterResults.count = result.size();
				}
				return filterResults;
			}

			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				// When no codes come back, resultList keeps its previous contents and the view is
				// only invalidated.
				if (results != null && results.count > 0) {

					resultList = (List<String>) results.values;
					notifyDataSetChanged();

				} else {

					notifyDataSetInvalidated();
				}
			}
		};
	}

	private List<String> findZipCodes (String zipCode, String countryId) {
		List<String> zipCodeList = new ArrayList<>();
		try {

			// execute() blocks until the response arrives, which works here because
			// performFiltering is not on the UI thread.
			Response<ArrayList<String>> zipCodeResponse = NetworkService.getInstance(getContext()).getZipCodes(zipCode, countryId).execute();
			// an unsuccessful response has no body
			if (zipCodeResponse.body() != null) {
				zipCodeList = zipCodeResponse.body();
			}

		} catch (IOException e) {
			// A network failure yields the empty list, so the dropdown shows nothing new.
			e.printStackTrace();
		}
		return zipCodeList;
	}
}
