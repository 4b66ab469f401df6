/*
 * Robolectric tests that drive the running app against a stub server. Each test opens one
 * restaurant's menu, taps dishes, and checks the add-on dialog's rows, the price shown for each
 * choice, and what reaches the basket and its total. Setup waits until both the menu and the
 * restaurant's special offers have loaded, and the server is stopped after every test.
 */
package com.jalnetro.jalnetro;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.jalnetro.jalnetro.activity.MainActivity;
import com.jalnetro.jalnetro.fragment.SelectAddonDialogFragment;
import com.jalnetro.jalnetro.other.IWaiterApplication;
import com.jalnetro.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static com.jalnetro.jalnetro.TestSupport.findText;
import static com.jalnetro.jalnetro.TestSupport.launch;
import static com.jalnetro.jalnetro.TestSupport.settle;
import static com.jalnetro.jalnetro.TestSupport.shownTexts;
import static com.jalnetro.jalnetro.TestSupport.startStubServer;
import static com.jalnetro.jalnetro.TestSupport.tap;
import static com.jalnetro.jalnetro.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs on a 1200dp-tall screen, giving the lists and the dialog more room to lay out rows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class AddonDialogTest {

    private StubServer server;
    private MainActivity a;

    @Before
    public void openPizzaHouse() throws Exception {
        server = startStubServer();
        // Set before launch, so the flag is already off when the activity starts.
        IWaiterApplication.getInstance().setNeedShowPopUp(false);
        a = launch();
        waitFor(() -> findText(root(), "Pizza House") != null);
        tap(root(), "Pizza House");
        // Waits for both a category title and the special offers, so no test taps while the offers
        // are still pending.
        waitFor(() -> findText(root(), "Salads") != null
                && IWaiterApplication.getInstance().getRestaurantBean().getSpecialOffers() != null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private View root() {
        return a.getWindow().getDecorView();
    }

    /**
     * Idling the main looper runs the posted work, such as showing or dismissing the dialog,
     * before the next assertion reads the screen.
     */
    private void tapOn(View root, String text) {
        tap(root, text);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The shown add-on dialog's window, or null. */
    private View dialog() {
        // Null unless the fragment under this tag is the add-on dialog and its dialog is showing,
        // so a null result confirms a dismissal.
        Fragment f = a.getSupportFragmentManager().findFragmentByTag("Addon dialog");
        return f instanceof SelectAddonDialogFragment && ((SelectAddonDialogFragment) f).getDialog() != null
                && ((SelectAddonDialogFragment) f).getDialog().isShowing()
                ? ((SelectAddonDialogFragment) f).getDialog().getWindow().getDecorView() : null;
    }

    /**
     * indexOfSubList matches only a consecutive run, so the parts must appear next to each other,
     * in exactly this order, among the shown texts.
     */
    private static boolean inOrder(List<String> texts, String... part) {
        return Collections.indexOfSubList(texts, Arrays.asList(part)) >= 0;
    }

    private String total() {
        return ((TextView) a.findViewById(R.id.total_price_tv)).getText().toString();
    }

    @Test
    public void sizeSetsThePriceLevelAndTheChoiceGoesIntoTheBasket() throws Exception {
        tapOn(root(), "Pizza");
        // Pepperoni's own groups end with an empty one (Toppings); its dialog shows all the same.
        tapOn(root(), "Pepperoni");
        // Cancelling must close the dialog and add nothing, which the absence of any "1x " line
        // shows.
        tapOn(dialog(), "Cancel");
        assertNull(dialog());
        assertTrue(findText(root(), "1x ") == null);

        tapOn(root(), "Margherita");
        List<String> texts = shownTexts(dialog());
        // The prices shown carry the category's discount: 68.00, 93.50 and 8.50 are 85% of 80, 110
        // and 10.
        assertTrue(texts.toString(), inOrder(texts, "Margherita", "Size", "Small", "68.00", "Large", "93.50", "Extras",
                "Extra cheese", "(+ 8.50)"));
        assertTrue(((RadioButton) findText(dialog(), "Small")).isChecked());

        tapOn(dialog(), "Large");
        // The name text's parent is the row that holds both the price text and the switch.
        View cheese = (View) findText(dialog(), "Extra cheese").getParent();
        assertEquals("(+ 12.75)", ((TextView) cheese.findViewById(R.id.addon_name_price_tv)).getText().toString());
        ((SwitchCompat) cheese.findViewById(R.id.addon_name_switch)).performClick();
        tapOn(dialog(), "Add to basket");
        settle();
        assertNull(dialog());
        assertTrue(inOrder(shownTexts(root()), "1x ", "Margherita"));
        assertEquals("1", ((TextView) a.findViewById(R.id.number_of_items_tv)).getText().toString());
        // 93.50 for the Large pizza plus 12.75 for the cheese gives 106.25.
        assertEquals("106.25", total());
    }

    @Test
    public void saladsTakeTheirOwnGroupOrTheCategorys() throws Exception {
        tapOn(root(), "Salads");
        // Side salad goes straight into the basket with no dialog, even though its category has
        // the Dressing group that Greek salad uses.
        tapOn(root(), "Side salad");
        assertNull(dialog());
        assertTrue(inOrder(shownTexts(root()), "1x ", "Side salad"));

        tapOn(root(), "Greek salad");
        // Greek salad shows its category's Dressing group, with prices that carry no discount.
        assertTrue(inOrder(shownTexts(dialog()), "Greek salad", "Dressing", "Vinaigrette", "0.00", "Yoghurt", "5.00"));
        tapOn(dialog(), "Yoghurt");
        tapOn(dialog(), "Add to basket");
        settle();
        assertTrue(inOrder(shownTexts(root()), "1x ", "Greek salad"));
        // 30.00 for the side salad, 60.00 for the Greek salad and 5.00 for the yoghurt make 95.00.
        assertEquals("95.00", total());
    }
}
