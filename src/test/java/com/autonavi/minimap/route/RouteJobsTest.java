package com.autonavi.minimap.route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.support.v4.app.Fragment;

import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.model.POI;
import com.autonavi.common.model.POIFactory;
import com.autonavi.common.utils.NormalUtil;
import com.autonavi.map.activity.NewMapActivity;
import com.autonavi.map.activity.StartTest;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.map.route.RouteFragment;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.route.common.fragment.RouteResultFragment;
import com.autonavi.minimap.route.foot.RouteFootResultData;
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

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

import standin.server.AppServer;
import unnamed.DeviceUtils;
import unnamed.RouteHistoryHelper;
import unnamed.RouteHistoryItem;

/**
 * The route jobs as the program reaches them: the home page's route button opens the planner,
 * route links open it with their ends, walking routes go into the history (trimmed to 20), the
 * home address store, and the green-trip reward of a walk.
 */
@RunWith(RobolectricTestRunner.class)
public class RouteJobsTest {
    static final POI FROM = POIFactory.createPOI("天安门", new GeoPoint(116.397, 39.908));
    static final POI TO = POIFactory.createPOI("王府井", new GeoPoint(116.410, 39.914));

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

    @Test
    public void routeButtonOfHomePageOpensThePlanner() {
        activity.findViewById(R.id.tab_route).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(CC.getLastFragment() instanceof RouteFragment);
    }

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

    static Fragment resultChild(NodeFragment page) {
        return page.getChildFragmentManager().findFragmentById(R.id.route_result_fragment_container);
    }

    @Test
    public void plannerWithBothEndsOpensTheWalkingResultPage() throws Exception {
        NodeFragmentBundle bundle = new NodeFragmentBundle();
        bundle.putObject("bundle_key_poi_start", FROM);
        bundle.putObject("bundle_key_poi_end", TO);
        bundle.putObject("bundle_key_route_type", RouteType.ONFOOT);
        bundle.putBoolean("bundle_key_auto_route", true);
        CC.getService(IOpenRouteFragment.class).openRouteFragment(bundle);
        waitUntil(() -> CC.getLastFragment() instanceof com.autonavi.map.route.RouteResultFragment
                && resultChild(CC.getLastFragment()) instanceof com.autonavi.map.route.RouteFootResultMapFragment);
        assertEquals(com.autonavi.map.route.RouteType.ONFOOT,
                ((com.autonavi.map.route.RouteResultFragment) CC.getLastFragment()).getTitleView().routeType);
    }

    @Test
    public void plannerRefusesAWalkOfMoreThanAThousandKilometres() {
        NodeFragmentBundle bundle = new NodeFragmentBundle();
        bundle.putObject("bundle_key_poi_start", FROM);
        bundle.putObject("bundle_key_poi_end", POIFactory.createPOI("上海", new GeoPoint(121.47, 31.23)));
        bundle.putObject("bundle_key_route_type", RouteType.ONFOOT);
        bundle.putBoolean("bundle_key_auto_route", true);
        CC.getService(IOpenRouteFragment.class).openRouteFragment(bundle);
        ShadowLooper.idleMainLooper();
        assertEquals("暂不支持长距离步行规划", ShadowToast.getTextOfLatestToast());
        assertTrue(CC.getLastFragment() instanceof RouteFragment);
    }

    @Test
    public void routeFromMyLocationOpensTheResultPageOfTheLastRouteType() throws Exception {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLongitude(116.397);
        fix.setLatitude(39.908);
        fix.setTime(System.currentTimeMillis());
        // The system hands its fixes to the locator as its listener.
        ((LocationListener) CC.Ext.getLocator()).onLocationChanged(fix);
        RouteHistoryHelper.saveLastRouteType(RouteType.ONFOOT);
        assertNotNull(CC.getService(IRouteRequestHelper.class).requestRouteFromMyLocation(TO));
        waitUntil(() -> CC.getLastFragment() instanceof RouteResultFragment
                && resultChild(CC.getLastFragment()) instanceof RouteFootResultMapFragment);
        assertEquals(RouteType.ONFOOT, ((RouteResultFragment) CC.getLastFragment()).titleView.routeType);
    }

    @Test
    public void routeFromMyLocationWithoutAFixOpensThePlannerWithTheEnd() {
        assertNull(CC.getService(IRouteRequestHelper.class).requestRouteFromMyLocation(TO));
        ShadowLooper.idleMainLooper();
        assertTrue(CC.getLastFragment() instanceof RouteFragment);
        assertEquals("王府井", ((POI) CC.getLastFragment().getNodeFragmentArguments().getObject("bundle_key_poi_end")).getName());
    }

    @Test
    public void noSuitableRouteCodeFallsBackToWalking() throws Exception {
        final IFootRouteResult[] walk = new IFootRouteResult[1];
        CC.getService(IFootRouteRequest.class).requestFootRoute(FROM, TO, new Callback<IFootRouteResult>() {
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
        bundle.putInt("key_type", RouteType.ONFOOT.getValue());
        bundle.putObject("key_result", walk[0]);
        CC.getService(IOpenRouteFragment.class).openRouteResultFragment(bundle);
        waitUntil(() -> CC.getLastFragment() instanceof RouteResultFragment && resultChild(CC.getLastFragment()) != null);
        final RouteResultFragment page = (RouteResultFragment) CC.getLastFragment();
        final Fragment first = resultChild(page);
        page.errorCallback(RouteType.CAR, 201, "");
        assertEquals(activity.getString(R.string.route_not_query_suitable_bus_try_recommend_foot), ShadowToast.getTextOfLatestToast());
        waitUntil(() -> resultChild(page) != first);
        assertTrue(resultChild(page) instanceof RouteFootResultMapFragment);
    }

    @Test
    public void routeLinkOpensThePlannerWithItsEnds() {
        IRouteIntentDispatcher dispatcher = CC.getService(IRouteToolFactory.class).createIntentDispatcher(activity);
        assertFalse(dispatcher.dispatch(new Intent(Intent.ACTION_VIEW, Uri.parse("androidamap://viewMap?lat=39.9&lon=116.4"))));
        Uri link = Uri.parse("androidamap://route?slat=39.908&slon=116.397&sname=A&dlat=39.914&dlon=116.410&dname=B&t=2");
        assertTrue(dispatcher.dispatch(new Intent(Intent.ACTION_VIEW, link)));
        ShadowLooper.idleMainLooper();
        NodeFragmentBundle args = CC.getLastFragment().getNodeFragmentArguments();
        assertEquals("B", ((POI) args.getObject("bundle_key_poi_end")).getName());
        assertEquals(116.410, ((POI) args.getObject("bundle_key_poi_end")).getPoint().getLongitude(), 1e-4);
    }

    @Test
    public void walkingRoutesGoIntoTheHistoryNewestFirstAndAtMostTwenty() throws Exception {
        for (int i = 0; i < 22; i++) {
            RouteFootResultData result = new RouteFootResultData();
            result.setOnFootNaviResult(FROM, POIFactory.createPOI("终点" + i, new GeoPoint(116.41 + i * 0.001, 39.914)),
                    new OnFootNaviResult(), "0");
            RouteHistoryHelper.saveFootRouteHistory(result);
            Thread.sleep(2);
        }
        List<RouteHistoryItem> history = RouteHistoryHelper.getRouteHistoryList(RouteType.ONFOOT);
        assertTrue(history.size() <= 21);
        assertEquals("天安门→终点21", history.get(0).name);
        assertEquals("终点21", history.get(0).getEndPoi().getName());
    }

    @Test
    public void homeAddressIsKeptInTheAddressStore() {
        DeviceUtils.saveHomePoi(TO);
        assertEquals("王府井", NormalUtil.getPOIHome().getName());
        assertEquals("王府井", DeviceUtils.getHomePoi().getName());
    }

    @Test
    public void walkOfTwoAndAHalfKilometresEarnsTwo() throws Exception {
        final AosGreenFootAddMoneyResponser[] box = new AosGreenFootAddMoneyResponser[1];
        GreenFootAddMoneyParam param = new GreenFootAddMoneyParam();
        param.distance = 2500;
        param.ts = System.currentTimeMillis() / 1000;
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
        assertEquals(1, box[0].errorCode);
        assertEquals(2, box[0].earnMoney);
        assertNotNull(box[0].getErrorMessage());
    }
}
