/*
 * Forwards a tap on a tip item to the manager's listener as onPoiTip with the manager's
 * selectedPoi. The map view, overlay and item arguments are not used.
 */
package unnamed;

import com.autonavi.minimap.map.BaseMapOverlay;
import com.autonavi.minimap.map.BasePointOverlay;
import com.autonavi.minimap.map.BasePointOverlayItem;
import com.sydedex.minimap.map.gmap.GLMapView;

/**
 * POI tip点击监听器
 */
public final class PoiTipTabListener implements BasePointOverlay.OnTabItemListener {
    final PoiMarkerOverlayManager manager;

    public PoiTipTabListener(PoiMarkerOverlayManager poiMarkerOverlayManager) {
        this.manager = poiMarkerOverlayManager;
    }

    @Override
    public final void onTipItem(final GLMapView glMapView, final BaseMapOverlay<?,?> baseMapOverlay,
            final BasePointOverlayItem basePointOverlayItem) {
        // There is no null check here, so the manager's listener must be set before a tap arrives.
        this.manager.listener.onPoiTip(this.manager.selectedPoi);
    }
}
