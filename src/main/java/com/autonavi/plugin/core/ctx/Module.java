/*
 * Resolves page actions to classes and dispatches plugin messages. Each page row is split into an
 * action key and its candidate class names, and getPageClass returns the first of those names that
 * loads. handle answers "getPageInfo" itself from that lookup. It passes any other message by
 * reflection to the controller method of the same name, on a controller that getController creates
 * once, on first use.
 */
package com.autonavi.plugin.core.ctx;

import android.content.Context;

import com.autonavi.plugin.PluginMsg;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * A module loaded in the host: the packages it answers, its pages by action (each with the page
 * classes that may serve it, first one present wins) and its controller, whose public methods
 * taking a PluginMsg handle the module's messages by name.
 */
public class Module {

    /** Package of the map module: its controller and its "plugin.*" pages. */
    public static final String MINIMAP = "com.autonavi.minimap.custom";

    /**
     * Each row is an action followed by candidate class names in order of preference; a later name
     * is used only when the earlier ones are not found.
     */
    private static final String[][] MINIMAP_PAGES = {
            {"plugin.minimap.DefaultFragment", "com.autonavi.map.fragment.DefaultFragment"},
            {"plugin.minimap.ExtendWeb", "com.autonavi.map.fragment.ExtendWebViewFragment",
                    "com.autonavi.map.fragment.common.ExtendWebViewFragment"},
            {"plugin.minimap.search.thirdpartyweb", "com.autonavi.map.search.fragment.ExtendWebViewFragment"},
            {"plugin.minimap.RouteFragment", "com.autonavi.minimap.route.common.fragment.RouteFragment",
                    "com.autonavi.map.route.RouteFragment"},
            {"plugin.minimap.RouteResultFragment", "com.autonavi.minimap.route.common.fragment.RouteResultFragment",
                    "com.autonavi.map.route.RouteResultFragment"},
            {"plugin.minimap.quicknavi", "com.autonavi.minimap.route.car.quicknaviwidget.QuickAutoNaviFragment",
                    "com.autonavi.map.quicknavi.QuickAutoNaviFragment"},
            {"plugin.minimap.taxi.taximap", "com.autonavi.map.taxi.TaxiMapFragment"},
            {"plugin.minimap.drive.detail", "com.autonavi.minimap.basemap.drivepage.fragment.DrivePageDetailFragment"},
            {"plugin.minimap.BusLineDetailFragment", "com.autonavi.minimap.route.bus.busline.fragment.BusLineDetailFragment",
                    "com.autonavi.map.busline.BusLineDetailFragment"},
            {"plugin.minimap.BusLineResultFragment", "com.autonavi.minimap.route.bus.busline.fragment.BusLineResultFragment",
                    "com.autonavi.map.busline.BusLineResultFragment"},
            {"plugin.minimap.SubwayCityList", "com.autonavi.minimap.route.subway.SubwayCityListFragment",
                    "com.autonavi.map.subway.SubwayCityListFragment"},
            {"plugin.minimap.SwitchCityNodeFragment", "com.autonavi.map.switchcity.SwitchCityNodeFragment",
                    "com.autonavi.map.switchcity.SwitchCityDialogNodeFragment"},
            {"plugin.minimap.search.searchinput", "com.autonavi.map.search.fragment.SearchFragment"},
            {"plugin.minimap.search.searchfromarround", "com.autonavi.map.search.fragment.SearchFromArroundFragment"},
            {"plugin.minimap.search.selectpoifrommap", "com.autonavi.minimap.basemap.selectpoi.fragment.SelectPoiFromMapFragment",
                    "com.autonavi.map.search.fragment.SelectPoiFromMapFragment"},
            {"plugin.minimap.search.singlepoionmap", "com.autonavi.map.search.fragment.SinglePoiOnMap"},
            {"plugin.selectpoi.SelectFixPoiFromMapFragment",
                    "com.autonavi.minimap.basemap.selectpoi.fragment.SelectFixPoiFromMapFragment"},
            {"plugin.minimap.Indoor2dFragment", "com.autonavi.map.indoor.Indoor2dFragment"},
            {"plugin.minimap.ErrorReportCommitDialog", "com.autonavi.minimap.errorback.ErrorReportCommitDialog"},
            {"plugin.minimap.ErrorReportListDialog", "com.autonavi.minimap.errorback.ErrorReportListDialog"},
            {"plugin.minimap.MsgBox", "com.autonavi.minimap.basemap.msgbox.MessageBoxMainPage",
                    "com.autonavi.map.msgbox.MessageBoxMainPage"},
            {"plugin.minimap.TrafficBoard", "com.autonavi.minimap.basemap.traffic.TrafficBoardFragment",
                    "com.autonavi.map.traffic.TrafficBoardFragment"},
            {"plugin.traffic.trafficreport", "com.autonavi.map.traffic.TrafficReportDialog"},
            {"plugin.payfor.ApplyPayForTypeChooseFragment", "com.autonavi.map.payfor.ApplyPayForTypeChooseFragment"},
            {"plugin.search.PoiDetailFragment", "com.autonavi.map.search.fragment.PoiDetailFragment"},
            {"plugin.search.SearchCallbackFragment", "com.autonavi.map.search.fragment.SearchCallbackFragment"},
            {"plugin.search.SearchCategoryFromTipFragment", "com.autonavi.map.search.fragment.SearchCategoryFromTipFragment"},
            {"plugin.search.ChannelDetailFragment", "com.autonavi.map.search.fragment.ChannelDetailFragment"},
            {"plugin.save.SavePointToMapFragment", "com.autonavi.minimap.basemap.save.fragment.SavePointToMapFragment"},
            {"plugin.life.TravelGuideMainMapFragment", "com.autonavi.minimap.spotguide.TravelGuideMainMapFragment"},
            {"plugin.life.OrderFoodFragment", "com.autonavi.map.life.orderfood.OrderFoodFragment"},
    };

    /**
     * Stored as given, not copied; getPackageNames returns this same array.
     */
    private final String[] packageNames;
    private final String controllerClass;
    /**
     * Maps each action key to its candidate class names, without the key; when two rows share an
     * action, the later row wins.
     */
    private final Map<String, String[]> pages = new HashMap<String, String[]>();
    private Object controller;

    public Module(String[] packageNames, String controllerClass, String[][] pages) {
        this.packageNames = packageNames;
        this.controllerClass = controllerClass;
        for (String[] page : pages) {
            // Drops the first element: the row {"plugin.minimap.ExtendWeb", A, B} becomes key
            // "plugin.minimap.ExtendWeb" with classes {A, B}; a one-element row gives an empty
            // array, which getPageClass turns into null.
            String[] classes = new String[page.length - 1];
            System.arraycopy(page, 1, classes, 0, classes.length);
            this.pages.put(page[0], classes);
        }
    }

    /** The module of the host itself: the map module, answering also the app's own package. */
    public static Module createHostModule(Context context) {
        // Both MINIMAP and the app's own package name go into packageNames; the controller class
        // is only named here and is loaded on first use.
        return new Module(new String[]{MINIMAP, context.getPackageName()}, "com.autonavi.minimap.custom.Controller",
                MINIMAP_PAGES);
    }

    public String[] getPackageNames() {
        return packageNames;
    }

    /** The page class of the action, or null when the action has no page in this module. */
    public Class<?> getPageClass(String action) {
        // A null action and an unknown action both give null without loading anything.
        String[] classes = action == null ? null : pages.get(action);
        if (classes == null) {
            return null;
        }
        for (String name : classes) {
            try {
                // Class.forName also initializes the class; only ClassNotFoundException moves on
                // to the next name, and other errors while loading propagate.
                return Class.forName(name);
            } catch (ClassNotFoundException e) {
                // the next version of the page may stand
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    public Map<String, Object> handle(PluginMsg msg) throws Exception {
        // Handled before the controller is touched, so getPageInfo works even when the controller
        // class cannot be created.
        if ("getPageInfo".equals(msg.getMethod())) {
            Object action = msg.get("action");
            // Any object under "action" is accepted; its toString is the lookup key.
            Class<?> pageClass = getPageClass(action == null ? null : action.toString());
            if (pageClass == null) {
                // Unlike getPageClass, a missing page surfaces as an exception to the caller of
                // handle.
                throw new ClassNotFoundException("no page for " + action);
            }
            Map<String, Object> result = new HashMap<String, Object>();
            // The Class object itself is returned, not its name.
            result.put("pageClass", pageClass);
            return result;
        }
        Object target = getController();
        // Only a public method, declared or inherited, that takes exactly one PluginMsg matches;
        // otherwise NoSuchMethodException is thrown, and an exception inside the method arrives
        // wrapped in InvocationTargetException.
        Method method = target.getClass().getMethod(msg.getMethod(), PluginMsg.class);
        Object result = method.invoke(target, msg);
        // A void or non-map result gives null.
        return result instanceof Map ? (Map<String, Object>) result : null;
    }

    /**
     * Synchronized so that concurrent first calls make a single controller; if creation throws,
     * the field stays null and the next call tries again.
     */
    public synchronized Object getController() throws Exception {
        if (controller == null) {
            // Requires a public no-argument constructor.
            controller = Class.forName(controllerClass).newInstance();
        }
        return controller;
    }
}
