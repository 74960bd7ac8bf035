/*
 * Types searches from the home page and checks what the home page does with the result. search
 * opens the search page through the home bar and starts the search. waitUntil from StartTest then
 * idles the main looper until the home page is back or a dialog shows. setUp starts AppServer,
 * reaches the home page and centres the map on TIANANMEN, so any move is visible. tearDown clears
 * the location singletons, so a fix does not carry into the next test.
 */
package com.autonavi.map.fragment;

import static com.autonavi.map.activity.StartTest.waitUntil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.widget.TextView;

import com.amap.api.service.LocationManagerProxy;
import com.autonavi.common.CC;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.map.activity.NewMapActivity;
import com.autonavi.map.activity.StartTest;
import com.autonavi.map.search.fragment.SearchFragment;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.widget.CustomDialog;
import com.autonavi.sdk.location.LocationInstrument;
import com.sydedex.minimap.map.gmap.GLMapView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import standin.server.AppServer;

/**
 * The home page's map jobs that the search page hands back to it: a searched city switches the
 * map there, a search for "my position" moves the map to the user's fix.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeMapJobsTest {
    /**
     * Starting centre for each test, away from where the searches move the map.
     */
    static final GeoPoint TIANANMEN = new GeoPoint(116.397477, 39.908692);
    NewMapActivity activity;

    @Before
    public void setUp() throws Exception {
        AppServer.start();
        activity = StartTest.startToHome();
        CC.getLastFragment().getMapView().setMapCenter(TIANANMEN.x, TIANANMEN.y);
    }

    @After
    public void tearDown() {
        // A fix would stay the latest position of the next test's pages.
        ReflectionHelpers.setStaticField(LocationInstrument.class, "instance", null);
        ReflectionHelpers.setStaticField(LocationManagerProxy.class, "instance", null);
        ReflectionHelpers.setStaticField(CC.Ext.class, "locator", null);
    }


    /** Opens the search page from the home page's search bar and searches the words. */
    SearchFragment search(String words) {
        // Clicking the bar and idling puts the search page on top, which the cast below needs.
        CC.getLastFragment().getView().findViewById(R.id.head_search_main).performClick();
        ShadowLooper.idleMainLooper();
        SearchFragment page = (SearchFragment) CC.getLastFragment();
        page.startSearch(words, false, words);
        return page;
    }

    @Test
    public void aCitySearchedFromTheHomeBarSwitchesTheMapToThatCity() throws Exception {
        search("上海");
        GLMapView map = activity.getMapContainer().getMapView();
        // The map counts as switched once the home page is back on top and the zoom is 11; the
        // centre is then compared to within 0.001 degrees.
        waitUntil(() -> CC.getLastFragment() instanceof DefaultFragment && map.getZoomLevel() == 11);
        // The middle of the city's places in the stand-in's data.
        assertEquals(121.4816, map.getMapCenter().getLongitude(), 0.001);
        assertEquals(31.2414, map.getMapCenter().getLatitude(), 0.001);
    }

    @Test
    public void aSearchForMyPositionMovesTheHomeMapToTheFix() throws Exception {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // A GPS fix is fed and 1 s of looper time passes, so CC.getLatestPosition(5) already has a
        // position before the search.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLongitude(116.31);
        fix.setLatitude(39.99);
        fix.setAccuracy(20);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(lm).simulateLocation(fix);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNotNull(CC.getLatestPosition(5));
        GLMapView map = activity.getMapContainer().getMapView();
        // Re-centring after the fix makes sure any move comes from the search, not from the fix.
        map.setMapCenter(TIANANMEN.x, TIANANMEN.y);

        search("我的位置");
        waitUntil(() -> CC.getLastFragment() instanceof DefaultFragment);
        // An extra second of looper time lets the move finish after the home page is back.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(new GeoPoint(116.31, 39.99), map.getMapCenter());
    }

    @Test
    public void withoutAFixTheSearchForMyPositionSaysTheLocationFailed() throws Exception {
        // Without a fix the latest position is null: the search must show a CustomDialog with the
        // location-failed text and leave the search page on top.
        assertNull(CC.getLatestPosition(5));
        SearchFragment page = search("我的位置");
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog failed = ShadowDialog.getLatestDialog();
        // The message is read from the dialog's msg field by reflection.
        assertEquals(activity.getString(R.string.ic_loc_fail),
                ((TextView) ReflectionHelpers.getField(failed, "msg")).getText().toString());
        assertTrue(CC.getLastFragment() == page);
    }
}
