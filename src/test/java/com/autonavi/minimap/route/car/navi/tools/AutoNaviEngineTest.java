/*
 * Drives the engine singleton under Robolectric. Each test gets a fresh instance set up on the
 * application, with its navi handler replaced by one on the main looper that records each
 * message's what code. Time is moved by idling the main looper, which delivers the posted messages
 * so the tests can check which codes arrived. tearDown releases the engine and clears the static
 * instance.
 */
package com.autonavi.minimap.route.car.navi.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.autonavi.common.model.GeoPoint;
import com.autonavi.tbt.TmcBarItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The car engine facade as the simulated drive uses it: points set, a route calculated, the drive
 * replayed to the end; and the traffic bar of a route's data.
 */
@RunWith(RobolectricTestRunner.class)
public class AutoNaviEngineTest {
    private final List<Integer> messages = new ArrayList<Integer>();
    private AutoNaviEngine engine;

    @Before
    public void setUp() {
        engine = AutoNaviEngine.getInstance();
        engine.init(RuntimeEnvironment.getApplication());
        engine.naviHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                messages.add(msg.what);
            }
        };
    }

    @After
    public void tearDown() {
        engine.release();
        // Clearing the static instance makes the next getInstance build a new engine instead of
        // handing back this released one.
        AutoNaviEngine.instance = null;
    }

    @Test
    public void simulatedDriveRunsFromRouteToArrival() {
        assertTrue(engine.isInitialized());
        engine.setStartPoint(new GeoPoint(116.390, 39.900));
        engine.setEndPoint(new GeoPoint(116.400, 39.900));
        engine.calculateRoute(0, 0, 0);
        ShadowLooper.idleMainLooper();

        assertTrue(messages.contains(17));
        assertEquals(1, engine.routeInfos.length);
        int length = engine.getRouteLength();
        // The two points are 0.01° of longitude apart at about 39.9° N, which is 0.01 × 111 km ×
        // cos 39.9° ≈ 854 m, so the length must lie between 800 and 900 m.
        assertTrue("about 850 m, was " + length, length > 800 && length < 900);

        // The flag is set by hand before the replay starts; the assert at the end checks that the
        // engine clears it again when the replay arrives.
        engine.emulatorStarted = true;
        engine.tbt.startEmulatorNavi();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(messages.contains(1));
        int remain = engine.naviInfo.m_RouteRemainDis;
        assertTrue(remain > 0 && remain < length);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        assertTrue(messages.contains(13));
        assertEquals(0, engine.naviInfo.m_RouteRemainDis);
        assertFalse(engine.emulatorStarted);
    }

    @Test
    public void routeDataWithoutARouteReportsFailure() {
        // Route data that holds no route yields message 28, and message 17 never comes.
        engine.requestRouteWithData(0, 0, "no route".getBytes(StandardCharsets.UTF_8), 0, null);
        ShadowLooper.idleMainLooper();
        assertTrue(messages.contains(28));
        assertFalse(messages.contains(17));
    }

    @Test
    public void trafficBarCoversTheAskedLengthAndWaitsDuringNavigation() {
        byte[] data = "116.390,39.900;116.400,39.900;116.400,39.910".getBytes(StandardCharsets.UTF_8);
        TmcBarItem[] items = engine.getTmcBarItems(0, 0, data, 0, 1000, null);
        assertNotNull(items);
        int sum = 0;
        for (TmcBarItem item : items) {
            sum += item.m_Length;
        }
        // The bar items' lengths must add up to the 1000 asked for, give or take 2.
        assertEquals(1000, sum, 2);

        // While navigation is marked as started, the same request returns null.
        engine.started = true;
        assertNull(engine.getTmcBarItems(0, 0, data, 0, 1000, null));
    }
}
