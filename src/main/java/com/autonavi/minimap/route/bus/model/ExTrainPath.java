package com.autonavi.minimap.route.bus.model;

import com.autonavi.minimap.custom.R;

import java.io.Serializable;
import java.util.ArrayList;

import unnamed.BusRouteSummary;

/**
 * A train leg of a cross-city plan, in the answer's short keys: trip (train number), name, sst/tst
 * (boarding and leaving station) with ids sstid/tstid and coords scord/tcord ("lon lat"), sint/tout
 * (departure and arrival "hh:mm"), time (seconds), the via stations (space separated lists) and
 * other trains of the same leg (alter).
 */
public class ExTrainPath implements Serializable, BusRouteSummary {
    public String id;
    public String name;
    public String trip;
    public int type;
    public String sst;
    public String sstid;
    public String sad;
    public String sint;
    public int sin;
    public String tst;
    public String tstid;
    public String tad;
    public String tout;
    public int tou;
    public int time;
    public String viastid;
    public String viast;
    public String viawait;
    public String viaint;
    public String scord;
    public String tcord;
    public String viastcord;
    public int startX;
    public int startY;
    public int endX;
    public int endY;
    public int[] mXs;
    public int[] mYs;
    private final ArrayList<Station> stationList = new ArrayList<Station>();
    private final ArrayList<AlterTrain> alterList = new ArrayList<AlterTrain>();

    public ArrayList<Station> getStationList() {
        return stationList;
    }

    public ArrayList<AlterTrain> getAlterList() {
        return alterList;
    }

    public String getPathName() {
        return trip != null && trip.length() > 0 ? trip : name;
    }

    public String getMainDesc() {
        return getPathName() + " " + sst + " → " + tst;
    }

    public String getSubDesc() {
        return sint + " - " + tout + "  " + durationDesc();
    }

    public String getUpStationDes() {
        return sst + " " + sint;
    }

    public String getDownStationDes() {
        return tst + " " + tout;
    }

    /** The answer carries no fare for trains. */
    public String getPriceStr() {
        return "";
    }

    private String durationDesc() {
        int minutes = (time + 59) / 60;
        return minutes >= 60 ? minutes / 60 + "小时" + minutes % 60 + "分钟" : minutes + "分钟";
    }

    @Override
    public String getPathDesc() {
        return getMainDesc();
    }

    @Override
    public int getPathIcon() {
        return R.drawable.bus_navi_transfer_icon;
    }

    @Override
    public String getCostDesc() {
        return durationDesc();
    }

    @Override
    public int getCostTime() {
        return time;
    }

    @Override
    public double getCostFee() {
        return 0;
    }

    @Override
    public int getCostDistance() {
        return 0;
    }

    @Override
    public String getStartDesc() {
        return sst;
    }

    @Override
    public String getDestDesc() {
        return tst;
    }

    /** Another train of the same leg. */
    public static class AlterTrain implements Serializable {
        public String id;
        public String name;
    }

    /** A station the train stops at: time "hh:mm", wait in minutes. */
    public static class Station implements Serializable {
        public String id;
        public String name;
        public String time;
        public int wait;
        public int x;
        public int y;
        public double lat;
        public double lon;

        public String getStationDes() {
            return name + "  " + time + (wait > 0 ? "  停" + wait + "分钟" : "");
        }
    }
}
