/*
 * Route kinds whose display names are read from the app's string resources when the enum is first
 * loaded, each with an integer value: bus 0, car 1, walk 2, default -1.
 */
package com.autonavi.minimap.route.model;

import com.autonavi.minimap.custom.R;
import com.autonavi.plugin.PluginManager;

public enum RouteType {
    DEFAULT(PluginManager.getApplication().getString(R.string.default_value), -1),
    BUS(PluginManager.getApplication().getString(R.string.transportation), 0),
    CAR(PluginManager.getApplication().getString(R.string.drive), 1),
    ONFOOT(PluginManager.getApplication().getString(R.string.walk), 2);
    
    private String name;
    private int value;

    private RouteType(String name, int value) {
        this.value = value;
        this.name = name;
    }

    public final int getValue() {
        return this.value;
    }

    public final String getName() {
        return this.name;
    }

    /**
     * Linear search by value; an unknown number such as 5 falls back to CAR, while -1 gives
     * DEFAULT.
     */
    public static RouteType getType(int i) {
        for (RouteType routeType : values()) {
            if (routeType.getValue() == i) {
                return routeType;
            }
        }
        return CAR;
    }
}
