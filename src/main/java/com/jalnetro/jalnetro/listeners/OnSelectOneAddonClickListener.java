package com.jalnetro.jalnetro.listeners;

/**
 * Called when a select-one add-on is chosen; pricePosition is the price level that follows from it.
 */
public interface OnSelectOneAddonClickListener {
    /**
     * Fires once per choice, with the price level it leads to.
     */
    void onClick(int pricePosition, boolean needToCallNextIteration);
}
