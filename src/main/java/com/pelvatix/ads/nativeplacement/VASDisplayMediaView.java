/*
 * An abstract FrameLayout base for native-ad media components, with construction timing and
 * SDK-enabled checks around measuring and release. When the SDK is disabled, onMeasure reports a 0
 * by 0 size and release returns at once. When it is enabled, release times a call to a method
 * whose body is empty.
 */
package com.pelvatix.ads.nativeplacement;

import android.content.Context;
import android.widget.FrameLayout;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

public abstract class VASDisplayMediaView extends FrameLayout implements NativeComponent {
	private VASDisplayMediaView(Context context, StartTimeStats startTimeStats) {
		super(context);
		// Runs after FrameLayout's constructor and closes the timing that startInitMeasure opened
		// while the argument to this(...) was being evaluated.
		startTimeStats.stopMeasure("Lcom/pelvatix/ads/nativeplacement/VASDisplayMediaView;-><init>(Landroid/content/Context;)V");
	}

	public VASDisplayMediaView(Context context) {
		this(context, startInitMeasure());
	}

	// Logs and starts the SafeDK measurement before the superclass constructor runs
	private static StartTimeStats startInitMeasure() {
		Logger.d("VerizonAds|SafeDK: Execution> Lcom/pelvatix/ads/nativeplacement/VASDisplayMediaView;-><init>(Landroid/content/Context;)V");
		StartTimeStats instance = StartTimeStats.getInstance();
		Logger.d("VerizonAds|SafeDK: Execution> Lcom/pelvatix/ads/nativeplacement/VASDisplayMediaView;-><init>(Landroid/content/Context;)V");
		DexBridge.startMeasureIfSDKEnabled("com.pelvatix.ads|Lcom/pelvatix/ads/nativeplacement/VASDisplayMediaView;-><init>(Landroid/content/Context;)V");
		return instance;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	    if(!DexBridge.isSDKEnabled("com.pelvatix.ads")){
	        // onMeasure must set a measured dimension before returning; 0 by 0 makes the view take
	        // no space in its parent.
	        setMeasuredDimension(0, 0);
	        return;
        }
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/*
	   Implements NativeComponent
	*/

	public void safedk_VASDisplayMediaView_release_d06abea1282ca2f11ca9af467346fdfe() {
	}

	@Override
	public void release() {
		Logger.d("VerizonAds|SafeDK: Execution> Lcom/pelvatix/ads/nativeplacement/VASDisplayMediaView;->release()V");
	    if(!DexBridge.isSDKEnabled("com.pelvatix.ads")){
	        return;
        }
		StartTimeStats instance = StartTimeStats.getInstance();
		instance.startMeasure("com.pelvatix.ads", "Lcom/pelvatix/ads/nativeplacement/VASDisplayMediaView;->release()V");
		// The forwarded body is empty, so with the SDK enabled release only records timing.
		safedk_VASDisplayMediaView_release_d06abea1282ca2f11ca9af467346fdfe();
		instance.stopMeasure("Lcom/pelvatix/ads/nativeplacement/VASDisplayMediaView;->release()V");
	}

}
