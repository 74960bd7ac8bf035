package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A city of the offline lists (keys 1 adcode, 71 name, 72 pinyin, 73 initials, 74 area code) with
 * its data packages.
 */
public class OfflineCityData extends OfflineDataItem {
    public final List<OfflineDataItem> items = new ArrayList<OfflineDataItem>();

    public void addItem(OfflineDataItem item) {
        items.add(item);
    }
}
