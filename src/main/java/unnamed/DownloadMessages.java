package unnamed;

public class DownloadMessages {
}
