package com.autonavi.plugin.core.ctx;

import android.content.Context;

import com.autonavi.plugin.PluginManager;

/**
 * The plugin a piece of code belongs to, giving its context (resources, strings). All code of this
 * program runs in the host, so every receiver belongs to the Host.
 */
public class Plugin {

    private static Host host;

    public static Plugin getPlugin(Object receiver) {
        if (host == null) {
            host = new Host();
        }
        return host;
    }

    public Context getContext() {
        return PluginManager.getApplication();
    }
}
