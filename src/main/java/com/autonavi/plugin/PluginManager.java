package com.autonavi.plugin;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.autonavi.plugin.core.ctx.Module;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Holds the application and the modules (plugins) that run in it, and hands messages to them. A
 * message to a package no module answers fails with PluginNotInstalledException.
 */
public final class PluginManager {

    private static Application application;
    private static final LinkedHashMap<String, Module> MODULES = new LinkedHashMap<String, Module>();

    private PluginManager() {
    }

    public static Application getApplication() {
        return application;
    }

    static void setApplication(Application app) {
        application = app;
    }

    public static synchronized void registerModule(Module module) {
        for (String name : module.getPackageNames()) {
            MODULES.put(name, module);
        }
    }

    public static synchronized Map<String, Module> getModules() {
        return new LinkedHashMap<String, Module>(MODULES);
    }

    public static synchronized Module getModule(String packageName) {
        if (packageName == null && application != null) {
            packageName = application.getPackageName();
        }
        return MODULES.get(packageName);
    }

    /**
     * Delivers the message to the module of its package on the main thread: "getPageInfo" answers
     * the page class of msg "action" under "pageClass", any other name calls the controller method
     * of that name. The reply goes to callback (which may be null).
     */
    public static void sendMsg(final PluginMsg msg, final MsgCallback callback) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver(msg, callback);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    deliver(msg, callback);
                }
            });
        }
    }

    private static void deliver(PluginMsg msg, MsgCallback callback) {
        Map<String, Object> result;
        try {
            Module module = getModule(msg.getPackageName());
            if (module == null) {
                throw new PluginNotInstalledException(msg.getPackageName());
            }
            result = module.handle(msg);
        } catch (Throwable e) {
            if (callback != null) {
                callback.error(e, false);
            }
            return;
        }
        if (callback != null) {
            try {
                callback.callback(result == null ? new HashMap<String, Object>() : result);
            } catch (Throwable e) {
                callback.error(e, true);
            }
        }
    }

    /** The message names a plugin that is not installed here. */
    public static class PluginNotInstalledException extends Exception {
        public PluginNotInstalledException(String packageName) {
            super("plugin not installed: " + packageName);
        }
    }
}
