package unnamed;

public class DownloadMessage {
}
