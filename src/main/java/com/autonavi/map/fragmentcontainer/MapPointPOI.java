package com.autonavi.map.fragmentcontainer;

import com.autonavi.common.model.POI;

/**
 * A POI of a tapped map point (through POI.as); its footer is refreshed in place.
 */
public interface MapPointPOI extends POI {
}
