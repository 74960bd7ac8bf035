/*
 * Tests the indoor-map data jobs under Robolectric against the local AppServer, whose base URL
 * each setUp fetches and hands to every job. One Recorder serves as the load, event and route
 * callback for a test. It stores what arrives, and also writes the building and floors into the
 * IndoorDataCenter singleton and into BuildingCache under the center's cityName, which load sets
 * to the building id just before. The singleton and the static cache outlive a single test, so
 * setUp and tearDown clear both. Tests that wait on background work idle the main looper in a
 * bounded poll.
 */
package com.autonavi.indoor2d.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;

import com.autonavi.indoor2d.sdk.model.IndoorBuilding;
import com.autonavi.indoor2d.sdk.model.IndoorFloor;
import com.autonavi.indoor2d.sdk.model.IndoorSearchResult;
import com.autonavi.indoor2d.sdk.model.RoutePathData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import standin.server.AppServer;
import unnamed.BitmapLoader;
import unnamed.BuildingCache;
import unnamed.IndoorDataCenter;
import unnamed.IndoorEventListener;
import unnamed.IndoorSearchData;
import unnamed.MapCallback;
import unnamed.MapLoadTask;
import unnamed.RoutePlanRequest;

/** The indoor map's data jobs: load a building, its cache, search in it, and an indoor route. */
@RunWith(RobolectricTestRunner.class)
public class IndoorJobsTest {

    /**
     * status starts at -1 so a test can tell that nothing has arrived yet; a parse error
     * overwrites it with 600, apart from the 200 and 404 the tests check.
     */
    static class Recorder implements MapCallback, IndoorEventListener {
        IndoorBuilding building;
        ArrayList<IndoorFloor> floors;
        int status = -1;
        RoutePathData route;

        public void onRefresh() {
            // A refresh empties only the shared data center; the BuildingCache entries written so
            // far stay.
            IndoorDataCenter.getInstance().reset();
        }

        public void onBuildingLoaded(IndoorBuilding b) {
            // The building goes to the recorder and to the shared center, then into the cache
            // keyed by cityName, so BuildingCache.loadBuilding with the same id finds it later.
            building = b;
            IndoorDataCenter.getInstance().building = b;
            BuildingCache.cacheBuilding(IndoorDataCenter.getInstance().cityName, b);
        }

        public void onFloorsLoaded(ArrayList<IndoorFloor> f) {
            // The list is kept as delivered and each floor is also cached under the same cityName
            // key that the building used.
            floors = f;
            for (IndoorFloor floor : f) {
                BuildingCache.cacheFloor(IndoorDataCenter.getInstance().cityName, floor);
            }
        }

        public void onLoadFinished(int s) {
            status = s;
        }

        public void onRouteResult(RoutePathData r) {
            route = r;
        }

        public void onParseError() {
            status = 600;
        }
    }

    /**
     * JUnit makes a new test instance per test method, so each test starts with an empty recorder.
     */
    Recorder recorder = new Recorder();
    String url;

    @Before
    public void setUp() {
        url = AppServer.start().baseUrl();
        // BitmapLoader gets the test application before any load task runs.
        BitmapLoader.init(RuntimeEnvironment.getApplication());
        // Emptying the cache and the center means no building left by another test answers a load
        // here.
        BuildingCache.clear();
        IndoorDataCenter.getInstance().reset();
    }

    @After
    public void tearDown() {
        // Cleared again so cached floors of this test do not reach a test that runs without this
        // class's setUp.
        BuildingCache.clear();
        IndoorDataCenter.getInstance().reset();
        // The proxy would keep this test's application, whose WLAN hears the floor-2 access point.
        org.robolectric.util.ReflectionHelpers.setStaticField(com.amap.api.service.LocationManagerProxy.class, "instance", null);
    }

    /**
     * Sets cityName first because the Recorder caches under it. It then calls run() on the test
     * thread, and the tests read the recorder right after this returns.
     */
    private void load(String building) {
        IndoorDataCenter.getInstance().cityName = building;
        MapLoadTask task = new MapLoadTask(url);
        task.callback = recorder;
        task.load(building, 1);
        task.run();
    }

    @Test
    public void buildingLoadsWithFloorsAndShops() {
        load("B000A1");
        assertEquals(3, recorder.building.mFloorIndexList.size());
        // Floor-list index 1 is F1 and also the default floor index, so floors.get(1) below is the
        // F1 floor too.
        assertEquals("F1", recorder.building.mFloorNonaList.get(1));
        assertEquals(1, recorder.building.mDefaultFloorIndex);
        assertEquals("Coffee House", recorder.floors.get(1).getFuncById("F1-01").mStrNameZn);
        // the shop is drawn in its own style only in the price mode (the fourth mode button, 3)
        assertEquals(3, recorder.floors.get(1).getFuncById("F1-01").mRenderModeList.get(0).mode);
        assertEquals("-15%", recorder.floors.get(1).getFuncById("F1-01").mRenderModeList.get(0).price);
    }

    @Test
    public void currentCacheIsUsedAndUnknownBuildingFails() throws Exception {
        load("B000A1");
        // With the cache filled by the first load, the center is emptied and its version set to
        // "3"; the second load still finishes with status 200.
        IndoorDataCenter.getInstance().reset();
        IndoorDataCenter.getInstance().version = "3";
        load("B000A1");
        assertEquals(200, recorder.status);
        IndoorBuilding cached = BuildingCache.loadBuilding("B000A1");
        assertEquals(recorder.building.mFloorNameList, cached.mFloorNameList);
        // getFloor and getFloorLabel read the center's building, so the cached copy is placed
        // there to show the cache alone serves floor 2, whose shop's first geometry has 4 entries.
        IndoorDataCenter.getInstance().building = cached;
        IndoorFloor floor = IndoorDataCenter.getInstance().getFloor(2);
        assertEquals("Noodle Bar", floor.getFuncById("F2-01").mStrNameZn);
        assertEquals(4, floor.getFuncById("F2-01").mGeometryList.get(0).size());
        assertEquals("F2", IndoorDataCenter.getInstance().getFloorLabel(2));

        // An id the server does not know finishes with status 404 and leaves no floor 1 cached
        // under that id.
        load("NOPE");
        assertEquals(404, recorder.status);
        assertNull(BuildingCache.loadFloor("NOPE", 1));
    }

    @Test
    public void keywordSearchFindsShopOnItsFloor() {
        load("B000A1");
        // The recorder never sets the center's floors, and the search reads them from there, so
        // the loaded list is copied in by hand.
        IndoorDataCenter.getInstance().floors = recorder.floors;
        IndoorSearchData data = new IndoorSearchData();
        // A one-element array lets the anonymous handler write the flag; message 1000 sets it true
        // and any other message sets it false.
        final boolean[] ready = {false};
        data.setHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(android.os.Message msg) {
                ready[0] = msg.what == 1000;
            }
        });
        data.prepareData();
        data.startLoading();
        // Up to 200 rounds of 25 ms, about 5 seconds, each one running the messages posted to the
        // main looper so the handler can see the ready message.
        for (int i = 0; i < 200 && !ready[0]; i++) {
            ShadowLooper.idleMainLooper();
            sleep();
        }
        assertTrue(data.isDataReady());
        List<IndoorSearchResult> hits = data.searchByKeyword("coffee");
        assertEquals(1, hits.size());
        assertEquals("F1-01_1_1", hits.get(0).mFindId);
        assertEquals(3, data.selectBySndtType("LIFT").size());
    }

    @Test
    public void routeBetweenFloorsGoesByLift() {
        // run() is called on the test thread, then the main looper is idled so that a result
        // posted to it reaches the recorder.
        RoutePlanRequest request = new RoutePlanRequest(url);
        request.setCallback(recorder);
        request.setChannel("indoor");
        request.setRouteByIds("B000A1", "F1-01", "1", "F2-01", "1");
        request.run();
        ShadowLooper.idleMainLooper();
        assertNotNull(recorder.route);
        assertEquals("0", recorder.route.mResponseStatus);
        // One leg per floor: floor "1" with mode "1", then floor "2", and the distance must be
        // positive.
        assertEquals(2, recorder.route.mFullPath.size());
        assertEquals("1", recorder.route.mFullPath.get(0).floorNo);
        assertEquals("1", recorder.route.mFullPath.get(0).mode);
        assertEquals("2", recorder.route.mFullPath.get(1).floorNo);
        assertTrue(recorder.route.mDistance > 0);

        // The second request has no channel set and an unknown end id. Its route replaces the
        // first one in the recorder and carries response status "3".
        request = new RoutePlanRequest(url);
        request.setCallback(recorder);
        request.setRouteByIds("B000A1", "F1-01", "1", "nowhere", "1");
        request.run();
        ShadowLooper.idleMainLooper();
        assertEquals("3", recorder.route.mResponseStatus);
    }

    @Test
    public void wifiFixArrivesWithItsFloor() {
        // This single result, at -40 dBm, is what the shadow WifiManager returns to every scan.
        android.net.wifi.ScanResult heard = new android.net.wifi.ScanResult();
        heard.BSSID = "02:00:00:00:a1:03";
        heard.level = -40;
        android.net.wifi.WifiManager wifi = (android.net.wifi.WifiManager)
                RuntimeEnvironment.getApplication().getSystemService(android.content.Context.WIFI_SERVICE);
        org.robolectric.Shadows.shadowOf(wifi).setScanResults(java.util.Collections.singletonList(heard));
        final org.json.JSONObject[] fix = {null};
        // The proxy is the app's one instance; an earlier test's would hold that test's application.
        org.robolectric.util.ReflectionHelpers.setStaticField(com.amap.api.service.LocationManagerProxy.class, "instance", null);
        com.amap.api.service.LocationManagerProxy proxy =
                com.amap.api.service.LocationManagerProxy.getInstance(RuntimeEnvironment.getApplication(), null);
        // The handler keeps msg.obj only when what is 3; any other message resets fix to null, so
        // the poll below keeps waiting.
        proxy.initIndoorLocation(url + "ws/indoor/location/", new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(android.os.Message msg) {
                fix[0] = msg.what == 3 ? (org.json.JSONObject) msg.obj : null;
            }
        });
        proxy.startIndoorLocation("B000A1");
        for (int i = 0; i < 200 && fix[0] == null; i++) {
            ShadowLooper.idleMainLooper();
            sleep();
        }
        // Location is stopped before the asserts, so it stops even when they fail.
        proxy.destroyIndoorLocation();
        assertNotNull(fix[0]);
        assertEquals(2, fix[0].optInt("z"));
    }

    /**
     * Catching the interrupt keeps the thread's interrupt status set instead of clearing it.
     */
    private static void sleep() {
        try {
            Thread.sleep(25);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
