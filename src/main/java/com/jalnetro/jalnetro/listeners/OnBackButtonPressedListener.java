package com.jalnetro.jalnetro.listeners;

/**
 * A fragment that handles the back button itself; MainActivity hands it the back press.
 */
public interface OnBackButtonPressedListener {
    /**
     * The implementing fragment decides for itself what a back press does.
     */
    void onBackButtonPressed();
}
