package unnamed;

import com.autonavi.minimap.offline.Offline.util.LinkedSimpleArrayMap;

/**
 * A city (or the nation-wide base package, adcode 0 or 2) in the offline download lists of one
 * data type. state: 0 not downloaded, 1 downloading, 2 waiting, 3 paused, 5 failed, 8 unzipping,
 * 9 done, 64 update available.
 */
public class CityDownloadItem {
    public static final int STATE_NONE = 0;
    public static final int STATE_DOWNLOADING = 1;
    public static final int STATE_WAITING = 2;
    public static final int STATE_PAUSED = 3;
    public static final int STATE_FAILED = 5;
    public static final int STATE_UNZIPPING = 8;
    public static final int STATE_DONE = 9;
    public static final int STATE_UPDATE = 64;

    public int id;
    public int adcode;
    public int provinceAdcode;
    public int dataType;
    public String name;
    public String pinyin;
    public String initials;
    public String version;
    public String url;
    public String md5;
    public long size;
    public long downloaded;
    public int state;
    /** Percent downloaded, and percent unpacked while unzipping. */
    public double progress;
    public int unzipProgress;
    /** Version on the server while an update is pending (state 64). */
    public String newVersion;
    public boolean hot;
    /** The item's packages (map, route, POI) as the server listed them, each with its local file. */
    public final LinkedSimpleArrayMap<String, OfflineDataItem> dataItems = new LinkedSimpleArrayMap<String, OfflineDataItem>();

    /** Takes the state that the helper worked out for a province from its cities. */
    public void updateState(int state) {
        this.state = state;
    }

    /** A province whose cities are listed under it. */
    public static boolean isGroup(CityDownloadItem item) {
        return item != null && !DownloadDataHelper.getInstance().getChildItems(item.adcode, item.dataType).isEmpty();
    }

    public static boolean isProvince(CityDownloadItem item) {
        return isGroup(item);
    }
}
