/*
 * Launches MainActivity under Robolectric against a local stub server and reports what the screen
 * shows, driven by system properties. The launch method points the app at the stub and stores any
 * token or push id. It then builds the activity and, for each step, calls runStep followed by
 * settleAndPrint. It ends by writing PNG snapshots. runStep aims at the top dialog's window when
 * one shows and at the activity's window otherwise. find and collect walk only the shown views,
 * and screenText and appendTexts turn those views into lines. Every helper reads the activity
 * through controller, so nothing may run before launch sets it.
 */
package com.jalnetro.jalnetro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalnetro.jalnetro.activity.MainActivity;
import com.jalnetro.jalnetro.other.IWaiterRequest;
import com.jalnetro.jalnetro.other.ProfileUtils;
import com.jalnetro.jalnetro.other.Settings;
import com.jalnetro.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app the way the host would, for a person to look at; not a test of the suite.
 * <pre>
 * mvn -q test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false
 *     [-Dlaunch.token=demo-token] [-Dlaunch.pushId=ID] [-Dlaunch.screengrab=true] [-Dlaunch.log=true]
 *     [-Dstub.data=other.json] [-Dlaunch.steps="tap:Pizza House;tap:Margherita;type:cola;back;drawer:Settings;dialog:Yes"]
 * </pre>
 * It starts the stub server on a free port, points the app at it, launches MainActivity, runs the
 * steps (tap:TEXT, type:TEXT, back, drawer:TEXT, dialog:TEXT), prints the shown texts after the
 * start and after each step, and writes target/screen.png (and target/dialog.png while a dialog
 * shows).
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    /**
     * Set once in launch. All later helpers reach the activity through controller.get().
     */
    private ActivityController<MainActivity> controller;
    /**
     * ShadowToast's count grows over the whole run. Each settleAndPrint reports only the toasts
     * above this mark, then raises the mark.
     */
    private int toastsSeen;

    @Test
    public void launch() throws Exception {
        // Boolean.getBoolean is true only when the property is the string "true", ignoring case.
        // ShadowLog.stream sends android.util.Log output to standard output.
        if (Boolean.getBoolean("launch.log")) {
            ShadowLog.stream = System.out;
        }
        // Port 0 lets the stub take a free port. The data file can be replaced with -Dstub.data.
        StubServer stub = StubServer.start(0, System.getProperty("stub.data", StubServer.DATA_FILE));
        try {
            // Both addresses are set before the activity is built at the setup call, because
            // MainActivity's onCreate may already start the restaurant request.
            System.setProperty("jalnetro.server", stub.baseUrl());
            IWaiterRequest.SERVER_START_POINT = stub.baseUrl();
            Context context = RuntimeEnvironment.getApplication();
            String token = System.getProperty("launch.token", "");
            // An empty or absent token leaves the stored profile untouched. The push id below
            // works the same way.
            if (!token.isEmpty()) {
                ProfileUtils.saveProfileToken(context, token);
            }
            String pushId = System.getProperty("launch.pushId", "");
            if (!pushId.isEmpty()) {
                new Settings(context).setGCMRegistrationID(pushId);
            }
            if (Boolean.getBoolean("launch.screengrab")) {
                System.setProperty("jalnetro.screengrab", "true");
            }
            System.out.println("stub server: " + stub.baseUrl());

            // setup() runs the activity through create, start and resume, so the restaurant load
            // has begun before the first settle.
            controller = Robolectric.buildActivity(MainActivity.class).setup();
            settleAndPrint("start");
            // With no steps the split yields one empty string, which the check below skips. Empty
            // segments, as in "tap:A;;back", are skipped too.
            for (String step : System.getProperty("launch.steps", "").split(";")) {
                if (!step.trim().isEmpty()) {
                    runStep(step.trim());
                    settleAndPrint(step.trim());
                }
            }

            // The path is relative to the working directory.
            writePng(controller.get().getWindow().getDecorView(), "target/screen.png");
            // A dialog snapshot is written only when a dialog is still showing after the last
            // step.
            Dialog dialog = topDialog();
            if (dialog != null) {
                writePng(dialog.getWindow().getDecorView(), "target/dialog.png");
            }
        } finally {
            stub.stop();
        }
    }

    private void runStep(String step) {
        // Splits at the first colon only: "tap:a:b" gives the command "tap" and the text "a:b". A
        // step without a colon gets empty text.
        int colon = step.indexOf(':');
        String command = colon < 0 ? step : step.substring(0, colon);
        String text = colon < 0 ? "" : step.substring(colon + 1);
        // Chosen once per step. While a dialog shows, tap and type search only the dialog, so
        // views of the activity beneath it cannot be reached.
        Dialog dialog = topDialog();
        View root = dialog != null ? dialog.getWindow().getDecorView() : controller.get().getWindow().getDecorView();

        if (command.equals("tap")) {
            tap(find(root, text, TextView.class));
        } else if (command.equals("type")) {
            // Null text makes find return the focused field, or else the first shown one.
            EditText field = find(root, null, EditText.class);
            if (field == null) {
                System.out.println("!! no text field shown");
            } else {
                // Replaces the whole content in one call; no key events are sent.
                field.setText(text);
            }
        } else if (command.equals("back")) {
            if (dialog != null) {
                dialog.onBackPressed();
            } else {
                controller.get().onBackPressed();
            }
        } else if (command.equals("drawer")) {
            // The drawer does not have to be open; drawerClick clicks its list directly.
            drawerClick(text);
        } else if (command.equals("dialog")) {
            // Buttons are searched only while a dialog shows. For example, "dialog:yes" matches
            // "YES" exactly, or else the first button whose text contains "yes".
            Button button = dialog != null ? find(root, text, Button.class) : null;
            if (button == null) {
                System.out.println("!! no dialog button \"" + text + "\"");
            } else {
                button.performClick();
            }
        } else {
            // Unknown steps only print a message; launch still settles and prints afterwards.
            System.out.println("!! unknown step " + step);
        }
    }

    /**
     * Clicks the view, else a switch beside it (the label of a toggle row), else its nearest
     * clickable ancestor, else the AdapterView row holding it.
     */
    private static void tap(View view) {
        // The switch shortcut applies only to a non-clickable view. Only its direct parent's
        // children are checked, and the first CompoundButton among them is clicked.
        if (view != null && !view.isClickable() && view.getParent() instanceof ViewGroup) {
            ViewGroup row = (ViewGroup) view.getParent();
            for (int i = 0; i < row.getChildCount(); i++) {
                if (row.getChildAt(i) instanceof CompoundButton) {
                    row.getChildAt(i).performClick();
                    return;
                }
            }
        }
        // Climbs through the parents while they are Views, so the walk stops at the window's root.
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.isClickable()) {
                // A clickable but disabled view ends the search; its ancestors are not tried.
                if (!v.isEnabled()) {
                    System.out.println("!! not enabled");
                } else {
                    v.performClick();
                }
                return;
            }
            ViewParent parent = v.getParent();
            // Reached only while the view itself is not clickable. getPositionForView maps the row
            // to its adapter position, and performItemClick runs the list's item listener.
            if (parent instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) parent;
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                return;
            }
        }
        // A null view means find matched no shown text.
        System.out.println(view == null ? "!! no such text shown" : "!! nothing clickable there");
    }

    private void drawerClick(String text) {
        MainActivity activity = controller.get();
        ListView list = (ListView) activity.findViewById(R.id.drawer_list);
        if (list == null || list.getAdapter() == null) {
            System.out.println("!! no drawer list");
            return;
        }
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // The rows shown are offset by the first visible position. getChildAt returns null for
            // an index outside the laid-out children, and a throwaway row is then built from the
            // adapter just to read its label.
            View row = list.getChildAt(i - list.getFirstVisiblePosition());
            if (row == null) {
                row = adapter.getView(i, null, list);
            }
            // Unlike find, the label must match the whole text (ignoring case); there is no
            // contains fallback.
            String label = row instanceof TextView ? ((TextView) row).getText().toString() : String.valueOf(adapter.getItem(i));
            if (label.equalsIgnoreCase(text)) {
                // Runs MainActivity's drawer listener just as a real tap on the row would.
                list.performItemClick(row, i, adapter.getItemId(i));
                return;
            }
        }
        System.out.println("!! no drawer item \"" + text + "\"");
    }

    /** The first shown view of the type whose text equals text (ignoring case), else contains it; text null: the focused one, else the first. */
    private static <T extends TextView> T find(View root, String text, Class<T> type) {
        // collect gathers views in tree pre-order, so "first" means first in that order.
        List<T> views = new ArrayList<>();
        collect(root, type, views);
        for (T view : views) {
            // The exact pass trims the view's text; the contains pass below does not. For example,
            // "pizza" against "Pizza House" and "Pizza" picks "Pizza".
            if (text == null ? view.isFocused() : view.getText().toString().trim().equalsIgnoreCase(text)) {
                return view;
            }
        }
        for (T view : views) {
            // With null text and no focused view, this pass returns the first collected view.
            if (text == null || view.getText().toString().toLowerCase().contains(text.toLowerCase())) {
                return view;
            }
        }
        return null;
    }

    private static <T extends View> void collect(View view, Class<T> type, List<T> into) {
        // isShown is false when the view or any ancestor is not visible, so a hidden subtree is
        // skipped whole.
        if (!view.isShown()) {
            return;
        }
        // A group is added before its children.
        if (type.isInstance(view)) {
            into.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), type, into);
            }
        }
    }

    /** The latest dialog that is still showing, or null. */
    private static Dialog topDialog() {
        // The shown list is in the order the dialogs were shown and may still hold dismissed ones.
        // Scanning backwards with the isShowing check finds the latest live dialog.
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing() && dialogs.get(i).getWindow() != null) {
                return dialogs.get(i);
            }
        }
        return null;
    }

    /** Shown texts of the activity and its showing dialogs, one a line; "(busy)" for a spinning progress bar. */
    private String screenText() {
        StringBuilder text = new StringBuilder();
        appendTexts(controller.get().getWindow().getDecorView(), text);
        // Every dialog that is still showing is appended, in the order shown, not only the top
        // one.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.getWindow() != null) {
                text.append("  -- dialog --\n");
                appendTexts(dialog.getWindow().getDecorView(), text);
            }
        }
        return text.toString();
    }

    private static void appendTexts(View root, StringBuilder text) {
        List<View> views = new ArrayList<>();
        collect(root, View.class, views);
        for (View view : views) {
            String line = null;
            // The order of the checks matters. CompoundButton extends Button, and all three widget
            // kinds are TextViews, so a checked switch prints "(x) Label" and not "[Label]".
            if (view instanceof EditText) {
                EditText field = (EditText) view;
                line = "edit: \"" + field.getText() + "\"" + (field.getHint() != null ? " hint \"" + field.getHint() + "\"" : "");
            } else if (view instanceof CompoundButton) {
                line = (((CompoundButton) view).isChecked() ? "(x) " : "( ) ") + ((CompoundButton) view).getText();
            } else if (view instanceof Button) {
                line = "[" + ((Button) view).getText() + "]";
            } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                line = ((TextView) view).getText().toString();
            } else if (view instanceof ProgressBar && ((ProgressBar) view).isIndeterminate()) {
                line = "(busy)";
            }
            if (line != null) {
                // Line breaks become " / " so each view stays on one printed line.
                text.append("  ").append(line.replace("\n", " / ")).append('\n');
            }
        }
    }

    /**
     * Lets the main looper run what the background threads post (Rx replies) until the shown
     * texts stay the same for about a second and nothing is busy, at most about 15 seconds.
     */
    private void settleAndPrint(String step) throws InterruptedException {
        String last = null;
        int same = 0;
        // Each round advances the main looper's clock by 50 ms and sleeps 50 ms of real time, so
        // the io threads can answer. Twenty equal rounds are about 1 s; the limit of 300 rounds is
        // about 15 s.
        for (int i = 0; i < 300 && same < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
            String now = screenText();
            // A "(busy)" screen resets the count even when it is unchanged, so a spinner keeps the
            // wait going until the limit.
            same = now.equals(last) && !now.contains("(busy)") ? same + 1 : 0;
            last = now;
        }
        System.out.println("== after " + step + " ==");
        // When the limit is hit, this may be a screen that was still changing.
        System.out.print(last);
        if (ShadowToast.shownToastCount() > toastsSeen) {
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast()
                    + (ShadowToast.shownToastCount() - toastsSeen > 1 ? " (" + (ShadowToast.shownToastCount() - toastsSeen) + " new)" : ""));
            toastsSeen = ShadowToast.shownToastCount();
        }
        Intent started;
        // Drains every started intent so none is reported twice. EXTRA_INTENT shows the target
        // that a chooser wraps.
        while ((started = shadowOf(controller.get()).getNextStartedActivity()) != null) {
            Intent inner = started.getParcelableExtra(Intent.EXTRA_INTENT);
            System.out.println("  started: " + started.toUri(0) + (inner != null ? " with " + inner.toUri(0) : ""));
        }
        if (controller.get().isFinishing()) {
            System.out.println("  (activity finishing)");
        }
    }

    private static void writePng(View view, String path) throws IOException {
        // A view that was never laid out is measured within 1080×1920 px, which is 360×640 dp at
        // the xxhdpi factor of 3 from the config, and laid out at the origin.
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // Real pixels come from the NATIVE graphics mode set on the class.
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("wrote " + new File(path).getAbsolutePath());
    }
}
