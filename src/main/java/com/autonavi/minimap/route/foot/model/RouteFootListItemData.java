package com.autonavi.minimap.route.foot.model;

import com.autonavi.common.model.GeoPoint;
import com.autonavi.minimap.data.IndoorInfo;

import java.util.ArrayList;

/**
 * One row of a walking route's step list: the start, a section, or the end. desType is 0 start,
 * 1 turn, 2 move, 3 facility, 4 end.
 */
public class RouteFootListItemData {
    public ArrayList<CharSequence> actionDes = new ArrayList<CharSequence>();
    public String distanceDes;
    public String streetName;
    public int desType;
    public int actionIcon;
    public byte action;
    public int startDirection;
    public int viewIndex;
    public GeoPoint[] pointArray;
    public String mainActionNavi;
    public String assiActionNavi;
    public String onFootDistance;
    public int walkType;
    public boolean isIndoor;
    public IndoorInfo mIndoorInfo;
    public int nextFloor;
    public String nextFloorName;
    public int indoorPathStartAction;
    public int indoorPathEndAction;
}
