package com.jalnetro.jalnetro.other;

import android.content.Context;

/**
 * Stand-in for the Mixpanel service, which is not part of this project: what it is given is only
 * recorded in the log through IWLogs.
 */
public class MixpanelHelper {

    private static final String TAG = "MixpanelHelper";
    private static MixpanelHelper sInstance;

    /**
     * context is not used; one instance serves the whole process.
     */
    public static synchronized MixpanelHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new MixpanelHelper();
        }
        return sInstance;
    }

    public void logEventWithoutProps(String event) {
        IWLogs.d(TAG, "event " + event);
    }

    /**
     * The search text is written to the log exactly as given.
     */
    public void trackSearchEvent(String search) {
        IWLogs.d(TAG, "search " + search);
    }

    public void trackReorderEvent() {
        IWLogs.d(TAG, "reorder");
    }

    /**
     * userId and the attribute values below appear verbatim in the log.
     */
    public void identify(String userId) {
        IWLogs.d(TAG, "identify " + userId);
    }

    public void setUserAttribute(String name, String value) {
        IWLogs.d(TAG, "attribute " + name + " = " + value);
    }
}
