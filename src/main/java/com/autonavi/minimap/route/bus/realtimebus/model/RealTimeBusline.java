package com.autonavi.minimap.route.bus.realtimebus.model;

import com.autonavi.minimap.route.bus.model.Trip;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * The real-time buses of a line: by trip id and by station (line detail), or the trips coming to
 * one station (route plans).
 */
public class RealTimeBusline implements Serializable {
    public String lindID;
    public String stationID;
    public List<Trip> tripList;
    public HashMap<Integer, TripInfo> tripInfoMap;
    public HashMap<String, stTrip> stationMap;
}
