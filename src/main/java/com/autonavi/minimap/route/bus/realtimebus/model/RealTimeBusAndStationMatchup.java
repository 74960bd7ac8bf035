package com.autonavi.minimap.route.bus.realtimebus.model;

import com.autonavi.minimap.route.bus.model.Trip;

import unnamed.BusLine;

/**
 * A followed (or nearby) line at a station, with the next real-time bus found for it. The bean's
 * key is "lineId,stationId" (the key of the real-time answer too), its id the line id and its title
 * "name|direction|areacode".
 */
public class RealTimeBusAndStationMatchup {
    public BusLine mBean;
    public String mBuslineID;
    public String mStationID;
    public String mStationName;
    public Trip mTrip;
    /** True once an answer for the line came, with or without a bus. */
    public boolean mHasData;

    public RealTimeBusAndStationMatchup(BusLine bean) {
        mBean = bean;
        String[] key = bean.key == null ? new String[0] : bean.key.split(",");
        mBuslineID = key.length > 0 ? key[0] : bean.id;
        mStationID = key.length > 1 ? key[1] : "";
        mStationName = bean.stationName;
    }

    private String titlePart(int index) {
        String[] parts = mBean.title == null ? new String[0] : mBean.title.split("\\|");
        return index < parts.length ? parts[index] : "";
    }

    public String busId() {
        return mBuslineID;
    }

    public String stationId() {
        return mStationID;
    }

    public String poiid1() {
        return mBean.poiId;
    }

    public String busName() {
        return titlePart(0);
    }

    public String busDescribe() {
        return titlePart(1);
    }

    public String busAreacode() {
        return titlePart(2);
    }

    public String adcode() {
        return busAreacode();
    }
}
