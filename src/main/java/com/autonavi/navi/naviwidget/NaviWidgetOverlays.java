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
     * Replaces everything on the target overlay with one end marker at geoPoint, drawn with this
     * overlay's marker rather than the target's. A null target is ignored.
     */
    public void addNaviEndIconToMap(NaviWidgetOverlays endIconPOIOverlay, GeoPoint geoPoint) {
        if (endIconPOIOverlay != null) {
            endIconPOIOverlay.clear();
            ArrayList<PointOverlayItem> arrayList2 = new ArrayList<>();
            arrayList2.add(new PointOverlayItem(geoPoint, this.drawableMark));
            endIconPOIOverlay.addNaviCameraDataToMap(arrayList2);
        }
    }

    /**
     * The target is cleared before anything else, so a null or empty list leaves it empty instead
     * of keeping old camera markers. Every point gets this overlay's marker. cameraPOIOverlay must
     * be non-null.
     */
    public void addNaviCameraDataToMap(NaviWidgetOverlays cameraPOIOverlay, ArrayList<GeoPoint> arrayList) {
        if (arrayList == null || arrayList.size() == 0) {
            cameraPOIOverlay.clear();
            return;
        }
        cameraPOIOverlay.clear();
        ArrayList<PointOverlayItem> arrayList2 = new ArrayList<>();
        int size = arrayList.size();
        for (int i = 0; i < size; i++) {
            if (arrayList.size() == 0) {
                return;
            }
            arrayList2.add(new PointOverlayItem(arrayList.get(i), this.drawableMark));
        }
        cameraPOIOverlay.addNaviCameraDataToMap(arrayList2);
    }

    /**
     * Adds on top of what the overlay already shows and clears nothing, so callers clear first. A
     * null or empty list adds nothing.
     */
    public void addNaviCameraDataToMap(ArrayList<PointOverlayItem> arrayList) {
        if (arrayList != null && arrayList.size() > 0) {
            Iterator<PointOverlayItem> it = arrayList.iterator();
            while (it.hasNext()) {
                addItem(it.next());
            }
        }
    }
}
