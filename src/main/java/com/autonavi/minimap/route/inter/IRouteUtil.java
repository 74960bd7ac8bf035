/*
 * Declares route history helpers. They read the saved bus method, last routing choice and last
 * route type, save bus, on-foot or car results to history, and read history per route type. They
 * also batch-save route and navigation history, clear navigation history, and report whether a
 * route should be planned automatically.
 */
package com.autonavi.minimap.route.inter;

import com.autonavi.minimap.drive.model.ICarRouteResult;
import com.autonavi.minimap.route.bus.model.IBusRouteResult;
import com.autonavi.minimap.route.foot.model.IFootRouteResult;
import com.autonavi.minimap.route.model.RouteType;

import java.util.List;

import proguard.annotation.KeepClassMembers;
import proguard.annotation.KeepImplementations;
import proguard.annotation.KeepName;

import unnamed.PoiRecord;
import unnamed.RouteHistoryItem;

@KeepName
@KeepClassMembers
@KeepImplementations
public interface IRouteUtil {

    String getBusUserMethod();

    String getLastRoutingChoice();

    RouteType getLastRouteType();

    void delNaviHistoryList();

    void saveOnFootRouteHistory(IFootRouteResult routeResult);

    void saveBusRouteHistory(IBusRouteResult routeResult);

    void saveCarRouteHistory(ICarRouteResult carRouteResult);

    boolean needAutoPlanRoute();

    List<RouteHistoryItem> getRouteHistory(RouteType type);

    void saveRouteHistoryBatch(List<RouteHistoryItem> history);

    void saveNaviHistoryBatch(List<PoiRecord> history);

}
