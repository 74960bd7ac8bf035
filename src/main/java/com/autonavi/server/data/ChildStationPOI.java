package com.autonavi.server.data;

import com.autonavi.common.model.POI;

/**
 * A child station of a POI (the stop of a bus line at a station), seen through POI.as: its lines,
 * their key and name, and the direction the stop faces.
 */
public interface ChildStationPOI extends POI {

    String getPoiId();

    void setPoiId(String poiId);

    void setPoiId2(String poiId2);

    String getBuslineIds();

    void setBuslineIds(String buslineIds);

    void setBuslineName(String buslineName);

    String getBuslineKey();

    void setBuslineKey(String buslineKey);

    void setBusAngle(String busAngle);

    String getBusinfoAlias();

    void setBusinfoAlias(String businfoAlias);

    void setBusinfoStationids(String businfoStationids);
}
