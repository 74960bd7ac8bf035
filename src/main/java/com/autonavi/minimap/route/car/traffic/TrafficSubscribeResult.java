package com.autonavi.minimap.route.car.traffic;

import com.autonavi.minimap.drive.model.ICarRouteResult;

/**
 * The traffic of a subscribed commute route as the server reports it, with the car route it was
 * planned on.
 */
public class TrafficSubscribeResult {
    public int code;
    public boolean result;
    public int savingminutes;
    public int waitminutes;
    public int trafficlightnum;
    public boolean hassuggestion;
    public int traveltime;
    public int length;
    public String viaroads;
    public ICarRouteResult carRouteResult;

    /**
     * Travel time, distance and lights, e.g. "约25分钟 12.5公里 红绿灯8个".
     */
    public String getCostInfo() {
        String distance = length >= 1000 ? String.format("%.1f公里", length / 1000.0) : length + "米";
        return "约" + traveltime + "分钟 " + distance + " 红绿灯" + trafficlightnum + "个";
    }

    /**
     * The roads the route runs on, "途经：A、B", or an empty string without them.
     */
    public String getRoadInfo() {
        return viaroads == null || viaroads.length() == 0 ? "" : "途经：" + viaroads;
    }
}
