/*
 * Loads the two Roboto faces from the app's assets on the first get call and shares them
 * afterwards, so screens reuse one Typeface each instead of reading the files again.
 */
package com.jalnetro.jalnetro.other;

import android.content.Context;
import android.graphics.Typeface;

/**
 * The app's two fonts, loaded once from assets/fonts.
 */
public class IWaiterFonts {

    private static IWaiterFonts sInstance;
    private final Typeface mRobotoRegular;
    private final Typeface mRobotoMedium;

    /**
     * Typeface.createFromAsset throws when a file is missing, so a renamed or absent font fails on
     * the first get.
     */
    private IWaiterFonts(Context context) {
        mRobotoRegular = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
        mRobotoMedium = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Medium.ttf");
    }

    public static synchronized IWaiterFonts get(Context context) {
        if (sInstance == null) {
            sInstance = new IWaiterFonts(context.getApplicationContext());
        }
        return sInstance;
    }

    public Typeface getRobotoRegular() {
        return mRobotoRegular;
    }

    public Typeface getRobotoMedium() {
        return mRobotoMedium;
    }
}
