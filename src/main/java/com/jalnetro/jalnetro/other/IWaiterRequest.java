package com.jalnetro.jalnetro.other;

/**
 * Where the server is. The address is a setting: the system property "jalnetro.server", by
 * default this machine. It always ends with a slash.
 */
public class IWaiterRequest {

    /**
     * Not final, so it can be reassigned; NetworkService then builds a new client on its next
     * getInstance.
     */
    public static String SERVER_START_POINT = System.getProperty("jalnetro.server", "http://localhost:8080/");
}
