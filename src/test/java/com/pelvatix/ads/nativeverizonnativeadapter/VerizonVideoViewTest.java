/*
 * Exercises the video component of a native ad under Robolectric, where ShadowMediaPlayer plays a
 * file it is only told about. Each test places one video view in a frame layout through video(),
 * moves the clock with idleFor and reads the measurement events back from the lines the
 * VideoEvents stub logs under its tag. Top margins push the view partly above the layout to test
 * the autoplay threshold, which reset restores.
 */
package com.pelvatix.ads.nativeverizonnativeadapter;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.pelvatix.ads.Ad;
import com.pelvatix.ads.Configuration;
import com.pelvatix.ads.nativeplacement.NativeAd;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class VerizonVideoViewTest {
    private static final String VIDEO = "target/ad.mp4";
    private Activity activity;
    private FrameLayout layout;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        layout = new FrameLayout(activity);
        activity.setContentView(layout);
        // Registers a 20000 ms clip with a 100 ms preparation delay; the data source must match
        // the one the view sets, or the shadow player has no media for it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, Uri.fromFile(new File(VIDEO))),
                new ShadowMediaPlayer.MediaInfo(20000, 100));
    }

    @After
    public void reset() {
        System.clearProperty("safedk.disabled");
        Configuration.setInt("com.pelvatix.ads.nativeverizonnativeadapter", "nativeVideoAutoplayThresholdPercentage", 10);
    }

    /**
     * Builds a one-component ad with no listener and lays the 300 by 200 view out at the given top
     * margin; -150 leaves 50 of its 200 rows, 25 percent, on screen.
     */
    private VerizonVideoView video(boolean autoPlay, int topMargin) throws Exception {
        JSONObject content = new JSONObject().put("components", new JSONObject().put("video", new JSONObject()
                .put("type", "video").put("file", VIDEO).put("width", 300).put("height", 200).put("autoPlay", autoPlay)));
        VerizonVideoView video = (VerizonVideoView) new NativeAd(new Ad(new VerizonNativeAdapter(content)), null)
                .getDisplayMedia(activity, "video");
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(300, 200);
        params.topMargin = topMargin;
        layout.addView(video, params);
        return video;
    }

    /**
     * ShadowLog keeps every line of the test, so indices count from the test's first event.
     */
    private static List<String> videoEvents() {
        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("VideoEvents")) {
            events.add(item.msg);
        }
        return events;
    }

    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private void moveTo(View video, int topMargin) {
        ((FrameLayout.LayoutParams) video.getLayoutParams()).topMargin = topMargin;
        video.requestLayout();
        idleFor(10);
    }

    @Test
    public void autoPlayVideoPlaysMutedReportsQuartilesAndReplays() throws Exception {
        VerizonVideoView video = video(true, 0);
        // 200 ms covers the 100 ms preparation delay; autoplay starts muted at volume 0.
        idleFor(200);
        assertEquals(asList("loaded skippable skipOffset=0.0 autoPlay=false position=STANDALONE",
                "start duration=20000.0 volume=0.0"), videoEvents());

        video.findViewWithTag("MUTE_UNMUTE_TOGGLE").performClick();
        // Playing through the 20000 ms clip passes the quartiles at 5000, 10000 and 15000 ms
        // before complete.
        idleFor(20000);
        assertEquals(asList("volumeChange volume=1.0", "firstQuartile", "midpoint", "thirdQuartile", "complete"),
                videoEvents().subList(2, 7));
        assertEquals(1f, video.getVolume(), 0f);
        assertEquals(View.VISIBLE, video.replayButton.getVisibility());

        // Replay keeps the unmuted volume, and 6000 ms reaches the first quartile at 5000 again.
        video.replayButton.performClick();
        idleFor(6000);
        assertEquals(asList("start duration=20000.0 volume=1.0", "firstQuartile"), videoEvents().subList(7, 9));
        assertEquals(View.GONE, video.replayButton.getVisibility());
    }

    @Test
    public void videoPlaysOnlyWhileTheThresholdIsOnScreen() throws Exception {
        Configuration.setInt("com.pelvatix.ads.nativeverizonnativeadapter", "nativeVideoAutoplayThresholdPercentage", 50);
        // With a 50 percent threshold, 25 percent on screen lets nothing start after loading.
        VerizonVideoView video = video(true, -150);
        idleFor(200);
        assertEquals(1, videoEvents().size());
        // -50 shows 150 of 200 rows and starts playback; -190 shows 10 rows and pauses; 0 shows
        // all and resumes.
        moveTo(video, -50);
        moveTo(video, -190);
        moveTo(video, 0);
        assertEquals(asList("start duration=20000.0 volume=0.0", "pause", "resume"), videoEvents().subList(1, 4));

        // Release pauses once; after it, moving the view logs nothing and the player reports no
        // duration.
        video.release();
        idleFor(10);
        assertEquals("pause", videoEvents().get(4));
        moveTo(video, 10);
        assertEquals(5, videoEvents().size());
        assertEquals(0, video.videoView.getDuration());
    }

    @Test
    public void withoutAutoPlayThePlayButtonStartsTheVideo() throws Exception {
        VerizonVideoView video = video(false, 0);
        idleFor(200);
        assertEquals(1, videoEvents().size());
        // Without autoplay only loaded is logged until this click, which also removes the button
        // from its parent.
        video.playButton.performClick();
        idleFor(10);
        assertEquals("start duration=20000.0 volume=0.0", videoEvents().get(1));
        assertNull(video.playButton.getParent());
    }

    @Test
    public void disabledMeasurementSendsNoEventsAndDisabledSdkShowsNothing() throws Exception {
        // Disabling only the measurement library silences every event, yet 20200 ms still plays
        // the whole clip and shows replay.
        System.setProperty("safedk.disabled", "com.iab.omid.library");
        VerizonVideoView video = video(true, 0);
        idleFor(20200);
        assertTrue(videoEvents().isEmpty());
        assertTrue(video.playbackInitiated);
        assertEquals(View.VISIBLE, video.replayButton.getVisibility());

        // setProperty replaces the list, so only com.pelvatix.ads is now disabled and the new view
        // stays empty and unplayed.
        System.setProperty("safedk.disabled", "com.pelvatix.ads");
        VerizonVideoView hidden = video(true, 0);
        idleFor(200);
        assertEquals(0, hidden.getChildCount());
        assertEquals(0, hidden.getHeight());
        assertFalse(hidden.playbackInitiated);
    }
}
