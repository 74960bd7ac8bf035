package com.autonavi.minimap.route.bus.model;

import com.autonavi.common.model.GeoPoint;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One ride of a bus plan: the line taken, where to get on and off, its stations and points (pixel
 * coordinates at level 20), service times, the walk before it, alternative lines and the
 * real-time buses found for it.
 */
public class BusPathSection implements Serializable {
    public String bus_id;
    public int mBusType;
    public String mSectionName;
    public String mExactSectionName;
    public String mRouteColor;
    public String mStartName;
    public String mEndName;
    public String start_id;
    public String end_id;
    public String start_time;
    public String end_time;
    public IrregularTime irregulartime;
    /** Highlight of the service times: 2 not yet running, 3 last bus soon, 4 no more today. */
    public int timeTag;
    public String intervalDesc;
    public boolean is_night;
    public boolean isLoopLine;
    public boolean isRealTime;
    /** Alternative lines are stored short; their stations must be asked for again. */
    public boolean isNeedRequest;
    /** 2 for a transfer inside a station. */
    public int mTransferType;
    public int mDataLength;
    public int mFootLength;
    public int foot_time;
    public int mDriverLength;
    /** Seconds on board. */
    public int driver_time;
    public int mStationNum;
    public Station[] mStations;
    public int mPointNum;
    public int[] mXs;
    public int[] mYs;
    public SubwayPort subway_inport;
    public SubwayPort subway_outport;
    public BusPath.WalkPath walk_path;
    public BusPathSection[] alter_list;
    public Emergency mEmergency;
    /** The traffic along the ride, when the answer gives it. */
    public BusEta mEta;
    public ArrayList<Trip> tripList = new ArrayList<Trip>();

    public ArrayList<Trip> getTripList() {
        if (tripList == null) {
            tripList = new ArrayList<Trip>();
        }
        return tripList;
    }

    /** The real-time bus arriving soonest, or null. */
    public Trip getNearRealTimeBus() {
        Trip near = null;
        for (Trip trip : getTripList()) {
            if (near == null || trip.arrival < near.arrival) {
                near = trip;
            }
        }
        return near;
    }

    /** "25分钟" from the time on board, or "" when unknown. */
    public String getDriverTime() {
        return driver_time <= 0 ? "" : getLeftTime(driver_time);
    }

    /** "25分钟" or "1小时5分钟" for the given seconds. */
    public String getLeftTime(int seconds) {
        int minutes = (Math.max(seconds, 0) + 59) / 60;
        return minutes < 60 ? minutes + "分钟" : minutes / 60 + "小时" + minutes % 60 + "分钟";
    }

    /** The direction of the line, "开往 <last station>"; withLine puts the line name first. */
    public String getSectionDirection(boolean withLine) {
        String end = mStations != null && mStations.length > 0 && mStations[mStations.length - 1].mName != null
                ? mStations[mStations.length - 1].mName : mEndName;
        String dir = "开往" + (end == null ? "" : end) + "方向";
        return withLine && mSectionName != null ? mSectionName + " " + dir : dir;
    }

    public String getGetOnStationDesc() {
        return subway_inport != null && subway_inport.name != null && subway_inport.name.length() > 0
                ? mStartName + "(" + subway_inport.name + ")" : mStartName;
    }

    public String getGetOffStationDesc() {
        return subway_outport != null && subway_outport.name != null && subway_outport.name.length() > 0
                ? mEndName + "(" + subway_outport.name + ")" : mEndName;
    }

    /** The stations of a ride as an alternative line shows them: "A → B". */
    public String getAlertStationDes() {
        return getGetOnStationDesc() + " → " + getGetOffStationDesc();
    }

    public String getIntervalDesc() {
        return intervalDesc == null ? "" : intervalDesc;
    }

    /** The names of the alternative lines, "也可乘坐 a / b", or "" when there are none. */
    public String getAlertListDes() {
        if (alter_list == null || alter_list.length == 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder("也可乘坐 ");
        int start = sb.length();
        for (int i = 0; i < alter_list.length; i++) {
            if (alter_list[i] == null) {
                continue;
            }
            if (sb.length() > start) {
                sb.append(" / ");
            }
            sb.append(alter_list[i].mSectionName);
        }
        return sb.toString();
    }

    /** Service times on normal days, work days and holidays when they differ. */
    public static class IrregularTime implements Serializable {
        public String normalday;
        public String workday;
        public String holiday;
    }

    /** The subway entrance or exit to use. */
    public static class SubwayPort implements Serializable {
        public String name;
        public String subwayName;
        public GeoPoint coord;
    }

    /** A temporary change of the line; lineType 1 or 2 shows it. */
    public static class Emergency implements Serializable {
        public int lineType;
        public String ldescription;
    }
}
