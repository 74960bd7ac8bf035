package com.autonavi.common.utils;

import android.content.Context;

import com.autonavi.plugin.PluginManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A small named data store of the app kept in one file under the app's files folder
 * ("<name>.db"); getPOIData gives its raw contents (the old home/company POI JSON).
 */
public class DBLite {

    private final File file;

    /** folder: the folder of the store, or null for the app's files folder. */
    public DBLite(Context context, String folder, String name) {
        Context ctx = context != null ? context : PluginManager.getApplication();
        this.file = new File(folder != null ? new File(folder) : ctx.getFilesDir(), name + ".db");
    }

    /** The store's contents; null when the store does not exist or can't be read. */
    public byte[] getPOIData() {
        if (!file.isFile()) {
            return null;
        }
        try {
            InputStream in = new FileInputStream(file);
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                return out.toByteArray();
            } finally {
                in.close();
            }
        } catch (IOException e) {
            CatchExceptionUtil.normalPrintStackTrace(e);
            return null;
        }
    }
}
