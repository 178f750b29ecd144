/*
 * Serves as the root of a component tree: it registers itself as its own ad through setNativeAd
 * and reads ad-wide settings from the root content through getJSON. It passes viewability and
 * required-component events on to the app's listener. These methods are package-private, so only
 * code in this package reads the settings or fires the events.
 */
package com.pelvatix.ads.nativeplacement;

import android.os.Looper;

import com.pelvatix.ads.Ad;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A native ad: the root bundle of its components. Its viewability percentage and required
 * component ids come from the ad's content ("viewabilityPercentage", "requiredComponentIds"), and
 * its listener hears when the ad becomes viewable or not, and when every required component has
 * been viewed.
 */
public class NativeAd extends BaseNativeComponentBundle {

    public interface NativeAdListener {
        void onViewable(boolean viewable);

        void onRequiredComponentsViewed();
    }

    private static final int DEFAULT_VIEWABILITY_PERCENTAGE = 50;
    final Ad ad;
    private final NativeAdListener listener;

    public NativeAd(Ad ad, NativeAdListener listener) {
        this.ad = ad;
        this.listener = listener;
        setNativeAd(this);
    }

    int getViewabilityPercentage() {
        JSONObject content = getJSON();
        // Falls back to 50 when there is no content, when the key is absent, and, through optInt,
        // when the value is not a number.
        return content == null ? DEFAULT_VIEWABILITY_PERCENTAGE
                : content.optInt("viewabilityPercentage", DEFAULT_VIEWABILITY_PERCENTAGE);
    }

    Set<String> getRequiredComponentIds() {
        Set<String> ids = new HashSet<>();
        JSONObject content = getJSON();
        JSONArray array = content == null ? null : content.optJSONArray("requiredComponentIds");
        // The null check in the loop condition turns missing content or a missing key into an
        // empty set. A non-string entry is added in its string form through optString, and
        // duplicate ids collapse into one.
        for (int i = 0; array != null && i < array.length(); i++) {
            ids.add(array.optString(i));
        }
        return ids;
    }

    void onViewable(boolean viewable) {
        listener.onViewable(viewable);
    }

    void onRequiredComponentsViewed() {
        listener.onRequiredComponentsViewed();
    }

    static boolean isUIThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
