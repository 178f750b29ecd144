/*
 * Pairs a plugin with a_2, which a service drives through its lifecycle. b starts one worker
 * thread, and a(Intent) queues one download per start. a() hands out one fixed binder, and c stops
 * the worker. Because the worker is single-threaded, downloads run strictly in start order.
 */
package com.mintegral.msdk.pluginFramework;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.mintegral.msdk.base.utils.g;
import com.mintegral.msdk.mtgdownload.c;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Plugin of a PluginService; its a_2 does the service's side.
 */
public class a {
    public final a_2 a;

    public a(a_2 a) {
        this.a = a;
    }

    /**
     * Downloads what each start intent names: the URL as the intent's data, the target file path
     * as the extra EXTRA_TARGET. Downloads run one after another on a worker thread; a failure is
     * logged and does not reach the service.
     */
    public static class a_2 {
        public static final String EXTRA_TARGET = "target";
        private final c provider;
        private final Binder binder = new Binder();
        private ExecutorService worker;

        public a_2(c provider) {
            this.provider = provider;
        }

        /**
         * Must run before a(Intent) and c, since both use worker, which is null until this sets
         * it.
         */
        public void b() {
            worker = Executors.newSingleThreadExecutor();
        }

        public IBinder a() {
            return binder;
        }

        public int a(final Intent intent) {
            worker.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        provider.a(intent.getDataString(), new File(intent.getStringExtra(EXTRA_TARGET)));
                    } catch (Exception e) {
                        // Any exception from a queued download is logged under the tag "Download"
                        // and ends only that task, so later queued downloads still run. This
                        // covers a bad URL, a missing extra, or a failed copy.
                        g.c("Download", "Download Error", e);
                    }
                }
            });
            return Service.START_NOT_STICKY;
        }

        public void c() {
            // shutdownNow interrupts the running task and drops the queued ones, so downloads
            // still waiting at teardown never start.
            worker.shutdownNow();
        }
    }
}
