/*
 * Stand-in for the SafeDK monitoring library's logger: only the member that this project calls.
 */
package com.safedk.android.utils;

import android.util.Log;

public class Logger {
    private static final String TAG = "SafeDK";

    public static void d(String message) {
        Log.d(TAG, message);
    }
}
