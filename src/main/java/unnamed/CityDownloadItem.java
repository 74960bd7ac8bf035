package unnamed;

/**
 * A city (or the nation-wide base package, adcode 0 or 1) in the offline download lists of one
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

    public int getProgress() {
        return size <= 0 ? 0 : (int) (downloaded * 100 / size);
    }
}
