/*
 * An Android service whose lifecycle callbacks first ask DexBridge whether the SDK is enabled.
 * When it is enabled, each callback opens a StartTimeStats measurement, runs its matching safedk_
 * method and then closes the measurement. Each of those methods forwards to the static a.a. When
 * it is disabled, the callback falls back to the superclass, and onCreate, onBind and
 * onStartCommand also call stopSelf. The a() override builds a c inside a.a_2 and then inside a,
 * and returns null if that fails.
 */
package com.mintegral.msdk.shell;

import android.content.Intent;
import android.os.IBinder;

import com.mintegral.msdk.base.utils.g;
import com.mintegral.msdk.mtgdownload.c;
import com.mintegral.msdk.pluginFramework.PluginService;
import com.mintegral.msdk.pluginFramework.a;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

public class MTGService extends PluginService {
    /**
     * Runs after PluginService's constructor has finished, so stopping here closes any timing that
     * was opened before construction.
     */
    private MTGService(StartTimeStats startTimeStats) {
        startTimeStats.stopMeasure("Lcom/mintegral/msdk/shell/MTGService;-><init>()V");
    }

    public MTGService() {
        // Java allows no statement before this(...), so evaluating startInitMeasure() as the
        // argument is what runs the logging ahead of the superclass constructor.
        this(startInitMeasure());
    }

    // Logs and starts the SafeDK measurement before the superclass constructor runs
    private static StartTimeStats startInitMeasure() {
        Logger.d("Mintegral|SafeDK: Execution> Lcom/mintegral/msdk/shell/MTGService;-><init>()V");
        StartTimeStats instance = StartTimeStats.getInstance();
        Logger.d("Mintegral|SafeDK: Execution> Lcom/mintegral/msdk/shell/MTGService;-><init>()V");
        // Timing starts only when the SDK is enabled, but the instance is returned either way, and
        // the private constructor calls stopMeasure on it in both cases.
        DexBridge.startMeasureIfSDKEnabled("com.mintegral.msdk|Lcom/mintegral/msdk/shell/MTGService;-><init>()V");
        return instance;
    }

    //<editor-fold defaultstate="collapsed" desc="内部接口">
    @Override
    public final a a() {
        // Any Exception thrown while building the chain is logged under the Download tag and
        // leaves result null, so callers of a() must cope with null.
        a result = null;
        try {
            c provider = new c();
            a.a_2 delegate = new a.a_2(provider);
            result = new a(delegate);
        }
        catch (Exception e) {
            g.c("Download", "Find Provider Error", e);
        }
        return result;
    }
    //</editor-fold>

    // <editor-fold defaultstate="collapsed" desc="生命周期">
    public void safedk_MTGService_onCreate_dca3d5f9e3e56878fc0e4fb64b4f1245() {
        // The disabled path in onCreate skips this method and calls super.onCreate() itself, so
        // the superclass setup runs exactly once on either path.
        super.onCreate();
        a.a.b();
    }

    public IBinder safedk_MTGService_onBind_570220577d96a28f6f6b3123ccbb54fd(Intent intent) {
        // The binder returned is whatever a.a.a() returns; the intent is not passed on.
        return a.a.a();
    }

    public int safedk_MTGService_onStartCommand_dbe22e94bc12de196a4946ebfceb637e(Intent intent, int flags, int startId) {
        // Only the intent is forwarded, not flags or startId, and the returned int becomes this
        // service's restart mode.
        return a.a.a(intent);
    }

    public void safedk_MTGService_onDestroy_ae19b3ec6b6a540cd5235971226ec777() {
        // On the enabled path only a.a.c() runs here; super.onDestroy() is called only on the
        // disabled path.
        a.a.c();
    }

    @Override
    public void onCreate() {
        Logger.d("Mintegral|SafeDK: Execution> Lcom/mintegral/msdk/shell/MTGService;->onCreate()V");
        if (!DexBridge.isSDKEnabled("com.mintegral.msdk")) {
            super.onCreate();
            // No measurement is taken when the SDK is disabled; the base onCreate runs and then
            // the service asks to be stopped.
            stopSelf();
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.mintegral.msdk", "Lcom/mintegral/msdk/shell/MTGService;->onCreate()V");
        safedk_MTGService_onCreate_dca3d5f9e3e56878fc0e4fb64b4f1245();
        instance.stopMeasure("Lcom/mintegral/msdk/shell/MTGService;->onCreate()V");
    }

    @Override
    public IBinder onBind(Intent intent) {
        Logger.d("Mintegral|SafeDK: Execution> Lcom/mintegral/msdk/shell/MTGService;->onBind(Landroid/content/Intent;)Landroid/os/IBinder;");
        if (!DexBridge.isSDKEnabled("com.mintegral.msdk")) {
            stopSelf();
            // With the SDK disabled, the caller gets an IBinder produced by
            // DexBridge.generateEmptyObject, and the forwarding method is never called.
            return (IBinder) DexBridge.generateEmptyObject("Landroid/os/IBinder;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.mintegral.msdk",
                "Lcom/mintegral/msdk/shell/MTGService;->onBind(Landroid/content/Intent;)Landroid/os/IBinder;");
        IBinder binder = safedk_MTGService_onBind_570220577d96a28f6f6b3123ccbb54fd(intent);
        instance.stopMeasure("Lcom/mintegral/msdk/shell/MTGService;->onBind(Landroid/content/Intent;)Landroid/os/IBinder;");
        return binder;
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, int startId) {
        Logger.d("Mintegral|SafeDK: Execution> Lcom/mintegral/msdk/shell/MTGService;->onStartCommand(Landroid/content/Intent;II)I");
        if (!DexBridge.isSDKEnabled("com.mintegral.msdk")) {
            // The superclass result is discarded.
            super.onStartCommand(intent, flags, startId);
            stopSelf();
            // Returned instead of the delegate's result.
            return START_STICKY_COMPATIBILITY;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.mintegral.msdk",
                "Lcom/mintegral/msdk/shell/MTGService;->onStartCommand(Landroid/content/Intent;II)I");
        int result = safedk_MTGService_onStartCommand_dbe22e94bc12de196a4946ebfceb637e(intent, flags, startId);
        instance.stopMeasure("Lcom/mintegral/msdk/shell/MTGService;->onStartCommand(Landroid/content/Intent;II)I");
        return result;
    }

    @Override
    public void onDestroy() {
        Logger.d("Mintegral|SafeDK: Execution> Lcom/mintegral/msdk/shell/MTGService;->onDestroy()V");
        if (!DexBridge.isSDKEnabled("com.mintegral.msdk")) {
            // Only the superclass teardown runs here, and no stopSelf is issued.
            super.onDestroy();
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.mintegral.msdk", "Lcom/mintegral/msdk/shell/MTGService;->onDestroy()V");
        safedk_MTGService_onDestroy_ae19b3ec6b6a540cd5235971226ec777();
        instance.stopMeasure("Lcom/mintegral/msdk/shell/MTGService;->onDestroy()V");
    }

    //</editor-fold>
}
