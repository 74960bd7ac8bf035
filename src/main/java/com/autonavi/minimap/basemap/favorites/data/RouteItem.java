package com.autonavi.minimap.basemap.favorites.data;

import com.autonavi.common.model.POI;

/**
 * A saved route as the stored route files hold it: its type (0 bus line, 1 drive, 2 bus plan,
 * 3 walk, ...), method, ends (pixel coordinates and POIs), name, length, note and the route
 * itself (a Bus, NavigationPath, BusPath, OnFootNaviPath or ExtBusPath).
 */
public class RouteItem {
    public String id;
    public String version;
    public int routeType;
    public String method;
    public int startX;
    public int startY;
    public int endX;
    public int endY;
    public String routeName;
    public int routeLength;
    public String routeNote;
    public POI fromPoi;
    public POI toPoi;
    public POI midPoi;
    public boolean hasMidPoi;
    public Object routeData;

    /** Sets id from the route's type, ends, via point and method, so one route keeps one id. */
    public void generateKeyId() {
        StringBuilder key = new StringBuilder();
        key.append(routeType).append('_').append(startX).append('_').append(startY)
                .append('_').append(endX).append('_').append(endY);
        if (hasMidPoi && midPoi != null && midPoi.getPoint() != null) {
            key.append('_').append(midPoi.getPoint().x).append('_').append(midPoi.getPoint().y);
        }
        id = key.append('_').append(method).toString();
    }
}
