/*
 * Keeps the components of one native ad, each created on demand through the ad's NativeAdAdapter
 * and cached by component id, and tracks which required components are on screen. Every View added
 * under a required id gets a ViewabilityWatcher. The watcher's callbacks update two id sets, and
 * those sets drive NativeAd.onViewable and onRequiredComponentsViewed. The ad and any parent
 * bundle are held only through weak references, so lookups that reach getAd can find nothing and
 * then return null or an empty set. release stops all watchers, detaches cached Views, releases
 * NativeComponents and empties the cache.
 */
package com.pelvatix.ads.nativeplacement;

import android.content.Context;
import android.view.View;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.pelvatix.ads.support.utils.ViewUtils;
import com.pelvatix.ads.support.utils.ViewabilityWatcher;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class BaseNativeComponentBundle implements NativeComponentBundle {
	/**
	 * The cache of components by id. addComponent keeps the first non-null value for an id and
	 * drops later ones.
	 */
	private final Map<String, Object> loadedComponents = new HashMap<>();

	/**
	 * Assigned only by the static initializer, and only when the SDK is enabled; otherwise it
	 * stays null and nothing is logged.
	 */
	private static com.pelvatix.ads.Logger logger = null;
	/**
	 * Watchers started by startWatchingComponentViewability, keyed by component id, are all
	 * stopped and cleared together.
	 */
	private final Map<String, ViewabilityWatcher> activeViewabilityWatchers = new HashMap<>();
	/**
	 * Ids currently reported as viewable. The set's size moving from 0 to 1, or back to 0, is what
	 * toggles NativeAd.onViewable.
	 */
	private final Set<String> viewableRequiredComponentIds = new HashSet<>();
	/**
	 * Required ids not yet seen as viewable. setNativeAd fills it from the ad, and
	 * onComponentViewableChange drains it.
	 */
	private final Set<String> requiredComponentIds = new HashSet<>();

	private final WeakReference<NativeComponentBundle> parentBundleRef;
	private WeakReference<NativeAd> nativeAdRef;
	private int viewabilityPercentage;
    /**
     * Becomes false once stopWatchingComponentViewability runs. A child bundle copies it only from
     * a BaseNativeComponentBundle parent; otherwise it keeps Java's default of false.
     */
    private boolean watchingEnabled;

	static {
		Logger.d("VerizonAds|SafeDK: Execution> Lcom/pelvatix/ads/nativeplacement/BaseNativeComponentBundle;-><clinit>()V");
		if (DexBridge.isSDKEnabled("com.pelvatix.ads")) {
			StartTimeStats instance = StartTimeStats.getInstance();
			instance.startMeasure("com.pelvatix.ads",
					"Lcom/pelvatix/ads/nativeplacement/BaseNativeComponentBundle;-><clinit>()V");
			safedk_BaseNativeComponentBundle_clinit_0c73102389fdda7c15d0c4cb9e98ad37();
			instance.stopMeasure("Lcom/pelvatix/ads/nativeplacement/BaseNativeComponentBundle;-><clinit>()V");
		}
	}

	static void safedk_BaseNativeComponentBundle_clinit_0c73102389fdda7c15d0c4cb9e98ad37() {
		logger = com.pelvatix.ads.Logger.getInstance(BaseNativeComponentBundle.class);
	}

	/**
	 * A root bundle has no parent. nativeAdRef stays null until setNativeAd is called, so getAd
	 * returns null before then.
	 */
	BaseNativeComponentBundle() {
		parentBundleRef = null;
        watchingEnabled = true;
	}

	public BaseNativeComponentBundle(NativeComponentBundle parentBundle) {
		parentBundleRef = new WeakReference<>(parentBundle);
        if (parentBundle instanceof BaseNativeComponentBundle) {
            watchingEnabled = ((BaseNativeComponentBundle) parentBundle).watchingEnabled;
        }
        // Needs a non-null parent whose getAd() is non-null, because setNativeAd dereferences the
        // ad at once.
        setNativeAd(parentBundle.getAd());
	}

	protected void setNativeAd(NativeAd nativeAd) {
		nativeAdRef = new WeakReference<>(nativeAd);
		// The ad's threshold is copied once, here, and applied to every watcher created later.
		this.viewabilityPercentage = nativeAd.getViewabilityPercentage();
		this.requiredComponentIds.addAll(nativeAd.getRequiredComponentIds());
	}

	void startWatchingComponentViewability(final String componentId, View componentView) {
		// After stopWatchingComponentViewability this does nothing, so Views added after release
		// are never watched.
		if (watchingEnabled) {
            ViewabilityWatcher viewabilityWatcher = new ViewabilityWatcher(componentView,
                    new ViewabilityWatcher.ViewabilityListener() {
                        @Override
                        public void onViewableChanged(boolean viewable) {
                            onComponentViewableChange(componentId, viewable);
                        }
                    });
            viewabilityWatcher.setMinViewabilityPercent(viewabilityPercentage);
            viewabilityWatcher.startWatching();
            activeViewabilityWatchers.put(componentId, viewabilityWatcher);
        }
	}

	void stopWatchingComponentViewability() {
		for (ViewabilityWatcher viewabilityWatcher : activeViewabilityWatchers.values()) {
			viewabilityWatcher.stopWatching();
		}
		activeViewabilityWatchers.clear();
		// Clearing the flag keeps addComponent from starting any new watchers on this bundle.
		watchingEnabled = false;
	}

	@Override
	public void release() {
        stopWatchingComponentViewability();
        for (Object component : loadedComponents.values()) {
            // One value may be both a View and a NativeComponent, so both checks run on each
            // value.
            if (component instanceof View) {
                ViewUtils.removeFromParent((View) component);
            }
            if (component instanceof NativeComponent) {
                ((NativeComponent) component).release();
            }
        }
        loadedComponents.clear();
	}

	void onComponentViewableChange(String componentId, boolean viewable) {
		if (viewable) {
			// Example with required ids {title, image}. When title becomes viewable, it is removed
			// and {image} is left. When image becomes viewable, the set empties and
			// onRequiredComponentsViewed fires. Once the set is empty, this branch is skipped.
			if (requiredComponentIds.size() > 0) {
				requiredComponentIds.remove(componentId);
				if (requiredComponentIds.size() == 0) {
					NativeAd nativeAd = getAd();
					if (nativeAd != null) {
						nativeAd.onRequiredComponentsViewed();
					}
				}
			}
			viewableRequiredComponentIds.add(componentId);
			// Continuing the example: title makes this set {title}, size 1, so onViewable(true) is
			// called. Image grows it to size 2 and no further call is made.
			if (viewableRequiredComponentIds.size() == 1) {
				NativeAd nativeAd = getAd();
				if (nativeAd != null) {
					nativeAd.onViewable(true);
				}
			}
		} else {
			viewableRequiredComponentIds.remove(componentId);
			// Continuing the example: hiding title leaves {image}, and nothing is called. Hiding
			// image leaves the set empty, so onViewable(false) is called. A hide arriving while
			// the set is already empty also reaches this call.
			if (viewableRequiredComponentIds.size() == 0) {
				NativeAd nativeAd = getAd();
				if (nativeAd != null) {
					nativeAd.onViewable(false);
				}
			}
		}

	}

	@Override
	public NativeAd getAd() {
		return nativeAdRef == null ? null : nativeAdRef.get();
	}

	@Override
	public VASTextView getText(Context context, String componentId) {
		return getOrCreateComponent(context, componentId, VASTextView.class);
	}

	@Override
	public VASDisplayMediaView getDisplayMedia(Context context, String componentId) {
		return getOrCreateComponent(context, componentId, VASDisplayMediaView.class);
	}

	@Override
	public NativeComponentBundle getBundle(String componentId) {
		return getOrCreateComponent(null, componentId, NativeComponentBundle.class);
	}

	@Override
	public NativeComponentBundle getParentBundle() {
		return parentBundleRef == null ? null : parentBundleRef.get();
	}

    @Override
    public JSONObject getJSON() {
        NativeAdAdapter nativeAdAdapter = getNativeAdAdapter();
        return nativeAdAdapter == null ? null : nativeAdAdapter.getJSON(this);
    }

    @Override
    public JSONObject getJSON(String componentId) {
        NativeAdAdapter nativeAdAdapter = getNativeAdAdapter();
        return nativeAdAdapter == null ? null : nativeAdAdapter.getJSON(this, componentId);
    }

	@Override
	public Set<String> getComponentIds() {
		NativeAdAdapter nativeAdAdapter = getNativeAdAdapter();
		// Off the UI thread this returns an empty set without asking the adapter.
		return nativeAdAdapter == null || !NativeAd.isUIThread() ? Collections.<String>emptySet()
				: nativeAdAdapter.getComponentIds(this);
	}

	<T> T getOrCreateComponent(Context context, String componentId, Class<T> expectedClass) {
		Object component = getLoadedComponent(componentId);

		// A cached value of the right type is returned without touching the adapter. isInstance is
		// false for null, so a cache miss falls through.
		if (expectedClass.isInstance(component)) {
			return expectedClass.cast(component);
		}

		// A cached value of a different type yields null and is not replaced.
		if (component != null) {
			if (logger != null) {
				logger.e(String.format("Loaded component '%s' is not an instance of '%s'", componentId, expectedClass.getSimpleName()));
			}
			return null;
		}

		NativeAdAdapter nativeAdAdapter = getNativeAdAdapter();
		// New components are created only on the UI thread. Elsewhere a cache miss returns null
		// and nothing is cached.
		if (nativeAdAdapter == null || !NativeAd.isUIThread()) {
			return null;
		}

		if (VASTextView.class.equals(expectedClass)) {
			component = nativeAdAdapter.getText(this, context, componentId);
		} else if (VASDisplayMediaView.class.equals(expectedClass)) {
			component = nativeAdAdapter.getDisplayMedia(this, context, componentId);
		} else if (NativeComponentBundle.class.equals(expectedClass)) {
			component = nativeAdAdapter.getBundle(this, componentId);
		}
		// If the adapter returns null, or expectedClass matches none of the branches, component
		// stays null. addComponent then skips it and cast(null) returns null.
		addComponent(componentId, component);
		return expectedClass.cast(component);
	}

	Object getLoadedComponent(String componentId) {
		return loadedComponents.get(componentId);
	}

	void addComponent(String componentId, Object component) {
		// Null is never cached, so a later call for the same id asks the adapter again.
		if (component != null && !loadedComponents.containsKey(componentId)) {
			loadedComponents.put(componentId, component);
			// Only Views whose id is still in the required set get a watcher.
			if ((component instanceof View) && requiredComponentIds.contains(componentId)) {
				startWatchingComponentViewability(componentId, (View) component);
			}
		}
	}

	private NativeAdAdapter getNativeAdAdapter() {
		NativeAd nativeAd = getAd();
		// The adapter is read from the ad's ad field on every call. A collected ad or a null field
		// gives null.
		return nativeAd == null || nativeAd.ad == null ? null : (NativeAdAdapter) nativeAd.ad.getAdAdapter();
	}
}
