/*
 * Posts the task to the main looper's queue, so it runs later even when called from the main
 * thread.
 */
package com.pelvatix.ads.utils;

import android.os.Handler;
import android.os.Looper;

public final class ThreadUtils {
    private ThreadUtils() {
    }

    public static void postOnUiThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
