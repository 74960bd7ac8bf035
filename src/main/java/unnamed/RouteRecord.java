/*
 * Holds one saved route, keeping the route object and its start, end and via POIs both as live
 * objects and as JSON strings. Each POI setter updates the object and its JSON field together, and
 * each getter parses the JSON on first use and caches the result. POIs are converted through
 * RouteHistoryItem, and routes through the route serializer of the IFavoriteFactory service.
 * routeType is passed to that serializer together with routeJson, and hasRouteCoords uses
 * routeType to pick the class it casts the route to.
 */
package unnamed;

import android.text.TextUtils;

import com.autonavi.common.CC;
import com.autonavi.common.model.POI;
import com.autonavi.minimap.basemap.favorites.inter.IFavoriteFactory;
import com.autonavi.minimap.drive.model.NavigationPath;
import com.autonavi.minimap.route.bus.model.Bus;
import com.autonavi.minimap.route.bus.model.BusPath;
import com.autonavi.minimap.route.foot.model.OnFootNaviPath;

import java.util.ArrayList;

/**
 * 线路收藏数据结构
 */
public class RouteRecord {
    /** 版本号 */
    public String version = "1.0.0";
    public String id;
    public String userId;
    /** 名称别名 */
    public String name;

    public String remark;
    /** 路线原始名称 */
    public String source;
    /** 收藏时间戳 */
    public Long createTime;
    /** 线路类型 */
    public int routeType = 0;
    /** 线路换乘 */
    public int transferCount = 0;
    /** 线路距离 */
    public int distance = 0;
    /** 线路时间 */
    public int duration = 0;
    /** 步行距离 */
    public int walkDistance = 0;
    /** 起点POI对象Json化串 */
    public String startPoiJson;
    /** 终点POI对象Json化串 */
    public String endPoiJson;
    /** 是否夜间模式 */
    public boolean nightMode = false;
    public String provider;
    public int priority = 0;
    /**
     * Cached route object, null until setRoute is called or getRoute parses routeJson.
     */
    private Object route;
    private POI startPoi;
    private POI endPoi;
    /**
     * Via POIs, filled from viaPoisJson on first read; setViaPois with null also clears
     * viaPoisJson.
     */
    private ArrayList<POI> viaPois = null;

    /** 线路扩展数据 */
    public Object extra;

    /** 途经点 */
    public String viaPoisJson;

    /** 线路对象Json化串String */
    public String routeJson;

    /** 扩展String数据 */
    public String extraJson;

    public RouteRecord() {
    }

    public RouteRecord(String name, String source, int routeType, int transferCount, int distance, int duration,
            int walkDistance, String remark, String version, String provider, int priority, String startPoiJson,
            String endPoiJson, String viaPoisJson, boolean nightMode, String extraJson, String routeJson,
            Long createTime) {
        super();
        this.name = name;
        this.source = source;
        this.routeType = routeType;
        this.transferCount = transferCount;
        this.distance = distance;
        this.duration = duration;
        this.walkDistance = walkDistance;
        this.remark = remark;
        this.version = version;
        this.provider = provider;
        this.priority = priority;
        this.startPoiJson = startPoiJson;
        this.endPoiJson = endPoiJson;
        this.viaPoisJson = viaPoisJson;
        this.nightMode = nightMode;
        this.extraJson = extraJson;
        this.routeJson = routeJson;
        this.createTime = createTime;
    }

    public final Long getCreateTime() {
        return createTime != null ? createTime : 0L;
    }

    /**
     * Passing null clears both the cached POI and startPoiJson, so the record stops carrying a
     * start point in either form.
     */
    public final void setStartPoi(POI poi) {
        startPoi = poi;
        startPoiJson = (startPoi != null ? RouteHistoryItem.poiToJson(startPoi) : null);
    }

    public final POI getStartPoi() {
        // Parses only while nothing is cached and the JSON is non-empty; if jsonToPoi returns
        // null, nothing is cached and the next call parses again.
        if (startPoi == null && !TextUtils.isEmpty(startPoiJson)) {
            startPoi = RouteHistoryItem.jsonToPoi(startPoiJson);
        }
        return startPoi;
    }

    public final void setEndPoi(POI poi) {
        endPoi = poi;
        endPoiJson = (endPoi != null ? RouteHistoryItem.poiToJson(endPoi) : null);
    }

    public final POI getEndPoi() {
        if (endPoi == null && !TextUtils.isEmpty(endPoiJson)) {
            endPoi = RouteHistoryItem.jsonToPoi(endPoiJson);
        }
        return endPoi;
    }

    public final void setViaPois(ArrayList<POI> poi) {
        viaPois = poi;
        viaPoisJson = (viaPois != null ? RouteHistoryItem.poisToJson(viaPois) : null);
    }

    public final ArrayList<POI> getViaPois() {
        if (viaPois == null && !TextUtils.isEmpty(viaPoisJson)) {
            viaPois = RouteHistoryItem.jsonToPois(viaPoisJson);
        }
        return viaPois;
    }

    public final void setRoute(Object r) {
        route = r;
        // Unlike the POI setters, a null route leaves routeJson unchanged; routeJson is also left
        // unchanged when the factory service is absent.
        if (route != null) {
            IFavoriteFactory favoriteFactory = CC.getService(IFavoriteFactory.class);
            if (favoriteFactory != null) {
                this.routeJson = favoriteFactory.getRouteSerializer().toJson(route);
            }
        }
    }

    /**
     * 获取Route
     */
    public final Object getRoute() {
        // routeType goes to the serializer along with the JSON; the route stays null when the JSON
        // is empty or the factory service is absent.
        if (route == null && !TextUtils.isEmpty(routeJson)) {
            IFavoriteFactory favoriteFactory = CC.getService(IFavoriteFactory.class);
            if (favoriteFactory != null) {
                route = favoriteFactory.getRouteSerializer().fromJson(routeType, routeJson);
            }
        }
        return route;
    }

    public final boolean hasRouteCoords() {
        // Assigning the result back keeps the parsed route cached; when nothing can be loaded, the
        // method reports no coordinates.
        route = getRoute();
        if (route == null) {
            return false;
        }
        // routeType: 0 公交, 1 驾车, 2 公交路径, 3 步行
        switch (routeType) {
        case 0:
            // Each cast assumes the loaded route matches routeType, and a mismatch throws
            // ClassCastException.
            Bus b = (Bus) route;
            return b.coordX != null && b.coordX.length != 0;
        case 1:
            NavigationPath path = (NavigationPath) route;
            return path.mStackGeoPoint != null && path.mStackGeoPoint.size() != 0;
        case 2:
            BusPath busLinePath = (BusPath) route;
            // Only the first section's x coordinates are checked: for example, three sections
            // whose section 0 has an empty mXs give false.
            return busLinePath.mPathSections != null && busLinePath.mPathSections.length != 0
                    && busLinePath.mPathSections[0].mXs != null && busLinePath.mPathSections[0].mXs.length != 0;
        case 3:
            OnFootNaviPath footNaviPath = (OnFootNaviPath) route;
            return footNaviPath.mOnFootNaviSection != null && footNaviPath.mOnFootNaviSection.size() != 0;
        }
        // Any routeType outside 0 to 3 reports no coordinates, even when a route object is loaded.
        return false;
    }
}
