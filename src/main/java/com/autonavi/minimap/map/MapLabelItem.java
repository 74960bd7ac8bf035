package com.autonavi.minimap.map;

/**
 * A label of the map that was tapped: its name, label type and level-20 pixel point.
 */
public class MapLabelItem {
    public String name;
    public int type;
    public int pixel20X;
    public int pixel20Y;
}
