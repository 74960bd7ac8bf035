package com.autonavi.minimap.basemap.traffic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * A traffic event on the map (jam, accident, police, closure, ...), with its praise and criticism
 * counts and the sub-events that a road-section topic groups.
 */
public class TrafficTopic extends Topic {

    /** Title of each traffic layer tag, as written to the action log. */
    public static final Map<Integer, String> LayerTag2Title = new HashMap<Integer, String>();

    static {
        // The layer tags of the report types (TrafficReportDialog.ReportType).
        LayerTag2Title.put(11011, "事故");
        LayerTag2Title.put(11021, "拥堵");
        LayerTag2Title.put(11040, "施工");
        LayerTag2Title.put(11050, "封路");
        LayerTag2Title.put(11071, "路况图片");
    }

    private int praise;
    private int criticism;
    private ArrayList<TrafficTopic> subinfo;

    public int getPraise() {
        return praise;
    }

    public void setPraise(int praise) {
        this.praise = praise;
    }

    public int getCriticism() {
        return criticism;
    }

    public void setCriticism(int criticism) {
        this.criticism = criticism;
    }

    public ArrayList<TrafficTopic> getSubinfo() {
        return subinfo;
    }

    public void setSubinfo(ArrayList<TrafficTopic> subinfo) {
        this.subinfo = subinfo;
    }
}
