/*
 * Sends each error report call to a page opened through ErrorReportStarter, or to the commit
 * dialog. Calls that carry their own fragment start from it. The fast report and plugin message
 * calls take CC.getLastFragment() and do nothing when there is none. doReportError works
 * asynchronously: the reporter runs only when the map's screenshot callback delivers the picture's
 * path.
 */
package com.autonavi.minimap.basemap.errorback.inter.impl;

import com.autonavi.common.CC;
import com.autonavi.common.model.POI;
import com.autonavi.map.core.MapContainer;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.basemap.errorback.inter.IErrorReportStarter;
import com.autonavi.minimap.errorback.ErrorReportCommitDialog;
import com.autonavi.minimap.errorback.ErrorReportStarter;
import com.autonavi.minimap.route.bus.model.Bus;
import com.autonavi.minimap.route.bus.model.IBusRouteResult;
import com.autonavi.minimap.route.foot.RouteFootResultData;
import com.autonavi.minimap.route.foot.model.IFootRouteResult;
import com.autonavi.plugin.PluginMsg;

import java.util.Map;

import unnamed.ErrorReporter;

/**
 * The error report pages as the service opens them: each call goes to the page ErrorReportStarter
 * opens for it.
 */
public class ErrorReportStarterImpl implements IErrorReportStarter {

    /** The map's error button: the map is shot, and the picture goes to the quick report. */
    @Override
    public void doReportError(MapContainer mapContainer, final ErrorReporter reporter) {
        // The reporter is called from inside the screenshot callback, so it runs only once the
        // shot exists, and it gets the shot's file path.
        mapContainer.screenShot(new MapContainer.ScreenShotCallback() {
            @Override
            public void onScreenShot(String path) {
                reporter.doReportError(path);
            }
        });
    }

    @Override
    public void doFastReportError(String value) {
        // With no fragment on top there is nothing to open the page from, so the call is dropped.
        NodeFragment from = CC.getLastFragment();
        if (from != null) {
            ErrorReportStarter.showFastReport(from, value);
        }
    }

    @Override
    public void startFeedback(NodeFragment from) {
        ErrorReportStarter.showFeedback(from);
    }

    @Override
    public void startBusLineError(NodeFragment from, Bus bus) {
        ErrorReportStarter.showBusLineError(from, bus);
    }

    @Override
    public void startNaviBusError(NodeFragment from, IBusRouteResult result) {
        ErrorReportStarter.showBusRouteError(from, result);
    }

    @Override
    public void startFastReportErrorBus(NodeFragment from, String value, IBusRouteResult result) {
        ErrorReportStarter.showFastReportBus(from, value, result);
    }

    @Override
    public void startFastReportErrorFoot(NodeFragment from, RouteFootResultData result, String value) {
        ErrorReportStarter.showFastReportFoot(from, result, value);
    }

    @Override
    public void startNaviFootError(NodeFragment from, IFootRouteResult result, boolean fromNaviEnd) {
        ErrorReportStarter.showFootRouteError(from, result);
    }

    /** A plugin's report: its message entries are the arguments of the report page. */
    @Override
    public void startReportErrorDescFragment(PluginMsg msg) {
        NodeFragment from = CC.getLastFragment();
        if (from != null) {
            NodeFragmentBundle bundle = new NodeFragmentBundle();
            // Every message entry is copied under its own key, so the report page sees the
            // plugin's fields as sent; for example, a "poi" entry stays "poi".
            for (Map.Entry<String, Object> entry : msg.entrySet()) {
                bundle.putObject(entry.getKey(), entry.getValue());
            }
            from.startFragment(ErrorReportCommitDialog.class, bundle);
        }
    }

    @Override
    public void startErrorReportListDialog(PluginMsg msg) {
        NodeFragment from = CC.getLastFragment();
        if (from != null) {
            // The message's "poi" entry must hold a POI for the cast to succeed; a missing entry
            // passes null.
            ErrorReportStarter.showPoiError(from, (POI) msg.get("poi"));
        }
    }

    @Override
    public void startAddPoiFromSearch(PluginMsg msg) {
        NodeFragment from = CC.getLastFragment();
        if (from != null) {
            // As with the POI error list, the plugin's "poi" entry is the place the add page
            // starts from.
            ErrorReportStarter.showPoiAdd(from, (POI) msg.get("poi"));
        }
    }
}
