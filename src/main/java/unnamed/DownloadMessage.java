package unnamed;

import java.io.File;
import java.util.ArrayList;

/**
 * The junction-picture download queue: items waiting, downloading or paused (state under key 7 of
 * the item and of its data: 1 downloading, 2 waiting, 3 paused, 4 done, 5 failed, 64 update).
 * Messages to the page carry a DownloadMessageItem: the item, or a batch of items.
 */
public class DownloadMessage {
    public static final class DownloadMessageItem {
        public final DownloadItem item;
        public final ArrayList<DownloadItem> items;

        public DownloadMessageItem(DownloadItem item, ArrayList<DownloadItem> items) {
            this.item = item;
            this.items = items;
        }
    }

    public final ArrayList<DownloadItem> items = new ArrayList<DownloadItem>();

    static int state(DownloadItem item) {
        return item.data.getInt(OfflineDataItem.KEY_STATE);
    }

    static void setState(DownloadItem item, int state) {
        item.data.put(OfflineDataItem.KEY_STATE, state);
        item.put(OfflineDataItem.KEY_STATE, state);
    }

    /** Pauses every item that downloads or waits. */
    public synchronized void pauseAll(boolean byCity) {
        for (DownloadItem item : items) {
            if (state(item) == 1 || state(item) == 2) {
                setState(item, 3);
            }
        }
    }

    /** Pauses the item with the id (key 1). */
    public synchronized void pause(int id) {
        for (DownloadItem item : items) {
            if (item.getInt(1) == id && (state(item) == 1 || state(item) == 2)) {
                setState(item, 3);
            }
        }
    }

    /** Paused and failed items wait again. */
    public synchronized void resumeAll() {
        for (DownloadItem item : items) {
            if (state(item) == 3 || state(item) == 5) {
                setState(item, 2);
            }
        }
    }

    public synchronized void stopAll() {
        pauseAll(false);
    }

    /** Deletes the item's file and what was begun of it; the item is not downloaded any more. */
    public static void deleteFiles(DownloadItem item) {
        File file = item.data.getFile();
        if (file != null) {
            file.delete();
            new File(file.getPath() + ".tmp").delete();
        }
        item.data.put(145, 0);
        setState(item, 0);
    }
}
