/*
 * Callbacks a download reports to: finished file, error, integer percentage progress, and
 * cancellation.
 */
package unnamed;

import java.io.File;

public interface DownloadListener {

    /**
     * 当下载完成时，会回调此方法
     */
    void onComplete(File file);

    /**
     * 当下载错误时，会回调此方法
     */
    void onError();

    /**
     * 进度回调
     */
    void onProgress(int progress);

    /**
     * 取消
     */
    void onCancel();
}
