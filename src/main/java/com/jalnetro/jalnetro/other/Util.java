package com.jalnetro.jalnetro.other;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.support.v7.app.AlertDialog;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Small helpers shared by the screens: dialogs, keyboard, prices, times and the login state.
 */
public class Util {

    /**
     * Declared long so the millisecond arithmetic below stays in long.
     */
    private static final long MILLIS_IN_MINUTE = 60 * 1000;
    private static final long MILLIS_IN_HOUR = 60 * MILLIS_IN_MINUTE;

    /**
     * Screen-grab mode is off unless the system property "jalnetro.screengrab" is "true".
     */
    public static boolean isScreenGrab() {
        // This reads a JVM system property, not a resource. Any value other than "true" (case
        // ignored) gives false.
        return Boolean.getBoolean("jalnetro.screengrab");
    }

    /**
     * A price as the server takes it, e.g. 12.5 gives "12.50".
     */
    public static String priceToString(float price) {
        // Locale.US keeps the decimal separator a dot whatever the device language is.
        return String.format(Locale.US, "%.2f", price);
    }

    /**
     * A price in the currency's units for display, e.g. 12.5 gives "12.50".
     */
    public static String getFormattedPrice(double price) {
        return String.format(Locale.US, "%.2f", price);
    }

    /**
     * A sum in cents as a price in the currency's units, e.g. 1250 gives "12.50".
     */
    public static String priceInCentsToString(double cents) {
        return String.format(Locale.US, "%.2f", cents / 100d);
    }

    /**
     * Milliseconds since midnight as "HH:mm"; times past midnight of the next day wrap, e.g.
     * 93600000 gives "02:00".
     */
    public static String millisTimeToStr(long millis) {
        // For example, 63000000 ms is 17.5 h, which gives hour 17.
        long hours = (millis / MILLIS_IN_HOUR) % 24;
        // The remainder within the hour: 63000000 % 3600000 = 1800000, which is 30 minutes.
        long minutes = (millis % MILLIS_IN_HOUR) / MILLIS_IN_MINUTE;
        return String.format(Locale.US, "%02d:%02d", hours, minutes);
    }

    /**
     * The names of the week days, Monday first.
     */
    public static List<String> daysOfWeek() {
        // The array has 8 entries, and index 0 is unused. Names follow the default locale.
        String[] weekdays = DateFormatSymbols.getInstance().getWeekdays();
        List<String> days = new ArrayList<>();
        // DateFormatSymbols counts from Sunday = 1 to Saturday = 7.
        for (int i = 0; i < 7; i++) {
            // i = 0 reads index 2 (Monday), i = 5 reads 7 (Saturday), and i = 6 reads 7 % 7 + 1 =
            // 1 (Sunday).
            days.add(weekdays[(i + 1) % 7 + 1]);
        }
        return days;
    }

    /**
     * Makes each occurrence of each word bold, ignoring case.
     */
    public static SpannableStringBuilder makeSectionOfTextBold(String text, String[] words) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        // Spans use positions found in this lowercased copy, so they line up with text while
        // lowercasing keeps its length.
        String lowerText = text.toLowerCase();
        for (String word : words) {
            // indexOf of an empty word matches at every position without advancing, so empty words
            // are skipped.
            if (TextUtils.isEmpty(word)) {
                continue;
            }
            String lowerWord = word.toLowerCase();
            // Searching resumes after the match, so matches never overlap. For example, "aa" in
            // "aaa" bolds only 0–2.
            for (int start = lowerText.indexOf(lowerWord); start >= 0;
                 start = lowerText.indexOf(lowerWord, start + lowerWord.length())) {
                // Each match needs its own StyleSpan, because setting the same span object again
                // moves it.
                builder.setSpan(new StyleSpan(Typeface.BOLD), start, start + lowerWord.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return builder;
    }

    /**
     * True when no user is logged in, that is when no profile token is stored.
     */
    public static boolean isNeedLogin(Context context) {
        return isEmptyProfileString(ProfileUtils.getProfileIWaiterToken(context));
    }

    /**
     * An empty profile value, or one stored as the text "null".
     */
    public static boolean isEmptyProfileString(String s) {
        return TextUtils.isEmpty(s) || s.equals("null");
    }

    public static void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // With no input service or no view there is nothing to hide.
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showDialog(String title, String msg, Context context,
                                  DialogInterface.OnClickListener positiveListener, String positiveText,
                                  DialogInterface.OnClickListener negativeListener, String negativeText) {
        buildDialog(title, msg, context, positiveListener, positiveText, negativeListener, negativeText).show();
    }

    /**
     * Like showDialog, but the dialog can only be left through one of its buttons.
     */
    public static void showDialogWhenRestaurantClosed(String title, String msg, Context context,
                                                      DialogInterface.OnClickListener positiveListener, String positiveText,
                                                      DialogInterface.OnClickListener negativeListener, String negativeText) {
        // Back and outside taps do not dismiss this dialog.
        buildDialog(title, msg, context, positiveListener, positiveText, negativeListener, negativeText)
                .setCancelable(false)
                .show();
    }

    public static void buildAndShowTemporaryClosingDialog(Context context, String header, String message) {
        // A null listener still lets OK close the dialog.
        new AlertDialog.Builder(context)
                .setTitle(header)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    private static AlertDialog.Builder buildDialog(String title, String msg, Context context,
                                                   DialogInterface.OnClickListener positiveListener, String positiveText,
                                                   DialogInterface.OnClickListener negativeListener, String negativeText) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setMessage(msg)
                .setPositiveButton(positiveText, positiveListener)
                .setNegativeButton(negativeText, negativeListener);
        // With a null title the dialog shows only the message.
        if (title != null) {
            builder.setTitle(title);
        }
        return builder;
    }
}
