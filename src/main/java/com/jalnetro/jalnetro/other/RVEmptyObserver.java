/*
 * Keeps a list and its empty placeholder in step. As an observer on the list's adapter, it
 * re-reads the item count after a full change, an insert or a removal, and shows exactly one of
 * the two views. Nothing changes until the adapter first notifies, and range updates that keep the
 * count are not observed.
 */
package com.jalnetro.jalnetro.other;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Shows the empty view instead of the list while the list's adapter has no rows.
 */
public class RVEmptyObserver extends RecyclerView.AdapterDataObserver {

    private final RecyclerView mRecyclerView;
    private final View mEmptyView;

    public RVEmptyObserver(RecyclerView recyclerView, View emptyView) {
        mRecyclerView = recyclerView;
        mEmptyView = emptyView;
    }

    private void checkIfEmpty() {
        RecyclerView.Adapter adapter = mRecyclerView.getAdapter();
        // With no adapter attached, both views keep their current visibility.
        if (adapter != null) {
            boolean empty = adapter.getItemCount() == 0;
            mEmptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
            mRecyclerView.setVisibility(empty ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onChanged() {
        checkIfEmpty();
    }

    @Override
    public void onItemRangeInserted(int positionStart, int itemCount) {
        checkIfEmpty();
    }

    @Override
    public void onItemRangeRemoved(int positionStart, int itemCount) {
        checkIfEmpty();
    }
}
