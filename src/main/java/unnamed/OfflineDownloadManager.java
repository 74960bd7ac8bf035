package unnamed;

public class OfflineDownloadManager {
}
