package unnamed;

public class DownloadDataHelper {
}
