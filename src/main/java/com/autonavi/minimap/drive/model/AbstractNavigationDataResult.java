package com.autonavi.minimap.drive.model;

import android.graphics.Bitmap;

/**
 * A finished navigation's share data: the texts and the screenshot files of the share.
 */
public abstract class AbstractNavigationDataResult {
    public abstract String getShareSinaWeiboBody();

    public abstract Bitmap getThumbnailsBitmap(String path);

    public abstract Bitmap getCompressBitmap(String pixelsPath);

    public abstract String getNaviSharePicPath(String fileName);

    protected abstract String getNaviShareFilePath(String fileName);
}
