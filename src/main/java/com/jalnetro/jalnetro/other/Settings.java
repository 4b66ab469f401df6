/*
 * Stores the push registration id, and a flag for whether it was sent to the server, in a private
 * preferences file named "settings". The constructor opens the file, and each getter or setter
 * reads or writes one key. An unset id reads as an empty string and an unset flag as false.
 */
package com.jalnetro.jalnetro.other;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's own stored settings: the push registration id and whether the server has it.
 */
public class Settings {

    private static final String SETTINGS_NAME = "settings";
    private static final String GCM_REGISTRATION_ID_KEY = "gcmRegistrationId";
    private static final String GCM_REGISTRATION_ID_SENDED_KEY = "gcmRegistrationIdSended";

    private final SharedPreferences mPreferences;

    public Settings(Context context) {
        mPreferences = context.getSharedPreferences(SETTINGS_NAME, Context.MODE_PRIVATE);
    }

    public String getGCMRegistrationID() {
        return mPreferences.getString(GCM_REGISTRATION_ID_KEY, "");
    }

    public void setGCMRegistrationID(String id) {
        // apply() writes to disk in the background, but a later get on the same preferences
        // already sees the new value.
        mPreferences.edit().putString(GCM_REGISTRATION_ID_KEY, id).apply();
    }

    public boolean isGCMRegistrationIDSended() {
        return mPreferences.getBoolean(GCM_REGISTRATION_ID_SENDED_KEY, false);
    }

    public void setGCMRegistrationIDSended(boolean sended) {
        mPreferences.edit().putBoolean(GCM_REGISTRATION_ID_SENDED_KEY, sended).apply();
    }

    public void clear() {
        // Removes both keys together, so the id reads empty and the flag false again.
        mPreferences.edit().clear().apply();
    }
}
