package unnamed;

/**
 * A plugin as the server lists it (its layer) and as it is here (localRecord).
 */
public class PluginInfo {
    public final PluginRecord localRecord;
    private final OfflineDataHolder server;

    public PluginInfo(OfflineDataHolder server, PluginRecord localRecord) {
        this.server = server;
        this.localRecord = localRecord;
    }

    /** A value of the server's listing (2 version, 4 size, 75 MD5). */
    public String getServerValue(int key) {
        return server.getString(key);
    }
}
