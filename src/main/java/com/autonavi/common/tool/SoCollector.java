/*
 * Packs every file of the app's native library folder into a zip at target, copying each through
 * an 8 KB buffer. It needs CrashLogUtil.initCrashLog to have stored the context. A failure while
 * writing, or a result over maxBytes, deletes target before returning false.
 */
package com.autonavi.common.tool;

import android.content.Context;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Packs the app's native libraries into one zip, for the report of a broken install.
 */
public class SoCollector {
    /** Zips the libraries into target; false when there are none, or the zip would pass maxBytes. */
    public static boolean zipErrorSo(File target, long maxBytes) {
        Context context = CrashLogUtil.context();
        if (context == null) {
            return false;
        }
        File libDir = new File(context.getApplicationInfo().nativeLibraryDir);
        File[] libs = libDir.listFiles();
        // listFiles returns null when the folder is missing or can't be read.
        if (libs == null || libs.length == 0) {
            return false;
        }
        ZipOutputStream zip = null;
        FileInputStream in = null;
        try {
            zip = new ZipOutputStream(new FileOutputStream(target));
            byte[] buf = new byte[8192];
            for (File lib : libs) {
                // Entries carry bare file names, so the zip is flat.
                zip.putNextEntry(new ZipEntry(lib.getName()));
                in = new FileInputStream(lib);
                int n;
                while ((n = in.read(buf)) > 0) {
                    zip.write(buf, 0, n);
                }
                in.close();
                zip.closeEntry();
            }
            zip.close();
        } catch (Exception e) {
            // in may still be open on the library whose copy failed midway.
            closeQuietly(in);
            closeQuietly(zip);
            target.delete();
            return false;
        }
        // The size is checked only after the whole zip is written. For example, with maxBytes
        // 1048576 a 1.2 MB zip is built and then deleted.
        if (target.length() > maxBytes) {
            target.delete();
            return false;
        }
        return true;
    }

    private static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (Exception ignored) {
        }
    }
}
