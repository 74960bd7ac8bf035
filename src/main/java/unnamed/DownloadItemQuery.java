package unnamed;

import java.util.ArrayList;
import java.util.List;

/** Picks junction-picture items of the store by their state. */
public class DownloadItemQuery {
    public static ArrayList<DownloadItem> toItems(List<DownloadItem> items) {
        return items == null ? new ArrayList<DownloadItem>() : new ArrayList<DownloadItem>(items);
    }

    /** The downloaded items that have a newer version on the server (state 64). */
    public static ArrayList<DownloadItem> queryAll(List<DownloadItem> items) {
        ArrayList<DownloadItem> out = new ArrayList<DownloadItem>();
        for (DownloadItem item : toItems(items)) {
            if (DownloadMessage.state(item) == 64) {
                out.add(item);
            }
        }
        return out;
    }

    public static List<DownloadItem> getUpdatable(List<DownloadItem> items) {
        return queryAll(items);
    }
}
