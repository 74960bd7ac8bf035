/*
 * Animates the map view to each point an overlay shows as its focus item; a missing item, point or
 * map view is ignored.
 */
package unnamed;

import com.autonavi.minimap.map.BasePointOverlay;
import com.autonavi.minimap.map.BasePointOverlayItem;
import com.sydedex.minimap.map.gmap.GLMapView;

/**
 * Moves the map to the point that an overlay brings into focus.
 */
public final class MapFocusItemListener implements BasePointOverlay.OnShowFocusItemListener {
    private final GLMapView mapView;

    public MapFocusItemListener(GLMapView mapView) {
        this.mapView = mapView;
    }

    @Override
    public void onShow(BasePointOverlayItem focusItem) {
        if (focusItem != null && focusItem.getPoint() != null && mapView != null) {
            mapView.animateTo(focusItem.getPoint());
        }
    }
}
