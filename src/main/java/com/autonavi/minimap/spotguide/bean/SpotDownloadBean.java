package com.autonavi.minimap.spotguide.bean;

import com.autonavi.minimap.spotguide.manager.SpotDownloadManager.DownFinishlistener;

import java.io.File;

/**
 * One voice pack of a scenic spot and the state of its download; a row of the SpotDownloadManager
 * table, keyed by the download URL (its first field). downLoadStatus is one of "noexist",
 * "downloading", "pause", "complete".
 */
public class SpotDownloadBean {
    public String downloadUrl;
    public String fileName;
    public String poiId;
    public String name;
    public String city;
    public String localfileUrl;
    public String downLoadStatus = "noexist";
    /** Percent done, "0".."100"; empty when nothing is downloaded. */
    public String downloadPercent = "";
    public long fileSize;
    public boolean iszip;
    /** When the row was made, for the list order. */
    public long date;
    public transient DownFinishlistener downFinishlistener;

    public SpotDownloadBean() {
        date = System.currentTimeMillis();
    }

    /** Callers hand the spot's name first, then the pack's URL; the file keeps the URL's last segment. */
    public SpotDownloadBean(String name, String url, String poiId, DownFinishlistener downFinishlistener) {
        this();
        this.name = name;
        this.downloadUrl = url;
        this.fileName = url == null ? null : url.substring(url.lastIndexOf('/') + 1);
        this.poiId = poiId;
        this.downFinishlistener = downFinishlistener;
        this.iszip = fileName != null && fileName.toLowerCase().endsWith(".zip");
    }

    /** The file goes into the given folder under its own name. */
    public void setLocalfileUrl(String dir) {
        localfileUrl = dir + File.separator + fileName;
    }

    public void setfileSize(long size) {
        fileSize = size;
    }

    public void setDownloadPercent(long count, long current) {
        downloadPercent = count <= 0 ? "0" : String.valueOf(Math.min(100, current * 100 / count));
    }

    public void complete() {
        downLoadStatus = "complete";
        downloadPercent = "100";
    }

    public void pause() {
        downLoadStatus = "pause";
    }
}
