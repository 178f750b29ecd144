/*
 * Passes the tag, message and throwable straight to android.util.Log.e.
 */
package com.mintegral.msdk.base.utils;

import android.util.Log;

/**
 * Log helper.
 */
public class g {
    public static void c(String tag, String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }
}
