package com.autonavi.map.offline.engine;

/**
 * Offline route engine as the navigation code asks it: whether downloaded route data covers both
 * ends of a trip.
 */
public interface IOfflineNaviEngine {
    boolean isDataExistByStartEnd(double startLon, double startLat, double endLon, double endLat);
}
