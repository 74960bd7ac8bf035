package com.autonavi.map.indoor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.autonavi.map.activity.StartTest;
import com.autonavi.minimap.custom.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import standin.server.AppServer;

/** An indoor route as the page's shop card plans it: start at one shop, end at another, then step through it floor by floor. */
@RunWith(RobolectricTestRunner.class)
public class IndoorRouteJobsTest {

    @Before
    public void setUp() {
        AppServer.start();
        StartTest.startToHome();
    }

    @After
    public void tearDown() {
        IndoorPageJobsTest.stopLocating();
    }

    @Test
    public void shopCardsStartAndEndARouteShownFloorByFloor() throws Exception {
        final Indoor2dFragment page = IndoorShopSearchJobsTest.search(IndoorPageJobsTest.openBuilding(), "noodle", "F2");
        page.getView().findViewById(R.id.indoor_detail_start_layout).performClick();
        // the second shop is on the first floor: the page goes back there to show its card
        IndoorShopSearchJobsTest.search(page, "coffee", "F1");
        page.getView().findViewById(R.id.indoor_detail_end_layout).performClick();
        IndoorPageJobsTest.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return page.routePaths != null && page.routePaths.size() == 3;
            }
        });
        // the overview page, then the first step: the lift from the start's floor
        final ViewPager pager = (ViewPager) page.getView().findViewById(R.id.indoor_routeplan_horizontal_pager);
        IndoorPageJobsTest.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return pager.findViewById(R.id.indoor_btn_route_way) != null;
            }
        });
        assertTrue(((TextView) pager.findViewById(R.id.indoor_route_distance)).getText().toString().endsWith("\u7c73"));
        pager.findViewById(R.id.indoor_btn_route_way).performClick();
        assertEquals(1, pager.getCurrentItem());
        final TextView floor = (TextView) page.getView().findViewById(R.id.indoor_btn_floornumber);
        IndoorPageJobsTest.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "F2".equals(floor.getText().toString());
            }
        });
    }
}
