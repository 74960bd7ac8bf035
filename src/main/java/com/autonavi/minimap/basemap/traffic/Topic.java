package com.autonavi.minimap.basemap.traffic;

import java.io.Serializable;

/**
 * A point item of a map tile layer: its id, position (x/y in map pixel units) and layer tag.
 */
public class Topic implements Serializable {

    private int id;
    private int x;
    private int y;
    private int layerTag;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getLayerTag() {
        return layerTag;
    }

    public void setLayerTag(int layerTag) {
        this.layerTag = layerTag;
    }
}
