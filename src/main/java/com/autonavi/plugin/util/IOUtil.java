/*
 * Helpers for writing UTF-8 text, closing streams while ignoring close failures, and deleting a
 * file tree.
 */
package com.autonavi.plugin.util;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Small stream and file helpers.
 */
public final class IOUtil {

    private IOUtil() {
    }

    public static void writeStr(OutputStream out, String str) throws IOException {
        out.write(str.getBytes("UTF-8"));
        out.flush();
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // nothing to do
            }
        }
    }

    /** Deletes the file, or the folder with all it holds. */
    public static boolean deleteFileOrDir(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        // listFiles gives null for a plain file, so only folders recurse; children go first
        // because File.delete fails on a non-empty folder.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFileOrDir(child);
            }
        }
        // The result tells only whether this top entry was removed; failures on children are
        // ignored.
        return file.delete();
    }
}
