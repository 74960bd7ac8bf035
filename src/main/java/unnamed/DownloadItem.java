package unnamed;

import android.view.View;

/**
 * A city's entry in a download page (keys 1 adcode, 71 name) with the state of its data in
 * data (key 7 state, 2 version); the rows that show it are kept with it.
 */
public class DownloadItem extends OfflineDataItem {
    public final OfflineDataItem data = new OfflineDataItem();
    public View cityItemView;
    public View updateItemView;
}
