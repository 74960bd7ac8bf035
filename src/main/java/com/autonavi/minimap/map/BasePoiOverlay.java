package com.autonavi.minimap.map;

import android.content.Context;

import com.autonavi.common.model.POI;
import com.sydedex.minimap.map.gmap.GLMapView;

/**
 * A point overlay of POIs: each POI becomes the item that createPoiOverlayItem makes for it.
 */
public abstract class BasePoiOverlay extends BasePointOverlay {
    private static final long serialVersionUID = 1L;

    public BasePoiOverlay(Context context, GLMapView mapView, AMarker defaultMarker) {
        super(context, mapView, defaultMarker);
    }

    protected abstract POIOverlayItem createPoiOverlayItem(POI poi, int index);

    protected abstract POIOverlayItem createPoiOverlayItem(POI poi, int index, boolean withoutIcon, boolean focus);

    /** Adds the POI's item; null when no item is made for it. */
    public POIOverlayItem addPoi(POI poi, int index) {
        return add(createPoiOverlayItem(poi, index));
    }

    public POIOverlayItem addPoi(POI poi, int index, boolean withoutIcon, boolean focus) {
        return add(createPoiOverlayItem(poi, index, withoutIcon, focus));
    }

    /** Focuses the item like setFocus(item, moveToFocus, showFocus); focus is the flag the item was added with. */
    public void setFocus(BasePointOverlayItem item, boolean moveToFocus, boolean showFocus, boolean focus) {
        setFocus(item, moveToFocus, showFocus);
    }

    private POIOverlayItem add(POIOverlayItem item) {
        if (item != null) {
            addItem(item);
        }
        return item;
    }
}
