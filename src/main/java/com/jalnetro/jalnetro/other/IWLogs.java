/*
 * Thin wrappers over android.util.Log; each passes its message through String.valueOf, so a null
 * message is logged as the text "null".
 */
package com.jalnetro.jalnetro.other;

import android.util.Log;

/**
 * The app's log calls, one per level.
 */
public class IWLogs {

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }
}
