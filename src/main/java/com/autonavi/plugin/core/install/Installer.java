package com.autonavi.plugin.core.install;

import com.autonavi.plugin.PluginManager;
import com.autonavi.plugin.util.IOUtil;

import java.io.File;

/**
 * Installed plugin modules on disk: each module keeps its native libraries in
 * files/plugins/<module>/lib.
 */
public final class Installer {

    private Installer() {
    }

    private static File moduleDir(String module) {
        return new File(new File(PluginManager.getApplication().getFilesDir(), "plugins"), module);
    }

    /** The module's native library lib<name>.so, or null when the module does not hold it. */
    public static File findLibrary(String module, String name) {
        if (PluginManager.getApplication() == null) {
            return null;
        }
        File lib = new File(new File(moduleDir(module), "lib"), "lib" + name + ".so");
        return lib.isFile() ? lib : null;
    }

    /** Removes the module's files; a restart is needed when it was installed. */
    public static void uninstallModule(String module, UninstallCallback callback) {
        boolean installed;
        try {
            File dir = moduleDir(module);
            installed = dir.exists();
            IOUtil.deleteFileOrDir(dir);
        } catch (Throwable e) {
            callback.error(e, false);
            return;
        }
        callback.callback(installed);
    }
}
