package com.autonavi.minimap.map;

import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.model.POI;
import com.sydedex.minimap.map.gmap.gloverlay.GLPointOverlayItem;

/**
 * A point of a point overlay: its place (a POI or a bare point), its marker and background marker, and
 * its index in the overlay and in the page of results it came from.
 */
public class BasePointOverlayItem extends GLPointOverlayItem {
    protected POI mPOI;
    protected GeoPoint mGeoPoint;
    protected AMarker mMarker;
    protected AMarker mBgMarker;
    protected int mPageIndex;
    protected Object mData;

    public BasePointOverlayItem(GeoPoint point, AMarker marker) {
        super(point == null ? 0 : point.x, point == null ? 0 : point.y, marker == null ? -1 : marker.getMarkerID());
        mGeoPoint = point;
        mMarker = marker;
    }

    public BasePointOverlayItem(POI poi, AMarker marker) {
        this(poi == null ? null : poi.getPoint(), marker);
        mPOI = poi;
    }

    public POI getPOI() {
        return mPOI;
    }

    public GeoPoint getPoint() {
        return mGeoPoint;
    }

    public void setPoint(GeoPoint point) {
        mGeoPoint = point;
        if (point != null) {
            setPosition(point.x, point.y);
        }
    }

    public AMarker getMarker() {
        return mMarker;
    }

    public AMarker getBgMarker() {
        return mBgMarker;
    }

    public void setBgMarker(AMarker bgMarker) {
        mBgMarker = bgMarker;
        setBgMarkerId(bgMarker == null ? -1 : bgMarker.getMarkerID());
    }

    public int getIndex() {
        return mIndex;
    }

    public void setIndex(int index) {
        mIndex = index;
    }

    public int getPageIndex() {
        return mPageIndex;
    }

    public Object getData() {
        return mData;
    }

    public void setData(Object data) {
        mData = data;
    }
}
