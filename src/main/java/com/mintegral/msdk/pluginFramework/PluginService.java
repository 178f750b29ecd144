/*
 * Subclasses supply the plugin through a(), which runs once in onCreate. The field a stays null
 * until then, so it cannot be used before onCreate.
 */
package com.mintegral.msdk.pluginFramework;

import android.app.Service;

/**
 * Service whose work is done by a plugin. onCreate keeps the plugin that a() builds in the field a,
 * through which the subclass drives each lifecycle callback.
 */
public abstract class PluginService extends Service {
    public a a;

    public abstract a a();

    @Override
    public void onCreate() {
        super.onCreate();
        a = a();
    }
}
