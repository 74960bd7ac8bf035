/*
 * Exercises the walking jobs against AppServer, which each test starts together with the home
 * page. The tests cover a route request through the IFootRouteRequest service, the step rows built
 * from its path, pushing the route into the walking navigation service, the finished-walk page,
 * restoring the traffic layer, and the failure paths. Requests answer asynchronously, so walk and
 * the failure test put the answer in a one-slot box and wait until it is filled.
 */
package com.autonavi.minimap.route.foot;

import static com.autonavi.map.activity.StartTest.waitUntil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.model.POI;
import com.autonavi.common.model.POIFactory;
import com.autonavi.map.activity.StartTest;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.drive.model.IRouteResultData;
import com.autonavi.minimap.route.foot.footnavi.FootNaviService;
import com.autonavi.minimap.route.foot.fragment.RouteFootNaviEndFragment;
import com.autonavi.minimap.route.foot.inter.IFootRouteRequest;
import com.autonavi.minimap.route.foot.inter.impl.FootRouteRequestImpl;
import com.autonavi.minimap.route.foot.model.IFootRouteResult;
import com.autonavi.minimap.route.foot.model.OnFootNaviPath;
import com.autonavi.minimap.route.foot.model.OnFootNaviSection;
import com.autonavi.minimap.route.foot.model.RouteFootListItemData;
import com.autonavi.minimap.route.model.RouteType;
import com.autonavi.wtbt.NaviStaticInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.server.AppServer;
import unnamed.FootRouteResponser;
import unnamed.NaviShareResult;
import unnamed.RouteFootDescUtil;
import unnamed.RouteResultListener;
import unnamed.TrafficConditionManager;

/**
 * The walking jobs: a walking route between two points (as the voice and route pages ask for
 * it), its step list, handing it to the walking navigation service, the traffic layer the route
 * pages restore, and the failures the route pages show.
 */
@RunWith(RobolectricTestRunner.class)
public class FootJobsTest {
    /**
     * The two ends are 0.01° apart in both longitude and latitude, about 850 m east and 1110 m
     * north. A route along two streets therefore comes to about 1960 m, inside the 1900 to 2000 m
     * the first test expects.
     */
    static final POI FROM = POIFactory.createPOI("天安门", new GeoPoint(116.397, 39.908));
    static final POI TO = POIFactory.createPOI("王府井", new GeoPoint(116.407, 39.918));

    @Before
    public void setUp() {
        AppServer.start();
        StartTest.startToHome();
    }


    static IFootRouteResult walk(POI from, POI to) throws Exception {
        // The box receives either the result or the Throwable. If an error came back, the cast on
        // return fails, so a failed request surfaces as a ClassCastException.
        final Object[] box = new Object[1];
        CC.getService(IFootRouteRequest.class).requestFootRoute(from, to, new Callback<IFootRouteResult>() {
            @Override
            public void callback(IFootRouteResult result) {
                box[0] = result;
            }

            @Override
            public void error(Throwable ex, boolean isCallbackError) {
                box[0] = ex;
            }
        });
        waitUntil(() -> box[0] != null);
        return (IFootRouteResult) box[0];
    }

    @Test
    public void walkingRouteRunsAlongTheStreetThenTurnsLeftToTheEnd() throws Exception {
        IFootRouteResult result = walk(FROM, TO);
        OnFootNaviPath path = result.getOnFootPlanResult().mOnFootNaviPath[0];
        // The planned path has two sections, and the first one carries navigation action 2.
        assertEquals(2, path.mOnFootNaviSection.size());
        assertEquals(2, path.mOnFootNaviSection.get(0).mNavigtionAction);
        assertTrue(path.mPathlength > 1900 && path.mPathlength < 2000);
        // Start, the turn onto the north-south street, end: the last leg, with no action of its
        // own, is told by the end row.
        List<RouteFootListItemData> steps = RouteFootDescUtil.buildItemList(path);
        assertEquals(3, steps.size());
        assertEquals("东西向道路", steps.get(1).streetName);
        assertEquals("王府井", steps.get(2).streetName);
    }

    @Test
    public void stepsAfterAZeroLengthSectionKeepTheirOwnPages() throws Exception {
        OnFootNaviPath path = walk(FROM, TO).getOnFootPlanResult().mOnFootNaviPath[0];
        // The turn again after a zero-length section, which has no row: start, turn, turn, end.
        path.mOnFootNaviSection.add(1, new OnFootNaviSection());
        path.mOnFootNaviSection.add(2, path.mOnFootNaviSection.get(0));
        List<RouteFootListItemData> steps = RouteFootDescUtil.buildItemList(path);
        assertEquals(4, steps.size());
        // The browser pages look a row up by its viewIndex.
        for (int i = 0; i < steps.size(); i++) {
            assertEquals(i, steps.get(i).viewIndex);
        }
    }

    @Test
    public void walkingNavigationServiceTakesThePlannedRoute() throws Exception {
        IFootRouteResult result = walk(FROM, TO);
        FootNaviService service = Robolectric.setupService(FootNaviService.class);
        FootNaviService.FootNaviBinder binder = (FootNaviService.FootNaviBinder) service.onBind(null);
        // The service accepts the route data returned by the request, and then reports a length
        // within planned / 50, that is 2%, of the planned path length.
        assertTrue(binder.getService().pushRouteData(result.getRouteData()));
        int planned = result.getOnFootPlanResult().mOnFootNaviPath[0].mPathlength;
        assertEquals(planned, binder.getService().getRouteLength(), planned / 50);
        // The notice shown while the walk runs in the background: its caption is the title.
        binder.getService().updateBackStageInfo(0, "偏离路线提醒", "您已偏离路线");
        NotificationManager notices = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        // The first notification posted through the NotificationManager is read back.
        Notification notice = Shadows.shadowOf(notices).getAllNotifications().get(0);
        assertEquals("偏离路线提醒", notice.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("您已偏离路线", notice.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void walkFinishedPageShowsTimeDistanceSpeedAndCalories() {
        // A finished walk of 1200 m in 150 s. 150 s is 2.5 minutes and is shown as 2. The speed
        // shown, 480, is 1200 m over 2.5 minutes in metres per minute.
        NaviShareResult record = new NaviShareResult();
        record.naviInfo = new NaviStaticInfo();
        record.naviInfo.m_nDrivenDist = 1200;
        record.naviInfo.m_nDrivenTime = 150;
        record.shareTitle = "王府井";
        NodeFragmentBundle bundle = new NodeFragmentBundle();
        bundle.putObject("bundle_key_obj_result", record);
        CC.startFragment(RouteFootNaviEndFragment.class, bundle);
        ShadowLooper.idleMainLooper();
        View page = CC.getLastFragment().getView();
        assertEquals("2", ((TextView) page.findViewById(R.id.runTime)).getText().toString());
        assertEquals("1200", ((TextView) page.findViewById(R.id.runLength)).getText().toString());
        assertEquals("480", ((TextView) page.findViewById(R.id.runSpeed)).getText().toString());
        assertEquals("59", ((TextView) page.findViewById(R.id.comsumeValue)).getText().toString());
        assertEquals("王府井", ((TextView) page.findViewById(R.id.to_text)).getText().toString());
    }

    @Test
    public void trafficLayerGoesBackToTheStateLastChosenOnTheMap() {
        // The container's remembered traffic choice is on while the map view itself is switched
        // off; setTraffic must put the view back to on.
        NodeFragment page = CC.getLastFragment();
        TrafficConditionManager manager = TrafficConditionManager.getInstance(page);
        page.getMapContainer().setTrafficConditionState(true, false);
        page.getMapContainer().getMapView().setTrafficState(false);
        manager.setTraffic(page);
        assertTrue(page.getMapContainer().getMapView().getTrafficState());
    }

    @Test
    public void endsTooFarApartForAWalkAreNoRoute() throws Exception {
        final Object[] box = new Object[1];
        // A walk from Beijing to Shanghai comes back through errorCallback with code 4, not as a
        // result or an exception.
        FootRouteRequestImpl.requestDefaultFootRoute(FROM, POIFactory.createPOI("上海", new GeoPoint(121.47, 31.23)),
                new RouteResultListener() {
                    @Override
                    public void callback(IRouteResultData result, RouteType type) {
                        box[0] = result;
                    }

                    @Override
                    public void errorCallback(RouteType type, int code, String message) {
                        box[0] = code;
                    }

                    @Override
                    public void error(RouteType type, ArrayList<POI> pois, POI poi, Throwable t, boolean flag) {
                        box[0] = t;
                    }
                });
        waitUntil(() -> box[0] != null);
        assertEquals(4, box[0]);
    }

    @Test
    public void sameStartAndEndSendNoRequest() {
        // With the same point as start and end, requestFootRoute returns null, so no listener is
        // needed.
        assertNull(FootRouteRequestImpl.requestFootRoute(FROM, FROM, (RouteResultListener) null));
    }

    @Test
    public void replyCutShortIsNoResult() {
        byte[] reply = {44, 1, 0, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 5};
        RouteFootResultData data = new RouteFootResultData();
        FootRouteResponser responser = new FootRouteResponser(data);
        // Parsing a reply that ends early sets errorCode to -1 and leaves the result data without
        // a route.
        responser.parser(reply);
        assertEquals(-1, responser.errorCode);
        assertTrue(!data.hasData());
    }
}
