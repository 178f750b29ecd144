/*
 * Builds views and child bundles on demand from one JSON content object. Each lookup resolves the
 * bundle's own JSON first, then its "components" object, then the component by id, so every getter
 * works the same for the root and for nested bundles. Typed getters check the component's "type"
 * and, on a mismatch, log and return null. getBundle creates a child bundle and records its JSON
 * so that later lookups on that child find it.
 */
package com.pelvatix.ads.nativeverizonnativeadapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.ViewGroup;

import com.iab.omid.library.oath.adsession.video.VideoEvents;
import com.pelvatix.ads.Logger;
import com.pelvatix.ads.nativeplacement.BaseNativeComponentBundle;
import com.pelvatix.ads.nativeplacement.NativeAdAdapter;
import com.pelvatix.ads.nativeplacement.NativeComponentBundle;
import com.pelvatix.ads.nativeplacement.VASDisplayMediaView;
import com.pelvatix.ads.nativeplacement.VASTextView;

import java.io.File;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import org.json.JSONObject;

/**
 * Native ad adapter over the ad's content, a JSON object whose "components" hold each component
 * by id. A component's "type" is "text" ("text"), "image" or "video" ("file", "width", "height",
 * and for video "autoPlay"), or "bundle" (its own "components").
 */
public class VerizonNativeAdapter implements NativeAdAdapter {
    private static final Logger logger = Logger.getInstance(VerizonNativeAdapter.class);
    private final JSONObject content;
    /**
     * The content of each child bundle that getBundle made; the root bundle's is the whole
     * content.
     */
    private final Map<NativeComponentBundle, JSONObject> bundleContents = new WeakHashMap<>();

    public VerizonNativeAdapter(JSONObject content) {
        this.content = content;
    }

    @Override
    public JSONObject getJSON(NativeComponentBundle bundle) {
        // A bundle without a parent gets the whole content. A child that getBundle of this adapter
        // did not make gets null, which every caller treats as a bundle with no components.
        return bundle.getParentBundle() == null ? content : bundleContents.get(bundle);
    }

    @Override
    public JSONObject getJSON(NativeComponentBundle bundle, String componentId) {
        JSONObject components = getComponents(bundle);
        // optJSONObject returns null both for an unknown id and for a value that is not an object.
        return components == null ? null : components.optJSONObject(componentId);
    }

    @Override
    public Set<String> getComponentIds(NativeComponentBundle bundle) {
        Set<String> ids = new HashSet<>();
        JSONObject components = getComponents(bundle);
        if (components != null) {
            for (Iterator<String> keys = components.keys(); keys.hasNext(); ) {
                ids.add(keys.next());
            }
        }
        return ids;
    }

    @Override
    public VASTextView getText(NativeComponentBundle bundle, Context context, String componentId) {
        JSONObject component = getComponent(bundle, componentId, "text");
        if (component == null) {
            return null;
        }
        VASTextView textView = new VASTextView(context);
        textView.setText(component.optString("text"));
        return textView;
    }

    @Override
    public VASDisplayMediaView getDisplayMedia(NativeComponentBundle bundle, Context context, String componentId) {
        JSONObject component = getJSON(bundle, componentId);
        String type = component == null ? null : component.optString("type");
        // A missing component gives a null type, which fails both checks, so an unknown id also
        // logs and returns null here.
        if (!"image".equals(type) && !"video".equals(type)) {
            logger.e(String.format("Component '%s' is not an image or a video", componentId));
            return null;
        }
        int width = component.optInt("width", ViewGroup.LayoutParams.WRAP_CONTENT);
        int height = component.optInt("height", ViewGroup.LayoutParams.WRAP_CONTENT);
        String file = component.optString("file");
        if ("image".equals(type)) {
            VerizonImageView imageView = new VerizonImageView(context);
            // BitmapFactory.decodeFile returns null when the file is missing or cannot be decoded,
            // and that null is passed to the view.
            imageView.setImageBitmap(BitmapFactory.decodeFile(file), width, height);
            return imageView;
        }
        VerizonVideoView videoView = new VerizonVideoView(context, width, height, component.optBoolean("autoPlay"),
                new VideoEvents());
        // Loading starts as soon as the view is made, before the caller adds it to any layout.
        videoView.loadAsset(new File(file));
        return videoView;
    }

    @Override
    public NativeComponentBundle getBundle(NativeComponentBundle bundle, String componentId) {
        JSONObject component = getComponent(bundle, componentId, "bundle");
        if (component == null) {
            return null;
        }
        // The asking bundle is passed to the new child. getJSON returns the root content for any
        // bundle whose getParentBundle is null, so the child must report a parent to reach its own
        // entry in bundleContents.
        BaseNativeComponentBundle childBundle = new BaseNativeComponentBundle(bundle);
        // The map holds the child weakly, so its entry disappears once nothing else refers to the
        // child; each call makes a new child and a new entry.
        bundleContents.put(childBundle, component);
        return childBundle;
    }

    private JSONObject getComponents(NativeComponentBundle bundle) {
        JSONObject bundleContent = getJSON(bundle);
        return bundleContent == null ? null : bundleContent.optJSONObject("components");
    }

    private JSONObject getComponent(NativeComponentBundle bundle, String componentId, String type) {
        JSONObject component = getJSON(bundle, componentId);
        // A missing id and a wrong type log the same message. For example, getText on an "image"
        // component logs that it is not of type 'text' and returns null.
        if (component == null || !type.equals(component.optString("type"))) {
            logger.e(String.format("Component '%s' is not of type '%s'", componentId, type));
            return null;
        }
        return component;
    }
}
