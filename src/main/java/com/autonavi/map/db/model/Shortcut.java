package com.autonavi.map.db.model;

/**
 * A life-service shortcut tile.
 */
public class Shortcut {
    public String displayName;
    public String searchName;
    public String actionType;
    public String actionUrl;
    public String iconUrl;
    public String iconPath;
    public Boolean isMarking;

    public Shortcut() {
    }
}
