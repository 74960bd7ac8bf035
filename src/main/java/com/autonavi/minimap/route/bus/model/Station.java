package com.autonavi.minimap.route.bus.model;

import java.io.Serializable;

/** A station of a bus section: name, id and map point (pixel coordinates at level 20). */
public class Station implements Serializable {
    public String mName;
    public String id;
    public int mX;
    public int mY;
    /** Set on the station nearest to the user's position. */
    public boolean isNearestStation;
}
