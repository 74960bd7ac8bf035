package com.autonavi.minimap.map;

import android.content.Context;

import com.autonavi.server.data.SearchAtlasPoi;
import com.sydedex.minimap.map.gmap.GLMapView;

import java.util.List;

/**
 * The atlas of a focused search result: the POIs shown with it as one group on the map.
 */
public class PoiAtlasOverlay extends BasePointOverlay {
    private static final long serialVersionUID = 1L;

    public PoiAtlasOverlay(Context context, GLMapView mapView, AMarker defaultMarker) {
        super(context, mapView, defaultMarker);
    }

    /** Shows the atlas POIs; focusIndex (-1: none) is focused. */
    public synchronized void addPoiAtlas(List<SearchAtlasPoi> pois, int focusIndex) {
        for (SearchAtlasPoi poi : pois) {
            if (poi != null && poi.getPoint() != null) {
                addItem(new BasePointOverlayItem(poi, null));
            }
        }
        if (focusIndex >= 0 && focusIndex < getSize()) {
            setFocus(focusIndex, false, true);
        }
    }
}
