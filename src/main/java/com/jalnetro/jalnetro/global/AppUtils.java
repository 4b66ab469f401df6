/*
 * Declares only a private log tag built from the class's simple name.
 */
package com.jalnetro.jalnetro.global;

public class AppUtils {

    private static final String TAG = AppUtils.class.getSimpleName();

}
