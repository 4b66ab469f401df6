/*
 * Runs MainActivity under Robolectric to check the settings screen: the feedback mail chooser, the
 * logout dialog and the upload of the push registration id. Tests point the app at either
 * StubServer, which serves a full restaurant list, or a MockWebServer whose recorded requests are
 * inspected; tearDown stops both. Replies come on background threads, so each check goes through
 * waitFor or settle, which idle the main looper, before asserting.
 */
package com.jalnetro.jalnetro;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;

import com.jalnetro.jalnetro.activity.MainActivity;
import com.jalnetro.jalnetro.fragment.MySettingsFragment;
import com.jalnetro.jalnetro.other.IWaiterApplication;
import com.jalnetro.jalnetro.other.ProfileUtils;
import com.jalnetro.jalnetro.other.Settings;
import com.jalnetro.stub.StubServer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static com.jalnetro.jalnetro.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private final MockWebServer mock = new MockWebServer();
    private StubServer stub;
    private MainActivity activity;
    /**
     * How many recorded requests updates() has already taken from mock, so each call reads only
     * those that arrived since the previous call.
     */
    private int taken;

    @After
    public void tearDown() throws Exception {
        mock.shutdown();
        if (stub != null) {
            stub.stop();
        }
    }

    @Test
    public void settingsRowsLogoutAndBack() throws Exception {
        // Logs in with a push id, so the confirmed logout later has to send it to the server.
        openSettings("push-1");
        assertEquals("Settings", activity.getSupportActionBar().getTitle().toString());
        activity.findViewById(R.id.my_settings_send_us_feedback).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{MySettingsFragment.FEEDBACK_EMAIL}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

        // Cancelling the dialog leaves the token in place.
        answerLogout(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("demo-token", ProfileUtils.getProfileIWaiterToken(activity));
        activity.onBackPressed();
        waitFor(() -> "Order now".equals(activity.getSupportActionBar().getTitle().toString()));

        // The MockWebServer starts only now, after the StubServer session has loaded the menu, and
        // serves just the logout request.
        openSettingsFromDrawer();
        mock.enqueue(new MockResponse().setBody("{\"result\":true}"));
        mock.start();
        useServer(mock.url("/").toString());
        answerLogout(DialogInterface.BUTTON_POSITIVE);
        // Unlike the logout without a push id, the token is cleared only after the server replies,
        // hence the wait.
        waitFor(() -> ProfileUtils.getProfileIWaiterToken(activity).isEmpty());
        RecordedRequest request = mock.takeRequest();
        assertEquals("/User/UpdateUserInfo", request.getPath());
        // The body must carry the push id under logoutDeviceToken; afterwards the stored id and
        // chosen restaurant are gone, the logout row hides and the marketing row shows.
        assertTrue(request.getBody().readUtf8().contains("\"logoutDeviceToken\":\"push-1\""));
        assertEquals("", new Settings(activity).getGCMRegistrationID());
        assertNull(IWaiterApplication.getInstance().getRestaurantBean());
        assertFalse(activity.findViewById(R.id.my_settings_logout_layout).isShown());
        assertTrue(activity.findViewById(R.id.my_settings_marketing).isShown());

        // Once logged out, the marketing row opens a browser Intent instead of another screen.
        activity.findViewById(R.id.my_settings_marketing).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertTrue(page.getDataString(), page.getDataString().endsWith("/marketing/opt-out/1"));
    }

    @Test
    public void logoutWithoutPushIdClearsAtOnce() throws Exception {
        // Without a stored push id logout needs no request: the token is empty as soon as the
        // dialog closes, and settle() then confirms the server got nothing.
        openSettings(null);
        assertFalse(activity.findViewById(R.id.my_settings_marketing).isShown());
        mock.start();
        useServer(mock.url("/").toString());
        answerLogout(DialogInterface.BUTTON_POSITIVE);
        assertEquals("", ProfileUtils.getProfileIWaiterToken(activity));
        assertTrue(activity.findViewById(R.id.my_settings_marketing).isShown());
        settle();
        assertEquals(0, mock.getRequestCount());
    }

    @Test
    public void menuUploadsAnUnsentPushIdOnceAndNotAgain() throws Exception {
        // With the token the dispatcher accepts, the first launch uploads push-1 once; a second
        // launch sees the sent flag and sends nothing.
        startMock("demo-token");
        waitFor(() -> new Settings(activity).isGCMRegistrationIDSended());
        settle();
        assertEquals(Collections.singletonList("{\"gcmRegistrationId\":\"push-1\"}"), updates());
        launch();
        settle();
        assertEquals(Collections.emptyList(), updates());
    }

    @Test
    public void pushIdStaysUnsentForAnUnknownToken() throws Exception {
        // Any other token makes the dispatcher answer result false, so after the upload arrives
        // the id must stay marked unsent.
        startMock("someone-else");
        waitFor(() -> !updates().isEmpty());
        settle();
        assertFalse(new Settings(activity).isGCMRegistrationIDSended());
    }

    private void startMock(String token) throws Exception {
        // Token, push id and the pop-up flag are all set before launch() so the first start
        // already sees them.
        ProfileUtils.saveProfileToken(IWaiterApplication.getInstance(), token);
        new Settings(IWaiterApplication.getInstance()).setGCMRegistrationID("push-1");
        mock.setDispatcher(oneRestaurant());
        mock.start();
        useServer(mock.url("/").toString());
        IWaiterApplication.getInstance().setNeedShowPopUp(false);
        activity = launch();
    }

    private List<String> updates() throws InterruptedException {
        List<String> bodies = new ArrayList<>();
        // Counts down only the requests not yet taken, because takeRequest blocks until one
        // exists; requests on other paths are consumed and dropped.
        for (int i = mock.getRequestCount() - taken; i > 0; i--, taken++) {
            RecordedRequest request = mock.takeRequest();
            if (request.getPath().equals("/User/UpdateUserInfo")) {
                bodies.add(request.getBody().readUtf8());
            }
        }
        return bodies;
    }

    /**
     * UpdateUserInfo gets result true only when the Authorization header is exactly 'demo-token';
     * a family lookup gets the single restaurant Burger Bar; every other path gets an empty JSON
     * array.
     */
    private static Dispatcher oneRestaurant() {
        return new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                if (path.startsWith("/User/UpdateUserInfo")) {
                    return new MockResponse().setBody("{\"result\":" + "demo-token".equals(request.getHeader("Authorization")) + "}");
                }
                return new MockResponse().setBody(path.startsWith("/Restaurant/GetFamilyById/")
                        ? "{\"restaurants\":[{\"restaurantId\":13,\"name\":\"Burger Bar\"}]}" : "[]");
            }
        };
    }

    /**
     * Picks Pizza House from the StubServer list and waits for its Pizza category before opening
     * settings, so a restaurant is chosen that logout is expected to clear.
     */
    private void openSettings(String pushId) throws Exception {
        stub = startStubServer();
        ProfileUtils.saveProfileToken(IWaiterApplication.getInstance(), "demo-token");
        if (pushId != null) {
            new Settings(IWaiterApplication.getInstance()).setGCMRegistrationID(pushId);
        }
        IWaiterApplication.getInstance().setNeedShowPopUp(false);
        activity = launch();
        final View root = activity.findViewById(R.id.fragment_container);
        waitFor(() -> findText(root, "Pizza House") != null);
        tap(root, "Pizza House");
        waitFor(() -> findText(root, "Pizza") != null);
        openSettingsFromDrawer();
    }

    private void openSettingsFromDrawer() throws Exception {
        ListView drawer = (ListView) activity.findViewById(R.id.drawer_list);
        // Position 1 of the drawer list opens settings; the wait ends once the logout button
        // exists.
        drawer.performItemClick(null, 1, 1);
        waitFor(() -> activity.findViewById(R.id.my_settings_log_out) != null);
    }

    private void answerLogout(int button) {
        activity.findViewById(R.id.my_settings_log_out).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(button).performClick();
        // Idling the main looper runs the work posted by the button click before the caller checks
        // the result.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
