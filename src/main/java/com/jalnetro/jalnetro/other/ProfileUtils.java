/*
 * Keeps the user's profile (contact fields, token, stored card value and contact opt-in flags) in
 * one private SharedPreferences file and reads it back through static getters that fall back to ""
 * for strings and false for flags. String writers pass values through getFormattedString, so null
 * and empty inputs are stored as "". The bulk savers fill one editor from a login response or user
 * bean, apply it once, then send name, address and phone to MixpanelHelper. saveGuestUser wipes
 * the whole file before writing, while the other savers only overwrite the keys they set and leave
 * every other key as it was.
 */
package com.jalnetro.jalnetro.other;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.text.format.DateFormat;

import com.jalnetro.jalnetro.beans.OptInOptionBean;
import com.jalnetro.jalnetro.beans.UserInfoBean;
import com.jalnetro.jalnetro.response.UserLoginResponse;

import java.util.Date;

import org.jetbrains.annotations.Contract;

/**
 * Holds no instance state: every method reopens the same preferences file by name, so the file
 * itself is the only shared state between calls.
 */
public class ProfileUtils {

    /**
     * Every method here reads and writes this single file, so deleteUserData removes all of the
     * keys below at once.
     */
    public static final String PROFILE_SHARED_PREFERENCE_NAME = "profile_settings";
    public static final String PROFILE_NAME_KEY = "name";
    public static final String PROFILE_ADDRESS_KEY = "address";
    public static final String PROFILE_PHONE_KEY = "phone";
    private static final String PROFILE_EMAIL_KEY = "email";
    private static final String PROFILE_POSTCODE_KEY = "postcode";
    private static final String PROFILE_FLOOR_KEY = "floor";
    private static final String PROFILE_IWAITER_TOKEN_KEY = "IWaiterToken";
    private static final String PROFILE_IWAITER_CC_NUMBER_KEY = "IWaiterCreditCardNumber";
    /**
     * Stored as the inverse of the bean's opt-in value by saveUserByUserLogin2Response and
     * saveUser(Context, UserInfoBean), and set directly by setDoNotWishToBeContaced.
     */
    private static final String PROFILE_DO_NOT_WISH_TO_BE_CONTACTED = "DoNotWishToBeContacted";
    /**
     * The three per-channel flags are written only when an OptInOptionBean is present and are read
     * back together by getOptInData.
     */
    private static final String PROFILE_BY_PUSH_KEY = "byPush";
    private static final String PROFILE_BY_EMAIL_KEY = "byEmail";
    private static final String PROFILE_BY_SMS_KEY = "bySms";

    /**
     * Android returns the same cached instance for a given name, so calling this once per getter
     * does not reread the file from disk each time.
     */
    private static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(PROFILE_SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The non-null contract holds because getString returns the "" default for an absent key, and
     * Android treats putString(key, null) as removing the key.
     */
    @Contract("_ -> !null")
    public static String getProfileName(Context context) {
        return getSharedPreferences(context).getString(PROFILE_NAME_KEY, "");
    }

    @Contract("_ -> !null")
    public static String getProfileEmail(Context context) {
        return getSharedPreferences(context).getString(PROFILE_EMAIL_KEY, "");
    }

    @Contract("_ -> !null")
    public static String getProfileAddress(Context context) {
        return getSharedPreferences(context).getString(PROFILE_ADDRESS_KEY, "");
    }

    @Contract("_ -> !null")
    public static String getProfileFloor(Context context) {
        return getSharedPreferences(context).getString(PROFILE_FLOOR_KEY, "");
    }

    @Contract("_ -> !null")
    public static String getProfilePhone(Context context) {
        return getSharedPreferences(context).getString(PROFILE_PHONE_KEY, "");
    }

    @Contract("_ -> !null")
    public static String getProfilePostcode(Context context) {
        return getSharedPreferences(context).getString(PROFILE_POSTCODE_KEY, "");
    }

    @Contract("_ -> !null")
    public static String getProfileIWaiterToken(Context context) {
        return getSharedPreferences(context).getString(PROFILE_IWAITER_TOKEN_KEY, "");
    }

    @Contract("_ -> !null")
    public static String getProfileIWaiterCCNumber(Context context) {
        return getSharedPreferences(context).getString(PROFILE_IWAITER_CC_NUMBER_KEY, "");
    }

    /**
     * A file with no saved flag reads as false here, as do the three channel getters below.
     */
    public static boolean isDoNotWishToBeContacted(Context context) {
        return getSharedPreferences(context).getBoolean(PROFILE_DO_NOT_WISH_TO_BE_CONTACTED, false);
    }

    public static boolean isWishToBeContactedBySMS(Context context) {
        return getSharedPreferences(context).getBoolean(PROFILE_BY_SMS_KEY, false);
    }

    public static boolean isWishToBeContactedByEmail(Context context) {
        return getSharedPreferences(context).getBoolean(PROFILE_BY_EMAIL_KEY, false);
    }

    public static boolean isWishToBeContactedByPush(Context context) {
        return getSharedPreferences(context).getBoolean(PROFILE_BY_PUSH_KEY, false);
    }

    /**
     * Only the overall flag changes; the SMS, email and push flags keep their stored values.
     */
    public static void setDoNotWishToBeContaced(Context context, boolean doNotWishToBeContaced) {
        getSharedPreferences(context).edit().putBoolean(PROFILE_DO_NOT_WISH_TO_BE_CONTACTED, doNotWishToBeContaced).apply();
    }

    /**
     * Compares each argument with the stored value and saves only the ones that differ, returning
     * true if any was saved. Example: stored phone "123" and address "", called with phone "123"
     * and address "A", saves only the address and returns true. A null argument never equals the
     * stored string, so it is saved as "" and always counts as a change.
     */
    public static boolean needUpdateData(Context context, String phone, String address, String postcode, String floor) {
        boolean modified = false;

        // The four checks are independent and none short-circuits, so every differing field is
        // saved even after an earlier one has set modified.
        if (!getProfilePhone(context).equals(phone)) {
            // Each save uses its own editor and apply, so up to four separate writes are queued.
            saveProfilePhone(context, phone);
            modified = true;
        }

        if (!getProfileAddress(context).equals(address)) {
            saveProfileAddress(context, address);
            modified = true;
        }

        if (!getProfilePostcode(context).equals(postcode)) {
            saveProfilePostcode(context, postcode);
            modified = true;
        }

        if (!getProfileFloor(context).equals(floor)) {
            saveProfileFloor(context, floor);
            modified = true;
        }

        return modified;
    }

    /**
     * Writes the token, the email when given, and the formatted name, address, floor and phone in
     * one editor; the channel flags and the do-not-contact flag are not touched.
     */
    public static void saveUserByUserLoginResponse(Context context, UserLoginResponse userLoginResponse,
                                     String email, boolean userSignUpFlow, boolean isTrackMixpanel) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        MixpanelHelper.getInstance(context).identify(userLoginResponse.getAuthToken());
        // The token is not passed through getFormattedString; a null token removes the key, and
        // getProfileIWaiterToken then reads "".
        editor.putString(PROFILE_IWAITER_TOKEN_KEY, userLoginResponse.getAuthToken());
        // A null email keeps whatever email was stored before instead of clearing it.
        if (email != null) {
            editor.putString(PROFILE_EMAIL_KEY, email);
        }

        IWLogs.d(context.toString(), userLoginResponse.getName() + " " + userLoginResponse.getAddress() + " " + userLoginResponse.getPhone());
        editor.putString(PROFILE_NAME_KEY, getFormattedString(userLoginResponse.getName()));
        editor.putString(PROFILE_ADDRESS_KEY, getFormattedString(userLoginResponse.getAddress()));
        editor.putString(PROFILE_FLOOR_KEY, getFormattedString(userLoginResponse.getFloor()));
        editor.putString(PROFILE_PHONE_KEY, getFormattedString(userLoginResponse.getPhone()));

        editor.putString(PROFILE_POSTCODE_KEY, "null");
        // apply updates the in-memory values at once and writes to disk in the background, so
        // getters called right after already see the new profile.
        editor.apply();
        // Analytics attributes are sent only when isTrackMixpanel is set; "Created" is stamped
        // with the device's current date as MM/dd/yy, not with a date from the response.
        if (isTrackMixpanel) {
            MixpanelHelper.getInstance(context).identify(userLoginResponse.getAuthToken());
            MixpanelHelper.getInstance(context).setUserAttribute("$email", email);
            MixpanelHelper.getInstance(context).setUserAttribute("$name", userLoginResponse.getName());
            // Here the address attribute is skipped only for null, so an empty address is still
            // sent.
            if (userLoginResponse.getAddress() != null) {
                MixpanelHelper.getInstance(context).setUserAttribute("Address", userLoginResponse.getAddress());
            }
            MixpanelHelper.getInstance(context).setUserAttribute("$phone", userLoginResponse.getPhone());
            MixpanelHelper.getInstance(context)
                    .setUserAttribute("Created", DateFormat.format("MM/dd/yy", new Date()).toString());
        }
    }

    /**
     * Same flow as saveUserByUserLoginResponse but from a UserInfoBean: the email always comes
     * from the bean, and the postcode and opt-in state are stored as well.
     */
    public static void saveUserByUserLogin2Response(Context context, UserInfoBean userLoginResponse,
                                                   boolean userSignUpFlow, boolean isTrackMixpanel) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        String token = userLoginResponse.getToken();
        String email = userLoginResponse.getEmail();
        String name = userLoginResponse.getName();
        String phone = userLoginResponse.getPhone();
        String address = userLoginResponse.getAddress();
        MixpanelHelper.getInstance(context).identify(token);
        // The email is stored raw, so a null email removes the key rather than storing "".
        editor.putString(PROFILE_EMAIL_KEY, email);
        editor.putString(PROFILE_IWAITER_TOKEN_KEY, token);
        editor.putString(PROFILE_NAME_KEY, getFormattedString(name));
        editor.putString(PROFILE_ADDRESS_KEY, getFormattedString(address));
        editor.putString(PROFILE_FLOOR_KEY, getFormattedString(userLoginResponse.getFloor()));
        editor.putString(PROFILE_PHONE_KEY, getFormattedString(phone));
        editor.putString(PROFILE_POSTCODE_KEY, getFormattedString(userLoginResponse.getZipCode()));
        // Without opt-in options in the response, the channel flags already in the file stay as
        // they were.
        if (userLoginResponse.getOptInOptions() != null) {
            editor.putBoolean(PROFILE_BY_SMS_KEY, userLoginResponse.getOptInOptions().getSms());
            editor.putBoolean(PROFILE_BY_EMAIL_KEY, userLoginResponse.getOptInOptions().getEmail());
            editor.putBoolean(PROFILE_BY_PUSH_KEY, userLoginResponse.getOptInOptions().getMarketingPush());
        }
        // A user who opted in wishes to be contacted, so the do-not-contact flag is its inverse.
        editor.putBoolean(PROFILE_DO_NOT_WISH_TO_BE_CONTACTED, !userLoginResponse.getOptIn());

        editor.apply();
        if (isTrackMixpanel) {
            MixpanelHelper.getInstance(context).identify(token);
            MixpanelHelper.getInstance(context).setUserAttribute("$email", email);
            MixpanelHelper.getInstance(context).setUserAttribute("$name", name);
            if (!Util.isEmptyProfileString(address)) {
                MixpanelHelper.getInstance(context).setUserAttribute("Address", address);
            }
            MixpanelHelper.getInstance(context).setUserAttribute("$phone", phone);
            MixpanelHelper.getInstance(context)
                    .setUserAttribute("Created", DateFormat.format("MM/dd/yy", new Date()).toString());
        }
    }

    /**
     * Updates the editable profile fields only; email, token and the do-not-contact flag are left
     * unchanged.
     */
    public static void saveUser(Context context, String name, String address, String floor, String phone,
                                String zipCode, OptInOptionBean optIn) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();

        editor.putString(PROFILE_NAME_KEY, getFormattedString(name));
        editor.putString(PROFILE_ADDRESS_KEY, getFormattedString(address));
        editor.putString(PROFILE_FLOOR_KEY, getFormattedString(floor));
        editor.putString(PROFILE_PHONE_KEY, getFormattedString(phone));
        editor.putString(PROFILE_POSTCODE_KEY, getFormattedString(zipCode));
        // A null optIn leaves the stored channel flags as they were.
        if (optIn != null) {

            editor.putBoolean(PROFILE_BY_SMS_KEY, optIn.getSms());
            editor.putBoolean(PROFILE_BY_EMAIL_KEY, optIn.getEmail());
            editor.putBoolean(PROFILE_BY_PUSH_KEY, optIn.getMarketingPush());
        }
        editor.apply();

        // The attributes get the raw arguments, not the formatted strings, so a null name reaches
        // MixpanelHelper as null.
        MixpanelHelper.getInstance(context).setUserAttribute("$name", name);
        MixpanelHelper.getInstance(context).setUserAttribute("Address", address);
        MixpanelHelper.getInstance(context).setUserAttribute("$phone", phone);
    }

    /**
     * Unlike the login savers, the email here is formatted, so a null email is stored as "", and
     * no token or channel flags are written.
     */
    public static void saveUser(Context context, UserInfoBean userInfoBean) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        String name = userInfoBean.getName();
        String phone = userInfoBean.getPhone();
        String address = userInfoBean.getAddress();
        editor.putString(PROFILE_EMAIL_KEY, getFormattedString(userInfoBean.getEmail()));
        editor.putString(PROFILE_NAME_KEY, getFormattedString(name));
        editor.putString(PROFILE_ADDRESS_KEY, getFormattedString(address));
        editor.putString(PROFILE_FLOOR_KEY, getFormattedString(userInfoBean.getFloor()));
        editor.putString(PROFILE_PHONE_KEY, getFormattedString(phone));
        editor.putString(PROFILE_POSTCODE_KEY, getFormattedString(userInfoBean.getZipCode()));
        editor.putBoolean(PROFILE_DO_NOT_WISH_TO_BE_CONTACTED, !userInfoBean.getOptIn());

        editor.apply();

        MixpanelHelper.getInstance(context).setUserAttribute("$name", name);
        MixpanelHelper.getInstance(context).setUserAttribute("Address", address);
        MixpanelHelper.getInstance(context).setUserAttribute("$phone", phone);
    }

    /**
     * Clearing first means nothing from a previous account (channel flags, do-not-contact flag,
     * card value) survives; apply commits each editor in memory in call order, so the clear lands
     * before the new values.
     */
    public static void saveGuestUser(Context context, UserInfoBean userInfoBean) {
        deleteUserData(context);
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        String token = userInfoBean.getToken();
        String name = userInfoBean.getName();
        String phone = userInfoBean.getPhone();
        String address = userInfoBean.getAddress();
        String floor = userInfoBean.getFloor();
        editor.putString(PROFILE_EMAIL_KEY, getFormattedString(userInfoBean.getEmail()));
        // The token is stored raw, so a null token leaves the key absent after the clear.
        editor.putString(PROFILE_IWAITER_TOKEN_KEY, token);
        editor.putString(PROFILE_NAME_KEY, getFormattedString(name));
        editor.putString(PROFILE_ADDRESS_KEY, getFormattedString(address));
        editor.putString(PROFILE_FLOOR_KEY, getFormattedString(floor));
        editor.putString(PROFILE_PHONE_KEY, getFormattedString(phone));
        editor.putString(PROFILE_POSTCODE_KEY, getFormattedString(userInfoBean.getZipCode()));

        editor.apply();

        MixpanelHelper.getInstance(context).setUserAttribute("$name", name);
        MixpanelHelper.getInstance(context).setUserAttribute("Address", address);
        MixpanelHelper.getInstance(context).setUserAttribute("$phone", phone);
    }

    /**
     * Each single-field saver opens its own editor and applies at once; needUpdateData relies on
     * these to save each changed field.
     */
    public static void saveProfileName(Context context, String name) {
        getSharedPreferences(context).edit().putString(PROFILE_NAME_KEY, getFormattedString(name)).apply();
    }

    public static void saveProfilePhone(Context context, String phone) {
        getSharedPreferences(context).edit().putString(PROFILE_PHONE_KEY, getFormattedString(phone)).apply();
    }

    public static void saveProfileAddress(Context context, String address) {
        getSharedPreferences(context).edit().putString(PROFILE_ADDRESS_KEY, getFormattedString(address)).apply();
    }

    public static void saveProfileFloor(Context context, String floor) {
        getSharedPreferences(context).edit().putString(PROFILE_FLOOR_KEY, getFormattedString(floor)).apply();
    }

    public static void saveProfilePostcode(Context context, String postcode) {
        getSharedPreferences(context).edit().putString(PROFILE_POSTCODE_KEY, getFormattedString(postcode)).apply();
    }

    /**
     * Unlike the bulk savers, this formats the token, so a null token is stored as "" rather than
     * removing the key.
     */
    public static void saveProfileToken(Context context, String iWaiterToken) {
        getSharedPreferences(context).edit().putString(PROFILE_IWAITER_TOKEN_KEY, getFormattedString(iWaiterToken)).apply();
    }

    /**
     * Read back through getProfileIWaiterCCNumber; deleteUserData and saveGuestUser remove it
     * along with everything else.
     */
    public static void saveCreditCardToPreferences(Context context, String lastDigitsOfCreditCard) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        editor.putString(PROFILE_IWAITER_CC_NUMBER_KEY, getFormattedString(lastDigitsOfCreditCard));
        editor.apply();
    }

    /**
     * clear drops every key in the profile file, so afterwards all getters return "" or false.
     */
    public static void deleteUserData(Context context) {
        final SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        editor.clear();
        editor.apply();
    }


    /**
     * TextUtils.isEmpty is true for null and for length 0: null becomes "", "" stays "", and " "
     * is kept as " " because whitespace is not trimmed.
     */
    private static String getFormattedString(String s) {
        return TextUtils.isEmpty(s) ? "" : s;
    }

    /**
     * Builds the bean from the three stored channel flags, passed in the order SMS, push, email;
     * keys never saved read as false.
     */
    public static OptInOptionBean getOptInData(Context context) {
        return new OptInOptionBean(
                isWishToBeContactedBySMS(context),
                isWishToBeContactedByPush(context),
                isWishToBeContactedByEmail(context));
    }
}
