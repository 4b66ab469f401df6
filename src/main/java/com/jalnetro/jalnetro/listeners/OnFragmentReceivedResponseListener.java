/*
 * Callback through which a fragment is handed a ServerResponse object.
 */
package com.jalnetro.jalnetro.listeners;

import com.jalnetro.jalnetro.other.ServerResponse;

public interface OnFragmentReceivedResponseListener {
    void onFragmentReceivedResponse(ServerResponse serverResponse);
}
