package com.autonavi.map.fragmentcontainer;

import com.autonavi.common.model.POI;

/**
 * A POI found by reverse geocoding a map point (through POI.as); its marker is kept clear of the footer.
 */
public interface GeocodePOI extends POI {
}
