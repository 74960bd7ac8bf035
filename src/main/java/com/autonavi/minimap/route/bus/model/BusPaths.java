package com.autonavi.minimap.route.bus.model;

import java.io.Serializable;

/** The plans of one bus route answer, with its start and end (pixel coordinates at level 20). */
public class BusPaths implements Serializable {
    public BusPath[] mBusPaths;
    public int mPathNum;
    public int mstartX;
    public int mstartY;
    public int mendX;
    public int mendY;
    public String mStartDes;
    public String mEndDes;
    /** 1 or 2 when tickets can be bought for the plans. */
    public int mTicketShow;
    /** Taxi fare (yuan) and time (seconds) for the whole trip. */
    public int mtaxiPrice;
    public int mtaxiTime;

    public String getBusTaxiPriceDes() {
        return "打车约" + mtaxiPrice + "元";
    }

    public String getBusTaxiTimeDes() {
        int minutes = (mtaxiTime + 59) / 60;
        return "约" + (minutes >= 60 ? minutes / 60 + "小时" + minutes % 60 + "分钟" : minutes + "分钟");
    }
}
