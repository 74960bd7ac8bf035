package unnamed;

public class DownloadItemQuery {
}
