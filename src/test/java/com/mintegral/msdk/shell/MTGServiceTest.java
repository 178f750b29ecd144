/*
 * Tests the download service under Robolectric by sending start intents that carry a URL and a
 * target path, then checking the file, the logs and the binder. A loopback HTTP server on a
 * system-chosen port serves a fixed body for the success case, and an unknown scheme checks that
 * the failure is only logged. A system property that disables the SDK's package checks that the
 * service stops itself and does no work. Downloads run on a worker thread, so tests poll before
 * asserting.
 */
package com.mintegral.msdk.shell;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;

import com.mintegral.msdk.pluginFramework.a;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MTGServiceTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Clears the disabling property after every test, since system properties outlive a test and
     * would turn the service off in the tests that follow.
     */
    @After
    public void enableAll() {
        System.clearProperty("safedk.disabled");
    }

    private static Intent download(String url, File target) {
        return new Intent(RuntimeEnvironment.getApplication(), MTGService.class)
                .setData(Uri.parse(url)).putExtra(a.a_2.EXTRA_TARGET, target.getPath());
    }

    /**
     * Polls up to 100 times at 50 ms, about 5 s, and returns either way, so the assertions after
     * it fail if the condition never held.
     */
    private static void await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
    }

    @Test
    public void startDownloadsTheNamedUrlAndBindGivesThePluginsBinder() throws Exception {
        byte[] body = "video bytes".getBytes(UTF_8);
        // Port 0 lets the system pick a free port, which is read back from getAddress when the URL
        // is built.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/ad.mp4", exchange -> {
            // The declared length is the exact body size, 11 bytes for "video bytes", so the
            // client knows where the response ends.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            File target = new File(folder.getRoot(), "ad.mp4");
            Intent intent = download("http://" + server.getAddress().getHostString() + ":"
                    + server.getAddress().getPort() + "/ad.mp4", target);
            ServiceController<MTGService> controller = Robolectric.buildService(MTGService.class, intent).create();
            MTGService service = controller.get();

            assertEquals(Service.START_NOT_STICKY, service.onStartCommand(intent, 0, 1));
            // The target appears only after the move from the part file, so once it exists it
            // holds the whole body.
            await(target::exists);
            assertArrayEquals(body, Files.readAllBytes(target.toPath()));
            // Expects onBind to return the very binder that the plugin's a_2 returns from a(),
            // reached through the service's plugin field.
            assertSame(service.a.a.a(), service.onBind(intent));
            controller.destroy();
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void badUrlIsLoggedAndNotThrown() throws Exception {
        File target = new File(folder.getRoot(), "ad.mp4");
        Intent intent = download("no-such-scheme:ad.mp4", target);
        MTGService service = Robolectric.buildService(MTGService.class, intent).create().get();

        service.onStartCommand(intent, 0, 1);
        await(() -> !ShadowLog.getLogsForTag("Download").isEmpty());
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Download");
        assertEquals("Download Error", logs.get(0).msg);
        // java.net.URL rejects the scheme before any stream opens, so nothing is written to the
        // target.
        assertTrue(logs.get(0).throwable instanceof MalformedURLException);
        assertFalse(target.exists());
    }

    @Test
    public void disabledSdkStopsTheServiceAndDownloadsNothing() throws Exception {
        System.setProperty("safedk.disabled", "com.mintegral.msdk");
        File source = folder.newFile("source.mp4");
        Files.write(source.toPath(), "video bytes".getBytes(UTF_8));
        File target = new File(folder.getRoot(), "ad.mp4");
        Intent intent = download(source.toURI().toString(), target);
        MTGService service = Robolectric.buildService(MTGService.class, intent).create().get();

        // 0 is START_STICKY_COMPATIBILITY; the disabled service answers with it instead of
        // START_NOT_STICKY, which is 2.
        assertEquals(0, service.onStartCommand(intent, 0, 1));
        IBinder binder = service.onBind(intent);
        assertFalse(binder instanceof Binder);
        assertFalse(binder.isBinderAlive());
        assertTrue(shadowOf(service).isStoppedBySelf());
        // Waits long enough for a queued copy of a small local file to have finished, so a missing
        // target shows that nothing was queued.
        Thread.sleep(300);
        assertFalse(target.exists());
    }
}
