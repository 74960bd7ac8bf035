/*
 * Keeps one lazily built instance of the city-download queue for map data, with the queue, the
 * pause flag and the city list inherited from CacheSizeStats. Most public methods are aliases that
 * route to addTask, resumeAll, pauseAll, removeTask or clear, and the static helpers reach the
 * instance through getInstance.
 */
package unnamed;

import android.support.v4.util.SparseArrayCompat;

import com.autonavi.common.model.GeoPoint;
import com.autonavi.adcode.AdCodeMonitor;
import com.autonavi.sdk.location.LocationInstrument;

import java.util.ArrayList;

/**
 * Downloads of offline maps (type 1) by city: the same queue as offline navigation's, over the
 * map list.
 */
public class MapDataSize extends CacheSizeStats {
    private static MapDataSize instance;
    /**
     * When false, addTask drops new cities without queuing or starting them.
     */
    private boolean enabled = true;

    private MapDataSize() {
        super(DownloadDataHelper.TYPE_MAP);
    }

    public static synchronized MapDataSize getInstance() {
        if (instance == null) {
            instance = new MapDataSize();
        }
        return instance;
    }

    public static ArrayList<CityDownloadItem> getCityList() {
        return getInstance().getAllCities();
    }

    /** True while several cities wait in the queue. */
    public static boolean isBatchMode() {
        // One queued city is not batch mode; two or more are.
        return getInstance().downloadQueue.size() > 1;
    }

    public ArrayList<CityDownloadItem> getAllItems() {
        return getAllCities();
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public synchronized void addTask(CityDownloadItem item) {
        // Queuing clears the pause flag before startNext, so an added city starts even after a
        // pause.
        if (enabled) {
            queueHelper.addToQueue(item, downloadQueue);
            isPaused = false;
            startNext();
        }
    }

    public void addItem(CityDownloadItem item) {
        addTask(item);
    }

    public void startAll() {
        resumeAll();
    }

    public void restart() {
        resumeAll();
    }

    public void resumeDownloads() {
        resumeAll();
    }

    public void pauseAll() {
        pauseAll(true, false);
    }

    /** Empties the queue without deleting anything. */
    public synchronized void clear() {
        // Downloads are paused first so that nothing runs while the queue is emptied.
        pauseAll();
        downloadQueue.clear();
    }

    public void reset() {
        clear();
        isPaused = false;
    }

    public void deleteTask(int adcode) {
        removeTask(adcode);
    }

    public synchronized void deleteAll() {
        // Each downloaded city is removed by its adcode before removeAllTasks runs.
        for (CityDownloadItem item : getDownloadedList()) {
            removeTask(item.adcode);
        }
        removeAllTasks();
    }

    /** The city that the current position lies in. */
    public CityDownloadItem getCurrentCityInfo() {
        GeoPoint position = LocationInstrument.getInstance().getLatestPosition();
        // Without a position fix or an adcode monitor there is no city, so null is returned.
        if (position == null || AdCodeMonitor.getAdCodeInst() == null) {
            return null;
        }
        return find(AdCodeMonitor.getAdCodeInst().getAdcode(position.getLongitude(), position.getLatitude()));
    }

    public void release(boolean save) {
        if (save) {
            save();
        }
        // The city list is dropped whether or not it was saved first.
        cityList = null;
    }
}
