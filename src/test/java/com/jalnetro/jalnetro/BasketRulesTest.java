/*
 * Unit tests of the menu and basket rules on the stub server's data file, run without a screen.
 * The menu is parsed with Gson into the app's beans and passed through OrderUtils.reformatMenu.
 * Each test then checks one area: sorting and group binding, price-level lookup, parcelling, order
 * combinations, totals in cents with category and promo-code discounts, or opening-time
 * arithmetic. The file is parsed again before every test, so changes one test makes to the beans
 * never reach the next.
 */
package com.jalnetro.jalnetro;

import android.os.Parcel;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.jalnetro.jalnetro.beans.MenuAddonBean;
import com.jalnetro.jalnetro.beans.MenuAddonBean.MenuAddonItem;
import com.jalnetro.jalnetro.beans.MenuCategoryBean;
import com.jalnetro.jalnetro.beans.MenuItemBean;
import com.jalnetro.jalnetro.beans.RestaurantBean;
import com.jalnetro.jalnetro.fragment.NewOrderFragment;
import com.jalnetro.jalnetro.models.PromoCode;
import com.jalnetro.jalnetro.other.OrderUtils;
import com.jalnetro.jalnetro.other.Util;
import com.jalnetro.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BasketRulesTest {

    private static final Gson GSON = new Gson();
    /**
     * The whole stub data file, from which both the menus and the restaurant families are read.
     */
    private JsonObject data;
    private ArrayList<MenuCategoryBean> menu;
    private MenuItemBean margherita;
    private MenuItemBean cola;

    @Before
    public void readMenu() throws Exception {
        data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(StubServer.DATA_FILE)),
                StandardCharsets.UTF_8)).getAsJsonObject();
        // The menu stored under key "11" in the data file's menus object.
        menu = parse(data.getAsJsonObject("menus").get("11"), new TypeToken<ArrayList<MenuCategoryBean>>() { });
        // Reversing the Margherita's second add-on group first checks that reformatMenu puts its
        // items back in sorted order rather than keeping whatever order it finds.
        Collections.reverse(menu.get(0).getMenuItems().get(0).getAddons().get(1).getMenuAddonItems());
        // reformatMenu must work in place and return the same list, so the fields below point into
        // the reformatted beans.
        assertSame(menu, OrderUtils.reformatMenu(menu));
        margherita = menu.get(0).getMenuItems().get(0);
        cola = menu.get(1).getMenuItems().get(0);
    }

    private static <T> T parse(JsonElement json, TypeToken<T> type) {
        return GSON.fromJson(json, type.getType());
    }

    /**
     * Takes titles from categories, dishes or add-on items; any other object is cast to an add-on
     * item.
     */
    private static List<String> titles(List<?> beans) {
        List<String> titles = new ArrayList<>();
        for (Object bean : beans) {
            titles.add(bean instanceof MenuCategoryBean ? ((MenuCategoryBean) bean).getTitle()
                    : bean instanceof MenuItemBean ? ((MenuItemBean) bean).getTitle() : ((MenuAddonItem) bean).getTitle());
        }
        return titles;
    }

    /**
     * The Margherita's add-on groups: index 0 is Size (Small, Large) and index 1 the extras (Extra
     * cheese, Olives).
     */
    private List<MenuAddonItem> group(int index) {
        return margherita.getAddons().get(index).getMenuAddonItems();
    }

    @Test
    public void reformatMenuSortsAndBindsAddonItemsToTheirGroups() {
        assertEquals(Arrays.asList("Pizza", "Drinks", "Salads"), titles(menu));
        assertEquals(Arrays.asList("Cola", "Water"), titles(menu.get(1).getMenuItems()));
        assertEquals(Arrays.asList("Small", "Large"), titles(group(0)));
        assertEquals(Arrays.asList("Extra cheese", "Olives"), titles(group(1)));
        // Only Size items are select-one with a price position, Large at position 0; the extras
        // stay at -1.
        assertTrue(group(0).get(1).isSelectOne());
        assertEquals(0, group(0).get(1).getPricePosition());
        assertFalse(group(1).get(0).isSelectOne());
        assertEquals(-1, group(1).get(0).getPricePosition());
        // Vinaigrette belongs to a category-level group: it is select-one like a size, yet its
        // price position is -1.
        MenuAddonItem vinaigrette = menu.get(2).getMenuAddonBeans().get(0).getMenuAddonItems().get(0);
        assertTrue(vinaigrette.isSelectOne());
        assertEquals(-1, vinaigrette.getPricePosition());
    }

    @Test
    public void pricesFollowTheLevelOrFallBackToTheBasePrice() {
        // Level -1 gives the base price and level 1 gives 110; level 2 and the out-of-range level
        // 5 both fall back to the base 80.
        assertEquals(80, margherita.getPrice(-1), 0);
        assertEquals(110, margherita.getPrice(1), 0);
        assertEquals(80, margherita.getPrice(2), 0);
        assertEquals(80, margherita.getPrice(5), 0);
        assertEquals(15, group(1).get(0).getPrice(1), 0);
        // Olives read 0 at level 2.
        assertEquals(0, group(1).get(1).getPrice(2), 0);
        MenuAddonItem olives = group(1).get(1);
        // setPrice with a level writes that level's price, so reading levels 1 and 4 returns 9 and
        // 12.
        olives.setPrice(9f, 1);
        olives.setPrice(12f, 4);
        assertEquals("9.0 12.0", olives.getPrice(1) + " " + olives.getPrice(4));
    }

    @Test
    public void addonGroupKeepsItsItemsThroughAParcel() {
        Parcel parcel = Parcel.obtain();
        margherita.getAddons().get(0).writeToParcel(parcel, 0);
        // The parcel must be rewound to 0 before reading; otherwise createFromParcel would start
        // at the end of the written data.
        parcel.setDataPosition(0);
        MenuAddonBean size = MenuAddonBean.CREATOR.createFromParcel(parcel);
        assertEquals(Arrays.asList("Small", "Large"), titles(size.getMenuAddonItems()));
        assertTrue(size.getMenuAddonItems().get(1).isSelectOne());
        assertEquals(0, size.getMenuAddonItems().get(1).getPricePosition());
    }

    @Test
    public void totalTakesLevelsExtrasAndRoundedCategoryDiscounts() {
        // The copies are edited instead of the shared menu items, so the Small entry below still
        // sees the items' data as parsed.
        MenuAddonItem large = group(0).get(1).copy();
        large.setPricePosition(1);
        MenuAddonItem cheese = group(1).get(0).copy();
        cheese.setPrice(15f);
        // Two Margheritas with Large and cheese: 110 + 15 = 125 at 15% off is 10625 cents each.
        margherita.addItemWithAddon(2, Arrays.asList(large, cheese));
        // One Small Margherita at the base price of 80, which comes to 6800 cents after 15% off.
        margherita.addItemWithAddon(1, Collections.singletonList(group(0).get(0)));
        cola.addItemWithAddon(3, null);
        // A one-dish category with 15% off: 0.99 becomes 84.15 cents, and the expected total
        // counts each dish as 84, so the discount is rounded per dish to whole cents.
        MenuCategoryBean cheap = GSON.fromJson("{\"restaurantMenuCategoryId\":9,\"discount\":15,"
                + "\"restaurantMenuItems\":[{\"restaurantMenuItemId\":9,\"price\":0.99}]}", MenuCategoryBean.class);
        cheap.getMenuItems().get(0).addItemWithAddon(10, null);
        menu.add(cheap);

        float total = NewOrderFragment.calculateTotalSumCents(NewOrderFragment.createOrderedMenu(menu));
        // 2 × 10625 + 6800 + 3 × 2000 + 10 × 84 = 34890; the cola carries no discount.
        assertEquals(2 * 10625 + 6800 + 3 * 2000 + 10 * 84, total, 0);
        PromoCode tenPercent = GSON.fromJson("{\"code\":\"X\",\"discountPercent\":10}", PromoCode.class);
        // 10% off 34890 is exactly 31401; 10% off 1995 is 1795.5, which comes out as 1795.
        assertEquals(31401, NewOrderFragment.calculateTotalSumCentsWithPromoCodeDiscount(total, tenPercent), 0);
        assertEquals(1795, NewOrderFragment.calculateTotalSumCentsWithPromoCodeDiscount(1995, tenPercent), 0);
    }

    @Test
    public void orderedMenuHoldsOnlyOrderedDishesThatCopiesShare() {
        // A null menu gives null, and a menu with nothing ordered gives an empty list.
        assertNull(NewOrderFragment.createOrderedMenu(null));
        assertTrue(NewOrderFragment.createOrderedMenu(menu).isEmpty());
        // Ordering through a copy of the cola raises the original's quantity to 2, so the copy
        // shares the ordered state.
        new MenuItemBean(cola).addItemWithAddon(2, null);
        assertEquals(2, cola.getQuantity());

        // Only Drinks, holding only the cola, is kept, while the source menu's Drinks still lists
        // both dishes.
        ArrayList<MenuCategoryBean> ordered = NewOrderFragment.createOrderedMenu(menu);
        assertEquals(Collections.singletonList("Drinks"), titles(ordered));
        assertEquals(Collections.singletonList(cola), ordered.get(0).getMenuItems());
        assertEquals(2, menu.get(1).getMenuItems().size());
    }

    @Test
    public void combinationsMergeBySameAddonsAndDropAtZero() {
        MenuAddonItem small = group(0).get(0);
        MenuAddonItem large = group(0).get(1);
        // Small twice (the second time as a copy) merges into one combination by equal add-ons;
        // with Large and the plain dish that makes 3 combinations and 4 dishes.
        margherita.addItemWithAddon(1, Collections.singletonList(small));
        margherita.addItemWithAddon(1, Collections.singletonList(small.copy()));
        margherita.addItemWithAddon(1, Collections.singletonList(large));
        margherita.addItemWithAddon(1, null);
        assertEquals(3, margherita.getOrderedItems().size());
        assertEquals(4, margherita.getQuantity());

        // The first null decrease drops the plain combination; the second, with no plain one left,
        // still drops one and leaves only Small.
        margherita.decreaseItemQuantity(null);
        assertEquals(2, margherita.getOrderedItems().size());
        margherita.decreaseItemQuantity(null);
        assertEquals(1, margherita.getOrderedItems().size());
        assertEquals(Collections.singletonList(small), margherita.getOrderedItems().get(0).getAddons());
        // Two decreases take Small from 2 to 0; a combination at zero is removed, and with none
        // left the dish is no longer ordered.
        margherita.decreaseItemQuantity(Collections.singletonList(small));
        margherita.decreaseItemQuantity(Collections.singletonList(small));
        assertTrue(margherita.getOrderedItems().isEmpty());
        assertFalse(margherita.isOrdered());
    }

    @Test
    public void closingAfterMidnightLiesPastOneDayAndTimesPrintWrapped() {
        // The restaurants of the first family in the data file.
        ArrayList<RestaurantBean> restaurants = parse(data.getAsJsonArray("families").get(0).getAsJsonObject()
                .get("restaurants"), new TypeToken<ArrayList<RestaurantBean>>() { });
        // Results are milliseconds from midnight: 79200000 is 22:00 and 61200000 is 17:00, while
        // 93600000 is 26 hours, a 02:00 closing counted past one full day.
        assertEquals(79200000, restaurants.get(0).getDateByTimeAndType(0, false, 0));
        assertEquals(61200000, restaurants.get(1).getDateByTimeAndType(0, true, 0));
        assertEquals(93600000, restaurants.get(1).getDateByTimeAndType(0, false, 0));
        // 26 hours wraps back to 02:00, and 63000000 ms is 17 h 30 min.
        assertEquals("02:00", Util.millisTimeToStr(93600000));
        assertEquals("17:30", Util.millisTimeToStr(63000000));
        assertEquals("12.50", Util.getFormattedPrice(12.5));
        // 10625 cents prints as 106.25.
        assertEquals("106.25", Util.priceInCentsToString(10625));
    }
}
