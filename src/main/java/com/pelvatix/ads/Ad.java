/*
 * Holds the adapter as a plain Object, so callers must cast it to the adapter type they expect.
 */
package com.pelvatix.ads;

/**
 * An ad, served through its adapter.
 */
public class Ad {
    private final Object adAdapter;

    public Ad(Object adAdapter) {
        this.adAdapter = adAdapter;
    }

    public Object getAdAdapter() {
        return adAdapter;
    }
}
