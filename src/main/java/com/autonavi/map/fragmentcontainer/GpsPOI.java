package com.autonavi.map.fragmentcontainer;

import com.autonavi.common.model.POI;

/**
 * A POI standing for the GPS position (through POI.as); it gets the GPS footer.
 */
public interface GpsPOI extends POI {
}
