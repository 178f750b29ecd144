/*
 * Builds a native ad from a JSON content file under Robolectric and lays out each of its
 * components in a live Activity. Component ids are visited in sorted order. Text components become
 * text views, image and video components become display media views, and bundles are only listed
 * by their child ids. The main looper is then advanced past the video's length so that
 * preparation, playback and progress callbacks run. After that the logged video events are printed
 * and the ad is released.
 */
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import com.pelvatix.ads.Ad;
import com.pelvatix.ads.nativeplacement.NativeAd;
import com.pelvatix.ads.nativeverizonnativeadapter.VerizonNativeAdapter;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.TreeSet;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The app's part, in Robolectric: reads the ad content file -Dad (default examples/ad.json),
 * creates the NativeAd through the adapter, puts its text, image and video components into an
 * Activity's layout, plays for -Dvideo.millis (default 4000, the sample video's length), prints
 * the components, the listener's events and the video events, and releases the ad.
 */
@RunWith(RobolectricTestRunner.class)
public class NativeAdExample {
    @Test
    public void run() throws Exception {
        JSONObject content = new JSONObject(new String(Files.readAllBytes(Paths.get(System.getProperty("ad", "examples/ad.json"))), UTF_8));
        // Integer.getInteger reads a system property as an int and falls back to 4000 ms when it
        // is unset or not a number.
        int videoMillis = Integer.getInteger("video.millis", 4000);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        activity.setContentView(layout);

        NativeAd ad = new NativeAd(new Ad(new VerizonNativeAdapter(content)), new NativeAd.NativeAdListener() {
            @Override
            public void onViewable(boolean viewable) {
                System.out.println("listener: viewable " + viewable);
            }

            @Override
            public void onRequiredComponentsViewed() {
                System.out.println("listener: required components viewed");
            }
        });
        // The TreeSet sorts the ids, so the layout order and the printed output do not depend on
        // hash order.
        for (String id : new TreeSet<>(ad.getComponentIds())) {
            JSONObject component = ad.getJSON(id);
            String type = component.optString("type");
            // The media info is registered before getDisplayMedia runs, because the adapter calls
            // loadAsset on the new video view right away; the second value, 100, is Robolectric's
            // preparation delay in milliseconds.
            if (type.equals("video")) {
                // Robolectric's MediaPlayer does not read the file: it is told the video's length.
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, Uri.fromFile(new File(component.getString("file")))),
                        new ShadowMediaPlayer.MediaInfo(videoMillis, 100));
            }
            if (type.equals("bundle")) {
                System.out.println("component " + id + " (bundle) holds " + ad.getBundle(id).getComponentIds());
                continue;
            }
            // Every type that is not text goes to getDisplayMedia, which returns null for anything
            // but image or video, so this example expects only text, image, video and bundle
            // components.
            View view = type.equals("text") ? ad.getText(activity, id) : ad.getDisplayMedia(activity, id);
            System.out.println("component " + id + " (" + type + "): " + view);
            layout.addView(view);
        }
        // idleFor runs the main looper's queued and delayed tasks for the video length plus 500 ms
        // of simulated time. In that window preparation, playback to completion and the 250 ms
        // progress posts all run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(videoMillis + 500));
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("VideoEvents")) {
            System.out.println("video event: " + item.msg);
        }
        ad.release();
        // The child count is printed after release to show whether releasing took the views out of
        // the layout.
        System.out.println("released; components left in the layout: " + layout.getChildCount());
    }
}
