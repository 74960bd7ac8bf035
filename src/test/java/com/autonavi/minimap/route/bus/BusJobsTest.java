package com.autonavi.minimap.route.bus;

import static com.autonavi.map.activity.StartTest.waitUntil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.model.POI;
import com.autonavi.common.model.POIFactory;
import com.autonavi.map.activity.NewMapActivity;
import com.autonavi.map.activity.StartTest;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.map.route.RouteFragment;
import com.autonavi.map.route.RouteResultFragment;
import com.autonavi.map.route.view.RouteFragmentHistoryView;
import com.autonavi.map.subway.SubwayController;
import com.autonavi.map.subway.SubwayWebViewFragment;
import com.autonavi.minimap.drive.model.IRouteResultData;
import com.autonavi.minimap.route.bus.inter.IBusLineSearch;
import com.autonavi.minimap.route.bus.inter.IBusLineSearchResult;
import com.autonavi.minimap.route.bus.inter.impl.BusLineSearchImpl;
import com.autonavi.minimap.route.bus.inter.impl.BusRouteRequestImpl;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.route.bus.busline.fragment.BusLineResultFragment;
import com.autonavi.minimap.route.bus.busline.fragment.BusLineToMapFragment;
import com.autonavi.minimap.route.bus.localbus.fragment.BusRideRemindMap;
import com.autonavi.minimap.route.bus.localbus.fragment.RouteBusResultDetailFragment;
import com.autonavi.minimap.route.bus.localbus.fragment.RouteBusResultFragment;
import com.autonavi.minimap.route.bus.localbus.fragment.RouteBusResultMapFragment;
import com.autonavi.minimap.route.bus.navi.BusRideRemindService;
import com.autonavi.minimap.route.inter.IOpenRouteFragment;
import com.autonavi.minimap.route.bus.model.Bus;
import com.autonavi.minimap.route.bus.model.BusPathSection;
import com.autonavi.minimap.route.bus.model.IBusRouteResult;
import com.autonavi.minimap.route.model.RouteType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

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
    public static final POI FROM = POIFactory.createPOI("公主坟附近", new GeoPoint(116.310, 39.908));
    static final POI TO = POIFactory.createPOI("王府井附近", new GeoPoint(116.410, 39.909));

    NewMapActivity activity;

    @Before
    public void setUp() {
        AppServer.start();
        activity = StartTest.startToHome();
    }

    @After
    public void tearDown() {
        // A fix handed to the locator would stay the latest position of the next test's pages.
        org.robolectric.util.ReflectionHelpers.setStaticField(com.autonavi.sdk.location.LocationInstrument.class, "instance", null);
        org.robolectric.util.ReflectionHelpers.setStaticField(com.amap.api.service.LocationManagerProxy.class, "instance", null);
        org.robolectric.util.ReflectionHelpers.setStaticField(CC.Ext.class, "locator", null);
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
     * A step of the plan's detail opens the ride reminder (reminders off): a page a step (walk,
     * ride, get off, walk to the end, arrive) with its place on the map.
     */
    @Test
    public void planStepOpensTheRideReminderPages() throws Exception {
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
        assertEquals(5, page.pageViews.size());
        assertNotNull(page.overlayManage);
    }

    /** With reminders on, the declaration is asked for once: its consent is kept for the next rides. */
    @Test
    public void rideReminderKeepsTheConsentToItsDeclaration() throws Exception {
        final Plans plans = new Plans();
        BusRouteRequestImpl.requestDefaultBusRoute(FROM, TO, plans);
        waitUntil(() -> plans.result != null);
        NodeFragmentBundle arguments = new NodeFragmentBundle();
        arguments.putObject("bundle_key_result", plans.result);
        arguments.putBoolean("bundle_key_default_open_navi", true);
        arguments.putInt("bundle_key_focus_index", 0);
        CC.startFragment(BusRideRemindMap.class, arguments);
        waitUntil(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof com.autonavi.minimap.widget.ConfirmDlg);
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        assertTrue(activity.getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE).getBoolean("agree_busnavi_declare", false));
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

        // A line with no key name and no direction in brackets: the title takes the name, and it shares.
        Bus plain = ((unnamed.BusLineSearchResult) box[0]).busLineResult.getBuslines().get(0);
        plain.key_name = null;
        plain.name = "1路";
        CC.startFragment(com.autonavi.map.busline.BusLineDetailFragment.class, bundle);
        ShadowLooper.idleMainLooper();
        View detail = CC.getLastFragment().getView();
        assertEquals("1路详情", ((android.widget.TextView) detail.findViewById(com.autonavi.minimap.custom.R.id.txtTitle)).getText().toString());
        detail.findViewById(com.autonavi.minimap.custom.R.id.layout_share).performClick();
    }

    @Test
    public void nearEndsAreToldToWalk() throws Exception {
        final Plans plans = new Plans();
        BusRouteRequestImpl.requestDefaultBusRoute(FROM, POIFactory.createPOI("旁边", new GeoPoint(116.311, 39.908)), plans);
        waitUntil(() -> plans.result != null);
        assertEquals(2, plans.result);
    }

    /** The planner's subway button: the located city's subway map, else the city list, whose city opens its map. */
    @Test
    public void subwayButtonOfThePlannerOpensTheSubwayMapOfAChosenCity() {
        NodeFragmentBundle bundle = new NodeFragmentBundle();
        bundle.putObject("bundle_key_route_type", RouteType.BUS);
        CC.getService(IOpenRouteFragment.class).openRouteFragment(bundle);
        ShadowLooper.idleMainLooper();
        // No fix yet: the city is chosen from the list of cities with a subway.
        ((RouteFragmentHistoryView) CC.getLastFragment().getView().findViewById(R.id.route_fragment_history))
                .busSubwayLayout.findViewById(R.id.lookover_subway_ly).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(CC.getLastFragment() instanceof com.autonavi.map.subway.SubwayCityListFragment);
        ListView cities = (ListView) CC.getLastFragment().getView().findViewById(R.id.listView1);
        String[] entries = activity.getResources().getStringArray(R.array.subwaylist_names);
        int shanghai = java.util.Arrays.asList(entries).indexOf("上海#310000");
        cities.performItemClick(null, shanghai, shanghai);
        ShadowLooper.idleMainLooper();
        assertTrue(CC.getLastFragment() instanceof SubwayWebViewFragment);
        assertEquals("上海", CC.getLastFragment().getNodeFragmentArguments().getString("title"));
        assertTrue(CC.getLastFragment().getNodeFragmentArguments().getString("url").contains("#310000"));
        assertFalse(SubwayController.getInstance().doOpenSubway(activity, "999999"));
    }

    /** The planner opened with both ends and the bus, as a route link or another page opens it. */
    public static RouteBusResultFragment planBus(POI from) throws Exception {
        NodeFragmentBundle bundle = new NodeFragmentBundle();
        bundle.putObject("bundle_key_poi_start", from);
        bundle.putObject("bundle_key_poi_end", TO);
        bundle.putObject("bundle_key_route_type", RouteType.BUS);
        bundle.putBoolean("bundle_key_auto_route", true);
        CC.getService(IOpenRouteFragment.class).openRouteFragment(bundle);
        waitUntil(() -> CC.getLastFragment() instanceof RouteResultFragment);
        waitUntil(() -> resultChild() instanceof RouteBusResultFragment);
        final RouteBusResultFragment list = (RouteBusResultFragment) resultChild();
        waitUntil(() -> ((ListView) list.getView().findViewById(R.id.result_listview)).getCount() > 0);
        return list;
    }

    static Fragment resultChild() {
        return CC.getLastFragment().getChildFragmentManager().findFragmentById(R.id.route_result_fragment_container);
    }

    /** The plan list's first row opens the plan on the map; its card lays out in the pager. */
    public static View firstPlanCard(RouteBusResultFragment list) throws Exception {
        ListView plans = (ListView) list.getView().findViewById(R.id.result_listview);
        plans.performItemClick(plans.getAdapter().getView(0, null, plans), 0, 0);
        waitUntil(() -> CC.getLastFragment() instanceof RouteBusResultMapFragment);
        final ViewPager cards = (ViewPager) CC.getLastFragment().getView().findViewById(R.id.footer_viewpager);
        waitUntil(() -> cards.getChildCount() > 0);
        return cards.getChildAt(0);
    }

    /** The planner plans by bus: its list, the plan on the map, and the plan's steps from its card. */
    @Test
    public void plannerListsBusPlansWhoseCardOpensTheSteps() throws Exception {
        RouteBusResultFragment list = planBus(POIFactory.createPOI("公主坟站", new GeoPoint(116.3100, 39.9060)));
        final IBusRouteResult result = (IBusRouteResult) list.getNodeFragmentArguments().getObject("key_result");
        View card = firstPlanCard(list);
        String shown = ((TextView) card.findViewById(R.id.main_des)).getText().toString();
        card.performClick();
        waitUntil(() -> CC.getLastFragment() instanceof RouteBusResultDetailFragment);
        // The card opens the steps of its plan: "地铁1号线(A--B)" shows as 地铁1号线.
        final BusPathSection ride = result.getFocusBusPath().mPathSections[0];
        assertTrue(shown, shown.startsWith(ride.mSectionName.split("\\(")[0]));
        final ListView steps = (ListView) CC.getLastFragment().getView().findViewById(R.id.bus_detail_List);
        waitUntil(() -> steps.getAdapter() != null && steps.getAdapter().getCount() > steps.getHeaderViewsCount());
        // From the station itself, no walk to it: start, the ride from 公主坟 to 王府井, the walk to the end, end.
        int first = steps.getHeaderViewsCount();
        assertEquals(4, steps.getAdapter().getCount() - first - steps.getFooterViewsCount());
        View row = steps.getAdapter().getView(first + 1, null, steps);
        assertTrue(shows(row, "公主坟上车") && shows(row, "王府井下车") && !shows(row, "西单"));
        // Its 3 stops open the stations passed between.
        ArrayList<View> stops = new ArrayList<View>();
        row.findViewsWithText(stops, "3站", View.FIND_VIEWS_WITH_TEXT);
        stops.get(0).performClick();
        assertTrue(shows(row, "西单") && shows(row, "天安门西"));
        assertTrue(shows(steps.getAdapter().getView(first + 2, null, steps), "步行"));
    }

    /** The first tap on the time filter shows its panel; on the method filter its six choices, the second closes them. */
    @Test
    public void methodFilterShowsItsChoicesAtTheFirstTap() throws Exception {
        RouteBusResultFragment list = planBus(FROM);
        list.getView().findViewById(R.id.fromto_filter_time_layout).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, list.getView().findViewById(R.id.fromto_route_time_layout).getVisibility());
        list.getView().findViewById(R.id.fromto_filter_method_layout).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, list.getView().findViewById(R.id.fromto_recommend_route_layout).getVisibility());
        ListView methods = (ListView) list.getView().findViewById(R.id.fromto_recommend_route_list);
        assertEquals(6, methods.getAdapter().getCount());
        // A second tap closes it.
        list.getView().findViewById(R.id.fromto_filter_method_layout).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.GONE, list.getView().findViewById(R.id.fromto_recommend_route_layout).getVisibility());
    }

    static boolean shows(View view, String text) {
        ArrayList<View> found = new ArrayList<View>();
        view.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    /**
     * A plan from my position: the card's reminder button starts and binds the reminder service,
     * whose engine follows the GPS fixes along the plan (line 1 from 公主坟 to 王府井): walking to
     * the station, the ride at the station, the get-off page on the way, leaving the line and
     * meeting it again, a warning two stations before getting off, a dialog one before, the walk to
     * the end, and at the end the reminder stops.
     */
    @Test
    public void rideReminderOfAPlanFromMyPositionFollowsTheFixesUntilArrival() throws Exception {
        activity.getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE).edit()
                .putBoolean("agree_busnavi_declare", true).commit();
        LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        BusRideRemindService service = Robolectric.setupService(BusRideRemindService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(activity, BusRideRemindService.class), service.onBind(null));

        moveTo(lm, FROM.getPoint().getLongitude(), FROM.getPoint().getLatitude());
        View card = firstPlanCard(planBus(POIFactory.createPOI("我的位置", FROM.getPoint())));
        card.findViewById(R.id.bus_tomap_btn_navi).performClick();
        waitUntil(() -> CC.getLastFragment() instanceof BusRideRemindMap);
        final BusRideRemindMap page = (BusRideRemindMap) CC.getLastFragment();
        // Reminders open on the first reminded page, half a second after the page shows.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        waitUntil(() -> page.service != null);
        boolean started = false;
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices()) {
            started |= BusRideRemindService.class.getName().equals(intent.getComponent().getClassName());
        }
        assertTrue(started);

        moveTo(lm, FROM.getPoint().getLongitude(), FROM.getPoint().getLatitude());
        waitUntil(() -> page.viewPager.getCurrentItem() == 0);
        moveTo(lm, 116.3100, 39.9070); // 公主坟
        waitUntil(() -> page.viewPager.getCurrentItem() == 1);
        moveTo(lm, 116.3370, 39.9070); // 木樨地
        waitUntil(() -> page.viewPager.getCurrentItem() == 2);
        // Away from the line the page tells so, until the ride is met again.
        moveTo(lm, 116.3370, 39.9500);
        final View offRoute = page.getView().findViewById(R.id.navi_bus_subway_notexact_layout);
        waitUntil(() -> offRoute.getVisibility() == View.VISIBLE);
        ArrayList<View> told = new ArrayList<View>();
        page.getView().findViewsWithText(told, activity.getString(R.string.bus_navi_offroute_tips), View.FIND_VIEWS_WITH_TEXT);
        assertFalse(told.isEmpty());
        moveTo(lm, 116.3760, 39.9080); // 西单路口东
        waitUntil(() -> org.robolectric.shadows.ShadowToast.showedToast(activity.getString(R.string.prepare_to_getoff_after_two_station)));
        waitUntil(() -> offRoute.getVisibility() == View.GONE);
        moveTo(lm, 116.4010, 39.9080); // 天安门东
        waitUntil(() -> page.dialogFragment != null);
        moveTo(lm, 116.4110, 39.9080); // 王府井: off the bus, the walk to the end
        waitUntil(() -> page.viewPager.getCurrentItem() == 3);

        moveTo(lm, TO.getPoint().getLongitude(), TO.getPoint().getLatitude());
        waitUntil(() -> page.viewPager.getCurrentItem() == 4 && service.busNavi == null);
        Intent stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
        assertEquals(BusRideRemindService.class.getName(), stopped.getComponent().getClassName());
        assertTrue(service.naviListener == null);
    }

    /** A GPS fix past the locator's longest interval (5 s) after the last one. */
    static void moveTo(LocationManager lm, double lon, double lat) {
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLongitude(lon);
        fix.setLatitude(lat);
        fix.setAccuracy(10);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
        shadowOf(lm).simulateLocation(fix);
        ShadowLooper.idleMainLooper();
    }

    /** The planner's bus line button: the search page finds the lines, a line opens its detail. */
    @Test
    public void busLineButtonOfThePlannerFindsTheLinesAndOpensOne() throws Exception {
        NodeFragmentBundle bundle = new NodeFragmentBundle();
        bundle.putObject("bundle_key_route_type", RouteType.BUS);
        CC.getService(IOpenRouteFragment.class).openRouteFragment(bundle);
        ShadowLooper.idleMainLooper();
        assertTrue(CC.getLastFragment() instanceof RouteFragment);
        ((RouteFragmentHistoryView) CC.getLastFragment().getView().findViewById(R.id.route_fragment_history))
                .busSubwayLayout.findViewById(R.id.lookover_busline_ly).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(CC.getLastFragment() instanceof com.autonavi.map.busline.BusLineSearchFragment);
        View search = CC.getLastFragment().getView();
        ((TextView) search.findViewById(R.id.search_text)).setText("1路");
        search.findViewById(R.id.btn_search).performClick();
        waitUntil(() -> CC.getLastFragment() instanceof BusLineResultFragment);
        final ListView lines = ((com.autonavi.minimap.life.widget.pullToRefresh.PullToRefreshListView) CC.getLastFragment().getView()
                .findViewById(R.id.busline_res_list)).getRefreshableView();
        waitUntil(() -> lines.getAdapter() != null && lines.getAdapter().getCount() > 2);
        // Row 0 is the pull-to-refresh header.
        lines.performItemClick(null, 1, 1);
        waitUntil(() -> CC.getLastFragment() instanceof com.autonavi.minimap.route.bus.busline.fragment.BusLineDetailFragment);
        final ListView stations = (ListView) CC.getLastFragment().getView().findViewById(R.id.detail_list);
        waitUntil(() -> stations.getAdapter() != null
                && stations.getAdapter().getCount() - stations.getHeaderViewsCount() - stations.getFooterViewsCount() == 11);
    }

    /** The line detail's map button shows the line and its stations on the map, a page a station. */
    @Test
    public void lineDetailMapButtonShowsTheStationsOnTheMap() throws Exception {
        final Object[] box = new Object[1];
        BusLineSearchImpl.startIdSearch("110100043001", "010", BusJobsTest.<IBusLineSearchResult>into(box));
        waitUntil(() -> box[0] != null);
        NodeFragmentBundle bundle = new NodeFragmentBundle("plugin.minimap.BusLineDetailFragment", "com.autonavi.minimap.custom");
        bundle.putObject("BusLineDetailFragment.IBusLineResult", box[0]);
        CC.startFragment(bundle);
        ShadowLooper.idleMainLooper();
        // The title's map button.
        CC.getLastFragment().getView().findViewById(R.id.title_btn_right).performClick();
        waitUntil(() -> CC.getLastFragment() instanceof BusLineToMapFragment);
        BusLineToMapFragment map = (BusLineToMapFragment) CC.getLastFragment();
        // The six stations and the line's start marker.
        assertEquals(7, ((com.autonavi.minimap.map.StationOverlay) org.robolectric.util.ReflectionHelpers.getField(map, "stationOverlay")).getSize());
        ViewPager pages = (ViewPager) map.getView().findViewById(R.id.horizontal_pager);
        assertEquals(7, pages.getAdapter().getCount());
    }

    /** The real-time bus page's shortcut button gives the launcher a shortcut that opens the page. */
    @Test
    public void realTimeBusShortcutOpensTheRealTimeBusPage() {
        Intent open = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("androidamap://openFeature?featureName=RealTimeBusPosition"));
        org.robolectric.util.ReflectionHelpers.callInstanceMethod(activity, "onNewIntent",
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(Intent.class, open));
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertTrue(CC.getLastFragment() instanceof com.autonavi.minimap.route.bus.realtimebus.fragment.RealTimeBusPositionFragment);
        CC.getLastFragment().getView().findViewById(R.id.title_btn_shortcut).performClick();
        java.util.List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent shortcut = sent.get(sent.size() - 1);
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", shortcut.getAction());
        assertEquals("实时公交", shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        Intent back = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(open.getData(), back.getData());
        assertEquals(NewMapActivity.class.getName(), back.getComponent().getClassName());
    }

    /**
     * The real-time bus page (its shortcut's link) lists the stations near me with their lines, the
     * nearest first; a line's star follows it.
     */
    @Test
    public void realTimeBusPageListsTheNearbyStationsWhoseLinesCanBeFollowed() throws Exception {
        ListView list = openRealTimeBusAt(FROM.getPoint().getLongitude(), FROM.getPoint().getLatitude());
        View station = list.getAdapter().getView(0, null, list);
        assertEquals("公主坟", ((TextView) station.findViewById(R.id.realtimebus_station_name)).getText().toString());
        View line = list.getAdapter().getView(1, null, list);
        assertEquals("1路", ((TextView) line.findViewById(R.id.realtimebus_bus_name)).getText().toString());
        assertEquals("开往四惠枢纽站", ((TextView) line.findViewById(R.id.realtimebus_bus_to)).getText().toString());

        line.findViewById(R.id.realtimebus_item_select).performClick();
        waitUntil(() -> activity.getString(R.string.real_time_add_success)
                .equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
    }

    /** The real-time bus page (its shortcut's link) opened at the point: its list of the stations around. */
    ListView openRealTimeBusAt(final double lon, double lat) throws Exception {
        LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        moveTo(lm, lon, lat);
        // The page searches around the latest position it reads when it opens.
        waitUntil(() -> CC.getLatestPosition() != null && Math.abs(CC.getLatestPosition().getLongitude() - lon) < 0.001);
        org.robolectric.util.ReflectionHelpers.callInstanceMethod(activity, "onNewIntent",
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(Intent.class, new Intent(Intent.ACTION_VIEW,
                        android.net.Uri.parse("androidamap://openFeature?featureName=RealTimeBusPosition"))));
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        final ListView list = (ListView) CC.getLastFragment().getView().findViewById(R.id.around_ls_realtimebus_position);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
        return list;
    }

    /** A line of the station near me opens its detail, where that station's row is marked as the followed one. */
    @Test
    public void realTimeBusLineOpensItsDetailWithItsStationMarked() throws Exception {
        ListView list = openRealTimeBusAt(116.337, 39.907); // 木樨地
        assertEquals(1, rowsMarked(list, "52路"));
        CC.getLastFragment().finishFragment();
        ShadowLooper.idleMainLooper();
        assertEquals(1, rowsMarked(list, "1路"));
    }

    /**
     * Taps the line's row on the real-time bus page and binds every station row of its detail once
     * its real-time buses are in: how many show 木樨地 marked as followed.
     */
    int rowsMarked(ListView list, String line) throws Exception {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView name = (TextView) row.findViewById(R.id.realtimebus_bus_name);
            if (name != null && line.equals(name.getText().toString())) {
                row.performClick();
                break;
            }
        }
        waitUntil(() -> CC.getLastFragment() instanceof com.autonavi.minimap.route.bus.busline.fragment.BusLineDetailFragment
                && !((java.util.Map<?, ?>) org.robolectric.util.ReflectionHelpers.getField(CC.getLastFragment(), "realTimeBuslines")).isEmpty());
        assertEquals(line + "详情", ((TextView) CC.getLastFragment().getView().findViewById(R.id.txtTitle)).getText().toString());
        ListView stations = (ListView) CC.getLastFragment().getView().findViewById(R.id.detail_list);
        int marked = 0;
        for (int i = 0; i < stations.getAdapter().getCount(); i++) {
            if (shows(stations.getAdapter().getView(i, null, stations), "木樨地" + activity.getString(R.string.busline_site_concern))) {
                marked++;
            }
        }
        return marked;
    }

    /** A plan saved from its steps is kept among the favourite routes and reopens on its steps from there. */
    @Test
    public void savedBusPlanReopensFromTheFavouritesPage() throws Exception {
        firstPlanCard(planBus(FROM)).performClick();
        waitUntil(() -> CC.getLastFragment() instanceof RouteBusResultDetailFragment);
        CC.getLastFragment().getView().findViewById(R.id.layout_save).performClick();
        assertEquals(activity.getString(R.string.route_save_success), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // A second tap takes the plan out of the favourites again; a third saves it once more.
        unnamed.FavoriteStore2 store = CC.getService(com.autonavi.minimap.basemap.favorites.inter.IFavoriteFactory.class)
                .getStore(unnamed.RouteFavoriteHelper.getCurrentAccountId());
        int kept = store.getRouteCount();
        CC.getLastFragment().getView().findViewById(R.id.layout_save).performClick();
        assertEquals(activity.getString(R.string.route_save_cancel), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(kept - 1, store.getRouteCount());
        CC.getLastFragment().getView().findViewById(R.id.layout_save).performClick();
        assertEquals(activity.getString(R.string.route_save_success), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        Intent favourites = new Intent(Intent.ACTION_VIEW,
                android.net.Uri.parse("androidamap://openFeature?featureName=Mine&page=ToolBox&item=Favorite"));
        org.robolectric.util.ReflectionHelpers.callInstanceMethod(activity, "onNewIntent",
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(Intent.class, favourites));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        waitUntil(() -> CC.getLastFragment() instanceof com.autonavi.minimap.favorites.page.FavoritesFragment);
        View page = CC.getLastFragment().getView();
        page.findViewById(R.id.show_route).performClick();
        ListView routes = (ListView) page.findViewById(R.id.routeList);
        int row = -1;
        for (int i = 0; i < routes.getCount() && row < 0; i++) {
            TextView name = (TextView) routes.getAdapter().getView(i, null, routes).findViewById(R.id.fav_item_name);
            if (name.getText().toString().contains("王府井附近")) {
                row = i;
            }
        }
        assertTrue(row >= 0);
        routes.performItemClick(null, row, row);
        // The saved plan opens on its steps.
        waitUntil(() -> CC.getLastFragment() instanceof RouteBusResultDetailFragment);
        IBusRouteResult plan = (IBusRouteResult) CC.getLastFragment().getNodeFragmentArguments().getObject("key_result");
        assertEquals("王府井附近", plan.getToPOI().getName());
    }
}
