package com.autonavi.minimap.map;

import android.content.Context;

import com.autonavi.common.model.POI;
import com.sydedex.minimap.map.gmap.GLMapView;

import java.util.ArrayList;
import java.util.List;

/**
 * The overlay of a search's result POIs and of the POI marks loaded by map tile.
 */
public class SearchPoiOverlay extends POIOverlay {
    private static final long serialVersionUID = 1L;

    /** Whether the tip asking for a traffic/UGC report is shown with the focused result. */
    public boolean mShowUGCTip = true;

    public SearchPoiOverlay(Context context, GLMapView mapView, AMarker defaultMarker) {
        super(context, mapView, defaultMarker);
    }

    /** The POIs of the items, in order. */
    public synchronized List<POI> getOverlayPois() {
        List<POI> pois = new ArrayList<POI>();
        for (BasePointOverlayItem item : mItemList) {
            pois.add(item.getPOI());
        }
        return pois;
    }

    /** Removes every item of the tile, the focused one too; false when the tile had none. */
    public synchronized boolean removeTilesPoiFromOverlay(String tileId) {
        boolean removed = false;
        for (int i = mItemList.size() - 1; i >= 0; i--) {
            BasePointOverlayItem item = mItemList.get(i);
            if (item instanceof POIOverlayItem && tileId.equals(((POIOverlayItem) item).tileId)) {
                removeItem(i);
                removed = true;
            }
        }
        return removed;
    }
}
