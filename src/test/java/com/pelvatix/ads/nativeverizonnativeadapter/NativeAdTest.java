/*
 * Exercises NativeAd built over a VerizonNativeAdapter from the JSON in CONTENT, inside a
 * Robolectric activity whose vertical layout hosts the component views. Each test builds its own
 * ad through ad(), whose listener appends every callback as a string to events, so tests compare
 * that list against the expected order. Work posted to the main looper runs only when a test calls
 * idle(). Tests that set safedk.disabled rely on enableAll clearing it afterwards.
 */
package com.pelvatix.ads.nativeverizonnativeadapter;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pelvatix.ads.Ad;
import com.pelvatix.ads.nativeplacement.BaseNativeComponentBundle;
import com.pelvatix.ads.nativeplacement.NativeAd;
import com.pelvatix.ads.nativeplacement.NativeComponentBundle;
import com.pelvatix.ads.nativeplacement.VASDisplayMediaView;
import com.pelvatix.ads.nativeplacement.VASTextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Executors;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class NativeAdTest {
    /**
     * Single-quoted JSON, which org.json accepts; title and image must both be seen for the ad to
     * count as viewed, and more is a nested bundle holding only the text subtitle.
     */
    static final String CONTENT = "{'viewabilityPercentage': 50, 'requiredComponentIds': ['title', 'image'],"
            + " 'components': {"
            + " 'title': {'type': 'text', 'text': 'Fresh news'},"
            + " 'image': {'type': 'image', 'file': 'src/main/res/drawable/verizon_ads_sdk_replay.png', 'width': 120, 'height': 80},"
            + " 'more': {'type': 'bundle', 'components': {'subtitle': {'type': 'text', 'text': 'Inside'}}}}}";
    private final List<String> events = new ArrayList<>();
    private Activity activity;
    private LinearLayout layout;

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so views added to the
        // layout sit in a visible window.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        activity.setContentView(layout);
    }

    @After
    public void enableAll() {
        // The DexBridge stub reads this property on every call, so a value left set would keep
        // SDKs disabled in later tests.
        System.clearProperty("safedk.disabled");
    }

    /**
     * Parses CONTENT and builds a new adapter on every call, so each test works on its own ad.
     */
    private NativeAd ad() throws Exception {
        return new NativeAd(new Ad(new VerizonNativeAdapter(new JSONObject(CONTENT))), new NativeAd.NativeAdListener() {
            @Override
            public void onViewable(boolean viewable) {
                events.add("viewable " + viewable);
            }

            @Override
            public void onRequiredComponentsViewed() {
                events.add("required components viewed");
            }
        });
    }

    private static void idle() {
        // Runs only the tasks already due on the paused main looper, without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void adapterCreatesEachComponentOnceByIdAndType() throws Exception {
        NativeAd ad = ad();
        VASTextView title = ad.getText(activity, "title");
        assertEquals("Fresh news", title.getText().toString());
        // The second lookup must return the same view, so components are kept by id once made.
        assertSame(title, ad.getText(activity, "title"));
        assertTrue(ad.getDisplayMedia(activity, "image") instanceof VerizonImageView);
        NativeComponentBundle more = ad.getBundle("more");
        assertSame(more, ad.getBundle("more"));
        assertSame(ad, more.getParentBundle());
        assertEquals("Inside", more.getText(activity, "subtitle").getText().toString());

        // Asking for an existing id as the wrong type gives null and logs a message naming the id;
        // get(0) expects that to be the first log under this tag in the test.
        assertNull(ad.getDisplayMedia(activity, "title"));
        assertTrue(ShadowLog.getLogsForTag("BaseNativeComponentBundle").get(0).msg.contains("'title'"));
        assertNull(ad.getText(activity, "image"));
        assertNull(ad.getBundle("missing"));
    }

    @Test
    public void wrongTypeGivesNullWhenTheSdkWasDisabledAtClassLoad() throws Exception {
        // The logger is left null when com.pelvatix.ads is disabled as the class loads.
        Field logger = BaseNativeComponentBundle.class.getDeclaredField("logger");
        logger.setAccessible(true);
        Object loaded = logger.get(null);
        // Clears the static logger to recreate that state; the finally block puts the loaded value
        // back for later tests.
        logger.set(null, null);
        try {
            NativeAd ad = ad();
            // Making title as text first means the display-media request meets a component of
            // another type, which must still give null without the logger.
            ad.getText(activity, "title");
            assertNull(ad.getDisplayMedia(activity, "title"));
        } finally {
            logger.set(null, loaded);
        }
    }

    @Test
    public void componentsAreNotCreatedOffTheUiThread() throws Exception {
        NativeAd ad = ad();
        // get() waits for the background lookup; null there, then a normal view on the UI thread,
        // shows the refused attempt left nothing behind.
        assertNull(Executors.newSingleThreadExecutor().submit(() -> ad.getText(activity, "title")).get());
        assertEquals("Fresh news", ad.getText(activity, "title").getText().toString());
    }

    @Test
    public void contentIsGivenAsJson() throws Exception {
        NativeAd ad = ad();
        // Only top-level ids are listed; subtitle appears in the more bundle's set instead.
        assertEquals(new HashSet<>(asList("title", "image", "more")), ad.getComponentIds());
        assertEquals(50, ad.getJSON().getInt("viewabilityPercentage"));
        assertEquals("Fresh news", ad.getJSON("title").getString("text"));
        NativeComponentBundle more = ad.getBundle("more");
        assertEquals(new HashSet<>(asList("subtitle")), more.getComponentIds());
        assertEquals("Inside", more.getJSON("subtitle").getString("text"));
    }

    @Test
    public void requiredComponentsReportViewabilityAndReleaseStopsIt() throws Exception {
        NativeAd ad = ad();
        VASTextView title = ad.getText(activity, "title");
        VASDisplayMediaView image = ad.getDisplayMedia(activity, "image");
        layout.addView(title);
        idle();
        // Title alone makes the ad viewable, but the required-components callback waits for image
        // too.
        assertEquals(asList("viewable true"), events);
        layout.addView(image);
        idle();
        assertEquals(asList("viewable true", "required components viewed"), events);
        title.setVisibility(View.GONE);
        idle();
        // Image is still on screen, so hiding title changes nothing; only hiding the last one
        // reports viewable false.
        assertEquals(2, events.size());
        image.setVisibility(View.GONE);
        idle();
        assertEquals(asList("viewable true", "required components viewed", "viewable false"), events);

        // After release the views are detached and no longer tracked: putting title back adds no
        // event.
        ad.release();
        assertNull(title.getParent());
        assertNull(image.getParent());
        title.setVisibility(View.VISIBLE);
        layout.addView(title);
        idle();
        assertEquals(3, events.size());
    }

    @Test
    public void imageComponentShowsTheBitmapAtTheGivenSize() throws Exception {
        ImageView imageView = (ImageView) ((VerizonImageView) ad().getDisplayMedia(activity, "image")).getChildAt(0);
        // The bitmap keeps the file's own width of 64 pixels while the view takes the JSON's 120
        // by 80, so width and height size the view, not the bitmap.
        assertEquals(64, ((BitmapDrawable) imageView.getDrawable()).getBitmap().getWidth());
        assertEquals(120, imageView.getLayoutParams().width);
        assertEquals(80, imageView.getLayoutParams().height);
    }

    @Test
    public void disabledSdkComponentsMeasureNothing() throws Exception {
        NativeAd ad = ad();
        // Set after the ad is built but before its components are made; the views then lay out at
        // zero height and the image view gets no child.
        System.setProperty("safedk.disabled", "com.pelvatix.ads");
        VASTextView title = ad.getText(activity, "title");
        VerizonImageView image = (VerizonImageView) ad.getDisplayMedia(activity, "image");
        layout.addView(title);
        layout.addView(image);
        idle();
        assertEquals(0, title.getHeight());
        assertEquals(0, image.getHeight());
        assertEquals(0, image.getChildCount());
    }
}
