/*
 * A text component of a native ad built on AppCompatTextView. It is timed during construction,
 * measures as 0 by 0 when the SDK is disabled, and on release times a call to a method that does
 * nothing.
 */
package com.pelvatix.ads.nativeplacement;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

public class VASTextView extends AppCompatTextView implements NativeComponent {
	private VASTextView(Context context, StartTimeStats startTimeStats) {
		super(context);
		// Closes, after AppCompatTextView's constructor completes, the measurement that
		// startInitMeasure began.
		startTimeStats.stopMeasure("Lcom/pelvatix/ads/nativeplacement/VASTextView;-><init>(Landroid/content/Context;)V");
	}

	public VASTextView(Context context) {
		this(context, startInitMeasure());
	}

	// Logs and starts the SafeDK measurement before the superclass constructor runs
	private static StartTimeStats startInitMeasure() {
		Logger.d("VerizonAds|SafeDK: Execution> Lcom/pelvatix/ads/nativeplacement/VASTextView;-><init>(Landroid/content/Context;)V");
		StartTimeStats instance = StartTimeStats.getInstance();
		Logger.d("VerizonAds|SafeDK: Execution> Lcom/pelvatix/ads/nativeplacement/VASTextView;-><init>(Landroid/content/Context;)V");
		DexBridge.startMeasureIfSDKEnabled("com.pelvatix.ads|Lcom/pelvatix/ads/nativeplacement/VASTextView;-><init>(Landroid/content/Context;)V");
		return instance;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	    if(!DexBridge.isSDKEnabled("com.pelvatix.ads")){
	        // Android requires a measured size to be set before onMeasure returns; reporting zero
	        // keeps the text out of the layout while the SDK is off.
	        setMeasuredDimension(0, 0);
	        return;
        }
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public void safedk_VASTextView_release_02b3020fb7a8b66e3672200ef96d2e45() {
	}

	@Override
	public void release() {
		Logger.d("VerizonAds|SafeDK: Execution> Lcom/pelvatix/ads/nativeplacement/VASTextView;->release()V");
	    // When the SDK is disabled, nothing is logged beyond the entry line and no timing is
	    // recorded.
	    if(!DexBridge.isSDKEnabled("com.pelvatix.ads")){
	        return;
        }
		StartTimeStats instance = StartTimeStats.getInstance();
		instance.startMeasure("com.pelvatix.ads", "Lcom/pelvatix/ads/nativeplacement/VASTextView;->release()V");
		// The wrapped method is empty, so release has no effect on the view itself.
		safedk_VASTextView_release_02b3020fb7a8b66e3672200ef96d2e45();
		instance.stopMeasure("Lcom/pelvatix/ads/nativeplacement/VASTextView;->release()V");
	}
}
