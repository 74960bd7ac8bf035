package com.autonavi.minimap.map;

import android.content.Context;
import android.graphics.Bitmap;

import com.autonavi.common.model.GeoPoint;
import com.sydedex.minimap.map.gmap.GLMapView;

import unnamed.CityTourismInfo.TourismPoi;
import unnamed.TourismPoiOverlayItem;

/**
 * The icons of the tourism spots on the home map: a spot shows the default icon until its own picture
 * has arrived.
 */
public class TourismIconOverlay extends BasePointOverlay {
    private static final long serialVersionUID = 1L;
    private static final int MARKER_BASE = 14000;

    public TourismIconOverlay(Context context, GLMapView mapView, AMarker defaultMarker) {
        super(context, mapView, defaultMarker);
    }

    private AMarker marker(Bitmap icon) {
        return icon == null ? OverlayMarker.createIconMarker(mMapView, MARKER_BASE, 5)
                : OverlayMarker.createViewMarker(mMapView, MARKER_BASE + 1 + getSize(), 5, icon);
    }

    public void addItem(GeoPoint location, Bitmap icon, TourismPoi poi) {
        addItem(new TourismPoiOverlayItem(location, marker(icon), poi));
    }

    /** Gives the spot's item the picture (the item keeps its place among the others). */
    public synchronized void replaceItem(GeoPoint location, Bitmap icon, TourismPoi poi) {
        for (BasePointOverlayItem item : mItemList) {
            if (item instanceof TourismPoiOverlayItem && ((TourismPoiOverlayItem) item).poi == poi) {
                AMarker marker = OverlayMarker.createViewMarker(mMapView, MARKER_BASE + 1 + item.getIndex(), 5, icon);
                item.mMarker = marker;
                item.setMarkerId(marker.getMarkerID());
                item.setPoint(location);
                mMapView.refreshRender();
                return;
            }
        }
        addItem(location, icon, poi);
    }
}
