/*
 * Robolectric tests that drive MainActivity against a stub backend, either TestSupport's
 * StubServer or a MockWebServer from OpeningHoursTest.serve, and check the menu screen. They cover
 * the category list, expand and collapse, search, basket counts and totals, offers and promo
 * codes, the reorder button, back navigation and menu load failure. Each test starts a server,
 * launches the activity, then waits for text or idles the main looper before it asserts.
 * Restaurant, menu and promo code live on the IWaiterApplication singleton, which the tests read
 * and set directly. tearDown undoes the server, time zone and system property a test may have
 * changed.
 */
package com.jalnetro.jalnetro;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jalnetro.jalnetro.activity.MainActivity;
import com.jalnetro.jalnetro.adapters.CategoriesListAdapter;
import com.jalnetro.jalnetro.fragment.SelectDishesFragment;
import com.jalnetro.jalnetro.models.PromoCodeResponse;
import com.jalnetro.jalnetro.other.IWaiterApplication;
import com.jalnetro.jalnetro.other.ProfileUtils;
import com.jalnetro.stub.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

import okhttp3.mockwebserver.MockWebServer;

import static com.jalnetro.jalnetro.TestSupport.findText;
import static com.jalnetro.jalnetro.TestSupport.launch;
import static com.jalnetro.jalnetro.TestSupport.settle;
import static com.jalnetro.jalnetro.TestSupport.shownTexts;
import static com.jalnetro.jalnetro.TestSupport.startStubServer;
import static com.jalnetro.jalnetro.TestSupport.tap;
import static com.jalnetro.jalnetro.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The 1200dp-tall screen lets more list rows lay out at once, so the text lookups can reach
 * categories and dishes further down.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class MenuTest {

    /**
     * Set by start(); tests that serve through OpeningHoursTest.serve set mock instead, so
     * tearDown stops whichever one is non-null.
     */
    private StubServer server;
    private MockWebServer mock;
    /**
     * Holds the default time zone from before TestSupport.setLocalHour changed it; only the
     * screen-grab test sets it, and tearDown puts it back.
     */
    private TimeZone zone;
    private MainActivity a;

    @After
    public void tearDown() throws IOException {
        // Always cleared, because a system property outlives the test in the same JVM and only the
        // screen-grab test sets it.
        System.clearProperty("jalnetro.screengrab");
        if (zone != null) TimeZone.setDefault(zone);
        if (server != null) server.stop();
        if (mock != null) mock.shutdown();
    }

    private IWaiterApplication app() {
        return IWaiterApplication.getInstance();
    }

    private View root() {
        return a.getWindow().getDecorView();
    }

    private List<String> texts() {
        return shownTexts(root());
    }

    private boolean shown(String text) {
        return findText(root(), text) != null;
    }

    private String text(int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private boolean visible(int id) {
        return a.findViewById(id).isShown();
    }

    /**
     * The popup flag goes on the application before launch(), so the activity that launch()
     * creates already sees it.
     */
    private void start(boolean popups) throws Exception {
        server = startStubServer();
        app().setNeedShowPopUp(popups);
        a = launch();
    }

    /** Chooses the restaurant in the list and waits for its menu and offers. */
    private void open(final String restaurant) throws Exception {
        // The list loads asynchronously, so the tap waits until the restaurant name is on screen.
        waitFor(() -> shown(restaurant));
        tap(root(), restaurant);
        // The menu header and the special offers arrive separately, so the test waits for both;
        // the offer-dependent totals asserted later need the offers loaded.
        waitFor(() -> visible(R.id.expand_collapse_tv) && app().getRestaurantBean().getSpecialOffers() != null);
    }

    /**
     * Idling after every tap runs the work each tap posts before the next tap, so counts and
     * totals build up one step at a time.
     */
    private void tapTimes(String text, int times) {
        for (int i = 0; i < times; i++) {
            tap(root(), text);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Idling lets the filter triggered by the text change run before the caller asserts.
     */
    private void search(String text) {
        ((EditText) a.findViewById(R.id.search_menu_et)).setText(text);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void menuShowsCategoriesOpensThemAndFiltersBySearch() throws Exception {
        start(false);
        open("Pizza House");
        List<String> texts = texts();
        // Converts Calendar's Sunday-1 to Saturday-7 into Monday 0 to Sunday 6, e.g. Tuesday (3)
        // gives (3 + 5) % 7 = 1; on that day the stub's Pizza House is expected to read Closed
        // today.
        int today = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7;
        assertTrue(texts.contains(today == 1 ? "Closed today" : "Open today 11:00 - 22:00"));
        assertTrue(texts.containsAll(Arrays.asList("Delivery from 100.00", "Delivery from 11:00", "15% off all pizzas")));
        // Everything from the Expand all header down is exactly the three categories, with the 15%
        // badge after Pizza; no dish shows, because all start collapsed.
        assertEquals(Arrays.asList("Expand all", "Pizza", "15%", "Drinks", "Salads"),
                texts.subList(texts.indexOf("Expand all"), texts.size()));

        // Expand all opens every category and its label switches to Collapse all; Collapse all
        // closes them all again.
        tapTimes("Expand all", 1);
        assertTrue(shown("Margherita") && shown("Cola") && shown("Greek salad") && shown("Collapse all"));
        tapTimes("Collapse all", 1);
        assertFalse(shown("Margherita") || shown("Cola") || shown("Greek salad"));
        assertTrue(shown("Expand all"));
        tapTimes("Pizza", 1);
        assertTrue(shown("Margherita"));
        // Closing the only open category turns the header label back to Expand all.
        tapTimes("Pizza", 1);
        assertFalse(shown("Margherita"));
        assertTrue(shown("Expand all"));
        // Pizza is left open, so the clear step below can show that the pre-search expansion comes
        // back.
        tapTimes("Pizza", 1);

        // Only categories with a match remain, and they are expanded, which is why the header
        // offers Collapse all.
        search("cola");
        assertTrue(shown("Drinks") && shown("Cola") && shown("Collapse all"));
        assertFalse(shown("Water") || shown("Pizza") || shown("Salads"));
        // A match on the category title keeps all of that category's dishes.
        search("salads");
        assertTrue(shown("Greek salad") && shown("Side salad"));
        assertFalse(shown("Drinks"));
        // feta keeps Greek salad but drops Side salad, so filtering is decided dish by dish.
        search("feta");
        assertTrue(shown("Greek salad"));
        assertFalse(shown("Side salad"));
        search("sushi");
        assertTrue(visible(R.id.empty_view) && shown("No dishes match your search"));

        // Clearing restores the state from before the search: Pizza open from the earlier tap,
        // Drinks closed again, so Cola is hidden.
        a.findViewById(R.id.select_dishes_clear_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(visible(R.id.empty_view));
        assertTrue(shown("Pizza") && shown("Margherita") && shown("Drinks") && shown("Salads"));
        assertFalse(shown("Cola"));
        assertTrue(shown("Collapse all"));
        tapTimes("Collapse all", 1);
        assertFalse(shown("Margherita"));
        assertTrue(shown("Expand all"));
    }

    @Test
    public void tappingADishAddsOneToTheBaskets() throws Exception {
        start(false);
        open("Pizza House");
        // With nothing ordered, tapping the basket only shows a toast and the bottom basket bar
        // stays hidden.
        a.findViewById(R.id.basket_with_price_rl).performClick();
        assertEquals("Your basket is empty.", ShadowToast.getTextOfLatestToast());
        assertFalse(visible(R.id.bottom_shopping_basket_rl));

        tapTimes("Drinks", 1);
        tapTimes("Cola", 1);
        settle();
        // The Drinks row now carries the count 1 beside + Add, and the Cola row is prefixed 1x.
        assertTrue(Collections.indexOfSubList(texts(), Arrays.asList("Drinks", "1", "+ Add", "1x ", "Cola")) >= 0);
        assertTrue(visible(R.id.bottom_shopping_basket_rl));
        assertEquals("1", text(R.id.number_of_items_bottom));
        assertTrue(visible(R.id.number_of_items_tv));
        assertEquals("1", text(R.id.number_of_items_tv));
        // One Cola makes the total 20.00.
        assertEquals("20.00", text(R.id.total_price_tv));
    }

    @Test
    public void offerFromItsMinimumThenPromoCodeOnTop() throws Exception {
        start(false);
        open("Pizza House");
        tapTimes("Drinks", 1);
        // Seven Colas at 20.00 make 140.00, so the three Waters add 45.00, i.e. 15.00 each, while
        // no offer applies.
        tapTimes("Cola", 7);
        tapTimes("Water", 3);
        assertEquals("185.00", text(R.id.total_price_tv));
        tapTimes("Water", 1);
        // The fourth Water brings the sum to 200.00, and 180.00 is that less 10%, so the offer
        // starts at its minimum.
        assertEquals("180.00", text(R.id.total_price_tv));
        app().setPromoCodeResponse(new Gson().fromJson("{\"promoCode\":{\"code\":\"X\",\"discountPercent\":10}}",
                PromoCodeResponse.class));
        tapTimes("Cola", 1);
        // Eight Colas and four Waters make 220.00, 10% off gives 198.00, and the 10% promo on that
        // gives 178.20; both taken from 220.00 would give 176.00.
        assertEquals("178.20", text(R.id.total_price_tv));
    }

    @Test
    public void emptyingTheBasketClearsThePromoCode() throws Exception {
        start(false);
        open("Pizza House");
        SelectDishesFragment menu = (SelectDishesFragment) a.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container);
        // A separate adapter over the second category's dishes, bound to the live fragment, so the
        // plus and minus buttons of its first row can be pressed without scrolling the real list.
        CategoriesListAdapter flat = new CategoriesListAdapter(a, R.layout.row_menu_category_item,
                app().getRestaurantMenu().get(1).getMenuItems(), app().getRestaurantMenu(), "DKK", menu);
        CategoriesListAdapter.ViewHolder cola = flat.onCreateViewHolder(new FrameLayout(a), 0);
        flat.onBindViewHolder(cola, 0);
        cola.itemView.findViewById(R.id.menu_item_plus_btn).performClick();
        cola.itemView.findViewById(R.id.menu_item_plus_btn).performClick();
        // The promo code is set only after two items are in, so the first minus leaves one item
        // and the code stays.
        app().setPromoCodeResponse(new PromoCodeResponse());
        cola.itemView.findViewById(R.id.menu_item_minus_btn).performClick();
        assertNotNull(app().getPromoCodeResponse());
        cola.itemView.findViewById(R.id.menu_item_minus_btn).performClick();
        // The second minus empties the basket, and the promo code is cleared with it.
        assertNull(app().getPromoCodeResponse());
    }

    @Test
    public void reorderButtonOnlyForLoggedInUserWithPastOrdersAndEmptyBasket() throws Exception {
        start(false);
        open("Pizza House");
        settle();
        // With no profile token saved, the reorder button stays hidden.
        assertFalse(visible(R.id.reorder_btn));

        a.onBackPressed();
        // Saves a login token, so the next restaurant is opened as a logged-in user.
        ProfileUtils.saveProfileToken(RuntimeEnvironment.getApplication(), "demo-token");
        open("Sushi Corner");
        settle();
        // Logged in, but Sushi Corner still shows no reorder button.
        assertFalse(visible(R.id.reorder_btn));

        a.onBackPressed();
        open("Pizza House");
        // Logged in at Pizza House, the button appears once the data it depends on has loaded,
        // hence waitFor.
        waitFor(() -> visible(R.id.reorder_btn));
        tapTimes("Drinks", 1);
        tapTimes("Cola", 1);
        // A dish in the basket hides it again.
        assertFalse(visible(R.id.reorder_btn));
    }

    @Test
    public void backReturnsToTheListAndForgetsTheRestaurant() throws Exception {
        start(false);
        open("Pizza House");
        tapTimes("Drinks", 1);
        tapTimes("Cola", 1);
        app().setPromoCodeResponse(new PromoCodeResponse());

        a.onBackPressed();
        waitFor(() -> visible(R.id.restaurants_rv));
        // Going back drops the restaurant, its menu and any promo code from the application.
        assertNull(app().getRestaurantBean());
        assertNull(app().getRestaurantMenu());
        assertNull(app().getPromoCodeResponse());
        open("Pizza House");
        tapTimes("Drinks", 1);
        // Reopening the same restaurant starts with an empty basket: the Cola from before shows no
        // 1x.
        assertFalse(shown("1x "));
    }

    @Test
    public void backWithOneRestaurantAsksBeforeLeaving() throws Exception {
        // A family with one restaurant opens straight into its menu, so the test waits for Soups
        // without tapping a restaurant.
        mock = OpeningHoursTest.serve(1, OpeningHoursTest.week(0), "[]", true);
        app().setNeedShowPopUp(false);
        a = launch();
        waitFor(() -> shown("Soups"));
        // Back from a one-restaurant menu asks for confirmation instead of returning to a list.
        a.onBackPressed();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing() && findText(d.getWindow().getDecorView(), "Do you want to leave the app?") != null);
        ((AlertDialog) d).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The negative button keeps the activity running; the positive one below finishes it.
        assertFalse(a.isFinishing());
        a.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.isFinishing());
    }

    @Test
    public void typingBeforeTheMenuArrivesFiltersNothing() throws Exception {
        // The menu reply is held back 1000 ms, so the search text is typed while the menu request
        // is still pending.
        mock = OpeningHoursTest.serve(1, OpeningHoursTest.week(0), "[]", true, 1000);
        app().setNeedShowPopUp(false);
        a = launch();
        waitFor(() -> a.findViewById(R.id.search_menu_et) != null);
        search("soup");
        // The menu still appears after it arrives.
        waitFor(() -> shown("Soups"));
    }

    @Test
    public void menuThatFailsToLoadShowsAMessage() throws Exception {
        // menuOk false makes GetMenu answer 404.
        mock = OpeningHoursTest.serve(1, OpeningHoursTest.week(0), "[]", false);
        a = launch();
        waitFor(() -> "Could not load the menu. Please try again later.".equals(ShadowToast.getTextOfLatestToast()));
        // After the failure toast, the menu header never appears.
        assertFalse(visible(R.id.expand_collapse_tv));
    }

    @Test
    public void screenGrabPreselectsTheFirstDishWithoutPopups() throws Exception {
        // Cleared again in tearDown.
        System.setProperty("jalnetro.screengrab", "true");
        // Local time is 23:00, and start(true) asks for popups, yet the assertion at the end
        // expects no dialog in screen-grab mode.
        zone = TestSupport.setLocalHour(23);
        start(true);
        open("Pizza House");
        settle();
        // The first dish, Margherita, is already in the basket without any tap.
        assertTrue(Collections.indexOfSubList(texts(), Arrays.asList("1x ", "Margherita")) >= 0);
        assertTrue(visible(R.id.bottom_shopping_basket_rl) && visible(R.id.number_of_items_tv));
        assertEquals("1", text(R.id.number_of_items_tv));
        assertEquals("68.00", text(R.id.total_price_tv));
        tapTimes("Pepperoni", 1);
        settle();
        assertEquals("2", text(R.id.number_of_items_bottom));
        // Adding Pepperoni makes two items at 144.50, 76.50 more than Margherita alone.
        assertEquals("144.50", text(R.id.total_price_tv));
        assertNull(ShadowDialog.getLatestDialog());
    }
}
