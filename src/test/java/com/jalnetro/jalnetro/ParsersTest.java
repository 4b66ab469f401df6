/*
 * Tests the reply parsers' build methods on JSON text: the menu reply fetched from the stub
 * server, and inline credit card, login, favourites and visitor-orders replies. It checks both the
 * values read and what is left when a reply has the wrong form or breaks a rule. Beans without
 * getters for some fields are read by serialising them with Gson, so those assertions use the
 * beans' field names rather than the reply's keys. GetVisitorOrdersResponse needs the application,
 * so orders() first sets the restaurant bean on it.
 */
package com.jalnetro.jalnetro;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jalnetro.jalnetro.beans.MenuAddonBean;
import com.jalnetro.jalnetro.beans.MenuCategoryBean;
import com.jalnetro.jalnetro.beans.MenuItemBean;
import com.jalnetro.jalnetro.beans.RestaurantBean;
import com.jalnetro.jalnetro.other.IWaiterApplication;
import com.jalnetro.jalnetro.response.GetCreditCardResponse;
import com.jalnetro.jalnetro.response.GetFavoritesResponse;
import com.jalnetro.jalnetro.response.GetMenuResponse;
import com.jalnetro.jalnetro.response.GetVisitorOrdersResponse;
import com.jalnetro.jalnetro.response.UserLoginResponse;
import com.jalnetro.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ParsersTest {

    /**
     * A found card, with an empty error.
     */
    private static final String CARD = "{'error':'','maskedNumber':'**** 4242','expDate':'12/29','cardType':'Visa','token':'c1'}";
    private static final String LOGIN = "{'Token':'t1','name':'Ann','address':'Main St 1','address2':'2 th','phone':'555'}";

    /**
     * Fixtures use single quotes to stay readable inline; every one becomes a double quote, so no
     * value may contain an apostrophe.
     */
    private static String q(String json) {
        return json.replace('\'', '"');
    }

    /**
     * Gson leaves null fields out, so an absent key in the tree means a null field.
     */
    private static JsonObject tree(Object bean) {
        return new Gson().toJsonTree(bean).getAsJsonObject();
    }

    /**
     * Integer keys index arrays and any other key must be a String naming an object member; a
     * missing member yields null, and the next step then throws.
     */
    private static JsonElement at(JsonElement e, Object... path) {
        for (Object key : path) {
            e = key instanceof Integer ? e.getAsJsonArray().get((Integer) key) : e.getAsJsonObject().get((String) key);
        }
        return e;
    }

    /**
     * E.g. " 101: 1001 1002" for one category with items 1001 and 1002.
     */
    private static String ids(ArrayList<MenuCategoryBean> categories) {
        String ids = "";
        for (MenuCategoryBean c : categories) {
            ids += " " + c.getId() + ":";
            for (MenuItemBean i : c.getMenuItems()) {
                ids += " " + i.getRestaurantMenuItemId();
            }
        }
        return ids;
    }

    /** The server's menu reply and the other four replies in their expected form. */
    @Test
    public void parsesEachReplyOfItsForm() throws Exception {
        StubServer server = TestSupport.startStubServer();
        String menuReply;
        try {
            menuReply = new OkHttpClient().newCall(new Request.Builder()
                    .url(server.baseUrl() + "Restaurant/GetMenu/11").build()).execute().body().string();
        } finally {
            // Stopped in finally so a failed request does not leave the server running.
            server.stop();
        }
        GetMenuResponse menu = new GetMenuResponse();
        // A successful build returns the instance it was called on.
        assertSame(menu, menu.build(menuReply));
        ArrayList<MenuCategoryBean> categories = menu.getMenuCategories();
        assertEquals(" 101: 1001 1002 102: 1003 1004 103: 1005 1006", ids(categories));
        ArrayList<MenuAddonBean> groups = categories.get(0).getMenuItems().get(0).getAddons();
        // In the first dish, the second item of the Size group has price position 0 and the first
        // item of the Extras group has -1.
        assertEquals("Size 0 Extras -1", groups.get(0).getTitle() + " " + groups.get(0).getMenuAddonItems().get(1).getPricePosition()
                + " " + groups.get(1).getTitle() + " " + groups.get(1).getMenuAddonItems().get(0).getPricePosition());

        GetCreditCardResponse card = (GetCreditCardResponse) new GetCreditCardResponse().build(q(CARD));
        assertTrue(card.isCardFound());
        JsonObject bean = tree(card.getCreditCard());
        assertEquals("**** 4242 c1", bean.get("maskedNumber").getAsString() + " " + bean.get("token").getAsString());

        UserLoginResponse login = (UserLoginResponse) new UserLoginResponse().build(q(LOGIN));
        // The address2 key is read as the floor.
        assertEquals("t1|Ann|Main St 1|2 th|555", login.getAuthToken() + "|" + login.getName() + "|"
                + login.getAddress() + "|" + login.getFloor() + "|" + login.getPhone());

        GetFavoritesResponse favourites = new GetFavoritesResponse();
        favourites.build(q("[" + favourite(102, "[303,304]") + "]"));
        MenuCategoryBean drinks = favourites.getMyFavouritesDishesList().get(0);
        MenuItemBean cola = drinks.getMenuItems().get(0);
        assertEquals("Drinks 11 Cola 20.0 1", drinks.getTitle() + " " + tree(drinks).get("restaurantId") + " " + cola.getTitle()
                + " " + cola.getPrice(-1) + " " + cola.getQuantity());
        // favoriteAddons [303,304] become the addons of the dish's single ordered item, in order.
        assertEquals(304, (int) cola.getOrderedItems().get(0).getAddons().get(1).getRestaurantMenuAddonItemId());

        GetVisitorOrdersResponse orders = orders();
        orders.build(q("[" + order(501, "15", 150) + "]"));
        JsonObject order = tree(orders.getOrdersList().get(0));
        // Reply keys are renamed in the bean: delay to orderDelay and totalAmount to orderTotal,
        // and the numeric string 15 reads as a number.
        assertEquals("501 true 15 11 150.0", order.get("orderId") + " " + order.get("isDelivery") + " "
                + order.get("orderDelay") + " " + order.get("restaurantId") + " " + order.get("orderTotal"));
        JsonElement item = at(order, "categories", 0, "restaurantMenuItems", 0);
        // The order's items and qty appear as restaurantMenuItems and orderedItems[].quantity.
        assertEquals("\"Cola\" 3 \"Ice\"", at(item, "title") + " " + at(item, "orderedItems", 0, "quantity") + " "
                + at(item, "orderedItems", 0, "addons", 0, "title"));
    }

    private static String favourite(long categoryId, String addons) {
        // A null addons argument omits favoriteAddons entirely, which differs from an empty list.
        return "{'restaurantMenuCategoryId':" + categoryId + ",'restaurantId':11,'title':'Drinks','discount':12.7,'orderBy':2,"
                + "'restaurantMenuItems':[{'restaurantMenuItemId':1003,'title':'Cola','description':null,"
                + "'price':20,'orderBy':1,'restaurantMenuCategoryId':102" + (addons == null ? "" : ",'favoriteAddons':" + addons) + "}]}";
    }

    private static String order(int id, String delay, int total) {
        // delay is pasted in raw, so "null" yields a JSON null; the trailing category has no id.
        return "{'orderId':" + id + ",'creationDate':'2024-05-01','pickupTime':'18:00','isDelivery':true,"
                + "'isTakeaway':false,'isCanceled':false,'delay':" + delay + ",'customizeOrder':'no onions',"
                + "'restaurantId':11,'totalAmount':" + total + ",'deliveryAmount':29,'refund':null,'paymentFee':null,'specialOfferTypeId':null,"
                + "'specialOfferDiscountPercent':10,'specialOfferDiscountAmount':null,'paidBy':null,"
                + "'categories':[{'id':102,'title':'Drinks','items':[{'id':1003,'title':'Cola','price':20,'qty':3,"
                + "'addons':[{'id':7,'title':'Ice','price':1.5}]}]},{'title':'no id'}]}";
    }

    private static GetVisitorOrdersResponse orders() {
        IWaiterApplication app = (IWaiterApplication) RuntimeEnvironment.getApplication();
        // A free-delivery amount of 200 decides whether an order keeps its delivery amount (see
        // visitorOrdersRules).
        app.setRestaurantBean(new Gson().fromJson("{restaurantId:11,freeDeliveryAmount:200}", RestaurantBean.class));
        return new GetVisitorOrdersResponse(app);
    }

    /** The harmless mistake: a reply of the wrong form leaves each parser's defaults; no reply gives null. */
    @Test
    public void wrongFormLeavesDefaults() {
        // An array where an object is expected, and plain text: both leave the card not found and
        // null, and build still returns the instance.
        for (String reply : new String[]{"[" + q(CARD) + "]", "Unauthorized"}) {
            GetCreditCardResponse card = new GetCreditCardResponse();
            assertSame(card, card.build(reply));
            assertEquals(reply, "false null", card.isCardFound() + " " + card.getCreditCard());
        }
        for (String reply : new String[]{"[" + q(LOGIN) + "]", "Unauthorized"}) {
            UserLoginResponse login = new UserLoginResponse();
            login.build(reply);
            // Token and name stay null, and no error is flagged.
            assertEquals(reply, "null null false", login.getAuthToken() + " " + login.getName() + " " + login.hasError());
        }
        // An object where arrays are expected, and plain text: each list stays empty.
        for (String reply : new String[]{q(favourite(102, "[]")), "Drinks"}) {
            GetFavoritesResponse favourites = new GetFavoritesResponse();
            GetMenuResponse menu = new GetMenuResponse();
            GetVisitorOrdersResponse orders = orders();
            favourites.build(reply);
            menu.build(reply);
            orders.build(reply);
            assertEquals(reply, "[] [] []", favourites.getMyFavouritesDishesList() + " " + menu.getMenuCategories()
                    + " " + orders.getOrdersList());
        }
        // No reply at all makes build return null.
        assertNull(new GetMenuResponse().build(null));
        assertNull(new UserLoginResponse().build(null));
    }

    @Test
    public void creditCardRules() {
        // A non-empty error, or no error key at all, means no card, even when card fields are
        // present.
        for (String reply : new String[]{"{'error':'No credit card was found','maskedNumber':'**** 4242'}",
                CARD.replace("'error':'',", "")}) {
            GetCreditCardResponse card = new GetCreditCardResponse();
            card.build(q(reply));
            assertEquals(reply, "false null", card.isCardFound() + " " + card.getCreditCard());
        }
    }

    @Test
    public void favouritesRules() {
        GetFavoritesResponse favourites = new GetFavoritesResponse();
        // Category 101 has no favoriteAddons and is dropped; 102 with an empty list is kept.
        favourites.build(q("[" + favourite(101, null) + "," + favourite(102, "[]") + "]"));
        assertEquals(1, favourites.getMyFavouritesDishesList().size());
        MenuCategoryBean drinks = favourites.getMyFavouritesDishesList().get(0);
        MenuItemBean cola = drinks.getMenuItems().get(0);
        // The discount 12.7 reads as 12, the null description as an empty string, and the empty
        // addon list as [].
        assertEquals("102 12 '' []", drinks.getId() + " " + drinks.getDiscount() + " '" + cola.getDescription() + "' "
                + cola.getOrderedItems().get(0).getAddons());
    }

    @Test
    public void visitorOrdersRules() {
        GetVisitorOrdersResponse orders = orders();
        // The third order lacks an orderId and is dropped, leaving two.
        orders.build(q("[" + order(501, "null", 150) + "," + order(502, "15", 250) + ","
                + order(503, "15", 100).replace("'orderId':503,", "") + "]"));
        assertEquals(2, orders.getOrdersList().size());
        JsonObject below = tree(orders.getOrdersList().get(0));
        String[] keys = {"orderDelay", "deliveryAmount", "customizeMassage", "customizeOrder", "specialOfferTypeId",
                "specialOfferDiscountPercent", "specialOfferDiscountAmount", "paymentType", "refund", "promoCode"};
        String values = "";
        for (String key : keys) {
            values += below.get(key) + " ";
        }
        // For the 150 order below the free-delivery amount: null delay, offer type and offer
        // amount read as -1, customizeOrder's text moves to customizeMassage with customizeOrder
        // true, a null refund reads 0.0, and no promoCode is set.
        assertEquals("-1 29.0 \"no onions\" true -1 10 -1.0 0 0.0 null ", values);
        // The 250 order is over the free-delivery amount of 200, so its delivery amount is null.
        assertNull(tree(orders.getOrdersList().get(1)).get("deliveryAmount"));
        // The category without an id is dropped.
        assertEquals(1, below.getAsJsonArray("categories").size());
    }

    @Test
    public void loginReadsTheTokenKeyFirst() {
        UserLoginResponse lowerCase = new UserLoginResponse();
        lowerCase.build(q(LOGIN.replace("Token", "token")));
        UserLoginResponse partial = new UserLoginResponse();
        partial.build(q("{'Token':'t2','name':'','address':'Main St 1'}"));
        // Without the capitalised Token key nothing is read, not even the name.
        assertEquals("null null", lowerCase.getAuthToken() + " " + lowerCase.getName());
        // An empty name reads as null, and the absent phone stays null.
        assertEquals("t2 null Main St 1 null", partial.getAuthToken() + " " + partial.getName() + " "
                + partial.getAddress() + " " + partial.getPhone());
    }
}
