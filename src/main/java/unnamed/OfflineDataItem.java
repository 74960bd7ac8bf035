package unnamed;

import android.util.SparseArray;
import android.view.View;

import java.io.File;

/**
 * One piece of offline data (a city's map, route or POI package, or a voice pack), kept as values
 * under numbered keys: 1 size, 2 version, 4 and 9 zipped size, 5 type flags, 8 grid id,
 * 7 state, 71 download URL or name, 72 display name, 74 short name, 75 MD5, 142 local file,
 * 145 downloaded ratio, 147 feature flag. The list rows that
 * show the item are kept with it, so a progress message can refresh them.
 */
public class OfflineDataItem {
    /** Key of the local file the item downloads into. */
    public static final int KEY_FILE = 142;
    /** Key of the download state (see CityDownloadItem's states). */
    public static final int KEY_STATE = 7;
    /** Key of the bytes downloaded so far. */
    public static final int KEY_DONE = 10;

    private final SparseArray<String> values = new SparseArray<String>();
    public View allItemView;
    public View downloadedItemView;
    public View primaryView;
    public View secondaryView;

    public void put(int key, String value) {
        values.put(key, value);
    }

    public void put(int key, int value) {
        values.put(key, String.valueOf(value));
    }

    public void setBoolean(int key, boolean value) {
        put(key, value ? 1 : 0);
    }

    public void setFlag(int key, boolean value) {
        setBoolean(key, value);
    }

    public void setInt(int key, int value) {
        put(key, value);
    }

    public String get(int key) {
        return values.get(key);
    }

    public String getString(int key) {
        String value = values.get(key);
        return value == null ? "" : value;
    }

    public int getInt(int key) {
        try {
            return (int) Double.parseDouble(getString(key).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public int getValue(int key) {
        return getInt(key);
    }

    public double getDouble(int key) {
        try {
            return Double.parseDouble(getString(key).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public boolean getBoolean(int key) {
        String value = getString(key);
        return "true".equalsIgnoreCase(value) || "1".equals(value);
    }

    /** True when the key holds a value other than "", "0" or "false". */
    public boolean hasFlag(int key) {
        String value = getString(key);
        return value.length() > 0 && !"0".equals(value) && !"false".equalsIgnoreCase(value);
    }

    /** Fills the state and downloaded size from the item's local file when they are not set yet. */
    public static void ensureLoaded(OfflineDataItem item) {
        if (item == null || item.get(KEY_STATE) != null) {
            return;
        }
        File file = item.getFile();
        if (file != null && file.exists()) {
            item.put(KEY_DONE, String.valueOf(file.length()));
            item.put(KEY_STATE, file.length() >= item.getInt(4) && item.getInt(4) > 0 ? 9 : 3);
        } else {
            item.put(KEY_STATE, 0);
        }
    }

    /** Done: 9, or 4 for a voice pack. */
    public static boolean isDownloaded(OfflineDataItem item) {
        ensureLoaded(item);
        return item != null && (item.getInt(KEY_STATE) == 9 || item.getInt(KEY_STATE) == 4);
    }

    public static boolean isPaused(OfflineDataItem item) {
        ensureLoaded(item);
        return item != null && item.getInt(KEY_STATE) == 3;
    }

    /** Reads the state and downloaded size again from the item's local file. */
    public static void resetFile(OfflineDataItem item) {
        if (item == null) {
            return;
        }
        item.values.remove(KEY_STATE);
        ensureLoaded(item);
    }

    /** Marks that the downloaded package could not be installed (key 146). */
    public void setInstallFailed(boolean failed) {
        put(146, failed ? 1 : 0);
    }

    public File getFile() {
        String path = get(KEY_FILE);
        return path == null || path.length() == 0 ? null : new File(path);
    }
}
