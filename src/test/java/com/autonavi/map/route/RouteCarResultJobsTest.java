/*
 * Plans a car route through the drive request service, then opens the route result page with that
 * result and the keys the traffic reminders use, and walks from the result map's footer cards to
 * the steps list and then to the step browser. The listener stores the result in a one-slot array
 * that the test polls. The result page hosts the car map as a child fragment, which resultChild
 * looks up. Step counts are not fixed numbers: they come from the section count of the result's
 * focus path, plus one row for the start and one for the end.
 */
package com.autonavi.map.route;

import static com.autonavi.map.activity.StartTest.waitUntil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.autonavi.common.CC;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.model.POI;
import com.autonavi.common.model.POIFactory;
import com.autonavi.map.activity.StartTest;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.drive.inter.IDriveRouteRequestManager;
import com.autonavi.minimap.drive.model.ICarRouteResult;
import com.autonavi.minimap.drive.model.IRouteResultData;
import com.autonavi.map.route.view.RouteFragmentTitleView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import standin.server.AppServer;
import unnamed.RouteResultListener;

/**
 * The car route result page as the traffic reminders open it: the planned routes (server stand-in)
 * in the footer pager of the car result map, the steps page from a route's title, and a step's
 * page in the step browser.
 */
@RunWith(RobolectricTestRunner.class)
public class RouteCarResultJobsTest {
    /**
     * Fixed start and end points for the request; the route the server plans between them decides
     * how many cards and steps appear.
     */
    static final POI FROM = POIFactory.createPOI("天安门", new GeoPoint(116.397, 39.908));
    static final POI TO = POIFactory.createPOI("王府井", new GeoPoint(116.410, 39.914));


    /**
     * Returns whichever fragment is in the page's result container, or null if none; inside
     * waitUntil, instanceof on null is false, so the wait keeps polling until the child is
     * attached.
     */
    static Fragment resultChild(NodeFragment page) {
        return page.getChildFragmentManager().findFragmentById(R.id.route_result_fragment_container);
    }

    @Test
    public void carResultShowsTheRoutesAndTheirSteps() throws Exception {
        AppServer.start();
        StartTest.startToHome();
        // A one-element array lets the anonymous listener hand the result out, since a captured
        // local must be effectively final.
        final IRouteResultData[] car = new IRouteResultData[1];
        CC.getService(IDriveRouteRequestManager.class).requestCar(FROM, TO, null, new RouteResultListener() {
            @Override
            public void callback(IRouteResultData result, com.autonavi.minimap.route.model.RouteType type) {
                car[0] = result;
            }

            // Failures are not recorded, so car[0] stays null and only a successful callback ends
            // the wait below.
            @Override
            public void errorCallback(com.autonavi.minimap.route.model.RouteType type, int code, String message) {
            }

            @Override
            public void error(com.autonavi.minimap.route.model.RouteType type, ArrayList<POI> pois, POI poi, Throwable throwable, boolean flag) {
            }
        }, null);
        waitUntil(() -> car[0] != null);
        // As the traffic reminders show a commute's car route.
        NodeFragmentBundle bundle = new NodeFragmentBundle();
        // The page reads the route type, the result object and which title icons to show from
        // these keys.
        bundle.putInt("key_type", RouteType.CAR.getValue());
        bundle.putObject("key_result", car[0]);
        bundle.putObject("key_titleicons", RouteFragmentTitleView.TitleIcons.SHOW_CAR_ONLY);
        CC.startFragment(RouteResultFragment.class, bundle);
        waitUntil(() -> CC.getLastFragment() instanceof RouteResultFragment
                && resultChild(CC.getLastFragment()) instanceof RouteCarResultMapFragment);
        RouteCarResultMapFragment map = (RouteCarResultMapFragment) resultChild(CC.getLastFragment());
        final ViewPager pager = (ViewPager) map.getView().findViewById(R.id.footer_viewpager);
        // The stand-in plans two routes: one footer card each.
        waitUntil(() -> pager.getAdapter() != null && pager.getChildCount() > 0);
        // One pager page per planned route; with two routes the adapter count is 2.
        assertEquals(2, pager.getAdapter().getCount());

        // Tapping the first card's title opens the detail page with the list of steps.
        pager.getChildAt(0).findViewById(R.id.car_footer_title).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(CC.getLastFragment() instanceof RouteCarResultDetailFragment);
        ListView steps = (ListView) CC.getLastFragment().getView().findViewById(R.id.car_detail_List);
        // Cast so the expected counts can be taken from the same result the pages show.
        ICarRouteResult result = (ICarRouteResult) car[0];
        // The start, a row per section and the end, above the taxi row.
        assertEquals(result.getFocusNavigationPath().mSectionNum + 2, steps.getCount() - steps.getFooterViewsCount());

        // Position 0 is the start row, so position 1 is the first section, which opens the
        // browser.
        steps.performItemClick(steps, 1, 1);
        ShadowLooper.idleMainLooper();
        assertTrue(CC.getLastFragment() instanceof RouteCarResultBrowserFragment);
        ViewPager browser = (ViewPager) CC.getLastFragment().getView().findViewById(R.id.car_browser_horizontal_pager);
        // The browser has one page per list row: for a path with 3 sections, 3 + 2 = 5 pages.
        assertEquals(result.getFocusNavigationPath().mSectionNum + 2, browser.getAdapter().getCount());
        assertEquals(View.VISIBLE, browser.getVisibility());
        // The right arrow shows the next step and focuses its station on the map.
        RouteCarResultBrowserFragment page = (RouteCarResultBrowserFragment) CC.getLastFragment();
        // Advances 500 ms so delayed setup of the browser has run before the arrow is tapped.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        page.rightButton.performClick();
        assertEquals(1, browser.getCurrentItem());
        // The map overlay's focused station follows the pager: moving from page 0 to page 1
        // focuses index 1.
        assertEquals(1, page.overlayHelper.stationOverlay.getLastFocusedIndex());
    }
}
