/*
 * Tests the popups shown when a restaurant's menu opens at a given local time: closed today,
 * before opening, after closing, temporary closings and late closings past midnight. serve stands
 * up a MockWebServer that returns a family of restaurants with a generated weekly table, a
 * one-dish menu and empty offers, and points the app at it. week builds that table relative to
 * today. popup ties the steps together in order: it pins the clock, computes today, serves,
 * launches, picks Place 1 when there is a list, waits for the menu, and returns the latest dialog.
 * serve and week are package-visible static methods that MenuTest also uses.
 */
package com.jalnetro.jalnetro;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.jalnetro.jalnetro.activity.MainActivity;
import com.jalnetro.jalnetro.other.Util;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static com.jalnetro.jalnetro.TestSupport.findText;
import static com.jalnetro.jalnetro.TestSupport.launch;
import static com.jalnetro.jalnetro.TestSupport.settle;
import static com.jalnetro.jalnetro.TestSupport.tap;
import static com.jalnetro.jalnetro.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OpeningHoursTest {

    /**
     * The whole menu every GetMenu request gets: one Soups category with one Soup priced 30, whose
     * title popup waits for.
     */
    private static final String MENU = "[{\"restaurantMenuCategoryId\":1,\"title\":\"Soups\",\"orderBy\":1,"
            + "\"restaurantMenuItems\":[{\"restaurantMenuItemId\":2,\"title\":\"Soup\",\"price\":30,\"restaurantMenuCategoryId\":1}]}]";

    private TimeZone zone;
    private MockWebServer server;
    private MainActivity a;
    /**
     * Monday-0 index of the pinned day; week and closedUntil both need it, so popup sets it after
     * changing the clock.
     */
    private int today;
    /** The weekday to run on (Monday 0 to Sunday 6), or -1 for today. */
    private int day = -1;

    @After
    public void tearDown() throws IOException {
        // Restores the zone that TestSupport returned before changing it.
        if (zone != null) TimeZone.setDefault(zone);
        if (server != null) server.shutdown();
    }

    /**
     * The same reply set with the menu served without delay.
     */
    static MockWebServer serve(int restaurants, String openTime, String closings, boolean menuOk) throws IOException {
        return serve(restaurants, openTime, closings, menuOk, 0);
    }

    /** A family of restaurants "Place 1".. with this opening table and closings; the menu (after menuDelay ms) or a 404. */
    static MockWebServer serve(final int restaurants, final String openTime, final String closings,
                               final boolean menuOk, final long menuDelay) throws IOException {
        // Each request is answered by path prefix; only family 1 is known, and any other path gets
        // 404, as does GetMenu when menuOk is false.
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest r) {
                String p = r.getPath();
                if (p.startsWith("/Restaurant/GetFamilyById/1")) {
                    StringBuilder b = new StringBuilder();
                    for (int i = 1; i <= restaurants; i++) {
                        // Ids are the digit 2 followed by the index, so Place 1 is 21 and Place 2
                        // is 22; openTime and closings are pasted in as raw JSON and must be valid
                        // JSON.
                        b.append(i > 1 ? "," : "").append("{\"restaurantId\":2").append(i).append(",\"name\":\"Place ")
                                .append(i).append("\",\"openTime\":").append(openTime)
                                .append(",\"temporaryClosing\":").append(closings).append('}');
                    }
                    return new MockResponse().setBody("{\"familyId\":1,\"restaurants\":[" + b + "]}");
                }
                if (p.startsWith("/Restaurant/GetMenu/") && menuOk) {
                    // setHeadersDelay holds back the whole menu reply by menuDelay ms.
                    return new MockResponse().setBody(MENU).setHeadersDelay(menuDelay, TimeUnit.MILLISECONDS);
                }
                if (p.startsWith("/Restaurant/GetSpecialOffers")) return new MockResponse().setBody("[]");
                return new MockResponse().setResponseCode(404);
            }
        });
        server.start();
        // Points the app at this server; callers launch afterwards, so the app uses this URL.
        TestSupport.useServer(server.url("/").toString());
        return server;
    }

    /** The week from Monday; fromToday[k] ("HH:mm-HH:mm" or "closed") is the day k days after today. */
    static String week(int today, String... fromToday) {
        StringBuilder b = new StringBuilder("[");
        for (int day = 0; day < 7; day++) {
            // k is how many days after today this weekday falls, e.g. with today 2 (Wednesday)
            // Monday gives (0 - 2 + 7) % 7 = 5, so fromToday[5] sets Monday.
            int k = (day - today + 7) % 7;
            // Days past the given list are open 09:00-23:00.
            String hours = k < fromToday.length ? fromToday[k] : "09:00-23:00";
            boolean closed = hours.equals("closed");
            // A closed day still gets 00:00-00:00 hours, and any other entry must hold exactly one
            // dash to split into from and to.
            String[] ft = (closed ? "00:00-00:00" : hours).split("-");
            b.append(day > 0 ? "," : "").append("{\"dayOfWeek\":").append(day + 1).append(",\"deliveryHourFrom\":\"")
                    .append(ft[0]).append("\",\"deliveryHourTo\":\"").append(ft[1]).append("\",\"isClosed\":")
                    .append(closed).append('}');
        }
        return b + "]";
    }

    /** Starts at the hour with one restaurant (or the first of two) and returns the latest dialog. */
    private Dialog popup(int hour, int restaurants, String closings, String... fromToday) throws Exception {
        // A negative day pins only the hour, leaving today's weekday.
        zone = day < 0 ? TestSupport.setLocalHour(hour) : TestSupport.setLocalDayAndHour(day, hour);
        today = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7;
        server = serve(restaurants, week(today, fromToday), closings, true);
        a = launch();
        // With more than one restaurant the app shows the list first, so Place 1 must be tapped;
        // with one it opens the menu itself.
        if (restaurants > 1) {
            waitFor(() -> findText(root(), "Place 1") != null);
            tap(root(), "Place 1");
        }
        waitFor(() -> findText(root(), "Soups") != null);
        // Null when no dialog has been shown.
        return ShadowDialog.getLatestDialog();
    }

    private View root() {
        return a.getWindow().getDecorView();
    }

    private static void assertShows(Dialog d, String text) {
        assertTrue(d.isShowing());
        assertNotNull(text, findText(d.getWindow().getDecorView(), text));
    }

    private String closedUntil(int offset) {
        // Wraps past Sunday with % 7, so the expected weekday name is the one offset days after
        // today.
        return "Sorry, we are closed. We open again on " + Util.daysOfWeek().get((today + offset) % 7) + ".";
    }

    @Test
    public void closedTodayNamesNextOpenDayOncePerRun() throws Exception {
        // Today and the next three days are closed, so the first open day is four days ahead.
        Dialog d = popup(12, 2, "[]", "closed", "closed", "closed", "closed");
        assertShows(d, closedUntil(4));
        ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(d.isShowing());

        a.onBackPressed();
        waitFor(() -> findText(root(), "Place 1") != null);
        tap(root(), "Place 1");
        waitFor(() -> findText(root(), "Soups") != null);
        settle();
        // Reopening the restaurant in the same run shows no new dialog; the latest is still the
        // first one.
        assertSame(d, ShadowDialog.getLatestDialog());
    }

    @Test
    public void fiveClosedDaysInARowGiveTheGenericMessage() throws Exception {
        // With five closed days in a row, the generic message replaces a named day.
        assertShows(popup(12, 1, "[]", "closed", "closed", "closed", "closed", "closed"),
                "The restaurant is closed at the moment.");
    }

    @Test
    public void beforeOpeningOffersPreOrderWithTodaysHours() throws Exception {
        // At 12:00, before a 14:00 opening, the popup offers pre-ordering with today's hours.
        Dialog d = popup(12, 1, "[]", "14:00-20:00");
        assertShows(d, "We open today at 14:00 and close at 20:00. You can pre-order now.");
        assertEquals("Pre-order", ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
    }

    @Test
    public void afterClosingNamesNextOpenDay() throws Exception {
        // At 12:00 today's 08:00-10:00 is over and the next four days are closed, so the fifth day
        // ahead is named.
        assertShows(popup(12, 1, "[]", "08:00-10:00", "closed", "closed", "closed", "closed"), closedUntil(5));
    }

    @Test
    public void temporaryClosingInForceShowsItsMessage() throws Exception {
        long now = System.currentTimeMillis();
        // The first closing ended an hour ago; the second runs from an hour ago to an hour from
        // now.
        String closings = "[{\"closedFrom\":" + (now - 7200000) + ",\"closedTo\":" + (now - 3600000)
                + ",\"messageHeader\":\"Old\",\"message\":\"Over\"},{\"closedFrom\":" + (now - 3600000)
                + ",\"closedTo\":" + (now + 3600000) + ",\"messageHeader\":\"Kitchen repairs\",\"message\":\"Back soon\"}]";
        Dialog d = popup(12, 1, closings);
        assertShows(d, "Kitchen repairs");
        assertShows(d, "Back soon");
        // Only the running closing is shown, and it is the sole dialog, since today's default
        // hours have it open at 12:00.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    /** On Monday, yesterday is Sunday. */
    @Test
    public void closingPastMidnightKeepsYesterdayOpen() throws Exception {
        day = 0;
        // On Monday at 01:00 today is closed, but yesterday's (Sunday's, fromToday[6]) 17:00-03:00
        // is still running, so no dialog is shown.
        assertNull(popup(1, 1, "[]", "closed", "11:00-22:00", "11:00-22:00", "11:00-22:00", "11:00-22:00",
                "11:00-22:00", "17:00-03:00"));
    }

    /** On Sunday the next open day is Monday, and Monday's hours give no second popup. */
    @Test
    public void afterYesterdaysLateClosingTodaysClosedDayShows() throws Exception {
        day = 6;
        // At Sunday 04:00 Saturday's 17:00-03:00 has ended and today is closed, so the popup names
        // Monday, one day ahead, whose 11:00-22:00 follows.
        assertShows(popup(4, 1, "[]", "closed", "11:00-22:00", "11:00-22:00", "11:00-22:00", "11:00-22:00",
                "11:00-22:00", "17:00-03:00"), closedUntil(1));
    }
}
