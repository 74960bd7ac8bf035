package unnamed;

import com.autonavi.minimap.offline.Offline.util.LinkedSimpleArrayMap;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the voice packs (keys 72 name, 74 short name, 142 file, 147 feature flag).
 */
public final class TtsFileUtil {
    /** Short name of the voice of 林志玲 (Lin Zhiling). */
    public static final String ZHILING = "linzhiling";

    private TtsFileUtil() {
    }

    public static LinkedSimpleArrayMap<String, OfflineDataItem> toMap(LinkedSimpleArrayMap<String, OfflineDataItem> source) {
        LinkedSimpleArrayMap<String, OfflineDataItem> map = new LinkedSimpleArrayMap<String, OfflineDataItem>();
        if (source != null) {
            map.putAll(source);
        }
        return map;
    }

    public static List<OfflineDataItem> toList(LinkedSimpleArrayMap<String, OfflineDataItem> source) {
        return source == null ? new ArrayList<OfflineDataItem>() : new ArrayList<OfflineDataItem>(source.values());
    }

    public static boolean isZhilingVoice(OfflineDataItem item) {
        return item != null && item.getString(74).startsWith(ZHILING);
    }

    /** True when the voice's file is there and not empty. */
    public static boolean isFileValid(OfflineDataItem item) {
        File file = item == null ? null : item.getFile();
        return file != null && file.isFile() && file.length() > 0;
    }

    /** True for a voice shown as a featured one (flag 147). */
    public static boolean isFeatured(OfflineDataItem item) {
        return item != null && item.hasFlag(147);
    }
}
