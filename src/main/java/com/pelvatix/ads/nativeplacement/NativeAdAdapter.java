/*
 * Every method takes the bundle being asked about, so one adapter can serve the root and each
 * child bundle and tell them apart by the bundle object. Views are built in the caller's Context.
 */
package com.pelvatix.ads.nativeplacement;

import android.content.Context;

import java.util.Set;

import org.json.JSONObject;

/**
 * Creates the components of a native ad's bundles from the ad's content.
 */
public interface NativeAdAdapter {
    JSONObject getJSON(NativeComponentBundle bundle);

    JSONObject getJSON(NativeComponentBundle bundle, String componentId);

    Set<String> getComponentIds(NativeComponentBundle bundle);

    VASTextView getText(NativeComponentBundle bundle, Context context, String componentId);

    VASDisplayMediaView getDisplayMedia(NativeComponentBundle bundle, Context context, String componentId);

    NativeComponentBundle getBundle(NativeComponentBundle bundle, String componentId);
}
