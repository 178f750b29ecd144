package com.pelvatix.ads.nativeverizonnativeadapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.pelvatix.ads.nativeplacement.VASDisplayMediaView;

/**
 * A media view that displays a Bitmap for a Verizon native ad.
 */
class VerizonImageView extends VASDisplayMediaView {

    private VerizonImageView(final Context context, final StartTimeStats startTimeStats) {
        super(context);
        Logger.d("VerizonAds|SafeDK: Execution> Lcom/pelvatix/ads/nativeverizonnativeadapter/VerizonImageView;-><init>(Landroid/content/Context;)V");
        DexBridge.startMeasureIfSDKEnabled("com.pelvatix.ads|Lcom/pelvatix/ads/nativeverizonnativeadapter/VerizonImageView;-><init>(Landroid/content/Context;)V");
    }

    /**
     * Adds an ImageView rendering the bitmap, sized to the given width and height.
     *
     * @param bitmap Bitmap to render
     * @param width width
     * @param height height
     */
    void setImageBitmapInternal(Bitmap bitmap, int width, int height) {
        // A null bitmap adds nothing. Each non-null call adds another ImageView, and views from
        // earlier calls stay in place.
        if (bitmap != null) {
            ImageView imageView = new ImageView(getContext());
            imageView.setImageBitmap(bitmap);
            // Width and height go straight into LayoutParams, so MATCH_PARENT and WRAP_CONTENT
            // work here as well as pixel sizes.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
            addView(imageView, layoutParams);
        }
    }

    /**
     * The private constructor starts the measurement that this constructor stops after it returns.
     */
    VerizonImageView(final Context context) {
        this(context, StartTimeStats.getInstance());
        Logger.d("VerizonAds|SafeDK: Execution> Lcom/pelvatix/ads/nativeverizonnativeadapter/VerizonImageView;-><init>(Landroid/content/Context;)V");
        StartTimeStats.getInstance().stopMeasure("Lcom/pelvatix/ads/nativeverizonnativeadapter/VerizonImageView;-><init>(Landroid/content/Context;)V");
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // When "com.pelvatix.ads" is disabled, the view measures as 0x0 and takes no space.
        // Skipping super still requires setMeasuredDimension, or Android throws.
        if (!DexBridge.isSDKEnabled("com.pelvatix.ads")) {
            setMeasuredDimension(0, 0);
            return;
        }
        super.onMeasure(widthSpec, heightSpec);
    }

    void setImageBitmap(Bitmap bitmap, int width, int height) {
        Logger.d("VerizonAds|SafeDK: Execution> Lcom/pelvatix/ads/nativeverizonnativeadapter/VerizonImageView;->setImageBitmap(Landroid/graphics/Bitmap;II)V");
        // When disabled, nothing is added and no timing is started.
        if (!DexBridge.isSDKEnabled("com.pelvatix.ads")) {
            return;
        }
        StartTimeStats.getInstance().startMeasure("com.pelvatix.ads", "Lcom/pelvatix/ads/nativeverizonnativeadapter/VerizonImageView;->setImageBitmap(Landroid/graphics/Bitmap;II)V");
        setImageBitmapInternal(bitmap, width, height);
        StartTimeStats.getInstance().stopMeasure("Lcom/pelvatix/ads/nativeverizonnativeadapter/VerizonImageView;->setImageBitmap(Landroid/graphics/Bitmap;II)V");
    }

}
