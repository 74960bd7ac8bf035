package com.autonavi.minimap.map;

import android.content.Context;

import com.autonavi.common.model.POI;
import com.autonavi.minimap.custom.R;
import com.sydedex.minimap.map.gmap.GLMapView;

/** A list of POIs on the map (the common POIs page), one pin each. */
public class CommonPoiOverlay extends BasePoiOverlay {
    private static final long serialVersionUID = 1L;

    public CommonPoiOverlay(Context context, GLMapView mapView, AMarker defaultMarker) {
        super(context, mapView, defaultMarker);
    }

    @Override
    protected POIOverlayItem createPoiOverlayItem(POI poi, int index) {
        return createPoiOverlayItem(poi, index, false, false);
    }

    @Override
    protected POIOverlayItem createPoiOverlayItem(POI poi, int index, boolean withoutIcon, boolean focus) {
        if (poi == null || poi.getPoint() == null) {
            return null;
        }
        POIOverlayItem item = new POIOverlayItem(poi, OverlayMarker.createIconMarker(mMapView, R.drawable.b_poi, 5), false);
        item.setHideIcon(withoutIcon);
        return item;
    }

    /** Adds the POI at list position index; poiType is the item's mark type (POIOverlayItem.TYPE_*). */
    public POIOverlayItem addSingleChildPoi(POI poi, int index, int poiType) {
        POIOverlayItem item = addPoi(poi, index);
        if (item != null) {
            item.markType = poiType;
        }
        return item;
    }

    /** Focuses the item of the POI (by position), moving the map to it when moveToFocus. */
    public void requestShowChildPoiDetail(POI poi, boolean moveToFocus, boolean showFocus) {
        for (BasePointOverlayItem item : getItems()) {
            POI shown = item.getPOI();
            if (shown != null && poi != null && shown.getPoint() != null && poi.getPoint() != null
                    && shown.getPoint().x == poi.getPoint().x && shown.getPoint().y == poi.getPoint().y) {
                setFocus(item, moveToFocus, showFocus);
                return;
            }
        }
    }
}
