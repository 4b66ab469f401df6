package com.chauthai.swipereveallayout;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the swipe-reveal-layout library (com.chauthai.swipereveallayout), which no
 * registry serves here. It replaces ViewBinderHelper: it remembers, per key, whether the row's
 * SwipeRevealLayout was left open, so a recycled layout shows the state of the row it now holds.
 */
public class ViewBinderHelper {

    private final Map<String, Boolean> openedByKey = new HashMap<>();

    /**
     * Gives the layout the state stored for key (closed when none) and records its later
     * changes under that key.
     */
    public void bind(SwipeRevealLayout layout, final String key) {
        layout.setOnStateChangeListener(null);
        if (Boolean.TRUE.equals(openedByKey.get(key))) {
            layout.open(false);
        } else {
            layout.close(false);
        }
        layout.setOnStateChangeListener(new SwipeRevealLayout.OnStateChangeListener() {
            @Override
            public void onStateChanged(SwipeRevealLayout changed, boolean opened) {
                openedByKey.put(key, opened);
            }
        });
    }
}
