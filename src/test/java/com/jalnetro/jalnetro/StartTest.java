/*
 * Checks the first screen of MainActivity against three servers: StubServer with two restaurants,
 * a MockWebServer family of one, and a MockWebServer shut down before launch. The app is pointed
 * at the server before launch(), and assertions wait for background replies by idling the main
 * looper. Together they cover the list rows, the jump straight to the menu for a one-restaurant
 * family, and the message shown when loading fails.
 */
package com.jalnetro.jalnetro;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jalnetro.jalnetro.activity.MainActivity;
import com.jalnetro.jalnetro.fragment.SelectDishesFragment;
import com.jalnetro.jalnetro.other.IWaiterApplication;
import com.jalnetro.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.Arrays;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static com.jalnetro.jalnetro.TestSupport.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void listsRestaurantsAndOpensTheTappedOnesMenu() throws Exception {
        StubServer server = startStubServer();
        try {
            IWaiterApplication.getInstance().setNeedShowPopUp(false);
            final MainActivity activity = launch();
            final View root = activity.findViewById(R.id.fragment_container);
            waitFor(() -> findText(root, "Sushi Corner") != null);
            View list = activity.findViewById(R.id.restaurants_rv);
            // The expected hours depend on today's weekday: on a Tuesday the Pizza House row reads
            // 'Closed today' instead.
            boolean tuesday = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) == Calendar.TUESDAY;
            // The Sushi Corner row shows no distance or delivery line, only its hours, since
            // shownTexts skips hidden views.
            assertEquals(Arrays.asList("Pizza House", "1.5 KM", tuesday ? "Closed today" : "Open today 11:00 - 22:00",
                    "Free delivery from 150.00 DKK", "Sushi Corner", "Open today 17:00 - 02:00"), shownTexts(list));
            assertTrue(activity.findViewById(R.id.free_delivery_image).isShown());
            RecyclerView rows = (RecyclerView) list;
            // Binding Pizza House's data into the Sushi Corner holder checks that the distance
            // view, hidden for Sushi, becomes visible again when a row is reused.
            RecyclerView.ViewHolder sushiRow = rows.findViewHolderForAdapterPosition(1);
            ((RecyclerView.Adapter) rows.getAdapter()).onBindViewHolder(sushiRow, 0);
            assertNotNull(findText(sushiRow.itemView, "1.5 KM"));
            assertFalse(activity.findViewById(R.id.main_message_tv).isShown());

            tap(list, "Pizza House");
            waitFor(() -> findText(root, "Drinks") != null);
            assertNotNull(findText(root, "Pizza"));
            assertNotNull(findText(root, "Salads"));
            // Tapping the row makes its id, 11, the application's chosen restaurant.
            assertEquals(11, IWaiterApplication.getInstance().getRestaurantBean().getId());
        } finally {
            server.stop();
        }
    }

    @Test
    public void oneRestaurantOpensTheMenuAtOnce() throws Exception {
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Only the family 1 lookup returns data, one restaurant with id 13; any other
                // request gets an empty array.
                String body = request.getPath().startsWith("/Restaurant/GetFamilyById/1")
                        ? "{\"familyId\":1,\"restaurants\":[{\"restaurantId\":13,\"name\":\"Burger Bar\",\"currency\":\"DKK\"}]}"
                        : "[]";
                return new MockResponse().setBody(body);
            }
        });
        server.start();
        try {
            useServer(server.url("/").toString());
            IWaiterApplication.getInstance().setNeedShowPopUp(false);
            final MainActivity activity = launch();
            // With one restaurant the list is skipped and the menu opens directly, so
            // restaurants_rv never exists.
            waitFor(() -> currentScreen(activity) instanceof SelectDishesFragment);
            assertNull(activity.findViewById(R.id.restaurants_rv));
            assertEquals(13, IWaiterApplication.getInstance().getRestaurantBean().getId());
            // The family lookup must be the first request the app makes.
            assertEquals("/Restaurant/GetFamilyById/1", server.takeRequest().getPath());
        } finally {
            server.shutdown();
        }
    }

    @Test
    public void failedLoadShowsAMessage() throws Exception {
        // Starting then shutting down the server leaves a URL with nothing listening, so the load
        // fails.
        MockWebServer server = new MockWebServer();
        server.start();
        useServer(server.url("/").toString());
        server.shutdown();
        final MainActivity activity = launch();
        final TextView message = (TextView) activity.findViewById(R.id.main_message_tv);
        waitFor(message::isShown);
        assertEquals(activity.getString(R.string.restaurants_load_error), message.getText().toString());
        // On failure the progress bar is hidden and no fragment is placed in the container.
        assertFalse(activity.findViewById(R.id.progress_bar).isShown());
        assertNull(currentScreen(activity));
    }

    /**
     * The fragment now in fragment_container, or null when none has been added.
     */
    private static Object currentScreen(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }
}
