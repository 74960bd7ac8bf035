/*
 * Holds a taxi leg of a cross-city plan and answers the BusRouteSummary questions from its own
 * fields, so the leg can be listed and summed beside bus plans and trains.
 */
package com.autonavi.minimap.route.bus.model;

import com.autonavi.minimap.custom.R;

import java.io.Serializable;

import unnamed.BusRouteSummary;

/** A taxi leg of a cross-city plan: length (metres), cost (yuan), time (seconds), its ends. */
public class ExTaxiPath implements Serializable, BusRouteSummary {
    public int length;
    public int cost;
    public int time;
    public String startpoint;
    public String endpoint;
    public int startX;
    public int startY;
    public int endX;
    public int endY;
    public String mStartName;
    public String mEndName;

    @Override
    public String getPathDesc() {
        return mStartName + " → " + mEndName;
    }

    @Override
    public int getPathIcon() {
        return R.drawable.bus_navi_taxi_icon;
    }

    @Override
    public String getCostDesc() {
        // Minutes are rounded up, so a time of 61 seconds gives (61 + 59) / 60 = 2, shown as "2分钟
        // · 30元" for a cost of 30.
        return (time + 59) / 60 + "分钟 · " + cost + "元";
    }

    @Override
    public int getCostTime() {
        return time;
    }

    @Override
    public double getCostFee() {
        return cost;
    }

    @Override
    public int getCostDistance() {
        return length;
    }

    @Override
    public String getStartDesc() {
        // The ends shown come from mStartName and mEndName, not from startpoint or endpoint.
        return mStartName;
    }

    @Override
    public String getDestDesc() {
        return mEndName;
    }
}
