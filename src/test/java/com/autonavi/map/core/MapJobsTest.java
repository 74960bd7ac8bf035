/*
 * Drives the map's on-screen controls and map features from the home page reached through
 * StartTest.startToHome, and checks the GLMapView state they change. setUp starts AppServer,
 * clears three static locator singletons through resetLocator, grants fine location and opens the
 * home page. tearDown clears the singletons again, so a fix from one test does not reach the next.
 * Clicks go through click, which finds the control in the suspend-button view and idles the main
 * looper so posted work runs before the asserts. Location tests feed fixes through the shadowed
 * LocationManager, and touch tests dispatch MotionEvents straight to the map view.
 */
package com.autonavi.map.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.service.LocationManagerProxy;
import com.autonavi.common.CC;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.map.activity.NewMapActivity;
import com.autonavi.map.activity.StartTest;
import com.autonavi.map.fragment.DefaultFragment;
import com.autonavi.common.model.POIFactory;
import com.autonavi.minimap.basemap.favorites.inter.IFavoriteFactory;
import com.autonavi.minimap.basemap.indoor.widget.FloorWidgetView;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.map.BasePointOverlay;
import com.autonavi.sdk.location.LocationInstrument;
import com.sydedex.minimap.map.gmap.GLMapView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

import standin.server.AppServer;
import unnamed.DatabaseReset;
import unnamed.FavoriteTagStore;
import unnamed.PoiNavigator;
import unnamed.PoiStore;
import unnamed.RouteSaveDataProvider;

/**
 * The map chrome of the home page (zoom, traffic, layers, compass, back to the home page), the
 * my-location button, a long press on the map, the map state kept over a restart and the saved
 * places on the map.
 */
@RunWith(RobolectricTestRunner.class)
public class MapJobsTest {
    /**
     * Set anew in setUp for each test: the home activity, its map container and that container's
     * map view, which all controls act on.
     */
    NewMapActivity activity;
    MapContainer container;
    GLMapView map;

    @Before
    public void setUp() {
        AppServer.start();
        // A fresh locator of this test's application, which the map's GPS controller listens to.
        resetLocator();
        // Fine location is granted before the home page starts, in addition to the permissions
        // StartTest grants.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        activity = StartTest.startToHome();
        container = activity.getMapContainer();
        map = container.getMapView();
    }

    @After
    public void tearDown() {
        resetLocator();
    }

    /**
     * Nulls the fields by name through reflection, so the next use of these classes builds new
     * instances; ReflectionHelpers throws if a name does not match a field.
     */
    private static void resetLocator() {
        ReflectionHelpers.setStaticField(LocationInstrument.class, "instance", null);
        ReflectionHelpers.setStaticField(LocationManagerProxy.class, "instance", null);
        ReflectionHelpers.setStaticField(CC.Ext.class, "locator", null);
    }

    /**
     * Idling after the click runs what the click posted before the test reads the map.
     */
    private void click(int id) {
        container.getMapSuspendBtnView().findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void chromeZoomsTogglesTrafficAndSwitchesLayers() {
        int zoom = map.getZoomLevel();
        click(R.id.MapZoomIn);
        // One zoom-in click raises the level by exactly one.
        assertEquals(zoom + 1, map.getZoomLevel());

        boolean traffic = map.getTrafficState();
        // Traffic is clicked twice, to show it flips and then returns to the state it had.
        click(R.id.btn_traffic);
        assertEquals(!traffic, map.getTrafficState());
        click(R.id.btn_traffic);
        assertEquals(traffic, map.getTrafficState());

        click(R.id.btn_maplayers);
        // Index 1 of the layers dialog's list is the satellite mode, as the assertion checks.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals(GLMapView.MapViewMode.SATELLITE, map.getMapMode());
    }

    @Test
    public void mapStateComesBackAfterRestart() {
        click(R.id.MapZoomIn);
        click(R.id.MapZoomIn);
        click(R.id.btn_maplayers);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        int zoom = map.getZoomLevel();
        GeoPoint center = map.getMapCenter();

        // prepareRestart runs on the old activity before a new one is built. The new map must come
        // back with the same zoom, the same centre on both x and y, and satellite mode.
        activity.prepareRestart();
        // Built without an intent, unlike the activity from StartTest.
        NewMapActivity again = Robolectric.buildActivity(NewMapActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        GLMapView restored = again.getMapContainer().getMapView();
        assertEquals(zoom, restored.getZoomLevel());
        assertEquals(center.x, restored.getMapCenter().x);
        assertEquals(center.y, restored.getMapCenter().y);
        assertEquals(GLMapView.MapViewMode.SATELLITE, restored.getMapMode());
    }

    @Test
    public void savedPlaceShowsOnTheMap() throws Exception {
        // A fresh favourites store, as the favourites tests start with.
        DatabaseReset.reset(FavoriteTagStore.class, RouteSaveDataProvider.class);
        // Also empties the static STORES map, so no store cached by an earlier test outlives the
        // database reset.
        ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(PoiStore.class, "STORES").clear();
        IFavoriteFactory factory = CC.getService(IFavoriteFactory.class);
        // The place is added to the store of the account uid the factory reports.
        factory.getFavoriteStore(factory.getAccountInfo().getUid())
                .add(POIFactory.createPOI("City Library", new GeoPoint(221010, 101731)));
        // What the search list's "save" item asks of the map after adding the place.
        container.getMapManager().getSaveManager().fetch();
        // The overlay fills after fetch returns. Each round idles 50 ms of looper time and sleeps
        // 25 ms, for up to 200 rounds, until the overlay has an item; the assert then fails if
        // none came.
        for (int i = 0; i < 200 && container.getMapManager().getSaveOverlay().getSize() == 0; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(25);
        }
        assertEquals(1, container.getMapManager().getSaveOverlay().getSize());
        assertEquals("City Library", container.getMapManager().getSaveOverlay().getItem(0).getPOI().getName());
    }

    @Test
    public void compassTurnsTheMapNorthUpAndBackButtonReturnsHome() {
        // Unlocked, then rotated to 90 and tilted to 40; one compass click must bring both back to
        // 0.
        map.unlockMapAngle();
        map.setMapAngle(90);
        map.setCameraDegree(40);
        click(R.id.Compass);
        assertEquals(0, map.getMapAngle());
        assertEquals(0, map.getCameraDegree());

        View back = container.getMapSuspendBtnView().findViewById(R.id.btn_back_to_main);
        // On the home page the back button is gone; it shows only while another page is on top.
        assertEquals(View.GONE, back.getVisibility());
        // A place shown on its own on the map (as a group-buy shop is): that page offers the way back.
        PoiNavigator.showSinglePoi(POIFactory.createPOI("City Library", new GeoPoint(116.40, 39.91)));
        ShadowLooper.idleMainLooper();
        assertTrue(!(CC.getLastFragment() instanceof DefaultFragment));
        assertEquals(View.VISIBLE, back.getVisibility());
        // The click pops back to DefaultFragment and hides the button again.
        click(R.id.btn_back_to_main);
        assertTrue(CC.getLastFragment() instanceof DefaultFragment);
        assertEquals(View.GONE, back.getVisibility());
    }

    /** The first fix centres the map; the button then centres, tilts heading-up and goes north-up. */
    @Test
    public void myLocationButtonFollowsTheFixInItsModes() {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // GPS is enabled, then one fix at 116.397, 39.909 with 20 m accuracy, its wall and elapsed
        // times set to now.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLongitude(116.397);
        fix.setLatitude(39.909);
        fix.setAccuracy(20);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(lm).simulateLocation(fix);
        ShadowLooper.idleMainLooper();
        GeoPoint here = new GeoPoint(116.397, 39.909);
        // Both the GPS overlay's point and the map centre equal the fix, and the first fix leaves
        // the zoom at 16 or 17.
        assertEquals(here, container.getMapManager().getGpsOverlay().getItem().getPoint());
        assertEquals(here, map.getMapCenter());
        assertTrue(map.getZoomLevel() >= 16 && map.getZoomLevel() <= 17);

        // The user drags the map away: the button lets go of the position.
        map.setMapCenter(here.x + 40000, here.y);
        // The centre is moved 40000 units east first, so it no longer matches the fix; a down then
        // cancel is the touch that releases the centre lock.
        map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 10, 10, 0));
        assertTrue(!container.getGpsBtnView().isGpsCenterLocked());

        // Three clicks step through the modes: centre on the fix, then tilt 45 at zoom 18, then
        // tilt 0 at zoom 16.
        click(R.id.GpsButton);
        assertEquals(here, map.getMapCenter());
        click(R.id.GpsButton);
        assertEquals(45, map.getCameraDegree());
        assertEquals(18, map.getZoomLevel());
        click(R.id.GpsButton);
        assertEquals(0, map.getCameraDegree());
        assertEquals(16, map.getZoomLevel());
    }

    /** A long press marks the point on the map and opens its footer on the home page. */
    @Test
    public void longPressMarksThePointAndShowsItsFooter() {
        // The down is held for 2 s of looper time before the up, which makes it a long press at
        // pixel 100,100.
        map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 100, 0));
        ShadowLooper.idleMainLooper();
        BasePointOverlay points = container.getMapManager().getGeoCodeOverlay();
        assertEquals(1, points.getSize());
        // The marked point equals map.fromPixels of the pressed pixel and is the overlay's focus.
        assertEquals(map.fromPixels(100, 100), points.getItem(0).getPoint());
        assertEquals(points.getItem(0), points.getFocus());
        String name = points.getItem(0).getPOI().getName();
        // The footer counts as open when a shown TextView anywhere in the top page's view tree
        // carries the point's name.
        assertTrue(name, shows(CC.getLastFragment().getView(), name));
    }

    /** The map up close over a building of the indoor data: its floors show, a tap picks one; they go when the map leaves. */
    @Test
    public void aBuildingUpCloseShowsItsFloorsAndATapSwitchesTheFloor() {
        GeoPoint mall = new GeoPoint(116.3973, 39.9082);
        map.setMapCenter(mall.x, mall.y);
        // At zoom 16 over this point the floor widget stays gone; at 17 it shows three floors,
        // with index 1 current.
        map.setZoomLevel(16);
        ShadowLooper.idleMainLooper();
        View layout = container.getMapSuspendBtnView().findViewById(R.id.floor_widget_view_layout);
        assertEquals(View.GONE, layout.getVisibility());
        map.setZoomLevel(17);
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, layout.getVisibility());
        FloorWidgetView floors = container.getFloorWidgetView();
        assertEquals(3, floors.getChildCount());
        assertEquals(1, floors.currentFloorIndex);

        // No looper idle follows, so the click itself must change currentFloorIndex to 2.
        floors.getChildAt(2).performClick();
        assertEquals(2, floors.currentFloorIndex);

        // Moving the centre 2000 units east and idling hides the widget again.
        map.setMapCenter(mall.x + 2000, mall.y);
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, layout.getVisibility());
    }

    /** The switcher lists the top floor first; a building whose default floor is its top one marks that row. */
    @Test
    public void aBuildingUpCloseMarksItsDefaultFloorOnTheSwitcher() {
        GeoPoint tower = new GeoPoint(116.4803, 39.9902);
        map.setMapCenter(tower.x, tower.y);
        map.setZoomLevel(17);
        ShadowLooper.idleMainLooper();
        FloorWidgetView floors = container.getFloorWidgetView();
        // The label is read from the child at currentFloorIndex, so this building's default floor
        // must be the row labelled F2.
        assertEquals("F2", ((TextView) floors.getChildAt(floors.currentFloorIndex)).getText().toString());
    }

    /**
     * Depth-first search of the view tree. A view matches only if it is a TextView, isShown holds
     * (it and its ancestors are visible) and its text equals text exactly. The search returns at
     * the first match and is false if none is found; a null view is false because instanceof
     * fails.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
