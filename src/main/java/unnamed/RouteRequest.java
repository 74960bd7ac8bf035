/*
 * Route-planning request holding a start and end POI plus names, a waypoint list, a search keyword
 * and routing options. By default it avoids tolls, uses live traffic, does not avoid congestion
 * and has zero weight.
 */
package unnamed;

import com.autonavi.common.model.POI;

import java.util.ArrayList;

/**
 * 规划路径的请求体定义
 * 
 */
public final class RouteRequest extends PoiPair {
    public String startName;
    public String endName;
    /**
     * true:避免缴费
     */
    public boolean avoidTolls = true;

    /**
     * 走多走少
     */
    public int passCount;

    /**
     * 车牌号
     */
    public String plateNumber;
    /**
     * 权重
     */
    public float weight = 0.0f;

    /**
     * 避让堵车
     */
    public boolean avoidCongestion = false;

    /**
     * 是否采用实时路况
     */
    public boolean includeTraffic = true;

    public int routeType;

    public ArrayList<POI> pois;

    public float speed;

    public String keyword;

    public RouteRequest(POI start, POI end, ArrayList<POI> points, String keyword) {
        super(start, end);
        // The waypoint list is kept by reference, so later changes made by the caller show up
        // here.
        this.pois = points; /* 途中经过点 */
        this.keyword = keyword;
    }
}
