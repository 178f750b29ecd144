/*
 * Keeps process-wide int settings in a concurrent map, keyed by domain and key joined with a
 * slash, so they can be set and read from any thread. Reading an unset key returns the caller's
 * default.
 */
package com.pelvatix.ads;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Values that the app sets by domain and key.
 */
public final class Configuration {
    private static final Map<String, Integer> values = new ConcurrentHashMap<>();

    private Configuration() {
    }

    public static void setInt(String domain, String key, int value) {
        values.put(domain + "/" + key, value);
    }

    public static int getInt(String domain, String key, int defaultValue) {
        Integer value = values.get(domain + "/" + key);
        return value == null ? defaultValue : value;
    }
}
