/*
 * Finds the bounding box of the points of a list of point overlay items and hands it to the map
 * view with the view's size. It does nothing for a null list or view, or when no item has a point.
 */
package unnamed;

import com.autonavi.common.model.GeoPoint;
import com.autonavi.minimap.map.BasePointOverlayItem;
import com.sydedex.minimap.map.gmap.GLMapView;

import java.util.List;

/**
 * Moves and zooms the map so that every item of a point overlay is on screen.
 */
public final class OverlayFitter {

    private OverlayFitter() {
    }

    public static void fitOverlays(List<BasePointOverlayItem> items, GLMapView mapView) {
        if (items == null || mapView == null) {
            return;
        }
        // Each bound starts at the opposite extreme so the first point sets all four. For example,
        // points (10,5) and (3,8) give left 3, top 5, right 10 and bottom 8.
        int left = Integer.MAX_VALUE, top = Integer.MAX_VALUE, right = Integer.MIN_VALUE, bottom = Integer.MIN_VALUE;
        for (BasePointOverlayItem item : items) {
            GeoPoint point = item.getPoint();
            if (point == null) {
                continue;
            }
            left = Math.min(left, point.x);
            top = Math.min(top, point.y);
            right = Math.max(right, point.x);
            bottom = Math.max(bottom, point.y);
        }
        // left stays above right only when no point was read, which covers an empty list and one
        // where every point is null.
        if (left > right) {
            return;
        }
        // A size of at least 1 is passed even while the view measures 0.
        mapView.setMapZoom(left, top, right, bottom, Math.max(1, mapView.getWidth()), Math.max(1, mapView.getHeight()));
    }
}
