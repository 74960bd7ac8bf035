/*
 * Reconciles the database records of installed road-enlargement data with the data files actually
 * present on storage. check() runs checkDB and hands any exception to DBExceptionUtil. checkDB
 * returns early if the offline storage path is unusable. Otherwise it loads the installed records
 * and lists two kinds of valid files in the road-enlargement directory: names starting with "3D_"
 * ending in ".dat", and six-digit ".dat" names. It matches each record's sightUrl and dimensionUrl
 * file stems against those lists, collects records to delete or reset, adds every record whose
 * status is 0 to the deletions, and then applies the deletions and updates.
 */
package com.autonavi.minimap.offline.roadenlarge.init;

import android.text.TextUtils;

import com.autonavi.common.CC;
import com.autonavi.minimap.offline.offlinedata.model.db.DBException;
import com.autonavi.minimap.offline.offlinedata.model.db.DBExceptionUtil;
import com.autonavi.minimap.offline.offlinedata.model.dbhelper.DownloadCityDbHelper;
import com.autonavi.minimap.offline.roadenlarge.model.db.gen.RoadEnlarge;
import com.autonavi.minimap.offline.util.OfflineDataFileUtil;
import com.autonavi.minimap.offline.util.OfflineDownloadUtil;
import com.autonavi.minimap.offline.util.OfflineLog;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;

public class DataCheckUtil {
    private static final String TAG = "DataCheck";

    /**
     * Any exception from checkDB, including runtime ones, is caught and passed to
     * remindDBException. It is not rethrown, so callers never see a failure.
     */
    public static void check() {
        try {
            checkDB();
        } catch (Exception e) {
            DBExceptionUtil.remindDBException(e);
        }
    }

    private static void checkData() throws DBException {
    }

    private static void checkDB() throws DBException {
        ArrayList<RoadEnlarge> deleteList = new ArrayList<>();
        ArrayList<RoadEnlarge> updateList = new ArrayList<>();
        // Without this early return, an unreadable storage would leave the dimension list empty,
        // and records would be judged missing and deleted.
        if (!OfflineDataFileUtil.checkPathIsCanUse(OfflineDataFileUtil.getCurrentOfflineDataStorage(CC
                .getApplication().getApplicationContext()))) {
            return;
        }
        DownloadCityDbHelper cityDbHelper = DownloadCityDbHelper.getInstance();
        ArrayList<RoadEnlarge> mRoadEnlargeList = cityDbHelper.getDownloadCityInstalledRoadEnlargeList();
        if (mRoadEnlargeList != null && mRoadEnlargeList.size() > 0) {
            String reDir = OfflineDownloadUtil.getRoadEnlargeDir();
            ArrayList<String> sigthNames = listValidDbSightFile(reDir);
            ArrayList<String> dimensionNames = listValidDbDimensionFile(reDir);
            for (RoadEnlarge item : mRoadEnlargeList) {
                if (item == null) {
                    continue;
                }

                // Each name is the URL's file stem, so ".../3D_110000.dat" gives "3D_110000". This
                // matches the listing, which has ".dat" stripped.
                String sightName = getNameFromURL(item.sightUrl);
                final String name = getNameFromURL(item.dimensionUrl);
                // A record whose two URLs both fail to parse cannot be checked against any file,
                // so it is deleted outright.
                if (TextUtils.isEmpty(sightName) && TextUtils.isEmpty(name)) {
                    OfflineLog.d(TAG, "checkDB map and navi suburl is null, " + item.id);
                    deleteList.add(item);
                    continue;
                }

                // A part with no parsable URL counts as found, so only the parts the record names
                // are checked.
                boolean isSightValidFind = true;

                if (!TextUtils.isEmpty(sightName)) {
                    isSightValidFind = sigthNames == null || sigthNames.contains(sightName);
                }
                boolean isDimensionValidFind = true;
                if (!TextUtils.isEmpty(name)) {
                    isDimensionValidFind = dimensionNames == null || dimensionNames.contains(name);
                }

                // 都找不到,从数据库中删除
                if (!isDimensionValidFind && !isSightValidFind) {
                    deleteList.add(item);
                    continue;
                }

                // map 找不到
                if (!isSightValidFind) {
                    // Here sightName is always non-empty, since an empty name counts as found. The
                    // split therefore turns on whether a dimension name exists. With both parts,
                    // the sight part is reset only when sightDownloadStatus is 0. For example,
                    // sight missing, "110000" present and status 0 means reset(1) and an update.
                    // If the record has only a sight part, it is deleted.
                    boolean isSightValid = !TextUtils.isEmpty(sightName);
                    boolean isDimensionValid = !TextUtils.isEmpty(name);

                    if (isSightValid && isDimensionValid) {
                        /** 数据库记录状态与本地实际不一致时重置实景部分 */
                        if (item.sightDownloadStatus == 0) {
                            item.resetDownloadCityInfo(1);
                            updateList.add(item);
                        }
                    } else if (isSightValid) {
                        deleteList.add(item);
                    }

                    continue;
                }

                // 导航图找不到
                if (!isDimensionValidFind) {
                    // Mirror of the sight case, reached only when the sight part was found. With
                    // both parts, a dimension status of 0 triggers reset(2). If the record has
                    // only a dimension part, it is deleted.
                    boolean isSightValid = !TextUtils.isEmpty(sightName);
                    boolean isDimensionValid = !TextUtils.isEmpty(name);

                    if (isSightValid && isDimensionValid) {
                        if (item.dimensionDownloadStatus == 0) {
                            item.resetDownloadCityInfo(2);
                            updateList.add(item);
                        }
                    } else if (isDimensionValid) {
                        deleteList.add(item);
                    }
                }
            }
        }
        /** 状态为0的记录一并删除 */
        ArrayList<RoadEnlarge> mWrongRecords = cityDbHelper
                .getCityByRoadEnlargeStatus(0);
        // These records come from a separate query, so an item may appear in deleteList twice or
        // in both lists. Deletion runs before insertOrUpdateItem.
        if (mWrongRecords != null && mWrongRecords.size() > 0) {
            deleteList.addAll(mWrongRecords);
        }
        if (cityDbHelper != null) {
            if (deleteList.size() > 0) {
                cityDbHelper.deleteItem(deleteList);
            }
            if (updateList.size() > 0) {
                cityDbHelper.insertOrUpdateItem(updateList);
            }
        }
    }

    private static String getNameFromURL(String url) {
        String realStr = null;
        if (url != null) {
            int indexDat = url.lastIndexOf(".dat");
            int indexSlash = url.lastIndexOf("/");
            if (indexSlash >= 0 && indexDat >= 0 && indexDat > indexSlash) {
                realStr = url.substring(url.lastIndexOf("/") + 1, url.lastIndexOf(".dat"));
            }
        }
        return realStr;
    }

    /**
     * 列出目录中有效的实景文件名(去掉后缀), 目录不存在时返回 null
     */
    private static ArrayList<String> listValidDbSightFile(final String path) {
        File file = new File(path);
        // The match is case-sensitive: "3D_1.DAT" or "3d_1.dat" are not listed.
        return file.exists() ? listFilter(file, new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                return !TextUtils.isEmpty(filename)
                        && filename.endsWith(".dat")
                        && filename.startsWith("3D_");
            }

        }, ".dat") : null;
    }

    /**
     * 列出目录中文件名满足导航图正则表达式的有效文件名(去掉后缀)
     */
    private static ArrayList<String> listValidDbDimensionFile(final String dirPath) {
        File dir = new File(dirPath);
        // The regex accepts exactly six digits plus ".dat" or ".DAT". Because listFilter strips
        // four characters by length, "123456.DAT" also becomes "123456".
        return listFilter(dir, new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                return !TextUtils.isEmpty(filename)
                        && filename.matches("^[0-9]{6}\\.(dat|DAT)$");
            }
        }, ".dat");
    }

    /** 遍历目录 */
    private static ArrayList<String> listFilter(File dir, FilenameFilter filter, String suffix) {
        // Returns an empty list when dir is null, missing, unreadable or not a directory, or when
        // list() gives null or nothing. The suffix is cut by length only, so the filter must
        // guarantee the name ends with it. For example, "3D_12.dat" becomes "3D_12".
        ArrayList<String> ret = new ArrayList<String>();
        if (dir != null && dir.exists() && dir.canRead() && dir.isDirectory()) {
            String[] temps = dir.list();
            if (temps != null && temps.length > 0) {
                boolean hasSuffix = !TextUtils.isEmpty(suffix);
                int len = temps.length;
                String tmp;
                for (int i = 0; i < len; i++) {
                    tmp = temps[i];
                    if (filter.accept(dir, tmp)) {
                        if (isFileValid(dir, tmp)) {
                            if (hasSuffix) {
                                tmp = tmp.substring(0, tmp.length() - suffix.length());
                                ret.add(tmp);
                            } else {
                                ret.add(tmp);
                            }
                        }
                    }
                }
            }

            return ret;
        } else {
            return ret;
        }
    }

    private static boolean isFileValid(File dir, String filename) {
        File file = new File(dir, filename);
        // Zero-length or unreadable files are left out, so an empty placeholder file does not
        // count as installed data.
        return file.exists() && file.isFile() && file.canRead() && file.length() > 0l;
    }
}
