package unnamed;

public class DownloadItemStore {
}
