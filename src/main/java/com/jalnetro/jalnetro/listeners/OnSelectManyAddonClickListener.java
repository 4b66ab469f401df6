package com.jalnetro.jalnetro.listeners;

/**
 * Called when a select-many add-on is switched on or off.
 */
public interface OnSelectManyAddonClickListener {
    /**
     * Fires on both on and off; needToCallNextIteration comes from the caller.
     */
    void onClick(boolean needToCallNextIteration);
}
