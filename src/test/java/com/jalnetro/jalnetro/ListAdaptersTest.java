/*
 * Robolectric tests of four list adapters, each bound to a real RecyclerView or
 * AutoCompleteTextView and read back row by row. The address and payment-method adapters get
 * inline JSON in a plain activity. The post-code adapter queries the stub server. The dish adapter
 * runs on the app's loaded menu and the fragment that shows it, reached through the stub server.
 * Helpers scroll to a row, idle the main looper until it is bound, and read its texts, with hidden
 * views read as "-". tearDown resets the static selected-dish counter and stops any server a test
 * left running.
 */
package com.jalnetro.jalnetro;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jalnetro.jalnetro.activity.MainActivity;
import com.jalnetro.jalnetro.adapters.AddressesRecycleViewAdapter;
import com.jalnetro.jalnetro.adapters.AutoCompleteDeliveryPostCodeAdapter;
import com.jalnetro.jalnetro.adapters.CategoriesListAdapter;
import com.jalnetro.jalnetro.adapters.PaymentMethodsListAdapter;
import com.jalnetro.jalnetro.beans.MenuCategoryBean;
import com.jalnetro.jalnetro.beans.MenuItemBean;
import com.jalnetro.jalnetro.beans.response.UserAddressesBean;
import com.jalnetro.jalnetro.fragment.SelectDishesFragment;
import com.jalnetro.jalnetro.models.PaymentMethod;
import com.jalnetro.jalnetro.other.DemoUtils;
import com.jalnetro.jalnetro.other.IWaiterApplication;
import com.jalnetro.stub.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ListAdaptersTest {

    private StubServer server;

    @After
    public void tearDown() {
        // SELECTED_DISHES_NUMBER is static and survives between tests, so it is zeroed after each
        // one.
        DemoUtils.SELECTED_DISHES_NUMBER = 0;
        // postCodeSuggestions stops its server itself and nulls the field, and tests without a
        // server never set it.
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Swapping single for double quotes lets the JSON be written inline without escapes; copying
     * into an ArrayList gives a resizable list, which Arrays.asList alone is not.
     */
    private static <T> ArrayList<T> json(String json, Class<T[]> type) {
        return new ArrayList<>(Arrays.asList(new Gson().fromJson(json.replace('\'', '"'), type)));
    }

    private static Activity activity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * The list is added to the content view and the looper idled for 100 ms, so layout runs and
     * the first rows are bound.
     */
    private static RecyclerView show(Activity activity, RecyclerView.Adapter<?> adapter) {
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(list);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return list;
    }

    /**
     * Scrolls first because a holder exists only for laid-out positions;
     * findViewHolderForAdapterPosition returns null for any other position.
     */
    private static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Views that are GONE or INVISIBLE read as "-", so the expected strings also show which parts
     * are hidden.
     */
    private static String text(View row, int id) {
        TextView view = (TextView) row.findViewById(id);
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "-";
    }

    /**
     * Lists each bold span's text in brackets, in span order, with "?" for any other style; the
     * address text must be a Spanned.
     */
    private static String bold(View row) {
        CharSequence text = ((TextView) row.findViewById(R.id.addresses_name_row)).getText();
        Spanned spanned = (Spanned) text;
        String words = "";
        for (StyleSpan span : spanned.getSpans(0, text.length(), StyleSpan.class)) {
            words += span.getStyle() == Typeface.BOLD ? "[" + text.subSequence(spanned.getSpanStart(span), spanned.getSpanEnd(span)) + "]" : "?";
        }
        return words;
    }

    /** The search words in bold, a tap reports the address, the divider draws. */
    @Test
    public void addressSuggestions() {
        Activity activity = activity();
        ArrayList<UserAddressesBean> addresses = json("[{'description':'Main Street 1, Aarhus'},"
                + "{'description':'Mainz Road 2'},{'description':'Park Alle 3'}]", UserAddressesBean[].class);
        final List<UserAddressesBean> chosen = new ArrayList<>();
        AddressesRecycleViewAdapter adapter = new AddressesRecycleViewAdapter(activity, chosen::add, R.layout.row_address, addresses);
        adapter.setSearchString("main st");
        RecyclerView list = show(activity, adapter);
        // "main st" bolds Main and St in the first address, ignoring case; it bolds only Main in
        // "Mainz Road 2", where Main is the start of a word; and it bolds nothing in the third
        // row.
        assertEquals("[Main][St]", bold(row(list, 0)));
        assertEquals("[Main]", bold(row(list, 1)));
        assertEquals("Park Alle 3", text(row(list, 2), R.id.addresses_name_row));
        // A tap hands the row's bean to the listener, here the chosen list's add.
        row(list, 1).performClick();
        assertEquals(Arrays.asList(addresses.get(1)), chosen);

        Canvas canvas = new Canvas();
        // Drawing over the list's three rows yields the divider bitmap three times, and the
        // drawable is checked to have a positive height.
        new AddressesRecycleViewAdapter.SimpleDividerItemDecoration(activity).onDrawOver(canvas, list, new RecyclerView.State());
        String divider = "Bitmap for resource:com.jalnetro.jalnetro:drawable/line_devider";
        assertEquals(divider + "\n" + divider + "\n" + divider, shadowOf(canvas).getDescription());
        assertTrue(activity.getResources().getDrawable(R.drawable.line_devider).getIntrinsicHeight() > 0);
    }

    /**
     * Runs the adapter's filter, waits for its completion callback, then lists the items now held,
     * each followed by a space.
     */
    private static String filter(AutoCompleteDeliveryPostCodeAdapter adapter, String text) throws Exception {
        AtomicBoolean done = new AtomicBoolean();
        adapter.getFilter().filter(text, count -> done.set(true));
        TestSupport.waitFor(done::get);
        String items = "";
        for (int i = 0; i < adapter.getCount(); i++) {
            items += adapter.getItem(i) + " ";
        }
        return items;
    }

    /** Typing asks the server; no match and no answer keep the shown list. */
    @Test
    public void postCodeSuggestions() throws Exception {
        server = TestSupport.startStubServer();
        Activity activity = activity();
        AutoCompleteTextView field = new AutoCompleteTextView(activity);
        activity.setContentView(field);
        AutoCompleteDeliveryPostCodeAdapter adapter = new AutoCompleteDeliveryPostCodeAdapter(activity, 45);
        field.setAdapter(adapter);
        // Two characters reach AutoCompleteTextView's default threshold, so setting the text
        // starts a filter, and the test waits for the server's two post codes.
        field.setText("21");
        TestSupport.waitFor(() -> adapter.getCount() == 2);
        assertEquals("2100 2150", adapter.getItem(0) + " " + adapter.getItem(1));

        // A query with no matches keeps the list already shown.
        assertEquals("2100 2150 ", filter(adapter, "99"));
        // With the server stopped, the request gets no answer and the earlier results stay;
        // nulling the field keeps tearDown from stopping the server twice.
        server.stop();
        server = null;
        assertEquals("2100 2150 ", filter(adapter, "8"));
    }

    /** The name by subtype and the logo by paid-by code; an unknown code gets the cash logo. */
    @Test
    public void paymentMethods() {
        Activity activity = activity();
        // The two card rows share paid-by 0 yet expect different logos, and the last row repeats
        // the cash subtype with an unknown paid-by of 7, which still expects the cash logo.
        List<PaymentMethod> methods = json("[{'subtype':'cash','paidBy':1},{'subtype':'visa','paidBy':0},"
                + "{'subtype':'master-card','paidBy':0},{'subtype':'mobile-pay','paidBy':2},{'subtype':'paypal','paidBy':3},"
                + "{'subtype':'cash','paidBy':7}]", PaymentMethod[].class);
        RecyclerView list = show(activity, new PaymentMethodsListAdapter(methods, activity, "DKK"));
        String[] names = {"Cash", "Visa", "MasterCard", "MobilePay", "PayPal", "Cash"};
        int[] logos = {R.drawable.cash_payment, R.drawable.visa_light, R.drawable.master_card_light,
                R.drawable.mobile_pay, R.drawable.paypal_light, R.drawable.cash_payment};
        for (int i = 0; i < names.length; i++) {
            View row = row(list, i);
            assertEquals(names[i], text(row, R.id.payment_method_tv));
            ImageView logo = (ImageView) row.findViewById(R.id.payment_method_logo);
            // getCreatedFromResId tells which drawable resource the logo came from, and the row's
            // name serves as the failure message.
            assertEquals(names[i], logos[i], shadowOf(logo.getDrawable()).getCreatedFromResId());
        }
    }

    /**
     * Starts the stub server and the app, opens the restaurant, waits for its menu, and returns
     * the dish fragment in the main container.
     */
    private SelectDishesFragment openPizzaHouse() throws Exception {
        server = TestSupport.startStubServer();
        IWaiterApplication.getInstance().setNeedShowPopUp(false);
        final MainActivity activity = TestSupport.launch();
        final View content = activity.findViewById(android.R.id.content);
        TestSupport.waitFor(() -> TestSupport.findText(content, "Pizza House") != null);
        TestSupport.tap(content, "Pizza House");
        TestSupport.waitFor(() -> IWaiterApplication.getInstance().getRestaurantMenu() != null);
        return (SelectDishesFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * Writes one digit per dish, so the expected strings assume quantities below 10.
     */
    private static String quantities(List<MenuItemBean> dishes) {
        StringBuilder quantities = new StringBuilder();
        for (MenuItemBean dish : dishes) {
            quantities.append(dish.getQuantity());
        }
        return quantities.toString();
    }

    /** The menu of the running app as a flat list: headers, plus and minus, selectDishes. */
    @Test
    public void flatMenuList() throws Exception {
        SelectDishesFragment fragment = openPizzaHouse();
        ArrayList<MenuCategoryBean> menu = IWaiterApplication.getInstance().getRestaurantMenu();
        ArrayList<MenuItemBean> dishes = new ArrayList<>();
        // Gathers all dishes into one flat list in category order, the form the adapter takes.
        for (MenuCategoryBean category : menu) {
            dishes.addAll(category.getMenuItems());
        }
        CategoriesListAdapter adapter = new CategoriesListAdapter(fragment.getActivity(), R.layout.row_menu_category_item,
                dishes, menu, "DKK", fragment);
        RecyclerView list = show(fragment.getActivity(), adapter);
        String shown = "";
        for (int i = 0; i < dishes.size(); i++) {
            View row = row(list, i);
            shown += text(row, R.id.menu_category_header_tv) + ":" + text(row, R.id.menu_item_tv) + " "
                    + text(row, R.id.menu_item_price_tv) + "; ";
        }
        // Only the first dish of each category shows the header; the others read "-" because their
        // header is hidden.
        assertEquals("Pizza:Margherita 80.00; -:Pepperoni 90.00; Drinks:Cola 20.00; -:Water 15.00; "
                + "Salads:Greek salad 60.00; -:Side salad 30.00; ", shown);

        // Cola is row 2, after the two pizzas, and its id 1003 is expected among the fragment's
        // ordered ids once it has a quantity.
        View cola = row(list, 2);
        cola.findViewById(R.id.menu_item_plus_btn).performClick();
        cola.findViewById(R.id.menu_item_plus_btn).performClick();
        assertEquals("2", text(cola, R.id.menu_item_quantity_tv));
        assertEquals(View.VISIBLE, cola.findViewById(R.id.menu_item_minus_btn).getVisibility());
        assertTrue(fragment.getOrderedIds().contains(1003L));
        cola.findViewById(R.id.menu_item_minus_btn).performClick();
        assertEquals("1", text(cola, R.id.menu_item_quantity_tv));
        // Back at zero the quantity is hidden, the minus button turns INVISIBLE and keeps its
        // space, and the dish leaves the ordered ids.
        cola.findViewById(R.id.menu_item_minus_btn).performClick();
        assertEquals("-", text(cola, R.id.menu_item_quantity_tv));
        assertEquals(View.INVISIBLE, cola.findViewById(R.id.menu_item_minus_btn).getVisibility());
        assertTrue(fragment.getOrderedIds().isEmpty());

        DemoUtils.SELECTED_DISHES_NUMBER = 0;
        // selectDishes(2) gives one each to the two drinks, as 001100 shows, and the bound Water
        // row then shows 1.
        adapter.selectDishes(2);
        assertEquals("001100", quantities(dishes));
        assertEquals("1", text(row(list, 3), R.id.menu_item_quantity_tv));
    }

    /** Prices at the price level of the dish's (else its category's) group; plus adds only dishes without add-ons (an empty last group hides none). */
    @Test
    public void flatMenuPriceLevels() throws Exception {
        SelectDishesFragment fragment = openPizzaHouse();
        // A select-one size group holding one item, whose orderBy is filled in at each use.
        String size = "{'isPriceLevelOne':true,'restaurantMenuAddonItems':[{'orderBy':%d}]}";
        // Every test dish has a base price of 50, 70 at level 1 and 90 at level 2.
        String dish = "{'restaurantMenuItemId':%d,'price':50,'priceLevel1':70,'priceLevel2':90,"
                + "'restaurantMenuCategoryId':%d,'hasOwnAddons':%s,'restaurantMenuItemAddons':[%s]}";
        ArrayList<MenuCategoryBean> categories = json("[{'restaurantMenuCategoryId':901,'title':'Mains',"
                + "'restaurantMenuCategoryAddons':[" + String.format(size, 2) + "]},{'restaurantMenuCategoryId':902,"
                + "'title':'Sides'}]", MenuCategoryBean[].class);
        // 9001 in Mains has its own size group (orderBy 1) followed by an empty group; 9002 in
        // Mains has none and takes the category's group (orderBy 2); 9003 is in Sides with no
        // groups; 9004 names category 999, which is not in the list.
        ArrayList<MenuItemBean> dishes = json("[" + String.format(dish, 9001, 901, true, String.format(size, 1)
                + ",{'isPriceLevelOne':false,'restaurantMenuAddonItems':[]}")
                + "," + String.format(dish, 9002, 901, false, "") + "," + String.format(dish, 9003, 902, false, "")
                + "," + String.format(dish, 9004, 999, false, "") + "]", MenuItemBean[].class);
        RecyclerView list = show(fragment.getActivity(), new CategoriesListAdapter(fragment.getActivity(),
                R.layout.row_menu_category_item, dishes, categories, "DKK", fragment));
        String shown = "";
        for (int i = 0; i < dishes.size(); i++) {
            View row = row(list, i);
            row.findViewById(R.id.menu_item_plus_btn).performClick();
            shown += text(row, R.id.menu_category_header_tv) + ":" + text(row, R.id.menu_item_price_tv) + " ";
        }
        // 9001 prices at level 1 (70) and 9002 at level 2 (90), so the empty last group hides
        // nothing; 9003 shows the base 50, and 9004's unknown category gives a visible but empty
        // header and the base price.
        assertEquals("Mains:70.00 -:90.00 Sides:50.00 :50.00 ", shown);
        // Plus added a quantity only to the two dishes without add-on groups.
        assertEquals("0011", quantities(dishes));
    }
}
