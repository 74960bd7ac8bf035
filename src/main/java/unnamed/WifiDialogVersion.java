package unnamed;

/**
 * The version that the Wi-Fi update prompt counts its shows under: the version of the offline
 * map list, so a new list may prompt again.
 */
public final class WifiDialogVersion {
    private WifiDialogVersion() {
    }

    public static String getVersion() {
        return DownloadDataHelper.getInstance().getVersion();
    }
}
