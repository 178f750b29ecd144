/*
 * Stand-in for the SafeDK monitoring library's timing: times each method between startMeasure and
 * stopMeasure and logs the result. A stop without a start is ignored.
 */
package com.safedk.android.analytics;

import com.safedk.android.utils.Logger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StartTimeStats {
    private static final StartTimeStats instance = new StartTimeStats();
    private final Map<String, Long> startNanos = new ConcurrentHashMap<>();

    public static StartTimeStats getInstance() {
        return instance;
    }

    public void startMeasure(String sdk, String method) {
        startNanos.put(method, System.nanoTime());
    }

    public void stopMeasure(String method) {
        Long start = startNanos.remove(method);
        if (start != null) {
            Logger.d("StartTimeStats: " + method + " took " + (System.nanoTime() - start) / 1000 + " us");
        }
    }
}
