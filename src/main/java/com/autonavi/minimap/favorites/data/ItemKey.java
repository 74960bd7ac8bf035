package com.autonavi.minimap.favorites.data;

import com.autonavi.common.model.POI;
import com.autonavi.minimap.util.MD5Util;

/**
 * A saved item (tag, route, POI) that is known by an MD5 key built from what it is.
 */
public abstract class ItemKey {
    public String id;

    public abstract void generateKeyId();

    public static String createMD5(String text) {
        return MD5Util.createMD5(text);
    }

    /** The key of a saved POI: its name and position. */
    public static String createPoiItemKey(POI poi) {
        return createMD5(poi.getName() + poi.getPoint().x + "," + poi.getPoint().y);
    }
}
