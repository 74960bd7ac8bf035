package com.autonavi.navi.reporterror.bean;

import com.autonavi.common.model.POI;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * One error reported during a navigation: where it happened (point and address title), the route
 * it belongs to, a screenshot of the map, and the user's description.
 */
public class ReportErrorBean implements Serializable {
    private static final long serialVersionUID = 1L;

    public String naviId;
    public String errorImgUrl;
    public POI startPoi;
    public POI endPoi;
    public POI midPoi;
    public POI errorPoi;
    public String naviMethod;
    public String title;
    public String description;
    public long time = System.currentTimeMillis();

    public ReportErrorBean(String naviId, String errorImgUrl, POI startPoi, POI endPoi, POI midPoi, POI errorPoi,
            String naviMethod) {
        this.naviId = naviId;
        this.errorImgUrl = errorImgUrl;
        this.startPoi = startPoi;
        this.endPoi = endPoi;
        this.midPoi = midPoi;
        this.errorPoi = errorPoi;
        this.naviMethod = naviMethod;
    }

    /** When the error was recorded, as HH:mm. */
    public String getTime() {
        return new SimpleDateFormat("HH:mm").format(new Date(time));
    }
}
