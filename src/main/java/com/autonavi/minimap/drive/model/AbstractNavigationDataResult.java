/*
 * Declares, with no implementation, what a finished drive's share must supply. It covers the
 * start, via and end points both as coordinates and as POIs, a share link and a weibo body, and
 * bitmaps loaded from file paths. The getShare* points are kept apart from the plain end points.
 */
package com.autonavi.minimap.drive.model;

import android.graphics.Bitmap;

import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.model.POI;

import java.util.ArrayList;

/**
 * A finished navigation's share data: the texts and the screenshot files of the share.
 */
public abstract class AbstractNavigationDataResult {
    public abstract GeoPoint getShareStartPos();

    public abstract ArrayList<GeoPoint> getShareMidPos();

    public abstract GeoPoint getShareEndPos();

    public abstract POI getShareFromPOI();

    public abstract ArrayList<POI> getShareMidPOI();

    public abstract POI getShareToPOI();

    public abstract String getShareUrl();

    public abstract POI getFromPOI();

    public abstract ArrayList<POI> getMidPOI();

    public abstract POI getToPOI();

    public abstract String getShareSinaWeiboBody();

    public abstract Bitmap getThumbnailsBitmap(String path);

    public abstract Bitmap getCompressBitmap(String pixelsPath);

    public abstract String getNaviSharePicPath(String fileName);

    /**
     * Unlike the public getNaviSharePicPath, this path lookup is protected, so only subclasses can
     * resolve it.
     */
    protected abstract String getNaviShareFilePath(String fileName);
}
