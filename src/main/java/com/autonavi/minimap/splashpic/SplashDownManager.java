/*
 * Downloads splash images for the saved activity events into one splash cache directory. It skips
 * images already listed in the cache JSON whose files still exist, and filters by network type and
 * display type. DownPicListener records each finished download in the cache JSON, keyed by event
 * id, so later runs skip it.
 */
package com.autonavi.minimap.splashpic;

import android.content.Context;
import android.text.TextUtils;

import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.common.utils.FileUtil;
import com.autonavi.common.utils.NetworkUtil;
import com.autonavi.map.util.MapSharePreference;
import com.autonavi.minimap.util.MD5Util;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;

import unnamed.ActivityJsonParser;
import unnamed.SplashCache;
import unnamed.SplashCache.SplashFileInfo;
import unnamed.SplashEvent;

public final class SplashDownManager {
    /**
     * Created lazily by getInstance; only the context from the first call is used.
     */
    private static SplashDownManager instance = null;
    public  String cacheDir = null;

    public static synchronized SplashDownManager getInstance(Context context) {
        if (instance == null) {
            instance = new SplashDownManager(context);
        }
        return instance;
    }

    /**
     * The splash directory is created once when the singleton is built; with no external path,
     * cacheDir stays null and downloadSplashPics does nothing.
     */
    private SplashDownManager(Context context) {
        // 创建相应目录: 用于缓存数据
        String extPath = FileUtil.getExternalStroragePath(context);
        if (extPath != null) {
            File file = new File(extPath, "/autonavi/splash");
            if (!file.exists()) {
                file.mkdirs();
            }
            cacheDir = file.getAbsolutePath();
        } else {
            cacheDir = null;
        }
    }

    public final void downloadSplashPics() {
        if (cacheDir != null) {
            try {
                MapSharePreference sharePreference = new MapSharePreference(MapSharePreference.SharePreferenceName.SplashEvents);
                // Reads the JSON that AppInitListener saves under the same preference name and
                // key; an empty string falls through to the parser.
                String activitisJson = sharePreference.getStringValue(MapSharePreference.SharePreferenceKeyEnum.splash_events,"");
                ArrayList<SplashEvent> events = ActivityJsonParser.parseActivities(activitisJson);
                if (events != null) {
                    // 将图片信息提取出来,并把图片下载下来
                    ArrayList<SplashFileInfo> files = SplashCache.parseSplashItems(SplashCache.getCachedJson());
                    ArrayList<String>         names = null;
                    // names stays null when the cache has no entries, so no event is skipped as
                    // already cached.
                    if (files.size() > 0) {
                        names = new ArrayList<String>();
                        Iterator<SplashFileInfo> iterator = files.iterator();
                        while (iterator.hasNext()) {
                            SplashFileInfo cacheFile = iterator.next();
                            File file = new File(cacheFile.filePath);
                            if (file.exists()) {
                                names.add(cacheFile.filePath);
                            }
                        }
                    }

                    String displayType = null;
                    SplashEvent ev = null;
                    Iterator<SplashEvent> iterator = events.iterator();
                    int nettype = NetworkUtil.getNetWorkType(CC.getApplication());
                    while (iterator.hasNext()) {
                        ev = iterator.next();
                        String picUrl = ev.getFilePath();
                        // The first item's display type decides the download rule; when there are
                        // no items or the type is empty, it becomes "1".
                        if (ev.items != null && ev.items.size() > 0 ) {
                            displayType = ev.items.get(0).displayType;
                        } else {
                            displayType = null;
                        }
                        if (!TextUtils.isEmpty(picUrl)) {
                            if (TextUtils.isEmpty(displayType)) {
                                displayType = "1";
                            }
                            // Files are named by buildCacheName, so the same event id and URL
                            // always map to the same path.
                            File file = new File(cacheDir, buildCacheName(ev.id, picUrl));
                            // A path listed in the cache with an existing file is skipped. A file
                            // that exists but is not listed is deleted and downloaded again.
                            if (names != null && names.contains(file.getAbsolutePath())) {
                                continue;
                            } else if (file.exists()) {
                                file.delete();
                            }

                            boolean isNetOk = false;
                            // For network types 1 to 3, download only when the display type is "2"
                            // or "3" and the event is active; type 4 downloads everything. For
                            // example, type 2 with display type "1" is skipped, while type 4 with
                            // "1" is downloaded. Other network types download nothing.
                            switch (nettype) {
                                case 1:
                                case 2:
                                case 3:
                                    if (TextUtils.equals(displayType, "2")
                                        || TextUtils.equals(displayType, "3")) {
                                        if (ev.isActive()) {
                                            isNetOk = true;
                                        }
                                    }
                                    break;
                                case 4:
                                        isNetOk = true;
                                    break;
                            }

                            if (isNetOk) {
                                // The second argument is the event id, which the listener stores
                                // as the cache key despite its parameter name.
                                CC.get(new DownPicListener(file, ev.id), picUrl);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                CatchExceptionUtil.normalPrintStackTrace(e);
            }
        }
    }

    /**
     * Receives one finished download and merges it into the cached JSON list; start, progress,
     * cancel and error are all ignored.
     */
    class DownPicListener implements Callback<File>,Callback.ProgressCallback {
        File saveFile;
        String picUrl = "";

        public DownPicListener(File saveFile, String picUrl) {
            this.saveFile = saveFile;
            this.picUrl = picUrl;
        }

        /**
         * Updates the cache by rewriting it: read all entries, update or add this id, then save
         * the whole array.
         */
        @Override
        public void callback(File data) {
            if (data.exists()) {
                String  key = picUrl;
                String value = data.getAbsolutePath();
                SplashFileInfo newInfo = new SplashFileInfo();
                newInfo.id = key;
                newInfo.filePath = value;

                // 1.头先读出来所有的条目
                ArrayList<SplashFileInfo> sfis = SplashCache.parseSplashItems(SplashCache.getCachedJson());

                // 2.替换到值
                boolean isReplace = false;
                Iterator<SplashFileInfo> iterator = sfis.iterator();
                while (iterator.hasNext()) {
                    SplashFileInfo tmpInfo = iterator.next();
                    // Every entry with the same id gets the new path, so duplicate entries are
                    // updated too.
                    if (tmpInfo.id.equals(newInfo.id)) {
                        tmpInfo.filePath = newInfo.filePath;
                        isReplace = true;
                    }
                }

                // 3.添加到值
                if (!isReplace) {
                    sfis.add(newInfo);
                }

                // 4.转换为 JSON
                JSONArray jsarray = new JSONArray();
                Iterator<?> iter = sfis.iterator();
                while (iter.hasNext()) {
                    SplashFileInfo sfi = (SplashFileInfo) iter.next();
                    jsarray.put(sfi.toJson());
                }

                // 5.再重新写入缓存
                SplashCache.saveCachedJson(jsarray.toString());

            }
        }

        @Override
        public void onStart() {

        }

        @Override
        public void onLoading(long count, long current) {

        }

        @Override
        public String getSavePath() {
            // Tells the downloader where to write, which is the cache path chosen in
            // downloadSplashPics.
            return saveFile.getAbsolutePath();
        }

        /**
         * A failed download adds no cache entry, so the next run deletes any leftover file and
         * retries.
         */
        @Override
        public void error(Throwable ex, boolean isOnCallback) {

        }

        @Override
        public void onCancelled() {

        }
    }

    /**
     * Joins the event id and the MD5 of the URL with an underscore; for example, id "a7" gives
     * "a7_" followed by the URL's MD5 string.
     */
    public static String buildCacheName(String id, String url) {
        return id + '_' + MD5Util.getStringMD5(url);
    }
}
