package com.autonavi.server.data;

import com.autonavi.common.model.POI;

/**
 * One POI of a search result's atlas (the POIs shown together as a group on the map), through
 * POI.as.
 */
public interface SearchAtlasPoi extends POI {
}
