/*
 * Map point overlay item that carries the tourism POI it was created for, alongside its position
 * and marker.
 */
package unnamed;

import com.autonavi.common.model.GeoPoint;
import com.autonavi.minimap.map.AMarker;
import com.autonavi.minimap.map.BasePointOverlayItem;

import unnamed.CityTourismInfo.TourismPoi;

public final class TourismPoiOverlayItem extends BasePointOverlayItem {

    public TourismPoi poi;

    public TourismPoiOverlayItem(GeoPoint p1, AMarker icon, TourismPoi poi) {
        super(p1, icon);
        this.poi = poi;
    }
}
