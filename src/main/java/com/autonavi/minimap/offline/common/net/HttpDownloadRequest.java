package com.autonavi.minimap.offline.common.net;

import android.text.TextUtils;

import com.autonavi.minimap.offline.Net.IHttpDownloadListener.DOWNLOAD_ERROR_EXCEPTION_TYPE;
import com.autonavi.minimap.util.MD5Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one offline package into its file for the download pool. The bytes go to
 * "<file>.tmp" first and a later run resumes from where it stopped; when all have arrived the MD5
 * that the server's list gave must match the file's, else the file is dropped and the download
 * fails. Only a checked file is moved to its place.
 */
public class HttpDownloadRequest implements IHttpRequest<IHttpDownloadListener> {
    private final String url;
    private final File target;
    private final String md5;
    private volatile boolean aborted;

    public HttpDownloadRequest(String url, File target, String md5) {
        this.url = url;
        this.target = target;
        this.md5 = md5;
    }

    @Override
    public String getUrl() {
        return url;
    }

    public File getTempFile() {
        return new File(target.getPath() + ".tmp");
    }

    @Override
    public void aborted() {
        aborted = true;
    }

    @Override
    public void request(IHttpDownloadListener listener) {
        listener.onStart(url);
        int tries = Math.max(1, listener.getNetworkRetryTime());
        for (int i = 0; i < tries && !aborted; i++) {
            try {
                if (download(listener)) {
                    listener.onFinish(url, true);
                    return;
                }
                if (aborted) {
                    break;
                }
                // The bytes arrived but do not match the MD5: the file is dropped, no retry.
                DOWNLOAD_ERROR_EXCEPTION_TYPE type = DOWNLOAD_ERROR_EXCEPTION_TYPE.file_io_exception;
                type.setMessage("md5");
                listener.onError(url, type);
                return;
            } catch (IOException e) {
                if (aborted) {
                    break;
                }
                if (i == tries - 1) {
                    DOWNLOAD_ERROR_EXCEPTION_TYPE type = DOWNLOAD_ERROR_EXCEPTION_TYPE.network_exception;
                    type.setMessage(e.getMessage());
                    listener.onError(url, type);
                    return;
                }
            }
        }
        listener.onCancel(url);
    }

    /** True when the whole file arrived and passed the MD5 check (or aborted, false). */
    private boolean download(IHttpDownloadListener listener) throws IOException {
        File tmp = getTempFile();
        File dir = tmp.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        long done = tmp.exists() ? tmp.length() : 0;
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(15000);
        if (done > 0) {
            conn.setRequestProperty("Range", "bytes=" + done + "-");
        }
        try {
            int code = conn.getResponseCode();
            listener.onResponsecode(code);
            if (code == 416) {
                // Everything is already here.
                return finish(tmp);
            }
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                throw new IOException("HTTP " + code);
            }
            String range = conn.getHeaderField("Content-Range");
            long total;
            if (done > 0 && range != null && range.startsWith("bytes " + done + "-")) {
                total = Long.parseLong(range.substring(range.indexOf('/') + 1).trim());
            } else {
                done = 0;
                total = conn.getContentLength();
            }
            InputStream in = conn.getInputStream();
            FileOutputStream out = new FileOutputStream(tmp, done > 0);
            try {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    if (aborted) {
                        return false;
                    }
                    out.write(buf, 0, n);
                    done += n;
                    listener.onProgress(url, done, total);
                }
            } finally {
                out.close();
                in.close();
            }
            return finish(tmp);
        } finally {
            conn.disconnect();
        }
    }

    private boolean finish(File tmp) {
        if (!TextUtils.isEmpty(md5) && !md5.equalsIgnoreCase(MD5Util.getFileMD5(tmp))) {
            tmp.delete();
            return false;
        }
        target.delete();
        return tmp.renameTo(target);
    }
}
