package com.autonavi.plugin;

import java.util.HashMap;

/**
 * A message to a plugin: the plugin's package, the name of the method of its controller that
 * handles it, and named arguments.
 */
public class PluginMsg extends HashMap<String, Object> {

    private final String packageName;
    private final String method;

    public PluginMsg(String packageName, String method) {
        this.packageName = packageName;
        this.method = method;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getMethod() {
        return method;
    }

    @Override
    public PluginMsg put(String key, Object value) {
        super.put(key, value);
        return this;
    }
}
