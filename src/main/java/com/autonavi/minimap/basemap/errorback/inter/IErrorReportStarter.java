package com.autonavi.minimap.basemap.errorback.inter;

import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.core.MapContainer;
import com.autonavi.minimap.route.bus.model.Bus;
import com.autonavi.minimap.route.bus.model.IBusRouteResult;
import com.autonavi.minimap.route.foot.RouteFootResultData;
import com.autonavi.minimap.route.foot.model.IFootRouteResult;
import com.autonavi.plugin.PluginMsg;

import proguard.annotation.KeepImplementations;
import proguard.annotation.KeepName;

import unnamed.ErrorReporter;

/**
 * Opens the error report pages (CC.getService): the report list of the map, of a bus line, of bus
 * and walking routes, the quick report with a map shot, feedback, and the plugin messages that
 * ask for them.
 */
@KeepImplementations
@KeepName
public interface IErrorReportStarter {
    void doReportError(MapContainer mapContainer, ErrorReporter reporter);

    void doFastReportError(String value);

    void startFeedback(NodeFragment from);

    void startBusLineError(NodeFragment from, Bus bus);

    void startNaviBusError(NodeFragment from, IBusRouteResult result);

    void startFastReportErrorBus(NodeFragment from, String value, IBusRouteResult result);

    void startFastReportErrorFoot(NodeFragment from, RouteFootResultData result, String value);

    void startNaviFootError(NodeFragment from, IFootRouteResult result, boolean fromNaviEnd);

    void startReportErrorDescFragment(PluginMsg msg);

    void startErrorReportListDialog(PluginMsg msg);

    void startAddPoiFromSearch(PluginMsg msg);
}
