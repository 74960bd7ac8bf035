package com.autonavi.server.data.life;

import com.autonavi.minimap.datacenter.life.LifeEntity;

/**
 * Hotel date picked on a life page: date ("yyyy-MM-dd"), whether it is the check-in or check-out
 * day (liveOrLeave), where the pick came from, the stay's check-in/check-out times
 * ("yyyy-MM-dd HH:mm:ss") and isHourlyRoom ("1" for an hourly room).
 */
public class DateEntity extends LifeEntity {

    private static final long serialVersionUID = 1L;

    public String isHourlyRoom;

    private String date;

    private String liveOrLeave;

    private String source;

    private String hotelCheckIn;

    private String hotelCheckOut;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getLiveOrLeave() {
        return liveOrLeave;
    }

    public void setLiveOrLeave(String liveOrLeave) {
        this.liveOrLeave = liveOrLeave;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getHotelCheckIn() {
        return hotelCheckIn;
    }

    public String getHotelCheckOut() {
        return hotelCheckOut;
    }
}
