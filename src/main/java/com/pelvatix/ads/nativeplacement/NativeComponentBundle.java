/*
 * Components are fetched by id as text views, display media views or nested bundles. Each bundle
 * links to its ad and to its parent, and a bundle with no parent is the root of the tree.
 */
package com.pelvatix.ads.nativeplacement;

import android.content.Context;

import java.util.Set;

import org.json.JSONObject;

/**
 * A group of native ad components, each found by its id.
 */
public interface NativeComponentBundle extends NativeComponent {
    NativeAd getAd();

    VASTextView getText(Context context, String componentId);

    VASDisplayMediaView getDisplayMedia(Context context, String componentId);

    NativeComponentBundle getBundle(String componentId);

    NativeComponentBundle getParentBundle();

    JSONObject getJSON();

    JSONObject getJSON(String componentId);

    Set<String> getComponentIds();
}
