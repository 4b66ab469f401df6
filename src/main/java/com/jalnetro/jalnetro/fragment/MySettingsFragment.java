/*
 * Builds the settings screen and runs local logout. onCreateView inflates the layout, sets the
 * label fonts and wires each row to one of these: a feedback email chooser, navigation through the
 * main activity, a logout confirmation, or a browser opt-out page. A confirmed logout goes through
 * tryRunLogoutRequest, which may first tell the server to drop this device's token. Every logout
 * path ends in deleteUserData. That method clears the stored profile, the Facebook session and the
 * settings, then re-applies the visibility of the logout and marketing rows. Those rows, held in
 * fields set in onCreateView, are always shown one at a time.
 */
package com.jalnetro.jalnetro.fragment;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.login.LoginManager;
import com.jalnetro.jalnetro.R;
import com.jalnetro.jalnetro.beans.requests.UserBean;
import com.jalnetro.jalnetro.listeners.OnBackButtonPressedListener;
import com.jalnetro.jalnetro.network.NetworkService;
import com.jalnetro.jalnetro.other.AnalyticsHelper;
import com.jalnetro.jalnetro.other.IWLogs;
import com.jalnetro.jalnetro.other.IWaiterFonts;
import com.jalnetro.jalnetro.other.IWaiterRequest;
import com.jalnetro.jalnetro.other.ProfileUtils;
import com.jalnetro.jalnetro.other.Settings;
import com.jalnetro.jalnetro.other.Util;
import com.jalnetro.jalnetro.response.UpdateUserInfoResponse;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Class that contains details of the settings piece.
 */

public class MySettingsFragment extends BaseFragment implements OnBackButtonPressedListener {

	private final static String TAG = "MySettingsFragment";

	/**
	 * Base opt-out addresses, one for each server environment; goToMarketingSite appends the
	 * family_id string resource to the chosen one.
	 */
	private static final String QA_OPT_OUT_LINK = "https://admin-qa.waiter-service.example/marketing/opt-out/";
	private static final String STAGING_OPT_OUT_LINK = "https://admin-staging.waiter-service.example/marketing/opt-out/";
	private static final String LIVE_OPT_OUT_LINK = "https://admin.waiter-service.example/marketing/opt-out/";

	/**
	 * Kept as a field so the visibility can be switched again after logout without looking up the
	 * view.
	 */
	private FrameLayout logoutLayout;
	public final static String FEEDBACK_EMAIL = "support@waiter-service.example";

	/**
	 * Shown only while login is needed, the reverse of logoutLayout.
	 */
	private FrameLayout marketingLayout;

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		IWLogs.d(TAG, "onCreateView() called");

		// If the restaurant bean is missing while the fragment is attached, the activity is
		// recreated and no view is returned. If the fragment is not attached, execution continues
		// past this check.
		if(getApplication().getRestaurantBean() == null && isAdded()) {
			getMainActivity().recreate();
			sendCrashliticLog("MySettingsFragment RESTAURANT BEEN WAS NULL");
			return null;
		}
		sendCrashliticLog("MySettingsFragment onCreateView called");

		// A fresh composite is created each time the view is built; tryRunLogoutRequest adds the
		// logout request to it, so it must exist before any logout click.
		subscriptions = new CompositeSubscription();


		View v = inflater.inflate(R.layout.my_settings_fragment_layout, container, false);
		TextView restaurantInfoTv = (TextView) v.findViewById(R.id.my_settings_restaurant_info_tv);
		restaurantInfoTv.setTypeface(IWaiterFonts.get(getActivity()).getRobotoMedium());
		TextView myCreditCardTv = (TextView) v.findViewById(R.id.my_settings_credit_card_tv);
		myCreditCardTv.setTypeface(IWaiterFonts.get(getActivity()).getRobotoMedium());
		TextView logOutTv = (TextView) v.findViewById(R.id.my_settings_log_out_tv);
		logOutTv.setTypeface(IWaiterFonts.get(getActivity()).getRobotoMedium());

		TextView sendFeedbackTv = (TextView) v.findViewById(R.id.my_profile_send_feedback_tv);
		TextView terms = (TextView) v.findViewById(R.id.my_profile_terms_and_conditions_tv);
		sendFeedbackTv.setTypeface(IWaiterFonts.get(getActivity()).getRobotoMedium());
		terms.setTypeface(IWaiterFonts.get(getActivity()).getRobotoMedium());

		FrameLayout sendFeedbackFrame = (FrameLayout) v.findViewById(R.id.my_settings_send_us_feedback);
		FrameLayout termsAndConditionsFrame = (FrameLayout) v.findViewById(R.id.my_settings_terms_and_conditions);
		FrameLayout restInfoFrame = (FrameLayout) v.findViewById(R.id.my_settings_restaurant_info);
		FrameLayout myCreditCardsFrame = (FrameLayout) v.findViewById(R.id.my_settings_my_credit_cards);
		FrameLayout logOutFrame = (FrameLayout) v.findViewById(R.id.my_settings_log_out);

		logoutLayout = (FrameLayout) v.findViewById(R.id.my_settings_logout_layout);
        marketingLayout = (FrameLayout) v.findViewById(R.id.my_settings_marketing);

		sendFeedbackFrame.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(Intent.ACTION_SEND);
				i.setType("message/rfc822");
				i.putExtra(Intent.EXTRA_EMAIL, new String[]{FEEDBACK_EMAIL});
				i.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.settings_feedback_subject));
				// A trailing space is appended to the body text after the resource string.
				i.putExtra(Intent.EXTRA_TEXT, getString(R.string.settings_feedback_text) + " ");
				// Opening through a chooser lets the user pick a mail app. If no activity can
				// handle it, a toast is shown instead of a crash.
				try {
					startActivity(Intent.createChooser(i, getString(R.string.settings_email_chooser_title)));
				} catch (ActivityNotFoundException ex) {
					Toast.makeText(getActivity(), getString(R.string.settings_no_email_clients), Toast.LENGTH_SHORT).show();
				}
			}
		});

		restInfoFrame.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Navigation is delegated to the main activity by numeric index, as are the other
				// rows below.
				getMainActivity().selectFragment(16);
			}
		});

		myCreditCardsFrame.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getMainActivity().selectFragment(8);
			}
		});

		logOutFrame.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				logOut();
			}
		});

		termsAndConditionsFrame.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				getMainActivity().selectFragment(14);
			}
		});

        marketingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToMarketingSite();
            }
        });

		// Both calls depend on the layouts found above and are repeated after logout by
		// deleteUserData.
		setLogoutLayoutVisibility();
		setupMarketingVisibility();
		AnalyticsHelper.getInstance(getActivity()).sendScreenName("My Settings");
		return v;
	}

    /**
     * Uses the live link unless the server start point matches another environment. The QA test
     * runs first, so a start point containing both "qa.jalnetro" and "staging" gets the QA link.
     * One containing only "staging" gets the staging link plus the family id.
     */
    private void goToMarketingSite() {
        String url = LIVE_OPT_OUT_LINK;

        if(IWaiterRequest.SERVER_START_POINT.contains("qa.jalnetro")) {
            url = QA_OPT_OUT_LINK;
        } else if(IWaiterRequest.SERVER_START_POINT.contains("staging")){
            url = STAGING_OPT_OUT_LINK;
        }

        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url + getString(R.string.family_id)));
        startActivity(browserIntent);
    }

    @Override
	protected String getTitle() {
		return getString(R.string.navigation_drawer_settings);
	}

	@Override
	protected boolean isDrawerEnabled() {
		return true;
	}

	@Override
	protected long getSelectedItem() {
		return 5L;
	}

	@Override
	protected boolean isOrderNowFabVisible() {
		return true;
	}

	/**
	 * Arguments are attached even though the bundle is empty.
	 */
	public static MySettingsFragment newInstance() {
		MySettingsFragment f = new MySettingsFragment();
		Bundle bdl = new Bundle();
		f.setArguments(bdl);
		return f;
	}

	/**
	 * Only the affirmative button has a listener. The negative button passes null, so it just
	 * dismisses the dialog.
	 */
	private void logOut(){
		AnalyticsHelper.getInstance(getActivity()).sendScreenName("Logout Popup");
		DialogInterface.OnClickListener onLogoutButtonClicked = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				tryRunLogoutRequest();
			}
		};
		Util.showDialog(getString(R.string.settings_logout), getString(R.string.settings_logout_msg), getActivity(), onLogoutButtonClicked
				, getString(R.string.dialog_btn_yes_cap), null, getString(R.string.dialog_btn_no_cap));
	}

	private void logoutFromFacebook() {
		LoginManager.getInstance().logOut();
	}

	/**
	 * Runs in this order: profile data removed, Facebook session ended, the registration-sent flag
	 * reset, all settings cleared, then application data cleared if the activity is still present.
	 * Visibility is refreshed last, so the screen reflects the logged-out state that
	 * Util.isNeedLogin now reports.
	 */
	private void deleteUserData() {
		Settings settings = new Settings(getActivity());
		ProfileUtils.deleteUserData(getActivity());
		logoutFromFacebook();
		settings.setGCMRegistrationIDSended(false);
		settings.clear();
		if(getMainActivity() != null){
			getMainActivity().clearAllDataFromApplication();
		}
		setLogoutLayoutVisibility();
		setupMarketingVisibility();
	}

	/**
	 * With a non-empty registration ID, the ID is sent as the logout device token. The request
	 * runs on the io scheduler and its result is delivered on the main thread, because
	 * deleteUserData touches views. With an empty or missing ID, no request is made and local data
	 * is deleted at once.
	 */
	private void tryRunLogoutRequest() {
		Settings settings = new Settings(getActivity());
		if(!TextUtils.isEmpty(settings.getGCMRegistrationID())) {
			UserBean userBean = new UserBean();

			userBean.setLogoutDeviceToken(settings.getGCMRegistrationID());
			subscriptions.add(

					NetworkService.getInstance(getContext()).updateUserInfo(userBean)
							.subscribeOn(Schedulers.io())
							.observeOn(AndroidSchedulers.mainThread())
							.subscribe(new Observer<UpdateUserInfoResponse>() {
								// Nothing to do here, because onNext already deleted the data.
								@Override
								public void onCompleted() {

								}

								@Override
								public void onError(Throwable e) {
									deleteUserData();
								}

								@Override
								public void onNext(UpdateUserInfoResponse updateUserInfoResponse) {
									onUserInfoUpdated(updateUserInfoResponse);
								}
							})
			);
		} else {
			deleteUserData();
		}
	}

	@Override
	public void onBackButtonPressed() {
		IWLogs.d(TAG, "onBackButtonPressed() called");
		// Back always returns to the navigation index 1 screen rather than popping the back stack.
		getMainActivity().selectFragment(1);
	}

	/**
	 * Local user data is deleted whether the server reports success or failure (and, in onError,
	 * when the request fails). The result only changes what is logged.
	 */
	private void onUserInfoUpdated(UpdateUserInfoResponse response) {
		deleteUserData();
		if(response.isResultIsOK()){
			IWLogs.d(TAG, "Logut request SUCCESS");
		}else {
            IWLogs.w(TAG, "Logut request FAILED");
        }
	}

	private void setLogoutLayoutVisibility() {
		// The logout row shows when Util.isNeedLogin is false, that is while a user counts as
		// logged in; otherwise it is hidden.
		logoutLayout.setVisibility(Util.isNeedLogin(getActivity()) ? View.GONE : View.VISIBLE);
	}

    private void setupMarketingVisibility() {
        // The inverse of setLogoutLayoutVisibility: the marketing opt-out row shows only when
        // login is needed.
        marketingLayout.setVisibility(Util.isNeedLogin(getActivity()) ? View.VISIBLE : View.GONE);
    }

	@Override
	public void onDestroyView() {
		// The base class teardown runs first, then the lifecycle event is logged.
		super.onDestroyView();
		sendCrashliticLog("MySettingsFragment onDestroyView called");
	}
}
