package com.autonavi.minimap.map;

import com.autonavi.common.model.GeoPoint;
import com.autonavi.minimap.custom.R;
import com.sydedex.minimap.map.gmap.GLMapView;

/** The point where the drive ends and the walk to the destination starts, marked with a walker. */
public class CarFootStartOverlayItem extends BasePointOverlayItem {

    public CarFootStartOverlayItem(GLMapView mapView, GeoPoint point) {
        super(point, OverlayMarker.createIconMarker(mapView, R.drawable.bus_navi_walk_icon, 5));
    }
}
