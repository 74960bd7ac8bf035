package com.autonavi.minimap.route.bus.realtimebus.model;

import android.text.SpannableString;

import com.autonavi.common.model.GeoPoint;

import java.io.Serializable;

/**
 * A real-time bus of a line: its id, position, the station it heads for and, for a station,
 * distance (m), time (s) and stations left until it arrives there. state 1: running.
 */
public class TripInfo implements Serializable {
    public int tripid;
    public GeoPoint gpoi;
    public String arrstid;
    public int state;
    public String sitedistance;
    public String sitetime;
    public String stationleft;
    /** 1 when the line page shows this bus, 0 when not. */
    public int visible;

    private static int toInt(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return -1;
        }
    }

    private String minutes() {
        int seconds = toInt(sitetime);
        if (seconds < 0) {
            return "";
        }
        return seconds < 60 ? "即将到站" : (seconds + 59) / 60 + "分钟";
    }

    /** "2站 · 5分钟", as the station list shows it. */
    public SpannableString getRealBusStationListDes() {
        int left = toInt(stationleft);
        return new SpannableString((left > 0 ? left + "站 · " : "") + minutes());
    }

    /** "5分钟 · 1.2公里", as the map shows it. */
    public String getRealBusStationMapDes() {
        int metres = toInt(sitedistance);
        String distance = metres < 0 ? "" : metres < 1000 ? metres + "米" : String.format("%.1f公里", metres / 1000.0);
        return minutes() + (distance.length() > 0 ? " · " + distance : "");
    }
}
