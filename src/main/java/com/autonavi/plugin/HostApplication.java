package com.autonavi.plugin;

import android.app.Application;
import android.content.Context;

import com.autonavi.plugin.core.ctx.Module;

import java.io.File;
import java.util.Map;

/**
 * The application that hosts the plugins: it makes itself PluginManager's application and loads
 * the modules that live in it, then reports through the callbacks below.
 */
public abstract class HostApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        PluginManager.setApplication(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        PluginManager.setApplication(this);
        boolean loaded;
        try {
            PluginManager.registerModule(Module.createHostModule(this));
            // Loading the host module makes its controller, which registers the page-script actions.
            PluginManager.getModule(null).getController();
            onModulesLoaded(PluginManager.getModules());
            loaded = true;
        } catch (Throwable e) {
            loaded = false;
            onPluginsLoadError(e, false);
        }
        onHostInitialised(loaded);
    }

    public boolean isDebug() {
        return false;
    }

    /** Whether a downloaded plugin file may be installed. */
    public abstract boolean verifyPluginFile(File file);

    /** Whether an extracted plugin dex may be loaded. */
    public abstract boolean verifyPluginDexFile(File file);

    public void onHostInitialised(boolean result) {
    }

    public void onModulesLoaded(Map<String, Module> modules) {
    }

    public void onPluginsLoadError(Throwable e, boolean retry) {
    }
}
