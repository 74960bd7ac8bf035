package unnamed;

import android.app.Activity;

import java.util.HashMap;
import java.util.Iterator;

public final class DownloadManager {

    private static DownloadManager instance = new DownloadManager();
    public HashMap<String, AppDownloader> tasks = new HashMap<>();

    private DownloadManager() {
    }

    public static DownloadManager getInstance() {
        return instance;
    }

    public final synchronized void startTask(String key, String url, String name, int id, boolean flag, int uiMode, Activity activity, DownloadCompleteListener listener) {
        AppDownloader downloader = this.tasks.get(key);
        if(downloader == null) {
            downloader = new AppDownloader(key, url, name, id, flag, activity, listener);
            this.tasks.put(key, downloader);
        }

        downloader.showDownloadUi(uiMode);
        if(!downloader.isDownloading()) {
            downloader.startDownload();
        }

    }

    public final void resumePending() {
        if(this.tasks != null) {
            Iterator<AppDownloader> iterator = this.tasks.values().iterator();

            while(iterator.hasNext()) {
                AppDownloader downloader = iterator.next();
                if(!downloader.isDownloading()) {
                    downloader.startDownload();
                }
            }
        }
    }
}
