package unnamed;

import com.autonavi.common.model.GeoPoint;

/** Turns a GPS latitude / longitude into the map's point. */
public final class CoordConverter {
    private CoordConverter() {
    }

    public static GeoPoint toGeoPoint(double lat, double lon) {
        return new GeoPoint(lon, lat);
    }
}
