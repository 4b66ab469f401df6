package com.jalnetro.jalnetro.listeners;

import com.jalnetro.jalnetro.beans.response.UserAddressesBean;

/**
 * Called when an address suggestion row is tapped.
 */
public interface OnAddressesSelectedListener {
    /**
     * address is the bean behind the tapped suggestion row.
     */
    void onAddressesSelected(UserAddressesBean address);
}
