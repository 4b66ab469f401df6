/*
 * Base class for every screen: onStart sends the screen's title, drawer state, selected drawer
 * item and button visibility to MainActivity, and onDestroyView unsubscribes the shared
 * subscription holder. Subclasses supply the three abstract values and may override
 * isOrderNowFabVisible. The other methods are helpers that check the activity or view is there
 * before using it.
 */
package com.jalnetro.jalnetro.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Toast;

import com.jalnetro.jalnetro.activity.MainActivity;
import com.jalnetro.jalnetro.other.CrashlyticsHelper;
import com.jalnetro.jalnetro.other.IWaiterApplication;
import com.jalnetro.jalnetro.other.Util;

import rx.subscriptions.CompositeSubscription;

/**
 * Base of the app's screens. A screen tells MainActivity its title, whether the drawer is open to
 * it, which drawer item it is and whether the "Order now" button shows; its network requests end
 * with its view.
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Subclasses create and fill it, and onDestroyView allows for it still being null. An
     * unsubscribed CompositeSubscription unsubscribes anything added to it later, so a subclass
     * needs a new one when its view is created again.
     */
    protected CompositeSubscription subscriptions;

    protected abstract String getTitle();

    protected abstract boolean isDrawerEnabled();

    protected abstract long getSelectedItem();

    protected boolean isOrderNowFabVisible() {
        return false;
    }

    /**
     * Runs on every start, so coming back to a screen sets MainActivity's title and drawer again;
     * it does nothing while there is no host activity.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (getMainActivity() != null) {
            getMainActivity().setupScreen(getTitle(), isDrawerEnabled(), getSelectedItem(), isOrderNowFabVisible());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (subscriptions != null) {
            subscriptions.unsubscribe();
        }
    }

    public IWaiterApplication getApplication() {
        return IWaiterApplication.getInstance();
    }

    /**
     * Casts the host activity, so a host that is not MainActivity throws ClassCastException, and a
     * detached fragment gets null.
     */
    public MainActivity getMainActivity() {
        return (MainActivity) getActivity();
    }

    public void sendCrashliticLog(String message) {
        CrashlyticsHelper.logError(getClass().getSimpleName(), message);
    }

    /**
     * Despite its name, this shows a Toast, so duration must be Toast.LENGTH_SHORT or
     * Toast.LENGTH_LONG; nothing is shown while detached.
     */
    public void showSnackBarMessage(String message, int duration) {
        if (getActivity() != null) {
            Toast.makeText(getActivity(), message, duration).show();
        }
    }

    public void checkApiCallError(String message) {
        showSnackBarMessage(message, Toast.LENGTH_LONG);
    }

    /**
     * Hides the keyboard only when both the view and the activity exist.
     */
    public void closeKeyboard() {
        View view = getView();
        Context context = getActivity();
        if (context != null && view != null) {
            Util.hideKeyboard(context, view);
        }
    }
}
