package com.autonavi.minimap.route.bus.model;

import java.io.Serializable;
import java.util.Comparator;

/**
 * One real-time bus on a line, as the real-time answer gives it: its position, speed, the stations
 * left before the asked station and the seconds until it arrives there.
 */
public class Trip implements Serializable {
    public String lindID;
    public String lindName;
    public String stationID;
    public String stationName;
    /** Seconds until the bus reaches the station. */
    public int arrival;
    public int speed;
    public int speed_avg;
    public int station_left;
    /** Metres between the bus and the station. */
    public int dis;
    public int x;
    public int y;
    public double lon;
    public double lat;
    /** True for trips of the first section of a plan. */
    public boolean startSection;

    private String arrivalMinutes() {
        int minutes = (arrival + 59) / 60;
        return minutes <= 1 ? "即将到站" : minutes + "分钟";
    }

    /** "3站 · 5分钟"; withName puts the line name first, withStation the station name. */
    public String getRealBusDes(boolean withName, boolean withStation) {
        StringBuilder sb = new StringBuilder();
        if (withName && lindName != null) {
            sb.append(lindName).append(' ');
        }
        if (withStation && stationName != null) {
            sb.append(stationName).append(' ');
        }
        if (station_left > 0) {
            sb.append(station_left).append("站 · ");
        }
        return sb.append(arrivalMinutes()).toString();
    }

    public String getRealBusDesForBusDetail() {
        return getRealBusDes(false, false);
    }

    public String getRealBusDesForBusRemindMap() {
        return getRealBusDes(false, true);
    }

    /** Sooner arrival first. */
    public static class TripComparator implements Comparator<Trip> {
        @Override
        public int compare(Trip a, Trip b) {
            return a.arrival - b.arrival;
        }
    }

    /** Trips of the first section first, then sooner arrival. */
    public static class NearestTripComparator implements Comparator<Trip> {
        @Override
        public int compare(Trip a, Trip b) {
            if (a.startSection != b.startSection) {
                return a.startSection ? -1 : 1;
            }
            return a.arrival - b.arrival;
        }
    }

    /** Fewer stations left first, then sooner arrival. */
    public static class RealTimeComparator implements Comparator<Trip> {
        @Override
        public int compare(Trip a, Trip b) {
            if (a.station_left != b.station_left) {
                return a.station_left - b.station_left;
            }
            return a.arrival - b.arrival;
        }
    }
}
