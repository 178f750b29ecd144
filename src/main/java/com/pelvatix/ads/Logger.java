/*
 * Each instance tags its messages with the simple name of the class it was made for.
 * isLogLevelEnabled checks the shared package tag instead, so the level check and the log calls
 * use different tags.
 */
package com.pelvatix.ads;

import android.util.Log;

/**
 * Logs through android.util.Log under the simple name of the class it is made for.
 */
public class Logger {
    private static final String TAG = "com.pelvatix.ads";
    private final String tag;

    private Logger(String tag) {
        this.tag = tag;
    }

    public static Logger getInstance(Class<?> clazz) {
        return new Logger(clazz.getSimpleName());
    }

    public static boolean isLogLevelEnabled(int level) {
        return Log.isLoggable(TAG, level);
    }

    public void d(String message) {
        Log.d(tag, message);
    }

    public void e(String message) {
        Log.e(tag, message);
    }

    public void e(String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }
}
