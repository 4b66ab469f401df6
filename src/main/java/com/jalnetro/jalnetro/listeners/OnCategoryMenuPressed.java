package com.jalnetro.jalnetro.listeners;

/**
 * Called when a menu category row is tapped, before it opens or closes.
 */
public interface OnCategoryMenuPressed {
    /**
     * Implementers see the category as it was before the tap.
     */
    void onCategoryPressed();
}
