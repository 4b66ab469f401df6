/*
 * Single-method callback that delivers a ServerResponse to its registered implementer.
 */
package com.jalnetro.jalnetro.listeners;

import com.jalnetro.jalnetro.other.ServerResponse;

public interface OnServerResponseReceivedListener {
	void onServerResponseReceived(ServerResponse res); 
}
