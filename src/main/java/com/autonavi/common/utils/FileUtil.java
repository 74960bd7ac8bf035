/*
 * Finds and manages the app's storage folders. Paths come from the app context or a passed one,
 * and the chosen storage locations plus a clear-data flag persist in the private "file_storage"
 * preferences. Storages are listed with their byte sizes so offline data can pick one, and a probe
 * file tests whether a folder is writable. Further helpers delete recursively, copy assets, save
 * screenshots and hand an APK to the installer.
 */
package com.autonavi.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Where the app keeps its files: the map base storage (map data, databases), the offline data
 * storage the user picked, and the app's own files and cache folders.
 */
public class FileUtil {
    private static final String PREFS = "file_storage";
    private static final String KEY_OFFLINE = "offline_data_storage";
    private static final String KEY_OFFLINE_EXTERNAL = "offline_data_external_sdcard";
    private static final String KEY_BASE_DB = "map_base_db_storage";
    private static final String KEY_CLEAR = "clear_data_operation";

    private static Context app() {
        return ResUtil.context();
    }

    /**
     * Going through the application context makes every Activity or Service context reach the same
     * preferences file.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static File getFilesDir() {
        return app().getFilesDir();
    }

    public static File getCacheDir() {
        return app().getCacheDir();
    }

    /** The app's folder on external storage, else its files folder. */
    public static String getAppSDCardFileDir() {
        // getExternalFilesDir returns null when external storage is unavailable, so the files
        // folder is used instead and the result is never null.
        File dir = app().getExternalFilesDir(null);
        return (dir != null ? dir : app().getFilesDir()).getAbsolutePath();
    }

    public static File getWebTemplateDir() {
        File dir = new File(getFilesDir(), "webtemplate");
        // The result of mkdirs is ignored; the folder is returned whether or not it could be made.
        dir.mkdirs();
        return dir;
    }

    public static String getPOIDir() {
        File dir = new File(getFilesDir(), "poi");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public static String getExternalStroragePath(Context context) {
        File dir = context.getExternalFilesDir(null);
        // Same fallback as getAppSDCardFileDir but for the passed context; the map base, inner
        // card and offline inner storage paths all resolve here.
        return dir != null ? dir.getAbsolutePath() : context.getFilesDir().getAbsolutePath();
    }

    public static String getInnerSDCardPath(Context context) {
        return getExternalStroragePath(context);
    }

    /** The second external storage (removable card), else null. */
    public static String getExterSDCardPath(Context context) {
        // getExternalFilesDirs lists primary storage first, so index 1 is taken as the removable
        // card; an entry can be null for an unmounted volume, hence the null check.
        File[] dirs = context.getExternalFilesDirs(null);
        return dirs != null && dirs.length > 1 && dirs[1] != null ? dirs[1].getAbsolutePath() : null;
    }

    public static boolean iSHasSdcardPath(Context context) {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static String getMapBaseStorage(Context context) {
        return getExternalStroragePath(context);
    }

    public static String getMapBaseDBStorage(Context context) {
        // "" when never set, while getOfflineDataExternalSDCardStorage gives null instead.
        return prefs(context).getString(KEY_BASE_DB, "");
    }

    public static void setMapBaseDBStorage(Context context, String path) {
        // apply writes to disk asynchronously, but a read in the same process right after already
        // sees the new value.
        prefs(context).edit().putString(KEY_BASE_DB, path).apply();
    }

    public static String getOfflineInnerStroragePath(Context context) {
        return getMapBaseStorage(context);
    }

    /** The folder picked for offline data; "" until one is set (MapApplication sets it at start). */
    public static String getCurrentOfflineDataStorage(Context context) {
        return prefs(context).getString(KEY_OFFLINE, "");
    }

    public static void setCurrentOfflineDataStorage(Context context, String path) {
        prefs(context).edit().putString(KEY_OFFLINE, path).apply();
    }

    /** Where, under the offline data folder, the recorded prompt number index of a custom voice lies. */
    public static String getCurrentVoiceFileName(String voiceName, int index) {
        // Example: voiceName "myvoice" and index 3 give "/autonavi/data/voice/myvoice/3.wav"; the
        // leading "/" lets callers append it straight to the folder path.
        return "/autonavi/data/voice/" + voiceName + "/" + index + ".wav";
    }

    public static String getOfflineDataExternalSDCardStorage(Context context) {
        return prefs(context).getString(KEY_OFFLINE_EXTERNAL, null);
    }

    public static void setOfflineDataExternalSDCardStorage(Context context, String path) {
        prefs(context).edit().putString(KEY_OFFLINE_EXTERNAL, path).apply();
    }

    public static boolean getIsClearDataOperation(Context context) {
        return prefs(context).getBoolean(KEY_CLEAR, false);
    }

    public static void setClearDataOperation(Context context, boolean clear) {
        prefs(context).edit().putBoolean(KEY_CLEAR, clear).apply();
    }

    /** The storages offline data can go to: the internal one, then a removable card. */
    public static ArrayList<com.autonavi.minimap.offline.Datacenter.Objects.SdCardInfo> enumExternalInnerPath(Context context) {
        ArrayList<com.autonavi.minimap.offline.Datacenter.Objects.SdCardInfo> list =
                new ArrayList<com.autonavi.minimap.offline.Datacenter.Objects.SdCardInfo>();
        for (SdCardInfo info : enumExternalSDcardInfo(context)) {
            // Only the card kind and path are carried over into the offline Datacenter type; the
            // sizes that info computed are not.
            list.add(new com.autonavi.minimap.offline.Datacenter.Objects.SdCardInfo(
                    info.isExternalCard == SdCardInfo.SDCardType.INNERCARD
                            ? com.autonavi.minimap.offline.Datacenter.Objects.SdCardInfo.SDCardType.INNERCARD
                            : com.autonavi.minimap.offline.Datacenter.Objects.SdCardInfo.SDCardType.EXTERNALCARD,
                    info.path));
        }
        return list;
    }

    /** Every storage with its sizes: the internal one, then a removable card when there is one. */
    public static ArrayList<SdCardInfo> enumExternalSDcardInfo(Context context) {
        ArrayList<SdCardInfo> list = new ArrayList<SdCardInfo>();
        // The internal entry is always added first, so index 0 is the internal storage.
        list.add(info(SdCardInfo.SDCardType.INNERCARD, getExternalStroragePath(context)));
        String ex = getExterSDCardPath(context);
        if (ex != null) {
            list.add(info(SdCardInfo.SDCardType.EXTERNALCARD, ex));
        }
        return list;
    }

    private static SdCardInfo info(SdCardInfo.SDCardType type, String path) {
        SdCardInfo info = new SdCardInfo(type, path);
        // space is {total, available} and used is their difference, e.g. 32 GB total with 10 GB
        // free gives 22 GB used; an unreadable path yields "0" for all three.
        long[] space = getSDCardSpaceArray(path);
        info.totalSize = String.valueOf(space[0]);
        info.availableSize = String.valueOf(space[1]);
        info.usedSize = String.valueOf(space[0] - space[1]);
        return info;
    }

    /** {total, available} bytes of the storage holding path; zeros when it can't be read. */
    public static long[] getSDCardSpaceArray(String path) {
        try {
            // StatFs throws IllegalArgumentException for a path it cannot stat; the catch turns
            // that into zeros.
            StatFs fs = new StatFs(path);
            return new long[] {fs.getTotalBytes(), fs.getAvailableBytes()};
        } catch (Exception e) {
            return new long[] {0, 0};
        }
    }

    /** Whether a file can be made in the folder (it is made when missing). */
    public static boolean getPathIsCanWrite(String path) {
        // A null or empty path is not writable, which also covers the offline storage before it is
        // set ("").
        if (path == null || path.length() == 0) {
            return false;
        }
        File dir = new File(path);
        dir.mkdirs();
        // The nanoTime suffix keeps the probe name from matching an existing file, since
        // createNewFile returns false when the file already exists.
        File probe = new File(dir, ".probe" + System.nanoTime());
        try {
            // Both creating and deleting the probe must succeed for the folder to count as
            // writable.
            return probe.createNewFile() && probe.delete();
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean checkPathIsCanUse(String path) {
        return getPathIsCanWrite(path);
    }

    /** The offline-data folder when it can be written, else the internal one. */
    public static String canWritePath(Activity activity) {
        String path = getCurrentOfflineDataStorage(activity);
        // The internal path is returned without being probed itself.
        return getPathIsCanWrite(path) ? path : getOfflineInnerStroragePath(activity);
    }

    public static boolean isFileExists(String path) {
        return path != null && new File(path).exists();
    }

    public static void deleteFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        // listFiles returns null for a plain file, which ends the recursion; children are deleted
        // before their folder because a non-empty folder cannot be deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File c : children) {
                deleteFile(c);
            }
        }
        file.delete();
    }

    public static void deleteFile(String path) {
        if (path != null) {
            deleteFile(new File(path));
        }
    }

    public static void deleteFolder(String path) {
        deleteFile(path);
    }

    public static void deleteFolder(File folder) {
        deleteFile(folder);
    }

    /** Renames the finished download tmp to its name. */
    public static boolean dealTheFileByCompelete(String tmpPath, String path) {
        File target = new File(path);
        // The old file is removed before the rename, so if the rename fails there is no file left
        // at path.
        target.delete();
        return new File(tmpPath).renameTo(target);
    }

    /** Copies an asset to file. */
    public static boolean copy(Context context, String assetName, File file) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getAssets().open(assetName);
            // getParentFile is null for a bare relative name; the resulting NullPointerException
            // is caught below and gives false.
            file.getParentFile().mkdirs();
            out = new FileOutputStream(file);
            byte[] buf = new byte[8192];
            int n;
            // read returns -1 at end of stream, which ends the loop.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return true;
        } catch (Exception e) {
            CatchExceptionUtil.normalPrintStackTrace(e);
            return false;
        } finally {
            try {
                // Errors while closing are swallowed so the true or false result already chosen
                // stands.
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (Exception e) {
            }
        }
    }

    /** Saves a PNG in the cache folder; its path. */
    public static String saveBitmap(Bitmap bitmap) throws IOException {
        // A millisecond timestamp in the name makes each save a new file; the quality 100 has no
        // effect for lossless PNG.
        File file = new File(getCacheDir(), "screenshot_" + System.currentTimeMillis() + ".png");
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            // Closing in finally releases the stream even when compress throws.
            out.close();
        }
        return file.getAbsolutePath();
    }

    /** Makes the file readable by the installer; 0 when done. */
    public static int permation(File file) {
        // setReadable(true, false) grants read access to all users, not only the owner, so another
        // process can open a file in private storage; -1 when the file system refuses.
        return file.setReadable(true, false) ? 0 : -1;
    }

    public static void installFile(Activity activity, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The APK MIME type routes the intent to the package installer, and NEW_TASK lets it start
        // in its own task.
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    public static boolean isAppInstalled(String packageName) {
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed;
            // that exception is what yields false.
            app().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
