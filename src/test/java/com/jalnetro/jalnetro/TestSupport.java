package com.jalnetro.jalnetro;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnetro.jalnetro.activity.MainActivity;
import com.jalnetro.jalnetro.other.IWaiterRequest;
import com.jalnetro.stub.StubServer;

import org.robolectric.Robolectric;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: the server stand-in, the start, waiting for replies and reading screens.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /** Starts the server stand-in on a free port and points the app at it. */
    public static StubServer startStubServer() throws IOException {
        // Port 0 lets the system pick a free port.
        StubServer server = StubServer.start(0);
        // A static field, so it keeps its value until the next test sets it. Each test must set it
        // before launching.
        IWaiterRequest.SERVER_START_POINT = server.baseUrl();
        return server;
    }

    /** Points the app at a server (e.g. MockWebServer's url("/")). */
    public static void useServer(String baseUrl) {
        IWaiterRequest.SERVER_START_POINT = baseUrl;
    }

    /** Launches the app as the launcher does. */
    public static MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Runs the main looper until the condition holds; replies come from background threads. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // Gives up after 400 rounds: 20 s of looper time and at least 4 s of real time for
        // background threads.
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.call()) {
                return;
            }
            // The real sleep lets background threads deliver their replies to the looper.
            Thread.sleep(10);
        }
        fail("timed out waiting");
    }

    /** Runs the main looper for a while, for replies that must not change the screen. */
    public static void settle() throws Exception {
        // 30 rounds: 1.5 s of looper time and at least 0.3 s of real time.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    /** The texts of the shown text views under root, in layout order. */
    public static List<String> shownTexts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // Hidden views and everything under them are skipped.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** The shown text view under root whose text is text, or null. */
    public static TextView findText(View root, String text) {
        if (!root.isShown()) {
            return null;
        }
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the shown view with this text, or its nearest clickable ancestor. */
    public static void tap(View root, String text) {
        View view = findText(root, text);
        if (view == null) {
            fail("not shown: " + text + " in " + shownTexts(root));
        }
        // A clickable text view is clicked itself; otherwise the click climbs through its parents.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /**
     * Sets the default time zone so that the local time is hour:MM now (the minutes are those of
     * UTC); returns the zone to restore.
     */
    public static TimeZone setLocalHour(int hour) {
        TimeZone old = TimeZone.getDefault();
        // The hour of the day in UTC, 0 to 23.
        int utcHour = (int) ((System.currentTimeMillis() / 3600000L) % 24);
        int offset = hour - utcHour;
        // This keeps the offset within -12 to +14 hours. For example, hour 23 at 01 UTC gives 22,
        // which becomes -2, i.e. GMT-02:00 on the previous day.
        if (offset > 14) {
            offset -= 24;
        } else if (offset < -12) {
            offset += 24;
        }
        // "%+03d" gives a sign and two digits, e.g. "GMT-02:00" or "GMT+05:00".
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset)));
        return old;
    }

    /**
     * As setLocalHour, and the local day is the weekday day (Monday 0 to Sunday 6) of the next
     * seven; returns the zone to restore.
     */
    public static TimeZone setLocalDayAndHour(int day, int hour) {
        TimeZone old = TimeZone.getDefault();
        long utcHours = System.currentTimeMillis() / 3600000L;
        // 1 January 1970 was a Thursday, day 3.
        int utcDay = (int) ((utcHours / 24 + 3) % 7);
        // The offset may range from -23 to 167 hours. For example, Monday (0) at 9 while it is
        // Thursday 20:00 UTC gives 4*24 + 9 - 20 = 85. Offsets this large cannot be written as a
        // GMT id, hence SimpleTimeZone.
        int offset = ((day - utcDay + 7) % 7) * 24 + hour - (int) (utcHours % 24);
        TimeZone.setDefault(new SimpleTimeZone(offset * 3600000, "Local"));
        return old;
    }
}
