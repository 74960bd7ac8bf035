package com.autonavi.minimap.offline.common.net;

import com.autonavi.minimap.offline.Net.IHttpDownloadListener.DOWNLOAD_ERROR_EXCEPTION_TYPE;

/** Progress of a file download. */
public interface IHttpDownloadListener {
    boolean isSpecialDownload();

    /** How often a network failure is retried. */
    int getNetworkRetryTime();

    void onNotEnoughSpace();

    void onProgress(String url, long downSize, long allSize);

    void onStart(String url);

    void onResponsecode(int responsecode);

    /** hasNew: the file was (re)downloaded and passed its check. */
    void onFinish(String url, boolean hasNew);

    void onError(String url, DOWNLOAD_ERROR_EXCEPTION_TYPE error);

    void onCancel(String url);
}
