package com.autonavi.minimap.offline.util;


import java.io.File;

/** Folders that the offline downloads write into, under the current offline data storage. */
public final class OfflineDownloadUtil {
    private OfflineDownloadUtil() {
    }

    private static String dir(String sub) {
        File dir = new File(OfflineDataFileUtil.getCurrentOfflineDataStorage(OfflineUtil.getContext()), "autonavi/" + sub);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /** Unpacked junction (3D_*.dat) files. */
    public static String getRoadEnlargeDir() {
        return dir("data/roadenlarge");
    }

    /** Zips of junction data while they download. */
    public static String getRoadEnlargeZipDir() {
        return dir("download/roadenlarge");
    }
}
