package com.autonavi.map.quicknavi;

import static com.autonavi.map.activity.StartTest.waitUntil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.autonavi.common.CC;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.map.activity.StartTest;
import com.autonavi.map.search.fragment.SearchResultListFragment;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.search.model.IPoiSearchResultData;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import standin.server.AppServer;
import unnamed.TravelTripItem;

/**
 * The home page's Navi tab opens the quick-navi page: the city's weather banner and the car tiles
 * of the trip config from the server stand-in (trip_conf.json); a tile opens its address.
 */
@RunWith(RobolectricTestRunner.class)
public class QuickAutoNaviTest {
    static final GeoPoint TIANANMEN = new GeoPoint(116.397477, 39.908692);
    QuickAutoNaviFragment page;

    @Before
    public void setUp() throws Exception {
        AppServer.start();
        StartTest.startToHome();
        CC.getLastFragment().getMapView().setMapCenter(TIANANMEN.x, TIANANMEN.y);
        CC.getLastFragment().getView().findViewById(R.id.tab_navi).performClick();
        ShadowLooper.idleMainLooper();
        page = (QuickAutoNaviFragment) CC.getLastFragment();
    }


    @Test
    public void naviTabShowsWeatherAndServerTilesAndATileSearches() throws Exception {
        final GridView grid = (GridView) page.getView().findViewById(R.id.girdview);
        waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        // Only the car tiles that are not top tiles (position 2) are shown.
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals("加油站", ((TravelTripItem) grid.getAdapter().getItem(0)).name);
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.bottom_layout).getVisibility());
        waitUntil(() -> page.getView().findViewById(R.id.linearLayoutWeather).getVisibility() == View.VISIBLE);
        assertEquals("北京市", ((TextView) page.getView().findViewById(R.id.txtCityName)).getText().toString());

        grid.performItemClick(grid, 0, 0);
        // The tile's new mark is cleared in the kept config.
        JSONArray kept = new JSONArray(page.getContext().getSharedPreferences("Trip_Config", Context.MODE_PRIVATE).getString("data", "[]"));
        assertEquals(3, kept.length());
        assertEquals(0, kept.getJSONObject(0).getInt("is_new"));
        // The page address runs half a second after the tap.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        waitUntil(() -> CC.getLastFragment() instanceof SearchResultListFragment);
        IPoiSearchResultData data = (IPoiSearchResultData) CC.getLastFragment().getNodeFragmentArguments().getObject("poi_search_result");
        assertEquals("加油站", data.getSearchKeyword());
        assertTrue(data.getPoiResults().get(0).getName(), data.getPoiResults().get(0).getName().contains("加油站"));
    }
}
