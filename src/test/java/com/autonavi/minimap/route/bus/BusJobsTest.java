package com.autonavi.minimap.route.bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.model.POI;
import com.autonavi.common.model.POIFactory;
import com.autonavi.map.activity.NewMapActivity;
import com.autonavi.map.activity.StartTest;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.map.subway.SubwayController;
import com.autonavi.map.subway.SubwayWebViewFragment;
import com.autonavi.minimap.drive.model.IRouteResultData;
import com.autonavi.minimap.route.bus.inter.IBusLineSearch;
import com.autonavi.minimap.route.bus.inter.IBusLineSearchResult;
import com.autonavi.minimap.route.bus.inter.impl.BusLineSearchImpl;
import com.autonavi.minimap.route.bus.inter.impl.BusRouteRequestImpl;
import com.autonavi.minimap.route.bus.localbus.fragment.BusRideRemindMap;
import com.autonavi.minimap.route.bus.model.Bus;
import com.autonavi.minimap.route.bus.model.BusPathSection;
import com.autonavi.minimap.route.bus.model.IBusRouteResult;
import com.autonavi.minimap.route.model.RouteType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import standin.server.AppServer;
import unnamed.BusRealTimeParser;
import unnamed.PeriodicRequest;
import unnamed.RealTimeBusRequestHelper;
import unnamed.RouteResultListener;

/**
 * The bus jobs as the program reaches them: the bus line search of the search result page (by
 * keyword and by id), the bus plans of the route page, and the real-time buses of the plans.
 * Answers come from the server stand-in (bus_lines.json).
 */
@RunWith(RobolectricTestRunner.class)
public class BusJobsTest {
    /** Near 公主坟 and 王府井, stations of line 1 (its buses are always on the way to 公主坟). */
    static final POI FROM = POIFactory.createPOI("公主坟附近", new GeoPoint(116.310, 39.908));
    static final POI TO = POIFactory.createPOI("王府井附近", new GeoPoint(116.410, 39.909));

    NewMapActivity activity;

    @Before
    public void setUp() {
        AppServer.start();
        activity = StartTest.startToHome();
    }

    static void waitUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        assertTrue(condition.call());
    }

    static <T> Callback<T> into(final Object[] box) {
        return new Callback<T>() {
            @Override
            public void callback(T result) {
                box[0] = result;
            }

            @Override
            public void error(Throwable ex, boolean isCallbackError) {
                box[0] = ex;
            }
        };
    }

    static final class Plans implements RouteResultListener {
        Object result;

        @Override
        public void callback(IRouteResultData data, RouteType type) {
            result = data;
        }

        @Override
        public void errorCallback(RouteType type, int code, String message) {
            result = code;
        }

        @Override
        public void error(RouteType type, ArrayList<POI> pois, POI poi, Throwable throwable, boolean flag) {
            result = throwable;
        }
    }

    @Test
    public void busLineSearchOfSearchPageFindsTheLinesOfTheKeyword() throws Exception {
        final Object[] box = new Object[1];
        CC.getService(IBusLineSearch.class).searchByKeywords("1路", 1, "010", BusJobsTest.<IBusLineSearchResult>into(box));
        waitUntil(() -> box[0] != null);
        IBusLineSearchResult result = (IBusLineSearchResult) box[0];
        assertEquals(2, result.getTotalPoiSize());
        for (Bus bus : result.getBuslines()) {
            assertEquals("1路", bus.key_name);
        }
        assertEquals(1, result.getBusReqest().pagenum);
    }

    /** A bus line of the search result list opens the line's detail page with its stations. */
    @Test
    public void busLineOfTheSearchListOpensItsDetail() throws Exception {
        final Object[] box = new Object[1];
        BusLineSearchImpl.startIdSearch("110100043001", "010", BusJobsTest.<IBusLineSearchResult>into(box));
        waitUntil(() -> box[0] != null);
        com.autonavi.map.fragmentcontainer.NodeFragmentBundle bundle =
                new com.autonavi.map.fragmentcontainer.NodeFragmentBundle("plugin.minimap.BusLineDetailFragment", "com.autonavi.minimap.custom");
        bundle.putObject("BusLineDetailFragment.IBusLineResult", box[0]);
        CC.startFragment(bundle);
        ShadowLooper.idleMainLooper();
        assertTrue(CC.getLastFragment() instanceof com.autonavi.minimap.route.bus.busline.fragment.BusLineDetailFragment);
        android.widget.ListView list = (android.widget.ListView) CC.getLastFragment().getView()
                .findViewById(com.autonavi.minimap.custom.R.id.detail_list);
        assertEquals(6, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
    }

    @Test
    public void busLineSearchByIdGivesThatLineWithItsStations() throws Exception {
        final Object[] box = new Object[1];
        BusLineSearchImpl.startIdSearch("110100043001", "010", BusJobsTest.<IBusLineSearchResult>into(box));
        waitUntil(() -> box[0] != null);
        Bus bus = ((IBusLineSearchResult) box[0]).getBusLine(0);
        assertEquals("52路", bus.key_name);
        assertEquals(6, bus.stations.length);
        assertEquals("北京西站", bus.startName);
    }

    @Test
    public void busPlansRideTheLineNearBothEndsAndShowItsRealTimeBuses() throws Exception {
        final Plans plans = new Plans();
        BusRouteRequestImpl.requestDefaultBusRoute(FROM, TO, plans);
        waitUntil(() -> plans.result != null);
        IBusRouteResult result = (IBusRouteResult) plans.result;
        BusPathSection ride = result.getFocusBusPath().mPathSections[0];
        assertEquals("公主坟", ride.mStartName);
        assertEquals("王府井", ride.mEndName);
        assertTrue(result.hasRealTimeBusLine());

        final Object[] box = new Object[1];
        PeriodicRequest request = RealTimeBusRequestHelper.requestRealTimeBus(result, BusJobsTest.<BusRealTimeParser>into(box), "1");
        waitUntil(() -> box[0] != null);
        request.cancel();
        assertNotNull(ride.getNearRealTimeBus());
    }

    /**
     * A step of the plan's detail opens the ride reminder: a page a step (walk, ride, get off,
     * arrive) with its place on the map; the engine's "get off" tip turns to the get-off page.
     */
    @Test
    public void planStepOpensTheRideReminderThatFollowsTheEngine() throws Exception {
        final Plans plans = new Plans();
        BusRouteRequestImpl.requestDefaultBusRoute(FROM, TO, plans);
        waitUntil(() -> plans.result != null);
        NodeFragmentBundle arguments = new NodeFragmentBundle();
        arguments.putObject("bundle_key_result", plans.result);
        arguments.putBoolean("bundle_key_default_open_navi", false);
        arguments.putInt("bundle_key_focus_index", 0);
        CC.startFragment(BusRideRemindMap.class, arguments);
        waitUntil(() -> CC.getLastFragment() instanceof BusRideRemindMap
                && ((BusRideRemindMap) CC.getLastFragment()).pageViews != null);
        BusRideRemindMap page = (BusRideRemindMap) CC.getLastFragment();
        assertEquals(4, page.pageViews.size());
        assertNotNull(page.overlayManage);

        com.autonavi.busnavi.BusNaviInfo info = new com.autonavi.busnavi.BusNaviInfo();
        info.m_TipType = 16;
        page.onNaviInfo(info);
        assertEquals(2, page.selectedIndex);
        assertEquals(2, page.viewPager.getCurrentItem());
    }

    /**
     * The web pages' bus line (JS openBusLine) opens the older line detail: the line found by id,
     * its stations, and the real-time buses of the line that the page asks for.
     */
    @Test
    public void busLineOfTheWebPageOpensTheLineDetailWithItsRealTimeBuses() throws Exception {
        final Object[] box = new Object[1];
        com.autonavi.map.busline.BusLineSearchController.searchById("110100013101", "010",
                new com.autonavi.sdk.http.app.BaseCallback<unnamed.BusLineSearchResult>() {
                    @Override
                    public void callback(unnamed.BusLineSearchResult result) {
                        box[0] = result;
                    }

                    @Override
                    public void error(com.autonavi.sdk.http.app.ServerException e) {
                        box[0] = e;
                    }
                });
        waitUntil(() -> box[0] != null);
        NodeFragmentBundle bundle = new NodeFragmentBundle();
        bundle.putObject(com.autonavi.map.busline.BusLineDetailFragment.BUS_LINE_RESULT_KEY,
                ((unnamed.BusLineSearchResult) box[0]).busLineResult);
        CC.startFragment(com.autonavi.map.busline.BusLineDetailFragment.class, bundle);
        ShadowLooper.idleMainLooper();
        final com.autonavi.map.busline.BusLineDetailFragment page = (com.autonavi.map.busline.BusLineDetailFragment) CC.getLastFragment();
        assertEquals("1路详情", ((android.widget.TextView) page.getView().findViewById(com.autonavi.minimap.custom.R.id.txtTitle)).getText().toString());
        assertEquals(11, ((android.widget.ListView) page.getView().findViewById(com.autonavi.minimap.custom.R.id.detail_list)).getAdapter().getCount() - 1);
        waitUntil(() -> !((java.util.Map<?, ?>) org.robolectric.util.ReflectionHelpers.getField(page, "realTimeBusLines")).isEmpty());
        assertTrue(((java.util.Map<?, ?>) org.robolectric.util.ReflectionHelpers.getField(page, "realTimeBusLines")).containsKey("110100013101"));
    }

    @Test
    public void nearEndsAreToldToWalk() throws Exception {
        final Plans plans = new Plans();
        BusRouteRequestImpl.requestDefaultBusRoute(FROM, POIFactory.createPOI("旁边", new GeoPoint(116.311, 39.908)), plans);
        waitUntil(() -> plans.result != null);
        assertEquals(2, plans.result);
    }

    @Test
    public void subwayButtonOpensTheMapOfTheCityWithASubway() {
        assertFalse(SubwayController.getInstance().doOpenSubway(activity, "999999"));
        assertTrue(SubwayController.getInstance().doOpenSubway(activity, "310000"));
        ShadowLooper.idleMainLooper();
        assertTrue(CC.getLastFragment() instanceof SubwayWebViewFragment);
        assertEquals("上海", CC.getLastFragment().getNodeFragmentArguments().getString("title"));
    }
}
