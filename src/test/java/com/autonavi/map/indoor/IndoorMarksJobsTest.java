/*
 * Checks that moving the main map over a building fills the indoor overlay only while indoor
 * display is switched on. Each test starts the AppServer and the home page, then keeps the
 * MapManager of the top page. moveTo animates the map to a point at zoom 17. The overlay fills off
 * the test thread, so checks poll with IndoorPageJobsTest.waitUntil rather than asserting at once.
 * Switching indoor off must both empty the overlay and store false under indoor_switch in the
 * indoor_config preference.
 */
package com.autonavi.map.indoor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.autonavi.common.CC;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.map.activity.StartTest;
import com.autonavi.map.core.MapManager;
import com.autonavi.map.util.MapSharePreference;
import com.autonavi.minimap.map.POIOverlay;
import com.sydedex.minimap.map.gmap.glanimation.ADGLMapAnimGroup;
import com.sydedex.minimap.map.gmap.GLMapView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import standin.server.AppServer;

/** The indoor marks of the main map: moving the map over a building marks it when indoor marks are on. */
@RunWith(RobolectricTestRunner.class)
public class IndoorMarksJobsTest {

    private MapManager manager;

    @Before
    public void setUp() {
        AppServer.start();
        StartTest.startToHome();
        manager = CC.getLastFragment().getMapContainer().getMapManager();
    }

    /**
     * Builds one animation group holding both a new center and zoom 17, then starts it. The
     * GeoPoint takes longitude first, so moveTo(116.397, 39.908) means lon 116.397, lat 39.908.
     */
    private void moveTo(double lon, double lat) {
        GLMapView mapView = CC.getLastFragment().getMapContainer().getMapView();
        ADGLMapAnimGroup group = mapView.newMapAnimation();
        mapView.addMapDstCenter(group, new GeoPoint(lon, lat));
        mapView.addMapDstZoomer(group, 17);
        mapView.addMapAnimation(group, true);
    }

    @Test
    public void movingOverABuildingMarksIt() throws Exception {
        manager.getIndoorManager().setIndoorEnabled(true);
        moveTo(116.397, 39.908);
        final POIOverlay overlay = manager.getOverlayManager().getIndoorOverlay();
        IndoorPageJobsTest.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return overlay.getSize() == 1;
            }
        });
        assertEquals("Example Mall", overlay.getItems().get(0).getPOI().getName());
    }

    @Test
    public void marksStayOffUntilSwitchedOnAndGoWhenSwitchedOff() throws Exception {
        final POIOverlay overlay = manager.getOverlayManager().getIndoorOverlay();
        moveTo(116.397, 39.908);
        // Ten rounds of 200 ms looper time plus 50 ms of real sleep give a background load time to
        // arrive. An overlay still empty afterwards then means nothing was marked while indoor was
        // off, not that the load was slow.
        for (int i = 0; i < 10; i++) {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        assertEquals(0, overlay.getSize());
        manager.getIndoorManager().setIndoorEnabled(true);
        // The map is moved again after switching on, since the move made while indoor was off did
        // not mark the building.
        moveTo(116.397, 39.908);
        IndoorPageJobsTest.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return overlay.getSize() == 1;
            }
        });
        manager.getIndoorManager().setIndoorEnabled(false);
        IndoorPageJobsTest.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return overlay.getSize() == 0;
            }
        });
        // The read defaults to true, so the assert passes only if setIndoorEnabled(false) actually
        // stored false.
        assertTrue(!new MapSharePreference(MapSharePreference.SharePreferenceName.indoor_config)
                .getBooleanValue(MapSharePreference.SharePreferenceKeyEnum.indoor_switch, true));
    }
}
