/*
 * Lets the user edit the description and contact of one stored error report, and view or remove
 * its photo. onCreateView reads the report bean from the fragment arguments, fills the views, and
 * decodes the photo from its file path. Every click handler later changes that same bean and
 * passes it to ReportErrorManager.updateReportError. Contact text is written to key-value storage
 * on every change, but the description reaches the bean only when the right title button is
 * pressed. Leaving through the left button therefore keeps contact edits and drops description
 * edits.
 */
package com.autonavi.navi.naviwidget;

import android.content.Context;

import com.autonavi.common.model.GeoPoint;
import com.autonavi.minimap.map.AMarker;
import com.autonavi.minimap.map.BasePointOverlay;
import com.sydedex.minimap.map.gmap.GLMapView;

import java.util.ArrayList;
import java.util.Iterator;

import unnamed.PointOverlayItem;

public class NaviWidgetOverlays extends BasePointOverlay {
    private static final long serialVersionUID = 5243543346062099765L;
    private AMarker drawableMark;

    public NaviWidgetOverlays(Context context, GLMapView glMapView, AMarker amarker) {
        super(context, glMapView, amarker);
        this.drawableMark = amarker;
    }

    /**
     * Does nothing when the target is null. Otherwise the target is left showing exactly one item
     * at geoPoint.
     */
    public void addNaviEndIconToMap(NaviWidgetOverlays endIconPOIOverlay, GeoPoint geoPoint) {
        if (endIconPOIOverlay != null) {
            endIconPOIOverlay.clear();
            ArrayList<PointOverlayItem> items = new ArrayList<>();
            items.add(new PointOverlayItem(geoPoint, this.drawableMark));
            endIconPOIOverlay.addNaviCameraDataToMap(items);
        }
    }

    public void addNaviCameraDataToMap(NaviWidgetOverlays cameraPOIOverlay, ArrayList<GeoPoint> points) {
        // A null or empty list still clears the target, so the old camera markers disappear.
        if (points == null || points.size() == 0) {
            cameraPOIOverlay.clear();
            return;
        }
        cameraPOIOverlay.clear();
        ArrayList<PointOverlayItem> items = new ArrayList<>();
        int size = points.size();
        for (int i = 0; i < size; i++) {
            if (points.size() == 0) {
                return;
            }
            items.add(new PointOverlayItem(points.get(i), this.drawableMark));
        }
        cameraPOIOverlay.addNaviCameraDataToMap(items);
    }

    /**
     * Null or empty lists add nothing. Unlike the two-argument helpers, this method does not clear
     * the overlay first.
     */
    public void addNaviCameraDataToMap(ArrayList<PointOverlayItem> items) {
        if (items != null && items.size() > 0) {
            Iterator<PointOverlayItem> it = items.iterator();
            while (it.hasNext()) {
                addItem(it.next());
            }
        }
    }
}
