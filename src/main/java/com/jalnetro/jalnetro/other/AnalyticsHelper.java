package com.jalnetro.jalnetro.other;

import android.content.Context;
import android.os.Bundle;

/**
 * Stand-in for the analytics service, which is not part of this project: every event and screen
 * name it is given is only recorded in the log through IWLogs.
 */
public class AnalyticsHelper {

    private static final String TAG = "AnalyticsHelper";
    private static AnalyticsHelper sInstance;

    /**
     * context is not used; one instance serves the whole process.
     */
    public static synchronized AnalyticsHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AnalyticsHelper();
        }
        return sInstance;
    }

    /**
     * Null parts show up as the text null in the log.
     */
    public void logEvent(String category, String action, String label) {
        IWLogs.d(TAG, "event " + category + " / " + action + " / " + label);
    }

    /**
     * params is logged through its toString, and a null Bundle prints as null.
     */
    public void logEvent(String event, Bundle params) {
        IWLogs.d(TAG, "event " + event + " " + params);
    }

    public void sendScreenName(String screenName) {
        IWLogs.d(TAG, "screen " + screenName);
    }
}
