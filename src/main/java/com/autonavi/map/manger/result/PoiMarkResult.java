package com.autonavi.map.manger.result;

import com.autonavi.common.model.POI;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Answer of a POI mark request: the marks of each requested map tile, by tile id.
 */
public class PoiMarkResult {
    public HashMap<String, ArrayList<POI>> blockMap = new HashMap<String, ArrayList<POI>>();
}
