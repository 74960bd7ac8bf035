package com.autonavi.plugin.core.install;

/**
 * Result of Installer.uninstallModule.
 */
public interface UninstallCallback {

    /** rebootNeeded: the module's code is still loaded until the app restarts. */
    void callback(boolean rebootNeeded);

    void error(Throwable throwable, boolean callbackError);
}
