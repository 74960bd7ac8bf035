package com.autonavi.minimap.favorites.data;

import com.autonavi.common.model.POI;

import java.io.Serializable;

/**
 * A saved route: its kind (0 bus line, 1 car, 2 bus, 3 on foot), end points, method, the route
 * data of its kind, and the user's note. The key is made from the kind, end points and length.
 */
public class RouteItem extends ItemKey implements Serializable {
    public String version = "1.0.0";
    public int routeType;
    public int routeLength;
    public String routeName;
    public String method;
    public String routeNote;
    public Object routeData;
    public int startX;
    public int startY;
    public int endX;
    public int endY;
    public boolean hasMidPoi;
    public POI fromPoi;
    public POI toPoi;
    public POI midPoi;

    @Override
    public void generateKeyId() {
        this.id = createMD5(startX + "+" + startY + "+" + endX + "+" + endY + "+" + routeType + "+" + routeLength);
    }
}
