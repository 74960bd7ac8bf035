/*
 * Creates places backed by POIImpl: empty, with a name and point set, or already viewed through an
 * extension interface via as(cls).
 */
package com.autonavi.common.model;

/**
 * Makes POI objects.
 */
public class POIFactory {
    public static POI createPOI() {
        return new POIImpl();
    }

    public static POI createPOI(String name, GeoPoint point) {
        POI poi = new POIImpl();
        poi.setName(name);
        poi.setPoint(point);
        return poi;
    }

    public static <T extends POI> T createPOI(Class<T> cls) {
        return new POIImpl().as(cls);
    }
}
