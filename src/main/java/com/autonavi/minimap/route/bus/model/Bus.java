package com.autonavi.minimap.route.bus.model;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * A bus or subway line as the bus line search answers it: names, service times (hhmm as an int),
 * prices, the line's points and its stations (pixel coordinates at level 20), real-time support
 * and a temporary change notice.
 */
public class Bus implements Serializable {
    public String id;
    public String name;
    public String key_name;
    public String startName;
    public String endName;
    public String areacode;
    /** Line type; 2, 3 and 10 are subway lines. */
    public int type;
    /** 1 in service; 0 stopped, 2 planned, 3 under construction. */
    public int status = 1;
    public int startTime;
    public int endTime;
    public BusPathSection.IrregularTime irregulartime;
    public String interval;
    /** Notes on the line ("" when none). */
    public String description;
    public String basic_price;
    public String total_price;
    /** Length of the line in metres (in km once shown). */
    public int length;
    public boolean isRealTime;
    public int point_num;
    public int[] coordX;
    public int[] coordY;
    public int station_num;
    public String[] stations;
    public int[] stationX;
    public int[] stationY;
    public String[] stationIds;
    public int[] stationstatus;
    public String[] stationpoiid2;
    public Emergency emergency;
    public SubwayInfo subwayInfo;

    /** Index of the station with the given name, or -1. */
    public int getIndexByName(String stationName) {
        if (stations == null || stationName == null) {
            return -1;
        }
        for (int i = 0; i < stations.length; i++) {
            if (stationName.equals(stations[i])) {
                return i;
            }
        }
        return -1;
    }

    /** Id of the station with the given name, or "" when the line has none of that name. */
    public String getIdByName(String stationName) {
        int index = getIndexByName(stationName);
        return index < 0 || stationIds == null || index >= stationIds.length ? "" : stationIds[index];
    }

    /** "全程2元" from the prices, basic price first; "" when neither is known. */
    public String getTicketDesc() {
        boolean hasBasic = basic_price != null && basic_price.length() > 0;
        boolean hasTotal = total_price != null && total_price.length() > 0;
        if (hasBasic && hasTotal && !basic_price.equals(total_price)) {
            return "票价" + basic_price + "-" + total_price + "元";
        }
        if (hasBasic || hasTotal) {
            return "全程" + (hasBasic ? basic_price : total_price) + "元";
        }
        return "";
    }

    /** A deep copy, so that a page can change its line without touching the search result. */
    public Bus copyObject() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(this);
            out.close();
            return (Bus) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        } catch (Exception e) {
            return this;
        }
    }

    /** A temporary change of the line (detour, stop out of service). */
    public static class Emergency implements Serializable {
        public String description;
    }

    /** Subway lines that can be changed to at the stations of this line. */
    public static class SubwayInfo implements Serializable {
        public final ArrayList<BusSubwayStation> list = new ArrayList<BusSubwayStation>();

        /** The subway lines at the station, matched by id, else by name. */
        public ArrayList<BusSubwayStation> getSubwayInfoByName(String stationName, String stationId) {
            ArrayList<BusSubwayStation> found = new ArrayList<BusSubwayStation>();
            for (BusSubwayStation s : list) {
                if ((stationId != null && stationId.equals(s.stationId))
                        || (stationName != null && stationName.equals(s.stationName))) {
                    found.add(s);
                }
            }
            return found;
        }
    }
}
