package com.facebook.login;

/**
 * Stand-in for the Facebook SDK's LoginManager (com.facebook.login), a sign-in service that is
 * not rebuilt here. The app only signs out through it, so this keeps its own session in memory
 * and {@link #logOut()} ends it.
 */
public class LoginManager {

    private static LoginManager instance;

    /** Access token of the session this manager keeps; null when there is none. */
    private String accessToken;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    /**
     * Ends the stored session, if any.
     */
    public void logOut() {
        accessToken = null;
    }
}
