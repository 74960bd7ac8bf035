/*
 * Converts level-20 pixels of a raw point into shifted level-20 pixels: pixels go to degrees,
 * points outside a fixed longitude/latitude box come back unchanged, and inside it two
 * trigonometric series taken about 105 and 35 degrees give offsets that are turned into degrees
 * and projected back.
 */
package com.autonavi.minimap.map.vmap;

import android.graphics.Point;

import com.autonavi.common.model.GeoPoint;
import com.autonavi.minimap.map.DPoint;
import com.autonavi.minimap.map.VirtualEarthProjection;

/**
 * Projection helpers of the map: degrees to level pixels, and the shift of a raw GPS (WGS-84) point to
 * the map's own coordinates (GCJ-02, the published formula), in level-20 pixels.
 */
public class Projection {
    private static final double A = 6378245.0;
    private static final double EE = 0.00669342162296594323;

    public static Point LatLongToPixels(double latitude, double longitude, int levelOfDetail) {
        return VirtualEarthProjection.LatLongToPixels(latitude, longitude, levelOfDetail);
    }

    /** The map point of a raw GPS point given in level-20 pixels; outside China the point is kept. */
    public static GeoPoint offsetCoordinat(int pixelX, int pixelY) {
        // At level 20 the world is 256 << 20 = 268,435,456 pixels wide; pixels outside it are
        // clipped in first.
        DPoint d = VirtualEarthProjection.PixelsToLatLong(pixelX, pixelY, 20);
        double lon = d.x;
        double lat = d.y;
        // Example: the world centre (134217728, 134217728) gives longitude 0 and latitude 0, fails
        // the first test and is returned as given.
        if (lon < 72.004 || lon > 137.8347 || lat < 0.8293 || lat > 55.8271) {
            return new GeoPoint(pixelX, pixelY);
        }
        double dLat = transformLat(lon - 105.0, lat - 35.0);
        double dLon = transformLon(lon - 105.0, lat - 35.0);
        double radLat = lat / 180.0 * Math.PI;
        double magic = Math.sin(radLat);
        magic = 1 - EE * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        // magic * sqrtMagic is magic to the power 1.5, so the divisor is the meridian radius times
        // pi/180 and dLat becomes degrees; dLon likewise divides by the parallel radius, A /
        // sqrtMagic times cos(lat).
        dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * Math.PI);
        dLon = (dLon * 180.0) / (A / sqrtMagic * Math.cos(radLat) * Math.PI);
        // LatLongToPixels adds 0.5 before truncating and clips to [0, size - 1], so the result
        // always lies inside the level-20 world.
        Point p = VirtualEarthProjection.LatLongToPixels(lat + dLat, lon + dLon, 20);
        return new GeoPoint(p.x, p.y);
    }

    private static double transformLat(double x, double y) {
        double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    private static double transformLon(double x, double y) {
        double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
        return ret;
    }
}
