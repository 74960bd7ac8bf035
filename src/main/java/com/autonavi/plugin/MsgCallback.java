package com.autonavi.plugin;

import java.util.Map;

/**
 * Reply to a PluginMsg: the values the plugin answers, or the error that stopped it.
 */
public interface MsgCallback {

    void callback(Map<String, Object> result);

    /** callbackError: the error was thrown by callback() itself. */
    void error(Throwable throwable, boolean callbackError);
}
