package unnamed;

import com.autonavi.minimap.offline.Net.IHttpDownloadListener.DOWNLOAD_ERROR_EXCEPTION_TYPE;

import java.io.File;
import java.util.ArrayList;

/**
 * The voice-pack download queue: items waiting or downloading (key 7 state: 1 downloading,
 * 2 waiting, 3 paused, 9 done). Messages to the page carry the item, or a Payload with an error.
 */
public class DownloadMessages {
    /** A message's item, with the error of a failed download. */
    public static final class Payload {
        public final OfflineDataItem item;
        public final DOWNLOAD_ERROR_EXCEPTION_TYPE errorType;

        public Payload(OfflineDataItem item, DOWNLOAD_ERROR_EXCEPTION_TYPE errorType) {
            this.item = item;
            this.errorType = errorType;
        }
    }

    public final ArrayList<OfflineDataItem> items = new ArrayList<OfflineDataItem>();

    private static void setState(OfflineDataItem item, int from1, int from2, int to) {
        int state = item.getInt(OfflineDataItem.KEY_STATE);
        if (state == from1 || state == from2) {
            item.put(OfflineDataItem.KEY_STATE, to);
        }
    }

    /** Pauses every voice that downloads or waits. */
    public synchronized void pauseAll(boolean byCity) {
        for (OfflineDataItem item : items) {
            setState(item, 1, 2, 3);
        }
    }

    /** Pauses the voice with the given short name (key 74). */
    public synchronized void pause(String subname) {
        for (OfflineDataItem item : items) {
            if (subname != null && subname.equals(item.getString(74))) {
                setState(item, 1, 2, 3);
            }
        }
    }

    public synchronized void resumeAll() {
        for (OfflineDataItem item : items) {
            setState(item, 3, 3, 2);
        }
    }

    public synchronized void stopAll() {
        pauseAll(false);
    }

    /** Deletes the voice's downloaded file and what was begun of it; the item is not downloaded any more. */
    public static void deleteFiles(OfflineDataItem item) {
        File file = item.getFile();
        if (file != null) {
            file.delete();
            new File(file.getPath() + ".tmp").delete();
        }
        item.put(OfflineDataItem.KEY_DONE, 0);
        item.put(OfflineDataItem.KEY_STATE, 0);
    }
}
