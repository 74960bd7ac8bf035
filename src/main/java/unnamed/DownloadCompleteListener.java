package unnamed;

/**
 * Told when an app download has finished (AppDownloader), e.g. to install the package.
 */
public interface DownloadCompleteListener {

    void onDownloadFinished();
}
