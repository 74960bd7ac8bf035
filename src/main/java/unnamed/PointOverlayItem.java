package unnamed;

import com.autonavi.common.model.GeoPoint;
import com.autonavi.minimap.map.AMarker;
import com.autonavi.minimap.map.BasePointOverlayItem;

/** A marker at a point of the navigation widget overlays (end flag, cameras). */
public class PointOverlayItem extends BasePointOverlayItem {
    public PointOverlayItem(GeoPoint point, AMarker marker) {
        super(point, marker);
    }
}
