package com.jalnetro.jalnetro.other;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * Layout manager of a list nested in another list: it does not scroll itself, so the outer list
 * scrolls and the inner one shows all its rows.
 */
public class CustomLinearLayoutManager extends LinearLayoutManager {

    public CustomLinearLayoutManager(Context context) {
        super(context);
    }

    /**
     * Returning false also leaves vertical drags to the outer list.
     */
    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
