package com.autonavi.minimap.map;

import android.content.Context;

import com.autonavi.common.model.POI;
import com.sydedex.minimap.map.gmap.GLMapView;

import java.util.ArrayList;
import java.util.List;

/**
 * The stations of a route or bus line: each shows the marker of its POI's icon id. Stations can be
 * gathered in a cache and shown together by commitCache.
 */
public class StationOverlay extends BasePointOverlay {
    private static final long serialVersionUID = 1L;
    private final List<StationOverlayItem> cache = new ArrayList<StationOverlayItem>();

    public StationOverlay(Context context, GLMapView mapView, AMarker defaultMarker) {
        super(context, mapView, defaultMarker);
    }

    private StationOverlayItem item(POI poi, int lineId, int anchor) {
        StationOverlayItem item = new StationOverlayItem(poi, OverlayMarker.createIconMarker(mMapView, poi.getIconId(), anchor));
        item.lineId = lineId;
        return item;
    }

    public StationOverlayItem addStation(POI poi) {
        return addStation(poi, -1);
    }

    public StationOverlayItem addStation(POI poi, int lineId) {
        return addStation(poi, lineId, 5);
    }

    public StationOverlayItem addStation(POI poi, int lineId, int anchor) {
        StationOverlayItem item = item(poi, lineId, anchor);
        addItem(item);
        return item;
    }

    public StationOverlayItem addStationWithAnchor(POI poi, int anchor) {
        return addStation(poi, -1, anchor);
    }

    public synchronized void addStationPoiToCache(POI poi, int lineId) {
        cache.add(item(poi, lineId, 5));
    }

    /** Shows the cached stations. */
    public synchronized void commitCache() {
        for (StationOverlayItem item : cache) {
            addItem(item);
        }
        cache.clear();
        mMapView.refreshRender();
    }

    /** Focuses the station at the index without moving the map. */
    public void setFocusPOI(int index) {
        setFocus(index, false, true);
    }

    @Override
    public synchronized void clear() {
        cache.clear();
        super.clear();
    }
}
