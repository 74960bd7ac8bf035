package unnamed;

/**
 * Every offline download at once: maps, navigation data and voice packs.
 */
public class OfflineTaskManager {
    private static OfflineTaskManager instance;

    public static synchronized OfflineTaskManager getInstance() {
        if (instance == null) {
            instance = new OfflineTaskManager();
        }
        return instance;
    }

    /** Stops and keeps every download, as before the app restarts. */
    public void stopAll() {
        CacheSizeStats.getInstance().stopAll();
        CacheSizeStats.getInstance().save();
        MapDataSize.getInstance().stopAll();
        MapDataSize.getInstance().save();
        TtsManager.getInstance().cancel();
    }
}
