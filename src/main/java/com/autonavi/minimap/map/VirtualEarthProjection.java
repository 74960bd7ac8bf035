package com.autonavi.minimap.map;

import android.graphics.Point;

import com.autonavi.common.model.GeoPoint;

/**
 * The web Mercator projection with 256-pixel tiles: degrees to pixels at a level of detail and back,
 * and pixels to tile numbers.
 */
public class VirtualEarthProjection {
    private static final double MIN_LATITUDE = -85.05112878;
    private static final double MAX_LATITUDE = 85.05112878;
    private static final double MIN_LONGITUDE = -180;
    private static final double MAX_LONGITUDE = 180;
    private static final int TILE_SIZE = 256;

    private static double clip(double n, double min, double max) {
        return Math.min(Math.max(n, min), max);
    }

    /** Width and height of the world in pixels at the level. */
    public static long mapSize(int levelOfDetail) {
        return (long) TILE_SIZE << levelOfDetail;
    }

    public static Point LatLongToPixels(double latitude, double longitude, int levelOfDetail) {
        double lat = clip(latitude, MIN_LATITUDE, MAX_LATITUDE);
        double lon = clip(longitude, MIN_LONGITUDE, MAX_LONGITUDE);
        double x = (lon + 180) / 360;
        double sinLat = Math.sin(lat * Math.PI / 180);
        double y = 0.5 - Math.log((1 + sinLat) / (1 - sinLat)) / (4 * Math.PI);
        long size = mapSize(levelOfDetail);
        return new Point((int) clip(x * size + 0.5, 0, size - 1), (int) clip(y * size + 0.5, 0, size - 1));
    }

    /** Degrees of the pixel: x the longitude, y the latitude. */
    public static DPoint PixelsToLatLong(long pixelX, long pixelY, int levelOfDetail) {
        double size = mapSize(levelOfDetail);
        double x = clip(pixelX, 0, size - 1) / size - 0.5;
        double y = 0.5 - clip(pixelY, 0, size - 1) / size;
        double latitude = 90 - 360 * Math.atan(Math.exp(-y * 2 * Math.PI)) / Math.PI;
        double longitude = 360 * x;
        return new DPoint(longitude, latitude);
    }

    /** The tile that holds the pixel. */
    public static GeoPoint PixelsToTile(int pixelX, int pixelY) {
        return new GeoPoint(pixelX / TILE_SIZE, pixelY / TILE_SIZE);
    }
}
