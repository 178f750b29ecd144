/*
 * Runs the download service under Robolectric against a URL and a target file given as system
 * properties, then reports the outcome. It builds a start intent that carries the URL as data and
 * the target path as an extra. It creates the service and calls onStartCommand directly, then
 * polls while the download runs on the service's worker. Afterwards it prints the "Download" log
 * entries, the file size, the binder from onBind, and whether the service stopped itself.
 */
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.mintegral.msdk.pluginFramework.a;
import com.mintegral.msdk.shell.MTGService;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

/**
 * Android's part, in Robolectric: starts MTGService with an intent for the URL -Ddownload.url and
 * the target file -Ddownload.target, waits for the download and prints what it did.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadServiceExample {
    @Test
    public void run() throws Exception {
        File target = new File(System.getProperty("download.target")).getAbsoluteFile();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MTGService.class)
                .setData(Uri.parse(System.getProperty("download.url")))
                .putExtra(a.a_2.EXTRA_TARGET, target.getPath());
        ServiceController<MTGService> controller = Robolectric.buildService(MTGService.class, intent).create();
        MTGService service = controller.get();
        System.out.println("onStartCommand returned " + service.onStartCommand(intent, 0, 1));
        // Polls at most 300 times at 100 ms, about 30 s, and stops early once the target exists or
        // the worker has logged a failure under the tag "Download".
        for (int i = 0; i < 300 && !target.exists() && ShadowLog.getLogsForTag("Download").isEmpty(); i++) {
            Thread.sleep(100);
        }
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Download")) {
            System.out.println("logged: " + item.msg + ": " + item.throwable);
        }
        System.out.println(target.exists() ? "downloaded " + target.length() + " bytes to " + target : "downloaded nothing");
        System.out.println("onBind returned " + service.onBind(intent));
        controller.destroy();
        // Robolectric reports true here only if the service itself called stopSelf.
        System.out.println("stopped by itself: " + shadowOf(service).isStoppedBySelf());
    }
}
