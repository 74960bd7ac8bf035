/*
 * Tests car route planning through IDriveRouteRequestManager, which planCar wraps in a listener
 * and polls until an answer arrives. Other tests parse TWO_ROUTES straight into RouteCarResultData
 * and check its paths, its focus route, the backup round trip and the inputs it refuses. The same
 * parsed data feeds the map line tools to check how tapped lines map back to routes. A last test
 * checks that no commute alarm is scheduled when none are stored.
 */
package com.autonavi.minimap.drive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;

import com.autonavi.common.CC;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.model.POI;
import com.autonavi.common.model.POIFactory;
import com.autonavi.map.activity.StartTest;
import com.autonavi.map.route.RouteCarResultData;
import com.autonavi.minimap.drive.inner.IRouteCarDrawMapLineTools;
import com.autonavi.minimap.drive.inter.IDriveToolFactory;
import com.autonavi.minimap.drive.inter.IDriveRouteRequestManager;
import com.autonavi.minimap.drive.model.ICarRouteResult;
import com.autonavi.minimap.drive.model.IRouteResultData;
import com.autonavi.minimap.route.model.RouteType;
import com.autonavi.minimap.drive.inter.ITrafficJamPushManager;
import com.autonavi.minimap.drive.model.NavigationPath;
import com.autonavi.minimap.map.overlayholder.OverlayHolderImpl;
import com.sydedex.minimap.map.gmap.GLMapView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import standin.server.AppServer;
import unnamed.RouteResultListener;

/**
 * Car routes: planned on the server between two points, the route data the result pages read and
 * what it refuses, the lines drawn on the map, and the commute alarms set up again at start.
 */
@RunWith(RobolectricTestRunner.class)
public class DriveRouteTest {
    /**
     * Shared ends for every test. carResult sets them on each result, and parseData refuses data
     * without them, as the last refusal test shows.
     */
    static final POI FROM = POIFactory.createPOI("天安门", new GeoPoint(116.397, 39.908));
    static final POI TO = POIFactory.createPOI("王府井", new GeoPoint(116.410, 39.914));
    /** Two routes in the car engine's route data: the direct one and one over a via point. */
    static final byte[] TWO_ROUTES = ("116.397,39.908;116.410,39.914\n"
            + "116.397,39.908;116.400,39.920;116.410,39.914\n").getBytes(StandardCharsets.UTF_8);

    /**
     * The result gets fresh ends and method "0"; the tests that parse data need both ends set
     * first.
     */
    static RouteCarResultData carResult() {
        RouteCarResultData result = new RouteCarResultData();
        result.setFromPOI(FROM);
        result.setToPOI(TO);
        result.setMethod("0");
        return result;
    }

    /** Plans on the server stand-in; the answer: a result, or the error code. */
    static Object planCar(POI from, POI to) throws Exception {
        // The box holds whichever listener call came first: the result, the Integer error code, or
        // the Throwable. Callers cast it to what they expect.
        final Object[] box = new Object[1];
        CC.getService(IDriveRouteRequestManager.class).requestCar(from, to, null, new RouteResultListener() {
            @Override
            public void callback(IRouteResultData result, RouteType type) {
                box[0] = result;
            }

            @Override
            public void errorCallback(RouteType type, int code, String message) {
                box[0] = code;
            }

            @Override
            public void error(RouteType type, ArrayList<POI> pois, POI poi, Throwable throwable, boolean flag) {
                box[0] = throwable;
            }
        }, null);
        // Polls up to 200 times with 25 ms sleeps, about 5 seconds; it returns null if no answer
        // arrived.
        for (int i = 0; i < 200 && box[0] == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        return box[0];
    }

    @Test
    public void carRouteIsPlannedOnTheServerBetweenThePoints() throws Exception {
        AppServer.start();
        StartTest.startToHome();
        ICarRouteResult result = (ICarRouteResult) planCar(FROM, TO);
        // The server answers with two paths for this pair of points.
        assertEquals(2, result.getNaviResultData().mPathNum);
        assertEquals("王府井", result.getToPOI().getName());
        assertTrue(result.getFocusNavigationPath().mPathlength > 1000);
        // The same start and end have no route: the server's code 13 reaches the listener.
        assertEquals(13, planCar(FROM, FROM));
    }

    @Test
    public void carRouteDataGivesOnePathPerRouteBetweenTheEnds() {
        RouteCarResultData result = carResult();
        // The whole array is parsed, from offset 0 to its full length.
        assertTrue(result.parseData(TWO_ROUTES, 0, TWO_ROUTES.length));
        assertEquals(2, result.getNaviResultData().mPathNum);
        NavigationPath direct = result.getNaviResultData().mPaths[0];
        NavigationPath viaPoint = result.getNaviResultData().mPaths[1];
        assertTrue(direct.mPathlength > 1000);
        // The route through the third point is longer than the direct one.
        assertTrue(viaPoint.mPathlength > direct.mPathlength);
        assertFalse(direct.mLineList.isEmpty());
        // Each section keeps one x for every geo point, and the first x is the start point's.
        assertEquals(direct.mSections[0].mGeoPoints.length, direct.mSections[0].mXs.length);
        assertEquals(FROM.getPoint().x, direct.mSections[0].mXs[0]);
        // Focus index 1 selects the route through the third point.
        result.setFocusRouteIndex(1);
        assertTrue(result.getFocusNavigationPath() == viaPoint);
        // Saved route data (favourites, traffic images) reads back the same.
        RouteCarResultData saved = carResult();
        // The backup data comes out of the parsed result, and a fresh result with the same ends
        // reads it back as two paths.
        assertTrue(saved.parseTBTData(result.getBackUpTbtData()));
        assertEquals(2, saved.getNaviResultData().mPathNum);
    }

    @Test
    public void carRouteDataWithoutRouteOrEndsIsRefused() {
        RouteCarResultData result = carResult();
        byte[] garbage = "no route here".getBytes(StandardCharsets.UTF_8);
        // Unparseable bytes are refused and leave the result with no data and no focus path.
        assertFalse(result.parseData(garbage, 0, garbage.length));
        assertFalse(result.hasData());
        assertNull(result.getFocusNavigationPath());
        // A length one past the array's end is refused.
        assertFalse(result.parseData(TWO_ROUTES, 0, TWO_ROUTES.length + 1));
        RouteCarResultData noEnds = new RouteCarResultData();
        // Without from and to points, even valid route data is refused.
        assertFalse(noEnds.parseData(TWO_ROUTES, 0, TWO_ROUTES.length));
    }

    @Test
    public void tappedLineGivesTheRouteItBelongsTo() {
        Context context = RuntimeEnvironment.getApplication();
        RouteCarResultData result = carResult();
        assertTrue(result.parseData(TWO_ROUTES, 0, TWO_ROUTES.length));
        GLMapView mapView = new GLMapView(context);
        IRouteCarDrawMapLineTools tools = CC.getService(IDriveToolFactory.class)
                .getRouteCarDrawMapLineTools(mapView, context, result, new OverlayHolderImpl(mapView));
        tools.drawOverlays();
        // drawOverlays adds at least one line per route, so two routes give two or more lines.
        int lines = tools.getLinerOverlay().getSize();
        assertTrue(lines >= 2);
        // The focused route is drawn last, over the other one.
        assertEquals(0, tools.getRouteIndex(lines - 1));
        assertEquals(1, tools.getRouteIndex(0));
        // An index one past the last line maps to no route, which is -1.
        assertEquals(-1, tools.getRouteIndex(lines));
        // The station overlay holds two items for the two route ends.
        assertEquals(2, tools.getStationOverlay().getSize());
        tools.clearOverlays();
        // After clearOverlays no line maps to a route.
        assertEquals(-1, tools.getRouteIndex(0));
    }

    @Test
    public void startWithoutCommuteAlarmsSchedulesNone() {
        Context context = RuntimeEnvironment.getApplication();
        // With no commute alarms stored, updating schedules nothing, so the alarm manager's shadow
        // has no next alarm.
        CC.getService(ITrafficJamPushManager.class).updateTrafficAlarm(context);
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
    }
}
