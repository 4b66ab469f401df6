package com.jalnetro.jalnetro.other;

/**
 * Stand-in for the Crashlytics service, which is not part of this project: the errors it is given
 * are only recorded in the log through IWLogs.
 */
public class CrashlyticsHelper {

    /**
     * Logged at error level under the tag Crashlytics, as "place: message".
     */
    public static void logError(String place, String message) {
        IWLogs.e("Crashlytics", place + ": " + message);
    }
}
