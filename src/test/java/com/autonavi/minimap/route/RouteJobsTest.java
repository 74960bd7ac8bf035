/*
 * Robolectric tests that drive the route pages end to end: each test opens a page through a
 * service call, a click or an intent, then polls with waitUntil until CC.getLastFragment() is the
 * expected page and checks its arguments or views. The helpers build on each other: search and
 * pickFromList fill the planner's search pages, planWalk and openWalkResult open the older and
 * newer result pages, walkCard reaches the walking summary card, and fix feeds a location to the
 * locator. The fixed points FROM and TO are shared by all tests, and location singletons are reset
 * after each one. The main looper's clock only moves when a test idles it, so every delayed step
 * needs an explicit ShadowLooper.idleMainLooper call before its result can be seen.
 */
package com.autonavi.minimap.route;

import static com.autonavi.map.activity.StartTest.waitUntil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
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
import com.autonavi.common.js.JavaScriptMethods;
import com.autonavi.common.refactshare.ShareData;
import com.autonavi.common.utils.NormalUtil;
import com.autonavi.map.activity.NewMapActivity;
import com.autonavi.map.activity.StartTest;
import com.autonavi.map.fragmentcontainer.NodeAlertDialogFragment;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.map.route.RouteFragment;
import com.autonavi.map.route.RouteTaskSelectedFragment;
import com.autonavi.map.route.view.RouteFragmentHistoryView;
import com.autonavi.map.search.fragment.SearchCallbackFragment;
import com.autonavi.map.search.fragment.SearchCallbackResultFragment;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.drive.model.ICarRouteResult;
import com.autonavi.minimap.drive.model.IRouteResultData;
import com.autonavi.minimap.favorites.page.FavoritesFragment;
import com.autonavi.minimap.route.bus.localbus.fragment.RouteBusResultFragment;
import com.autonavi.minimap.route.common.fragment.RouteResultFragment;
import com.autonavi.minimap.route.foot.RouteFootResultData;
import com.autonavi.minimap.route.foot.footnavi.FootNaviService;
import com.autonavi.minimap.route.foot.fragment.RouteFootNaviEndFragment;
import com.autonavi.minimap.route.foot.fragment.OnFootNaviMap;
import com.autonavi.minimap.route.foot.fragment.RouteFootResultBrowserFragment;
import com.autonavi.minimap.route.foot.fragment.RouteFootResultDetailFragment;
import com.autonavi.minimap.route.foot.fragment.RouteFootResultMapFragment;
import com.autonavi.minimap.route.foot.inter.IFootRouteRequest;
import com.autonavi.minimap.route.foot.model.IFootRouteResult;
import com.autonavi.minimap.route.foot.model.OnFootNaviResult;
import com.autonavi.minimap.route.greenout.param.GreenFootAddMoneyParam;
import com.autonavi.minimap.route.greenout.parser.AosGreenFootAddMoneyResponser;
import com.autonavi.minimap.route.inter.IOpenRouteFragment;
import com.autonavi.minimap.route.inter.IRouteIntentDispatcher;
import com.autonavi.minimap.route.inter.IRouteRequestHelper;
import com.autonavi.minimap.route.inter.IRouteToolFactory;
import com.autonavi.minimap.route.model.RouteType;
import com.autonavi.minimap.widget.ProgressDlg;
import com.autonavi.minimap.widget.SearchEdit;
import com.autonavi.plugin.PluginManager;
import com.autonavi.plugin.PluginMsg;
import com.autonavi.plugin.core.ctx.Module;
import com.autonavi.sdk.location.LocationInstrument;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import standin.server.AppServer;
import unnamed.DeviceUtils;
import unnamed.RouteCacheKeys;
import unnamed.RouteHistoryHelper;
import unnamed.RouteHistoryItem;

/**
 * The route jobs as the program reaches them: the home page's route button opens the planner,
 * which plans into the older result page; the route helpers open the newer result page (switching
 * types, walking fallback, steps, step browser, share, walking navigation); route links, the
 * history (trimmed to 20), the home address store, and the green-trip reward of a walk.
 */
@RunWith(RobolectricTestRunner.class)
public class RouteJobsTest {
    /**
     * FROM and TO lie about 1.3 km apart (0.013° of longitude ≈ 1.1 km at this latitude, 0.006° of
     * latitude ≈ 0.7 km), far under the walking limit tested further down. Their names are the
     * strings the history, share and result assertions expect.
     */
    static final POI FROM = POIFactory.createPOI("天安门", new GeoPoint(116.397, 39.908));
    static final POI TO = POIFactory.createPOI("王府井", new GeoPoint(116.410, 39.914));

    /**
     * Set again before each test, and used for the home page's views, getString and intents.
     */
    NewMapActivity activity;

    @Before
    public void setUp() {
        // Each test gets a server running first and then a freshly started home activity.
        AppServer.start();
        activity = StartTest.startToHome();
    }

    /**
     * Robolectric starts a new activity for each test but leaves static fields as they were, so
     * these singletons are reset by reflection.
     */
    @After
    public void tearDown() {
        // A fix handed to the locator would stay the latest position of the next test's pages.
        ReflectionHelpers.setStaticField(LocationInstrument.class, "instance", null);
        ReflectionHelpers.setStaticField(com.amap.api.service.LocationManagerProxy.class, "instance", null);
        ReflectionHelpers.setStaticField(CC.Ext.class, "locator", null);
    }


    @Test
    public void routeButtonOfHomePageOpensThePlanner() {
        activity.findViewById(R.id.tab_route).performClick();
        // The page switch is posted to the main looper; without running it, the top fragment would
        // still be the home page when the assertion checks.
        ShadowLooper.idleMainLooper();
        assertTrue(CC.getLastFragment() instanceof RouteFragment);
    }

    /** On the planner's search page: types the word and searches. */
    static void search(String word) throws Exception {
        waitUntil(() -> CC.getLastFragment() instanceof SearchCallbackFragment);
        View search = CC.getLastFragment().getView();
        ((SearchEdit) search.findViewById(R.id.search_search_layout)).getEditText().setText(word);
        // What follows depends on the answer: pickFromList waits for a list of places, while the
        // car and cafe tests wait directly for the route result page.
        search.findViewById(R.id.btn_search).performClick();
    }

    /** On the planner's search page: types the word and picks the first place of the list it finds. */
    static void pickFromList(String word) throws Exception {
        search(word);
        waitUntil(() -> CC.getLastFragment() instanceof SearchCallbackResultFragment);
        // The result page keeps its list in a field that is read by reflection.
        ListView rows = ReflectionHelpers.getField(CC.getLastFragment(), "listView");
        // Header rows come before the places, so the first place sits at the header count; with
        // one header, for example, it is position 1.
        int first = rows.getHeaderViewsCount();
        // No row view is passed; the list takes only the position and its id.
        rows.performItemClick(null, first, rows.getItemIdAtPosition(first));
    }

    @Test
    public void plannerKeepsTheStartPickedFromAListWhileTheEndIsPickedFromAnother() throws Exception {
        activity.findViewById(R.id.tab_route).performClick();
        ShadowLooper.idleMainLooper();
        View planner = CC.getLastFragment().getView();
        // Walking is chosen before either end, so the route planned once both are set is a walk.
        planner.findViewById(R.id.onfoot_search).performClick();
        planner.findViewById(R.id.from_keyword).performClick();
        pickFromList("天安门");
        // The planner has to be back on top before its end field can be clicked.
        waitUntil(() -> CC.getLastFragment() instanceof RouteFragment);
        CC.getLastFragment().getView().findViewById(R.id.to_keyword).performClick();
        pickFromList("银行");
        // The older result page, which the planner plans into, is named in full because the
        // imported RouteResultFragment is the newer one.
        waitUntil(() -> CC.getLastFragment() instanceof com.autonavi.map.route.RouteResultFragment);
        IRouteResultData walk = (IRouteResultData) CC.getLastFragment().getNodeFragmentArguments().getObject("key_result");
        assertEquals("天安门", walk.getFromPOI().getName());
        // The end is whichever bank the list shows first, so only the keyword is checked.
        assertTrue(walk.getToPOI().getName().contains("银行"));
    }

    /**
     * The newer pages pass the route type from the route model package; the planner's title holds
     * the older RouteType, so this checks that ONFOOT is carried across the two enums.
     */
    @Test
    public void plannerTakesTheRouteTypeOfTheNewerPages() {
        NodeFragmentBundle bundle = new NodeFragmentBundle();
        bundle.putObject("bundle_key_route_type", RouteType.ONFOOT);
        bundle.putObject("bundle_key_poi_end", TO);
        CC.getService(IOpenRouteFragment.class).openRouteFragment(bundle);
        ShadowLooper.idleMainLooper();
        assertTrue(CC.getLastFragment() instanceof RouteFragment);
        assertEquals(com.autonavi.map.route.RouteType.ONFOOT,
                ((com.autonavi.map.route.view.RouteFragmentTitleView) CC.getLastFragment().getView()
                        .findViewById(R.id.route_fragment_title)).routeType);
    }

    /**
     * The result page hosts the map of each route type as a child in this container; before the
     * child is committed this returns null, which every instanceof check in the waits treats as
     * not yet.
     */
    static Fragment resultChild(NodeFragment page) {
        return page.getChildFragmentManager().findFragmentById(R.id.route_result_fragment_container);
    }

    /** The planner opened with both ends and walking, as a route link or another page opens it. */
    static void planWalk(POI to) {
        // With auto-route set, the planner goes on to plan at once rather than waiting for input;
        // callers wait for the result page, or, for an over-long walk, for the planner to stay on
        // top.
        NodeFragmentBundle bundle = new NodeFragmentBundle();
        bundle.putObject("bundle_key_poi_start", FROM);
        bundle.putObject("bundle_key_poi_end", to);
        bundle.putObject("bundle_key_route_type", RouteType.ONFOOT);
        bundle.putBoolean("bundle_key_auto_route", true);
        CC.getService(IOpenRouteFragment.class).openRouteFragment(bundle);
    }

    @Test
    public void plannedWalkCardOpensTheStepsAndTheStepBrowser() throws Exception {
        planWalk(TO);
        // The page and its walking map child come up at different times, so both are awaited.
        waitUntil(() -> CC.getLastFragment() instanceof com.autonavi.map.route.RouteResultFragment
                && resultChild(CC.getLastFragment()) instanceof com.autonavi.map.route.RouteFootResultMapFragment);
        assertEquals(com.autonavi.map.route.RouteType.ONFOOT,
                ((com.autonavi.map.route.RouteResultFragment) CC.getLastFragment()).getTitleView().routeType);
        // The layout is shared with the newer result page, whose title bar stays hidden here.
        assertEquals(View.GONE, CC.getLastFragment().getView().findViewById(R.id.view_normal_title).getVisibility());
        // Final so the lambda below can poll it.
        final ViewPager cards = (ViewPager) resultChild(CC.getLastFragment()).getView().findViewById(R.id.footer_viewpager);
        // The pager adds its card views during layout, which can come after the child fragment
        // exists.
        waitUntil(() -> cards.getChildCount() > 0);
        // The map page focuses the first station 200 ms after showing the route.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        // The first card opens the walking steps.
        cards.getChildAt(0).performClick();
        waitUntil(() -> CC.getLastFragment() instanceof com.autonavi.map.route.RouteFootResultDetailFragment);
        ListView steps = (ListView) CC.getLastFragment().getView().findViewById(R.id.walk_detail_List);
        // Position 2 is passed as both the position and the id.
        steps.performItemClick(null, 2, 2);
        waitUntil(() -> CC.getLastFragment() instanceof com.autonavi.map.route.RouteFootResultBrowserFragment);
        final View browser = CC.getLastFragment().getView();
        // Rows come two to a step: row 2 is step 1.
        assertEquals(1, ((ViewPager) browser.findViewById(R.id.foot_browser_horizontal_pager)).getCurrentItem());
        // findViewsWithText adds to this list on each poll, so a match from any pass ends the
        // wait.
        final ArrayList<View> end = new ArrayList<View>();
        waitUntil(() -> {
            // The pager lays out its neighbouring pages on a frame: let the clock reach one.
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            // The end's name shows on the last page of the browser, laid out only once the pager
            // has reached it.
            browser.findViewsWithText(end, "王府井", View.FIND_VIEWS_WITH_TEXT);
            return !end.isEmpty();
        });
    }

    @Test
    public void plannedWalkIsInThePlannersHistoryAndPlansAgainFromThere() throws Exception {
        planWalk(TO);
        waitUntil(() -> CC.getLastFragment() instanceof com.autonavi.map.route.RouteResultFragment);
        // Kept so the final wait can tell a newly planned result page from this one, which is
        // still in the stack.
        final NodeFragment firstResult = CC.getLastFragment();
        NodeFragmentBundle bundle = new NodeFragmentBundle();
        bundle.putObject("bundle_key_route_type", RouteType.ONFOOT);
        // Only the type is given, so the planner opens with its history list instead of planning.
        CC.getService(IOpenRouteFragment.class).openRouteFragment(bundle);
        waitUntil(() -> CC.getLastFragment() instanceof RouteFragment);
        ListView history = (ListView) CC.getLastFragment().getView().findViewById(R.id.route_fragment_history);
        // Row 0 is the home/company header.
        assertEquals("天安门→王府井", ((RouteHistoryItem) history.getItemAtPosition(1)).name);
        // Clicking the history row plans the same walk again.
        history.performItemClick(null, 1, 1);
        waitUntil(() -> CC.getLastFragment() instanceof com.autonavi.map.route.RouteResultFragment
                && CC.getLastFragment() != firstResult);
    }

    @Test
    public void historyDriveFromMyLocationPlansFromWhereTheUserIsNow() throws Exception {
        // The first fix is at FROM, so the drive starts there.
        fix(116.397, 39.908);
        NodeFragmentBundle bundle = new NodeFragmentBundle();
        bundle.putObject("bundle_key_poi_end", TO);
        bundle.putObject("bundle_key_route_type", RouteType.CAR);
        bundle.putBoolean("bundle_key_auto_route", true);
        // No start is given, so the planner starts from the current location.
        CC.getService(IOpenRouteFragment.class).openRouteFragment(bundle);
        waitUntil(() -> CC.getLastFragment() instanceof com.autonavi.map.route.RouteResultFragment);
        // Kept so the final wait requires a new result page, not this one.
        final NodeFragment firstResult = CC.getLastFragment();
        // The user has moved on since.
        fix(116.402, 39.911);
        bundle = new NodeFragmentBundle();
        bundle.putObject("bundle_key_route_type", RouteType.CAR);
        CC.getService(IOpenRouteFragment.class).openRouteFragment(bundle);
        waitUntil(() -> CC.getLastFragment() instanceof RouteFragment);
        ListView history = (ListView) CC.getLastFragment().getView().findViewById(R.id.route_fragment_history);
        // The history holds the start as the my-location place, not as the coordinates of the
        // first fix.
        assertEquals("我的位置", ((RouteHistoryItem) history.getItemAtPosition(1)).getStartPoi().getName());
        history.performItemClick(null, 1, 1);
        waitUntil(() -> CC.getLastFragment() instanceof com.autonavi.map.route.RouteResultFragment
                && CC.getLastFragment() != firstResult);
        IRouteResultData car = (IRouteResultData) CC.getLastFragment().getNodeFragmentArguments().getObject("key_result");
        // 116.402 is the second fix; the first was 116.397, and the 1e-4 tolerance tells them
        // apart by a margin of 0.005, so a replay of the stored coordinates would fail here.
        assertEquals(116.402, car.getFromPOI().getPoint().getLongitude(), 1e-4);
    }

    @Test
    public void plannerRefusesAWalkOfMoreThanAThousandKilometres() {
        // From FROM this is about 1070 km: 8.68° of latitude ≈ 965 km and 5.07° of longitude ≈ 460
        // km at this latitude, √(965² + 460²) ≈ 1068, over the thousand-kilometre limit.
        planWalk(POIFactory.createPOI("上海", new GeoPoint(121.47, 31.23)));
        ShadowLooper.idleMainLooper();
        assertEquals("暂不支持长距离步行规划", ShadowToast.getTextOfLatestToast());
        // Refused, the planner stays on top instead of opening a result page.
        assertTrue(CC.getLastFragment() instanceof RouteFragment);
    }

    @Test
    public void routeFromMyLocationOpensTheResultPageOfTheLastRouteType() throws Exception {
        // A fix with the current time, so it is fresh enough for the helper; unlike fix() it sets
        // no accuracy or speed.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLongitude(116.397);
        fix.setLatitude(39.908);
        fix.setTime(System.currentTimeMillis());
        // The system hands its fixes to the locator as its listener.
        ((LocationListener) CC.Ext.getLocator()).onLocationChanged(fix);
        // The helper opens the result page for the last saved route type, so walking is saved
        // first.
        RouteHistoryHelper.saveLastRouteType(RouteType.ONFOOT);
        // With a fresh fix the helper returns something non-null and goes straight to the newer
        // result page; without one it returns null.
        assertNotNull(CC.getService(IRouteRequestHelper.class).requestRouteFromMyLocation(TO));
        waitUntil(() -> CC.getLastFragment() instanceof RouteResultFragment
                && resultChild(CC.getLastFragment()) instanceof RouteFootResultMapFragment);
        // The newer page exposes its title view as a field, not through a getter as the older page
        // does.
        assertEquals(RouteType.ONFOOT, ((RouteResultFragment) CC.getLastFragment()).titleView.routeType);
        // The page's own title is hidden when the route helper opens it.
        assertEquals(View.GONE, CC.getLastFragment().getView().findViewById(R.id.route_result_fragment_title).getVisibility());
    }

    @Test
    public void routeFromMyLocationWithoutAFixOpensThePlannerWithTheEnd() {
        // Any fix an earlier page got is older than the five seconds the helper accepts.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        // With no fresh fix the helper returns null and opens the planner instead.
        assertNull(CC.getService(IRouteRequestHelper.class).requestRouteFromMyLocation(TO));
        ShadowLooper.idleMainLooper();
        assertTrue(CC.getLastFragment() instanceof RouteFragment);
        // The planner received the target as its end, ready for the user to choose a start.
        assertEquals("王府井", ((POI) CC.getLastFragment().getNodeFragmentArguments().getObject("bundle_key_poi_end")).getName());
    }

    /** The newer result page showing a walk between FROM and TO, as the route helpers open it. */
    static RouteResultFragment openWalkResult() throws Exception {
        // Plans from FROM; the overload takes another start, such as the my-location place.
        return openWalkResult(FROM);
    }

    static RouteResultFragment openWalkResult(POI from) throws Exception {
        // A one-element array, since the anonymous callback can't assign a local variable.
        final IFootRouteResult[] walk = new IFootRouteResult[1];
        CC.getService(IFootRouteRequest.class).requestFootRoute(from, TO, new Callback<IFootRouteResult>() {
            @Override
            public void callback(IFootRouteResult result) {
                walk[0] = result;
            }

            @Override
            public void error(Throwable ex, boolean isCallbackError) {
            }
        });
        waitUntil(() -> walk[0] != null);
        NodeFragmentBundle bundle = new NodeFragmentBundle();
        // The result page takes the route type as its int value, not as the enum.
        bundle.putInt("key_type", RouteType.ONFOOT.getValue());
        bundle.putObject("key_result", walk[0]);
        // This opens the newer result page directly with the finished walk, skipping the planner.
        CC.getService(IOpenRouteFragment.class).openRouteResultFragment(bundle);
        waitUntil(() -> CC.getLastFragment() instanceof RouteResultFragment
                && resultChild(CC.getLastFragment()) instanceof RouteFootResultMapFragment);
        return (RouteResultFragment) CC.getLastFragment();
    }

    @Test
    public void resultPageSwitchesFromWalkToBus() throws Exception {
        final RouteResultFragment page = openWalkResult();
        // The bus button of the page's title swaps the child map while keeping the same page.
        page.titleView.findViewById(R.id.bus_search).performClick();
        waitUntil(() -> resultChild(page) instanceof RouteBusResultFragment);
        assertEquals(RouteType.BUS, page.titleView.routeType);
        // Switching also saves bus as the last route type, the value the my-location helper reads.
        assertEquals(RouteType.BUS, RouteHistoryHelper.getLastRouteType());
    }

    /** The summary card of the walking result page, once its pager has laid it out. */
    static View walkCard(NodeFragment page) throws Exception {
        // The pager is looked up on the walking map child, so a walking result must be showing.
        final ViewPager pager = (ViewPager) resultChild(page).getView().findViewById(R.id.footer_viewpager);
        // The pager adds its card views during layout, so the wait covers the time before there is
        // one.
        waitUntil(() -> pager.getChildCount() > 0);
        // The map page focuses the first station 200 ms after showing the route.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        // This is the first view the pager added; the tests click it or find its preview button.
        return pager.getChildAt(0);
    }

    @Test
    public void walkingResultCardOpensTheStepsWhichShareTheWalk() throws Exception {
        final PluginMsg[] shared = new PluginMsg[1];
        // The share panel is the user plugin's; it takes the message the program sends it.
        PluginManager.registerModule(new Module(new String[]{"com.autonavi.user"}, null, new String[0][]) {
            @Override
            public Map<String, Object> handle(PluginMsg msg) {
                shared[0] = msg;
                // The reply is null; only the message is kept.
                return null;
            }
        });
        walkCard(openWalkResult()).performClick();
        waitUntil(() -> CC.getLastFragment() instanceof RouteFootResultDetailFragment);
        CC.getLastFragment().getView().findViewById(R.id.layout_share).performClick();
        waitUntil(() -> shared[0] != null);
        // The share message carries its data under the key shareData.
        ShareData data = (ShareData) shared[0].get("shareData");
        assertTrue(data.smsParam.content.startsWith("步行：从天安门到王府井"));
        // The link to the shared walk must point at the share page path.
        assertTrue(data.smsParam.url.contains("/page/share/"));
        // The walking detail page hides entry 2, sending to the car.
        assertNull(data.sendToCarParam);
        assertNotNull(data.weiboParam);
    }

    @Test
    public void stepRowOpensTheStepBrowserAtThatStep() throws Exception {
        walkCard(openWalkResult()).performClick();
        waitUntil(() -> CC.getLastFragment() instanceof RouteFootResultDetailFragment);
        ListView steps = (ListView) CC.getLastFragment().getView().findViewById(R.id.walk_detail_List);
        // Row 1 is passed as both the position and the id.
        steps.performItemClick(null, 1, 1);
        waitUntil(() -> CC.getLastFragment() instanceof RouteFootResultBrowserFragment);
        final View browser = CC.getLastFragment().getView();
        ViewPager pager = (ViewPager) browser.findViewById(R.id.foot_browser_horizontal_pager);
        // On this detail page row 1 opens browser page 1, one row to a step, unlike the older
        // detail page, where rows come two to a step.
        assertEquals(1, pager.getCurrentItem());
        // This walk has three pages in the browser.
        assertEquals(3, pager.getAdapter().getCount());
        final ArrayList<View> turn = new ArrayList<View>();
        waitUntil(() -> {
            // The turn instruction of that step is awaited, since the pager's pages are laid out
            // after it appears.
            browser.findViewsWithText(turn, "左转", View.FIND_VIEWS_WITH_TEXT);
            return !turn.isEmpty();
        });
    }

    @Test
    public void walkingNavigationStartsFromTheResultCardAfterConfirming() throws Exception {
        // The preview button on the card starts walking navigation.
        walkCard(openWalkResult()).findViewById(R.id.foot_footer_preview).performClick();
        // A confirmation dialog page comes up first.
        waitUntil(() -> CC.getLastFragment() instanceof NodeAlertDialogFragment);
        // button1 is the dialog's positive button.
        CC.getLastFragment().getView().findViewById(android.R.id.button1).performClick();
        waitUntil(() -> CC.getLastFragment() instanceof OnFootNaviMap);
        TextView action = (TextView) CC.getLastFragment().getView().findViewById(R.id.current_action);
        // Guidance opens with the starting instruction.
        assertEquals("从我的位置出发", action.getText().toString());
    }

    @Test
    public void noSuitableRouteCodeFallsBackToWalking() throws Exception {
        final RouteResultFragment page = openWalkResult();
        // Kept so the wait sees the walking map replaced with a new one rather than finding the
        // old one.
        final Fragment first = resultChild(page);
        // Code 201, given for a car route with an empty message, is the answer for which the page
        // shows a toast and falls back to walking.
        page.errorCallback(RouteType.CAR, 201, "");
        assertEquals(activity.getString(R.string.route_not_query_suitable_bus_try_recommend_foot), ShadowToast.getTextOfLatestToast());
        // The fallback plans a new walk and puts a new child in place of the first.
        waitUntil(() -> resultChild(page) != first);
        assertTrue(resultChild(page) instanceof RouteFootResultMapFragment);
    }

    @Test
    public void routeLinkPlansTheWalkBetweenItsEnds() throws Exception {
        IRouteIntentDispatcher dispatcher = CC.getService(IRouteToolFactory.class).createIntentDispatcher(activity);
        // A link that only shows the map is not a route job, so the dispatcher returns false and
        // leaves it to other handlers.
        assertFalse(dispatcher.dispatch(new Intent(Intent.ACTION_VIEW, Uri.parse("androidamap://viewMap?lat=39.9&lon=116.4"))));
        Uri link = Uri.parse("androidamap://route?slat=39.908&slon=116.397&sname=A&dlat=39.914&dlon=116.410&dname=B&t=2");
        // The route link is handled, returning true and opening the older result page with the two
        // ends.
        assertTrue(dispatcher.dispatch(new Intent(Intent.ACTION_VIEW, link)));
        waitUntil(() -> CC.getLastFragment() instanceof com.autonavi.map.route.RouteResultFragment);
        IRouteResultData result = (IRouteResultData) CC.getLastFragment().getNodeFragmentArguments().getObject("key_result");
        assertEquals("B", result.getToPOI().getName());
        // The end keeps the link's own longitude rather than being resolved to another place.
        assertEquals(116.410, result.getToPOI().getPoint().getLongitude(), 1e-4);
        assertTrue(resultChild(CC.getLastFragment()) instanceof com.autonavi.map.route.RouteFootResultMapFragment);
    }

    @Test
    public void walkingRoutesGoIntoTheHistoryNewestFirstAndAtMostTwenty() throws Exception {
        // 22 walks, two more than the history keeps.
        for (int i = 0; i < 22; i++) {
            RouteFootResultData result = new RouteFootResultData();
            // Each end lies 0.001° further east, so every walk is a distinct entry.
            result.setOnFootNaviResult(FROM, POIFactory.createPOI("终点" + i, new GeoPoint(116.41 + i * 0.001, 39.914)),
                    new OnFootNaviResult(), "0");
            RouteHistoryHelper.saveFootRouteHistory(result);
            // Pausing keeps each entry's save time distinct, so newest-first order is fixed.
            Thread.sleep(2);
        }
        List<RouteHistoryItem> history = RouteHistoryHelper.getRouteHistoryList(RouteType.ONFOOT);
        // The count is checked against an upper bound of 21.
        assertTrue(history.size() <= 21);
        // The last saved walk, i = 21, comes first.
        assertEquals("天安门→终点21", history.get(0).name);
        assertEquals("终点21", history.get(0).getEndPoi().getName());
    }

    @Test
    public void homeAddressIsKeptAndThePlannersHomeShortcutPlansTheWayThere() throws Exception {
        // Saving the home place is checked by reading it back through the other helper.
        DeviceUtils.saveHomePoi(TO);
        assertEquals("王府井", NormalUtil.getPOIHome().getName());
        NodeFragmentBundle bundle = new NodeFragmentBundle();
        bundle.putObject("bundle_key_poi_start", FROM);
        bundle.putObject("bundle_key_route_type", RouteType.ONFOOT);
        // A start but no end, so the planner shows history and the home shortcut instead of
        // planning.
        CC.getService(IOpenRouteFragment.class).openRouteFragment(bundle);
        waitUntil(() -> CC.getLastFragment() instanceof RouteFragment);
        RouteFragmentHistoryView history = (RouteFragmentHistoryView) CC.getLastFragment().getView()
                .findViewById(R.id.route_fragment_history);
        // The home shortcut is the first child of the home address view; its text ends with the
        // saved place's name.
        TextView home = (TextView) history.homeAddressView.getChildAt(0);
        assertTrue(home.getText().toString().endsWith("王府井"));
        // Clicking it plans from the bundle's start to the saved home.
        home.performClick();
        waitUntil(() -> CC.getLastFragment() instanceof com.autonavi.map.route.RouteResultFragment);
        IRouteResultData result = (IRouteResultData) CC.getLastFragment().getNodeFragmentArguments().getObject("key_result");
        assertEquals("天安门", result.getFromPOI().getName());
        assertEquals("王府井", result.getToPOI().getName());
    }

    @Test
    public void routeButtonOfAPlacesWebPageOpensThePlannerToThatPlace() {
        // A search result's or POI's web page calls the bridge action "searchRoute" with its POI.
        JavaScriptMethods page = new JavaScriptMethods(CC.getLastFragment(), null);
        // The message is passed as an array: the JSON action with its POI, then an empty string.
        page.send(new String[] {"{\"action\":\"searchRoute\",\"poiInfo\":{\"mName\":\"王府井\",\"lon\":116.41,\"lat\":39.914}}", ""});
        // Opening the planner is posted, so the looper runs it before the checks.
        ShadowLooper.idleMainLooper();
        assertTrue(CC.getLastFragment() instanceof RouteFragment);
        POI end = (POI) CC.getLastFragment().getNodeFragmentArguments().getObject("bundle_key_poi_end");
        assertEquals("王府井", end.getName());
        // The longitude from the JSON becomes the end's point.
        assertEquals(116.41, end.getPoint().getLongitude(), 1e-4);
    }

    @Test
    public void avoidancesChosenOnThePreferencePageShowInTheCarPlanner() throws Exception {
        NodeFragmentBundle bundle = new NodeFragmentBundle();
        bundle.putObject("bundle_key_route_type", RouteType.CAR);
        CC.getService(IOpenRouteFragment.class).openRouteFragment(bundle);
        waitUntil(() -> CC.getLastFragment() instanceof RouteFragment);
        final NodeFragment planner = CC.getLastFragment();
        // The preference button's text is what the planner shows for the chosen avoidances.
        TextView prefer = (TextView) planner.getView().findViewById(R.id.btn_prefer);
        prefer.performClick();
        waitUntil(() -> CC.getLastFragment() instanceof RouteTaskSelectedFragment);
        View page = CC.getLastFragment().getView();
        // The second option of the preference page is picked.
        page.findViewById(R.id.btn2_layout).performClick();
        // Going back returns to the same planner instance, which the wait checks by identity.
        page.findViewById(R.id.title_btn_left).performClick();
        waitUntil(() -> CC.getLastFragment() == planner);
        // The choice is stored as the route method string, which the planner reads back to set the
        // label.
        assertEquals("8", RouteCacheKeys.getRouteMethod());
        assertEquals(activity.getString(R.string.car_method_no_highway), prefer.getText().toString());
    }

    @Test
    public void carRouteAvoidingTollsLeavesOutTheRouteOverTheTollStretch() throws Exception {
        // The drive starts from the current location, so a fix at FROM comes first.
        fix(FROM.getPoint().getLongitude(), FROM.getPoint().getLatitude());
        activity.findViewById(R.id.tab_route).performClick();
        ShadowLooper.idleMainLooper();
        final NodeFragment planner = CC.getLastFragment();
        planner.getView().findViewById(R.id.car_search).performClick();
        planner.getView().findViewById(R.id.btn_prefer).performClick();
        waitUntil(() -> CC.getLastFragment() instanceof RouteTaskSelectedFragment);
        // The third option of the preference page is picked, then back to the planner.
        CC.getLastFragment().getView().findViewById(R.id.btn3_layout).performClick();
        CC.getLastFragment().getView().findViewById(R.id.title_btn_left).performClick();
        waitUntil(() -> CC.getLastFragment() == planner);
        planner.getView().findViewById(R.id.to_keyword).performClick();
        // The search goes straight to the car result page; no list of places is picked from.
        search("王府井百货");
        waitUntil(() -> CC.getLastFragment() instanceof com.autonavi.map.route.RouteResultFragment);
        ICarRouteResult car = (ICarRouteResult) CC.getLastFragment().getNodeFragmentArguments().getObject("key_result");
        // Of the stand-in's two routes, the straight one crosses a toll stretch (car_roads.txt); the
        // one running east first, in two legs, is left.
        assertEquals(1, car.getNaviResultData().mPathNum);
        // The one route left has two sections.
        assertEquals(2, car.getNaviResultData().mPaths[0].mSectionNum);
    }

    @Test
    public void savedWalkReopensFromTheFavouritesPage() throws Exception {
        walkCard(openWalkResult()).performClick();
        waitUntil(() -> CC.getLastFragment() instanceof RouteFootResultDetailFragment);
        // Saving the walk from the detail page shows a success toast at once.
        CC.getLastFragment().getView().findViewById(R.id.layout_save).performClick();
        assertEquals(activity.getString(R.string.route_save_success), ShadowToast.getTextOfLatestToast());
        // The favourites page is opened through the app's scheme link, as an outside link would
        // reach it.
        Intent favourites = new Intent(Intent.ACTION_VIEW, Uri.parse("androidamap://openFeature?featureName=Mine&page=ToolBox&item=Favorite"));
        // onNewIntent is not public, so it is called by reflection.
        ReflectionHelpers.callInstanceMethod(activity, "onNewIntent", ReflectionHelpers.ClassParameter.from(Intent.class, favourites));
        // The controller handles the scheme 500 ms after it came.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        waitUntil(() -> CC.getLastFragment() instanceof FavoritesFragment);
        View page = CC.getLastFragment().getView();
        // Switches the favourites page to its saved routes.
        page.findViewById(R.id.show_route).performClick();
        ListView routes = (ListView) page.findViewById(R.id.routeList);
        int row = -1;
        // Rows are built from the adapter rather than read from the list's children, since the
        // list may not have laid them out; the loop stops at the first row naming the end.
        for (int i = 0; i < routes.getCount() && row < 0; i++) {
            TextView name = (TextView) routes.getAdapter().getView(i, null, routes).findViewById(R.id.fav_item_name);
            if (name.getText().toString().contains("王府井")) {
                row = i;
            }
        }
        // The saved walk must be among the routes.
        assertTrue(row >= 0);
        // Clicking the row reopens the saved walk on the newer result page.
        routes.performItemClick(null, row, row);
        waitUntil(() -> CC.getLastFragment() instanceof RouteResultFragment
                && resultChild(CC.getLastFragment()) instanceof RouteFootResultMapFragment);
        IRouteResultData walk = (IRouteResultData) CC.getLastFragment().getNodeFragmentArguments().getObject("key_result");
        assertEquals("王府井", walk.getToPOI().getName());
    }

    @Test
    public void walkFromMyLocationStaysSavedWhenTheUserStopsWaitingForTheStartsAddress() throws Exception {
        // A start named as the my-location place makes saving wait for the start's address.
        walkCard(openWalkResult(POIFactory.createPOI("我的位置", FROM.getPoint()))).performClick();
        waitUntil(() -> CC.getLastFragment() instanceof RouteFootResultDetailFragment);
        CC.getLastFragment().getView().findViewById(R.id.layout_save).performClick();
        // Back on the wait for the start's address saves the walk at once.
        for (Dialog wait : ShadowDialog.getShownDialogs()) {
            if (wait instanceof ProgressDlg && wait.isShowing()) {
                wait.cancel();
            }
        }
        ShadowLooper.idleMainLooper();
        assertEquals(activity.getString(R.string.route_save_success), ShadowToast.getTextOfLatestToast());
        // The address that comes afterwards leaves it saved.
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        // The latest toast is still the success message, so no later message replaced it.
        assertEquals(activity.getString(R.string.route_save_success), ShadowToast.getTextOfLatestToast());
    }

    /**
     * A walking-like fix: 5 m accuracy, 1.4 m/s, stamped now, so it counts as fresh.
     */
    static void fix(double lon, double lat) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLongitude(lon);
        fix.setLatitude(lat);
        fix.setAccuracy(5);
        fix.setSpeed(1.4f);
        fix.setTime(System.currentTimeMillis());
        ((LocationListener) CC.Ext.getLocator()).onLocationChanged(fix);
    }

    /** Consent to the walking disclaimer given; the system hands the page the service it binds. */
    void bindFootNavi() {
        activity.getSharedPreferences("SharedPreferences", 0).edit().putBoolean("agree_onfoot_declare", true).apply();
        // A real service instance is created and its binder registered, so binding to the service
        // hands the page this binder.
        FootNaviService service = Robolectric.setupService(FootNaviService.class);
        Shadows.shadowOf(activity.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(activity, FootNaviService.class), service.onBind(null));
    }

    @Test
    public void walkFromMyLocationToACafeStartsGuidance() throws Exception {
        bindFootNavi();
        // Guidance starts from the current location, so the fix is at FROM.
        fix(FROM.getPoint().getLongitude(), FROM.getPoint().getLatitude());
        activity.findViewById(R.id.tab_route).performClick();
        ShadowLooper.idleMainLooper();
        View planner = CC.getLastFragment().getView();
        planner.findViewById(R.id.onfoot_search).performClick();
        planner.findViewById(R.id.to_keyword).performClick();
        // The search goes straight to the walking result.
        search("星巴克");
        waitUntil(() -> CC.getLastFragment() instanceof com.autonavi.map.route.RouteResultFragment
                && resultChild(CC.getLastFragment()) instanceof com.autonavi.map.route.RouteFootResultMapFragment);
        // walkCard also works on the older result page, whose child holds the same pager.
        walkCard(CC.getLastFragment()).findViewById(R.id.foot_footer_preview).performClick();
        waitUntil(() -> CC.getLastFragment() instanceof OnFootNaviMap);
        final ViewPager guide = (ViewPager) CC.getLastFragment().getView().findViewById(R.id.foot_navi_top_viewpager);
        // Guidance is running once its top pager has at least one instruction.
        waitUntil(() -> guide.getAdapter() != null && guide.getAdapter().getCount() > 0);
    }

    @Test
    public void arrivingEndsTheWalkOnItsSummaryWhichSharesAPicture() throws Exception {
        bindFootNavi();
        final PluginMsg[] shared = new PluginMsg[1];
        PluginManager.registerModule(new Module(new String[]{"com.autonavi.user"}, null, new String[0][]) {
            @Override
            public Map<String, Object> handle(PluginMsg msg) {
                shared[0] = msg;
                return null;
            }
        });
        fix(FROM.getPoint().getLongitude(), FROM.getPoint().getLatitude());
        // The newer page's preview asks for confirmation before guidance.
        walkCard(openWalkResult()).findViewById(R.id.foot_footer_preview).performClick();
        waitUntil(() -> CC.getLastFragment() instanceof NodeAlertDialogFragment);
        CC.getLastFragment().getView().findViewById(android.R.id.button1).performClick();
        waitUntil(() -> CC.getLastFragment() instanceof OnFootNaviMap);
        // Two seconds let guidance start before the walker arrives.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // A fix at TO is the arrival.
        fix(TO.getPoint().getLongitude(), TO.getPoint().getLatitude());
        // The page leaves five seconds after the engine reports the end.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        waitUntil(() -> CC.getLastFragment() instanceof RouteFootNaviEndFragment);
        View summary = CC.getLastFragment().getView();
        // The summary names the walk's end.
        assertEquals("王府井", ((TextView) summary.findViewById(R.id.to_text)).getText().toString());
        summary.findViewById(R.id.layout_share).performClick();
        waitUntil(() -> shared[0] != null);
        // Sharing the summary sends share data to the user plugin.
        assertNotNull(shared[0].get("shareData"));
    }

    @Test
    public void walkOfTwoAndAHalfKilometresEarnsTwo() throws Exception {
        final AosGreenFootAddMoneyResponser[] box = new AosGreenFootAddMoneyResponser[1];
        // The reward request gives the walk's distance in metres and a timestamp in seconds.
        GreenFootAddMoneyParam param = new GreenFootAddMoneyParam();
        param.distance = 2500;
        param.ts = System.currentTimeMillis() / 1000;
        // The response arrives in the callback, which fills box; errors are dropped, so the wait
        // below passes only on a response.
        CC.get(new AosGreenFootAddMoneyResponser.GreenFootAddMoneyCallback(new Callback<AosGreenFootAddMoneyResponser>() {
            @Override
            public void callback(AosGreenFootAddMoneyResponser responser) {
                box[0] = responser;
            }

            @Override
            public void error(Throwable ex, boolean isCallbackError) {
            }
        }), param);
        waitUntil(() -> box[0] != null);
        // Error code 1 is returned along with the reward.
        assertEquals(1, box[0].errorCode);
        // 2500 metres earns 2.
        assertEquals(2, box[0].earnMoney);
        // A message comes with the response too.
        assertNotNull(box[0].getErrorMessage());
    }
}
