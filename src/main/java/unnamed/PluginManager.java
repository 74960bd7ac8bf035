package unnamed;

/**
 * The offline engine plugins known from the last update check, by layer id ("1100" is the
 * offline navigation engine).
 */
public class PluginManager {
    private static PluginManager instance;

    public static synchronized PluginManager getInstance() {
        if (instance == null) {
            instance = new PluginManager();
        }
        return instance;
    }

    public PluginInfo getPluginInfo(String id) {
        OfflineDataHolder holder = OfflineUpdateChecker.getInstance().getDataHolder(id);
        if (holder == null || !(holder.item instanceof PluginRecord)) {
            return null;
        }
        return new PluginInfo(holder, (PluginRecord) holder.item);
    }
}
