/*
 * Checks the profile store that ProfileUtils keeps for a Context: each test writes through one or
 * more save calls and reads the result back through the getters, joined into one string by
 * profile() and flags(). Within a test the order of saves matters, since later calls are asserted
 * to keep or clear what earlier ones stored. A 'null' or empty slot in an expected string shows
 * which field a save left unset or emptied.
 */
package com.jalnetro.jalnetro;

import android.content.Context;

import com.google.gson.Gson;
import com.jalnetro.jalnetro.beans.OptInOptionBean;
import com.jalnetro.jalnetro.beans.UserInfoBean;
import com.jalnetro.jalnetro.response.UserLoginResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.jalnetro.jalnetro.other.ProfileUtils.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ProfileUtilsTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * A full login payload written with single quotes; the helpers turn every single quote into a
     * double quote before parsing, so no value here may contain an apostrophe.
     */
    private static final String USER = "{'token':'t2','email':'bo@mail.dk','name':'Bo','phone':'222',"
            + "'address':'Side St 2','floor':'3','zipCode':'2100','optInOptions':{'sms':true,'marketingPush':false,"
            + "'email':true},'optIn':true}";

    /**
     * Parses with Gson after the quote swap, so tests can hand in partial payloads and see which
     * missing keys empty a stored field.
     */
    private static UserInfoBean user(String json) {
        return new Gson().fromJson(json.replace('\'', '"'), UserInfoBean.class);
    }

    /**
     * Goes through the response's own build method rather than Gson; the cast is needed because
     * build is used here as returning a wider type.
     */
    private static UserLoginResponse login(String json) {
        return (UserLoginResponse) new UserLoginResponse().build(json.replace('\'', '"'));
    }

    /**
     * Order is token, email, name, address, floor, phone, postcode; a getter returning null
     * appears as the text 'null', as in the first login's postcode.
     */
    private String profile() {
        return getProfileIWaiterToken(ctx) + "|" + getProfileEmail(ctx) + "|" + getProfileName(ctx) + "|"
                + getProfileAddress(ctx) + "|" + getProfileFloor(ctx) + "|" + getProfilePhone(ctx) + "|"
                + getProfilePostcode(ctx);
    }

    /**
     * Sms, marketingPush, email, then the do-not-contact flag; for USER this gives 'true false
     * true false', since optIn true leaves the last flag off.
     */
    private String flags() {
        OptInOptionBean o = getOptInData(ctx);
        return o.getSms() + " " + o.getMarketingPush() + " " + o.getEmail() + " " + isDoNotWishToBeContacted(ctx);
    }

    /** Both logins, a guest, an edit and the delete, read back through the getters. */
    @Test
    public void savesReadsAndDeletesTheProfile() {
        // The value of address2, '2 th', comes back as the floor, and with no zip code sent the
        // postcode reads as null.
        saveUserByUserLoginResponse(ctx, login("{'Token':'t1','name':'Ann','address':'Main St 1','address2':'2 th',"
                + "'phone':'555'}"), "ann@mail.dk", false, true);
        assertEquals("t1|ann@mail.dk|Ann|Main St 1|2 th|555|null", profile());

        // The second login format takes floor and zipCode directly and the channel flags from
        // optInOptions.
        saveUserByUserLogin2Response(ctx, user(USER), false, true);
        assertEquals("t2|bo@mail.dk|Bo|Side St 2|3|222|2100", profile());
        assertEquals("true false true false", flags());

        // An empty floor and a null phone both read back as empty, while token and email from the
        // login stay.
        saveUser(ctx, "Bo B", "New St 9", "", null, "8000", new OptInOptionBean(false, true, false));
        assertEquals("t2|bo@mail.dk|Bo B|New St 9|||8000", profile());
        assertEquals("false true false false", flags());

        // A guest save empties token, email, address, floor and postcode, keeping only the name
        // and phone it was given.
        saveGuestUser(ctx, user("{'name':'Guest','phone':'777'}"));
        assertEquals("||Guest|||777|", profile());

        // A card number is stored first so the check below shows that deleteUserData clears it
        // too.
        saveCreditCardToPreferences(ctx, "4242");
        deleteUserData(ctx);
        assertEquals("||||||", profile());
        assertEquals("", getProfileIWaiterCCNumber(ctx));
    }

    /** The harmless mistake: a login without an email keeps the stored one. */
    @Test
    public void loginWithoutEmailKeepsTheStoredOne() {
        saveUserByUserLoginResponse(ctx, login("{'Token':'t1','name':'Ann','address':'A','address2':'','phone':'1'}"),
                "ann@mail.dk", false, false);
        saveUserByUserLoginResponse(ctx, login("{'Token':'t3','name':'','address':'B','address2':'2','phone':'3'}"),
                null, false, false);
        assertEquals("t3|ann@mail.dk||B|2|3|null", profile());
    }

    @Test
    public void secondLoginWithoutChannelsKeepsTheFlags() {
        saveUserByUserLogin2Response(ctx, user(USER), false, false);
        // No optInOptions here: the channel flags from USER survive, optIn false turns the
        // do-not-contact flag on, and email, address, floor, phone and postcode are emptied.
        saveUserByUserLogin2Response(ctx, user("{'token':'t4','name':'Cy','optIn':false}"), false, false);
        assertEquals("t4||Cy||||", profile());
        assertEquals("true false true true", flags());
    }

    @Test
    public void editsKeepTokenAndChannels() {
        saveUserByUserLogin2Response(ctx, user(USER), false, false);
        // A null opt-in bean leaves the stored channel flags as they were.
        saveUser(ctx, "Di", "D St", "1", "9", "2200", null);
        assertEquals("t2|bo@mail.dk|Di|D St|1|9|2200", profile());
        assertEquals("true false true false", flags());
        // The bean overload takes every profile field from the bean, so the ones it lacks come
        // back empty, while the token stays and optIn false sets do-not-contact.
        saveUser(ctx, user("{'email':'di@mail.dk','name':'Di','zipCode':'2150','optIn':false}"));
        assertEquals("t2|di@mail.dk|Di||||2150", profile());
        assertEquals("true false true true", flags());
    }

    @Test
    public void guestClearsThePreviousUser() {
        saveUserByUserLogin2Response(ctx, user(USER), false, false);
        saveCreditCardToPreferences(ctx, "4242");
        // A guest with its own token and email replaces the logged-in user, clears the channel
        // flags and drops the stored card number.
        saveGuestUser(ctx, user("{'token':'g1','email':'g@mail.dk','name':'Guest','zipCode':'8200'}"));
        assertEquals("g1|g@mail.dk|Guest||||8200", profile());
        assertEquals("false false false false", flags());
        assertEquals("", getProfileIWaiterCCNumber(ctx));
    }

    @Test
    public void needUpdateDataWritesAndReportsChanges() {
        // needUpdateData stores the four values and returns true when any of them changed;
        // repeating the same four returns false.
        assertTrue(needUpdateData(ctx, "555", "Main St 1", "2100", "2"));
        assertEquals("555|Main St 1|2100|2", getProfilePhone(ctx) + "|" + getProfileAddress(ctx) + "|"
                + getProfilePostcode(ctx) + "|" + getProfileFloor(ctx));
        assertFalse(needUpdateData(ctx, "555", "Main St 1", "2100", "2"));
        assertTrue(needUpdateData(ctx, "555", "Main St 1", "2100", "3"));
        assertEquals("3", getProfileFloor(ctx));
        // A null floor counts as a change and is stored as an empty string.
        assertTrue(needUpdateData(ctx, "555", "Main St 1", "2100", null));
        assertEquals("", getProfileFloor(ctx));
    }
}
