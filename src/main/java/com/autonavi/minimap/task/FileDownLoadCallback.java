package com.autonavi.minimap.task;

import com.autonavi.common.utils.WebTemplateUpdateHelper;
import com.autonavi.minimap.appdownload.DownloadCallback;
import com.autonavi.minimap.util.MD5Util;

import java.io.File;
import java.io.IOException;

/**
 * Downloads a file to the given path and keeps it only when its MD5 matches the expected one
 * (case ignored); a mismatching or failed download is deleted. A web template package is then
 * put in place of the current one.
 */
public class FileDownLoadCallback extends DownloadCallback<File> {

    private final String savePath;
    private final String md5;

    public FileDownLoadCallback(String savePath, String md5) {
        this.savePath = savePath;
        this.md5 = md5;
    }

    @Override
    public String getSavePath() {
        return savePath;
    }

    @Override
    public void callback(File file) {
        if (file == null) {
            return;
        }
        if (!md5.equalsIgnoreCase(MD5Util.getFileMD5(file))) {
            file.delete();
        } else if (savePath.equals(WebTemplateUpdateHelper.dbUpgrade)) {
            // a verified web template package replaces the current one at the next page load
            try {
                File current = new File(WebTemplateUpdateHelper.dbZipName);
                current.delete();
                if (file.renameTo(current)) {
                    WebTemplateUpdateHelper.generateUpdateFlag(true);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void error(Throwable ex, boolean isOnCallback) {
        new File(savePath).delete();
    }
}
