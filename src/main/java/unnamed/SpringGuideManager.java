/*
 * Reads and clears the spring guide state kept in the spring_activities preferences: a JSON list
 * of guide URLs, a JSON list of finished local file paths, the current guide id and a JSON list of
 * displayed ids. Each guide URL maps to a cached file through GuideCacheDir. A guide counts as
 * finished only when that path is in the finished list and the file exists, so deleting the cache
 * folder resets progress even if the preferences remain. Stored lists are parsed on every call,
 * and text that cannot be parsed reads as empty or false.
 */
package unnamed;

import android.text.TextUtils;

import com.autonavi.common.utils.FileUtil;
import com.autonavi.map.util.MapSharePreference;
import com.autonavi.map.util.MapSharePreference.SharePreferenceKeyEnum;
import com.autonavi.map.util.MapSharePreference.SharePreferenceName;
import com.autonavi.plugin.task.TaskManager;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public final class SpringGuideManager {
    private static final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    private static SpringGuideManager instance;

    /**
     * Lazily created shared instance; its GuideCacheDir tries to resolve the folder once, at
     * construction.
     */
    public static SpringGuideManager getInstance() {
        if (instance == null) {
            instance = new SpringGuideManager();
        }

        return instance;
    }

    public MapSharePreference prefs;
    private GuideCacheDir cacheDir;

    private SpringGuideManager() {
        prefs = new MapSharePreference(SharePreferenceName.spring_activities);
        cacheDir = new GuideCacheDir();
    }

    /**
     * The preference keys are blanked at once, but the folder is deleted on TaskManager, so files
     * may still exist for a moment after return. spring_guide_displayed is not among the cleared
     * keys, so displayed ids survive a clear.
     */
    public final void clearGuideData() {
        prefs.putStringValue(SharePreferenceKeyEnum.spring_guide_start_time, "");
        prefs.putStringValue(SharePreferenceKeyEnum.spring_guide_end_time, "");
        prefs.putStringValue(SharePreferenceKeyEnum.spring_guide_bg, "");
        prefs.putStringValue(SharePreferenceKeyEnum.spring_guide_list, "");
        prefs.putStringValue(SharePreferenceKeyEnum.spring_guide_id, "");
        prefs.putStringValue(SharePreferenceKeyEnum.spring_guide_list_finish, "");
        TaskManager.run(new Runnable() {
            @Override
            public void run() {
                // getDir retries resolving the folder; a null folder skips the deletion.
                final File folder = cacheDir.getDir();

                if (folder != null) {
                    FileUtil.deleteFolder(folder);
                }
            }
        });
    }

    /**
     * An empty guide list returns false, so "all finished" needs at least one guide.
     */
    public final boolean isAllGuidesFinished() {
        boolean all = false;

        ArrayList<String> list = getGuideList();

        if (list.size() > 0) {
            all = true;

            for (int i = 0, size = list.size(); i < size; ++i) {
                String url = list.get(i);

                // Each URL is turned into its cache path before the lookup, because the finished
                // list holds local paths, not URLs. An empty URL counts as unfinished. For
                // example, with guides [u1, u2] where only the cache file of u1 is listed and
                // present, the loop stops at u2 and returns false.
                if (TextUtils.isEmpty(url) || !isGuideFinished(new File(cacheDir.getCacheFilePath(url)).getAbsolutePath())) {
                    all = false;

                    break;
                }
            }
        }

        return all;
    }

    /**
     * Matches the argument exactly against the finished list, then requires a file at that path to
     * exist. The loop stops at the first match either way, so a listed path whose file was deleted
     * returns false.
     */
    public final boolean isGuideFinished(String guideUrl) {
        boolean finished = false;

        String guideListFinishJson = prefs.getStringValue(SharePreferenceKeyEnum.spring_guide_list_finish, "");

        if (!TextUtils.isEmpty(guideListFinishJson) && !TextUtils.isEmpty(guideUrl)) {
            JSONArray guideListFinish = null;

            try {
                guideListFinish = new JSONArray(guideListFinishJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (guideListFinish != null) {
                for (int i = 0, size = guideListFinish.length(); i < size; ++i) {
                    if (guideListFinish.optString(i).equals(guideUrl)) {
                        File aFile = new File(guideUrl);
                        if (aFile.exists()) {
                            finished = true;
                        }
                        break;
                    }
                }
            }
        }

        return finished;
    }

    /**
     * Looks up the current spring_guide_id in the displayed list; a missing id or an empty list
     * returns false.
     */
    public final boolean isCurrentGuideDisplayed() {
        boolean displayed = false;

        String currentGuideId = prefs.getStringValue(SharePreferenceKeyEnum.spring_guide_id, "");
        String guideDisplayedJson = prefs.getStringValue(SharePreferenceKeyEnum.spring_guide_displayed, "");

        if (!TextUtils.isEmpty(currentGuideId) && !TextUtils.isEmpty(guideDisplayedJson)) {
            JSONArray guideDisplayed = null;

            try {
                guideDisplayed = new JSONArray(guideDisplayedJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (guideDisplayed != null) {
                for (int i = 0, size = guideDisplayed.length(); i < size; ++i) {
                    if (currentGuideId.equals(guideDisplayed.optString(i))) {
                        displayed = true;

                        break;
                    }
                }
            }
        }

        return displayed;
    }

    /**
     * Entries are copied in stored order as optString returns them, so empty entries stay in the
     * list; text that cannot be parsed gives an empty list.
     */
    public final ArrayList<String> getGuideList() {
        ArrayList<String> guideList = new ArrayList<>();

        String guideListJson = prefs.getStringValue(SharePreferenceKeyEnum.spring_guide_list, "");

        if (!TextUtils.isEmpty(guideListJson)) {
            try {
                JSONArray guideListArr = new JSONArray(guideListJson);

                for (int i = 0, size = guideListArr.length(); i < size; ++i) {
                    guideList.add(guideListArr.optString(i));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return guideList;
    }

    /**
     * Unlike getGuideList, this filters: empty paths and paths whose file no longer exists are
     * skipped, so the result matches what is actually on disk.
     */
    public final ArrayList<String> getFinishedGuideList() {
        ArrayList<String> guideListFinish = new ArrayList<>();

        String guideListFinishJson = prefs.getStringValue(SharePreferenceKeyEnum.spring_guide_list_finish, "");

        if (!TextUtils.isEmpty(guideListFinishJson)) {
            try {
                JSONArray guideListFinishArr = new JSONArray(guideListFinishJson);

                for (int i = 0, size = guideListFinishArr.length(); i < size; ++i) {
                    String filePath = guideListFinishArr.optString(i);
                    if(!TextUtils.isEmpty(filePath)){
                        File aFile = new File(filePath);
                        if (aFile.exists()) {
                            guideListFinish.add(filePath);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return guideListFinish;
    }
}
