package com.autonavi.sdk.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.SystemClock;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.amap.api.service.LocationManagerProxy;
import com.autonavi.adcode.AdCity;
import com.autonavi.adcode.AdCodeMonitor;
import com.autonavi.common.CC;
import com.autonavi.common.js.JavaScriptMethods;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.map.activity.NewMapActivity;
import com.autonavi.map.activity.StartTest;
import com.autonavi.map.fragment.DefaultFragment;
import com.autonavi.map.switchcity.SwitchCityDialogNodeFragment;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.history.CityHistoryCookie;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import standin.server.AppServer;

/**
 * The home map's location schemes: "MyLocation" waits for a fix and moves the map to it, and
 * "SwitchCity" lists the cities of the adcode tables and keeps the one picked; a web page's
 * script asks for the position.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationJobsTest {
    /**
     * The home activity opened by setUp; each test sends its schemes to it.
     */
    NewMapActivity activity;

    @Before
    public void setUp() {
        AppServer.start();
        // Fresh locator and city tables of this test's application.
        reset();
        // Only fine location is granted here, before the activity first asks for a position.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        activity = StartTest.startToHome();
    }

    @After
    public void tearDown() {
        reset();
    }

    private static void reset() {
        // ReflectionHelpers sets a static field by name and fails if the field is missing.
        ReflectionHelpers.setStaticField(LocationInstrument.class, "instance", null);
        ReflectionHelpers.setStaticField(LocationManagerProxy.class, "instance", null);
        ReflectionHelpers.setStaticField(CC.Ext.class, "locator", null);
        ReflectionHelpers.setStaticField(AdCodeMonitor.class, "instance", null);
    }

    private void scheme(String feature) {
        // The feature is passed as the featureName query parameter of the openFeature URI.
        activity.launchIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("androidamap://openFeature?featureName=" + feature)));
        // The app's schemes are handled half a second later.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private static void fix(double lon, double lat) {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // setUp enables no provider, so each fix turns GPS on first or the fix would not be
        // delivered.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLongitude(lon);
        fix.setLatitude(lat);
        fix.setAccuracy(20);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(lm).simulateLocation(fix);
        // Listeners are called through the main looper, so the fix has effect only after this
        // idle.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void myLocationWaitsForTheFixThenCentresTheMap() {
        scheme("MyLocation");
        // The wait starts a second later, without a fix by then.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // The newest dialog is the locating dialog opened by the wait.
        Dialog locating = ShadowDialog.getLatestDialog();
        assertTrue(locating.isShowing());

        fix(121.473, 31.230);
        assertFalse(locating.isShowing());
        // Once the fix arrives the dialog closes, and the map centre equals the fix exactly.
        assertEquals(new GeoPoint(121.473, 31.230), activity.getMapContainer().getMapView().getMapCenter());
    }

    @Test
    public void switchCityListsTheCitiesOfTheTablesAndKeepsThePickedOne() {
        scheme("SwitchCity");
        // The scheme puts the city picker fragment on top.
        assertTrue(CC.getLastFragment() instanceof SwitchCityDialogNodeFragment);
        ExpandableListView list = (ExpandableListView) CC.getLastFragment().getView().findViewById(R.id.ex_city_list);
        ExpandableListAdapter cities = list.getExpandableListAdapter();
        // The common cities first, then the cities of the tables by initial.
        assertEquals("北京市", ((AdCity) cities.getChild(0, 0)).getCity());
        // Stays -1 if the city is not found. The search starts at group 1 so the click lands on
        // the tables' entry rather than a common-city entry in group 0.
        long packed = -1;
        for (int g = 1; g < cities.getGroupCount(); g++) {
            for (int c = 0; c < cities.getChildrenCount(g); c++) {
                if ("南京市".equals(((AdCity) cities.getChild(g, c)).getCity())) {
                    // A packed position encodes the group and child in one long.
                    packed = ExpandableListView.getPackedPositionForChild(g, c);
                }
            }
        }
        // Turns the packed position into the list row, counting the rows of expanded groups, then
        // clicks that row as a user would.
        int position = list.getFlatListPosition(packed);
        list.performItemClick(null, position, list.getItemIdAtPosition(position));
        ShadowLooper.idleMainLooper();

        // Picking a city closes the picker and returns to DefaultFragment.
        assertTrue(CC.getLastFragment() instanceof DefaultFragment);
        // The picked city is kept in the hotcity list of four comma-separated codes.
        assertEquals("320100,110000,310000,440100", RuntimeEnvironment.getApplication()
                .getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE).getString("hotcity", null));
        // The picked city's name is also added to the city history.
        assertTrue(Arrays.asList(new CityHistoryCookie(RuntimeEnvironment.getApplication()).getHistoryList()).contains("南京市"));
    }

    /** A web page's script asks for the position (getPosition): answered only with a fresh fix. */
    @Test
    public void pageScriptGetsThePositionOfAFreshFix() throws Exception {
        final List<String> answers = new ArrayList<String>();
        // The null arguments are passed straight to the constructor. callJs is overridden to
        // capture each answer's parameter instead of running script.
        JavaScriptMethods page = new JavaScriptMethods(null, null) {
            @Override
            public void callJs(String function, String param) {
                answers.add(param);
            }
        };
        // The request names the action, and its _action value is echoed back in the answer.
        String ask = "{\"action\":\"getPosition\",\"_action\":\"p1\"}";
        page.send(new String[] {ask, "onPosition"});
        // Without a fix the request gets no answer during the call.
        assertTrue(answers.isEmpty());

        fix(121.473, 31.230);
        page.send(new String[] {ask, "onPosition"});
        // The same request after a fix is answered with JSON carrying p1 and the fix coordinates,
        // checked to within 1e-4 degrees.
        JSONObject answer = new JSONObject(answers.get(0));
        assertEquals("p1", answer.getString("_action"));
        assertEquals(121.473, answer.getDouble("longitude"), 1e-4);
        assertEquals(31.230, answer.getDouble("latitude"), 1e-4);
    }
}
