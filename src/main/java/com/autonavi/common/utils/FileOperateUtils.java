package com.autonavi.common.utils;

import android.content.Context;

import java.io.File;
import java.io.IOException;

/** Files of the app in its storage folder (FileUtil.getMapBaseStorage). */
public final class FileOperateUtils {
    private FileOperateUtils() {
    }

    /** The file name in the folder dir of the storage, made (with its folders) when missing; null when it cannot be. */
    public static File createSDCardFile(Context context, String dir, String name) {
        File folder = new File(FileUtil.getMapBaseStorage(context), dir);
        if (!folder.isDirectory() && !folder.mkdirs()) {
            return null;
        }
        File file = new File(folder, name);
        try {
            if (!file.exists() && !file.createNewFile()) {
                return null;
            }
        } catch (IOException e) {
            CatchExceptionUtil.normalPrintStackTrace(e);
            return null;
        }
        return file;
    }
}
