package com.autonavi.common.model;

import com.autonavi.adcode.AdCity;
import com.autonavi.adcode.AdCodeMonitor;

import java.io.Serializable;

/**
 * A point of the map in 20-level pixel coordinates (x, y) of the web Mercator projection, with
 * 256-pixel tiles; longitude and latitude are worked out from them.
 */
public class GeoPoint implements Serializable, Cloneable {
    private static final long serialVersionUID = 1L;
    private static final double MIN_LAT = -85.05112878;
    private static final double MAX_LAT = 85.05112878;
    private static final long MAP_SIZE = 256L << 20;

    public int x;
    public int y;

    public GeoPoint() {
    }

    public GeoPoint(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public GeoPoint(double lon, double lat) {
        setLonLat(lon, lat);
    }

    public void setLonLat(double lon, double lat) {
        double la = Math.min(Math.max(lat, MIN_LAT), MAX_LAT);
        double px = (lon + 180) / 360;
        double sin = Math.sin(la * Math.PI / 180);
        double py = 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
        x = (int) Math.min(Math.max(px * MAP_SIZE + 0.5, 0), MAP_SIZE - 1);
        y = (int) Math.min(Math.max(py * MAP_SIZE + 0.5, 0), MAP_SIZE - 1);
    }

    public double getLongitude() {
        return 360.0 * ((double) x / MAP_SIZE - 0.5);
    }

    public double getLatitude() {
        double py = 0.5 - (double) y / MAP_SIZE;
        return 90 - 360 * Math.atan(Math.exp(-py * 2 * Math.PI)) / Math.PI;
    }

    /** The adcode of the city the point lies in (the nearest city of the adcode table). */
    public int getAdCode() {
        return AdCodeMonitor.getAdCodeInst().getAdcode(x, y);
    }

    /** The name of that city; "" when the table has none. */
    public String getCity() {
        AdCity city = AdCodeMonitor.getAdCodeInst().getAdCity(x, y);
        return city == null || city.getCity() == null ? "" : city.getCity();
    }

    /**
     * Within mainland China: inside its bounds and in a city whose adcode is not of Taiwan (71),
     * Hong Kong (81) or Macao (82).
     */
    public boolean inMainland() {
        double lon = getLongitude();
        double lat = getLatitude();
        if (lon < 73.4 || lon > 135.1 || lat < 18.1 || lat > 53.6) {
            return false;
        }
        int province = getAdCode() / 10000;
        return province != 0 && province != 71 && province != 81 && province != 82;
    }

    @Override
    public GeoPoint clone() {
        return new GeoPoint(x, y);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GeoPoint && ((GeoPoint) o).x == x && ((GeoPoint) o).y == y;
    }

    @Override
    public int hashCode() {
        return x * 31 + y;
    }

    @Override
    public String toString() {
        return x + "," + y;
    }
}
