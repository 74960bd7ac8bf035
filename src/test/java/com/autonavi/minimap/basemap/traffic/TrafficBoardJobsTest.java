/*
 * Tests the traffic top board opened through the tool box deep link, fed by congestion reports
 * made from the home map. reportJam feeds the locator a network fix at the given place, opens the
 * report panel, taps congestion, and waits for the server to record a new event and for the home
 * page to return. setUp clears the recorded events before each test, and tearDown nulls three
 * location singletons by reflection.
 */
package com.autonavi.minimap.basemap.traffic;

import static com.autonavi.map.activity.StartTest.waitUntil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.amap.api.service.LocationManagerProxy;
import com.autonavi.common.CC;
import com.autonavi.map.activity.NewMapActivity;
import com.autonavi.map.activity.StartTest;
import com.autonavi.map.fragment.DefaultFragment;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.life.widget.pullToRefresh.PullToRefreshListView;
import com.autonavi.sdk.location.LocationInstrument;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

import standin.server.AppServer;
import standin.server.TrafficEndpoints;
import unnamed.TrafficTopData;

/**
 * The traffic top board as the tool box link opens it (plugin action plugin.minimap.TrafficBoard):
 * the roads with the most congestion reports from the home map's report button first.
 */
@RunWith(RobolectricTestRunner.class)
public class TrafficBoardJobsTest {
    /**
     * The home activity from setUp, used to deliver the deep link Intent.
     */
    NewMapActivity activity;

    @Before
    public void setUp() {
        AppServer.start();
        TrafficEndpoints.EVENTS.clear();
        activity = StartTest.startToHome();
    }


    @After
    public void tearDown() {
        // A fix left here would stay the latest position of the next test's pages.
        ReflectionHelpers.setStaticField(LocationInstrument.class, "instance", null);
        ReflectionHelpers.setStaticField(LocationManagerProxy.class, "instance", null);
        ReflectionHelpers.setStaticField(CC.Ext.class, "locator", null);
    }

    /** Reports congestion where the device is, by the home map's report button. */
    static void reportJam(double lon, double lat) throws Exception {
        // A network fix with 20 m accuracy, stamped now, so the report is made at this place.
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLongitude(lon);
        fix.setLatitude(lat);
        fix.setAccuracy(20);
        fix.setTime(System.currentTimeMillis());
        ((LocationListener) CC.Ext.getLocator()).onLocationChanged(fix);
        CC.getLastFragment().getMapContainer().getReportView().performClick();
        ShadowLooper.idleMainLooper();
        // The count is taken just before the tap, so the wait below only passes on an event sent
        // by this report.
        int before = TrafficEndpoints.EVENTS.size();
        CC.getLastFragment().getView().findViewById(R.id.tv_traffic_report_congestion).performClick();
        waitUntil(() -> TrafficEndpoints.EVENTS.size() > before && CC.getLastFragment() instanceof DefaultFragment);
    }

    @Test
    public void toolBoxLinkOpensTheBoardWithTheRoadOfMostReportedCongestionFirst() throws Exception {
        // Three reports give two rows on the board. By the test's rule, the first row is the road
        // that received two of them.
        reportJam(116.3737, 39.9109);
        reportJam(116.3975, 39.9087);
        reportJam(116.4012, 39.9079);

        activity.launchIntent(new Intent(Intent.ACTION_VIEW,
                Uri.parse("androidamap://openFeature?featureName=Mine&page=ToolBox&item=TrafficJam")));
        // Runs the looper for a second of simulated time so the deep link's page can open.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(CC.getLastFragment() instanceof TrafficBoardFragment);
        View view = CC.getLastFragment().getView();
        assertEquals(CC.getApplication().getString(R.string.traffic_board_title),
                ((TextView) view.findViewById(R.id.title_text_name)).getText().toString());

        final PullToRefreshListView list = (PullToRefreshListView) view.findViewById(R.id.traffic_topboard_lv);
        waitUntil(() -> list.getListView().getAdapter() != null && list.getListView().getAdapter().getCount() > 0);
        ListAdapter adapter = list.getListView().getAdapter();
        // The pull-to-refresh list wraps its adapter to add header views, which getCount would
        // include, so the wrapped adapter is the one counted.
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        assertEquals(2, adapter.getCount());
        assertEquals("东长安街", ((TrafficTopData.TrafficSegment) adapter.getItem(0)).name);
        assertEquals("西单北大街", ((TrafficTopData.TrafficSegment) adapter.getItem(1)).name);
    }

    @Test
    public void carViolationPageOpensTheLookupOfTheCity() {
        CC.getService(com.autonavi.minimap.basemap.traffic.inter.ICarILlegalUtil.class).openCarIllegalPage(CC.getLastFragment());
        ShadowLooper.idleMainLooper();
        assertTrue(CC.getLastFragment() instanceof com.autonavi.map.fragment.ExtendWebViewFragment);
        String url = CC.getLastFragment().getNodeFragmentArguments().getString("url");
        // The URL is passed as the assert message, so a failure shows the address that was
        // actually built.
        assertTrue(url, url.startsWith(com.autonavi.sdk.http.app.ConfigerHelper.getInstance().getIllegalUrl() + "&pid=0"));
        assertTrue(url, url.contains("&token="));
    }
}
