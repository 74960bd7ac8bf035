/*
 * Tests of the indoor map page, Indoor2dFragment: opening it from a plugin bundle, from a search
 * result row and from a POI web page message, plus its floor strip, budget mode and Wi-Fi
 * locating. The static helpers here are shared by the other indoor tests. openBuilding opens
 * building B000A1 and waits for its title. waitUntil polls a condition while advancing the main
 * looper. hear fakes one scanned access point. stopLocating drops the LocationManagerProxy
 * instance so a locator from one test cannot report to the next. setUp and tearDown both start the
 * AppServer, since one test stops it mid-way.
 */
package com.autonavi.map.indoor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.service.LocationManagerProxy;

import com.autonavi.common.CC;
import com.autonavi.map.activity.StartTest;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.map.indoor.widget.IndoorSwitchFloorView;
import com.autonavi.map.search.fragment.SearchFragment;
import com.autonavi.map.search.fragment.SearchResultListFragment;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.util.JavaScriptMethods;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import standin.server.AppServer;
import unnamed.PoiDetailHelper;
import unnamed.PoiLayoutAdapter;

/** The indoor map page as a search result row opens it (plugin action with the building's ids), and its Wi-Fi positioning. */
@RunWith(RobolectricTestRunner.class)
public class IndoorPageJobsTest {

    @Before
    public void setUp() {
        AppServer.start();
        StartTest.startToHome();
    }

    @After
    public void tearDown() {
        // Runs before the server restart, so the page's locator is shut down before the server
        // answers again.
        stopLocating();
        // a test that took the network away stopped the server the next tests ask
        AppServer.start();
    }

    /** The proxy is the app's one instance: its locator, started by the page, would tell the next test that locating failed. */
    static void stopLocating() {
        // The private static field is read directly, so no instance is created just to be
        // destroyed. Null means nothing was located in this test.
        LocationManagerProxy proxy = ReflectionHelpers.getStaticField(LocationManagerProxy.class, "instance");
        if (proxy != null) {
            proxy.destroyIndoorLocation();
        }
        // Clearing the field leaves no proxy, and so no indoor locator of this test, for the next
        // one.
        ReflectionHelpers.setStaticField(LocationManagerProxy.class, "instance", null);
    }

    /**
     * Polls at most 200 times; each round runs 50 ms of main-looper time and sleeps 25 ms of real
     * time for background threads, about 5 s of real waiting in all. It stops as soon as the
     * condition holds. The final assert calls the condition once more, so a condition still false
     * when time runs out fails as a plain assertion.
     */
    static void waitUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(25);
        }
        assertTrue(condition.call());
    }

    static Indoor2dFragment openBuilding() throws Exception {
        // The plugin action and package pick the indoor page; BUILDINGPOIID B000A1 is the building
        // the AppServer answers with the title Example Mall.
        NodeFragmentBundle bundle = new NodeFragmentBundle("plugin.minimap.Indoor2dFragment", "com.autonavi.minimap.custom");
        bundle.putString("BUILDINGPOIID", "B000A1");
        bundle.putString("CLIENTSOURCE", "IndoorPOITIPS");
        CC.startFragment(bundle);
        // Idling lets the start reach the top of the stack. The title fills only once the building
        // data arrives, hence the wait that follows.
        ShadowLooper.idleMainLooper();
        assertTrue(CC.getLastFragment() instanceof Indoor2dFragment);
        final Indoor2dFragment page = (Indoor2dFragment) CC.getLastFragment();
        final TextView title = (TextView) page.getView().findViewById(R.id.indoor_txt_title);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "Example Mall".equals(title.getText().toString());
            }
        });
        return page;
    }

    @Test
    public void searchResultRowOpensTheBuildingAtItsDefaultFloor() throws Exception {
        // Clicking the home page's search bar opens SearchFragment, which the next line casts to.
        CC.getLastFragment().getView().findViewById(R.id.head_search_main).performClick();
        ShadowLooper.idleMainLooper();
        ((SearchFragment) CC.getLastFragment()).startSearch("Example Mall", false, "Example Mall");
        waitUntil(() -> CC.getLastFragment() instanceof SearchResultListFragment);
        // The result adapter is a private field of the result list page, so it is read by
        // reflection.
        PoiLayoutAdapter rows = ReflectionHelpers.getField(CC.getLastFragment(), "mSearchResultAdapter");
        // Position getHeaderCount() is the first row after the header rows. A null convertView
        // makes the adapter inflate a fresh row, and a new LinearLayout serves as its parent.
        View row = rows.getView(rows.getHeaderCount(), null, new LinearLayout(CC.getLastFragment().getActivity()));
        // The row shows the place's distance and its indoor-map button.
        assertEquals(View.VISIBLE, row.findViewById(R.id.distance).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.btn3_rl).getVisibility());
        row.findViewById(R.id.btn3_rl).performClick();
        ShadowLooper.idleMainLooper();
        final Indoor2dFragment page = (Indoor2dFragment) CC.getLastFragment();
        final TextView title = (TextView) page.getView().findViewById(R.id.indoor_txt_title);
        waitUntil(() -> "Example Mall".equals(title.getText().toString()));
        TextView floor = (TextView) page.getView().findViewById(R.id.indoor_btn_floornumber);
        // A building opened from a result row shows F1, its default floor.
        assertEquals("F1", floor.getText().toString());
    }

    @Test
    public void poiWebPageOpensTheBuildingsIndoorMap() throws Exception {
        JavaScriptMethods page = new JavaScriptMethods(CC.getLastFragment(), null);
        page.setPoiDetailHelper(new PoiDetailHelper(CC.getLastFragment()));
        // This is the message a POI web page sends to open an indoor map; its cpid B000A1 is the
        // same building openBuilding opens.
        page.send(new String[]{"{\"action\":\"openIndoorMap\",\"indoorMapArray\":[{\"source\":\"amap\",\"cpid\":\"B000A1\"}]}"});
        ShadowLooper.idleMainLooper();
        assertTrue(CC.getLastFragment() instanceof Indoor2dFragment);
        final TextView title = (TextView) CC.getLastFragment().getView().findViewById(R.id.indoor_txt_title);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "Example Mall".equals(title.getText().toString());
            }
        });
    }

    @Test
    public void floorPickedOnTheStripIsShown() throws Exception {
        Indoor2dFragment page = openBuilding();
        // B1, F1, F2: the third label
        ((IndoorSwitchFloorView) page.getView().findViewById(R.id.indoor_switchfloor_view)).setSelection(2);
        // The strip's selection reaches the floor label later, so the label is polled rather than
        // read at once.
        final TextView floor = (TextView) page.getView().findViewById(R.id.indoor_btn_floornumber);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "F2".equals(floor.getText().toString());
            }
        });
    }

    @Test
    public void budgetModeNamesTheShopsDiscount() throws Exception {
        Indoor2dFragment page = openBuilding();
        // Budget mode is switched on before the search. The found shop's card then shows its name
        // followed by a bracketed text, compared exactly as written in the assert.
        page.getView().findViewById(R.id.indoor_btn_model_four).performClick();
        IndoorShopSearchJobsTest.search(page, "coffee", "F1");
        assertEquals("Coffee House (\u6298\u4ef715%)",
                ((TextView) page.getView().findViewById(R.id.indoor_detail_name)).getText().toString());
    }

    /**
     * Replaces the Wi-Fi scan results with one access point at -40 dBm, a strong signal. It then
     * drops any proxy, so the locator the page starts next reads this scan.
     */
    static void hear(String bssid) {
        ScanResult heard = new ScanResult();
        heard.BSSID = bssid;
        heard.level = -40;
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        Shadows.shadowOf(wifi).setScanResults(Collections.singletonList(heard));
        stopLocating();
    }

    @Test
    public void wifiOfNoKnownAccessPointTellsThatLocatingFailed() throws Exception {
        // An access point the server places nowhere. Locating ends in the toast whose text the
        // condition compares exactly.
        hear("02:00:00:00:ff:01");
        openBuilding();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "\u5b9a\u4f4d\u5931\u8d25".equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    @Test
    public void wifiLocatingWithoutNetworkTellsThatTheConnectionFailed() throws Exception {
        // The same access point as the floor-2 test, but here the connection fails after the page
        // opens. That failure must produce a toast text different from the unknown-access-point
        // case.
        hear("02:00:00:00:a1:03");
        openBuilding();
        // the network goes while the page locates
        Shadows.shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // The server is stopped as well as the active network being cleared; tearDown starts it
        // again for the next test.
        AppServer.stop();
        waitUntil(() -> "\u7f51\u7edc\u8fde\u63a5\u4e0d\u7545\uff0c\u5b9a\u4f4d\u5931\u8d25".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void wifiFixTakesThePageToItsFloor() throws Exception {
        // the access point the stand-in places on floor 2
        hear("02:00:00:00:a1:03");
        // The page starts locating by itself once the building, which supports it, is loaded.
        Indoor2dFragment page = openBuilding();
        // The label starts at the default F1; it turns to F2 only when the Wi-Fi fix moves the
        // page to that floor.
        final TextView floor = (TextView) page.getView().findViewById(R.id.indoor_btn_floornumber);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "F2".equals(floor.getText().toString());
            }
        });
    }
}
