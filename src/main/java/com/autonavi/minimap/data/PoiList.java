package com.autonavi.minimap.data;

import com.autonavi.common.model.POI;
import com.autonavi.minimap.map.BasePoiOverlay;

import java.util.ArrayList;

/**
 * The POIs an action (short URL, scheme) loaded for the map, in order.
 */
public class PoiList extends ArrayList<POI> {

    /** Adds each POI to the overlay with its index in the list. */
    public void addDataToOverLay(BasePoiOverlay overlay) {
        for (int i = 0; i < size(); i++) {
            overlay.addPoi(get(i), i);
        }
    }
}
