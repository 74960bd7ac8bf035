/*
 * Tests picking a point on the map through two plugin actions: the general picker opened for a
 * result with a FetchFor value, and the fixed-point picker opened by an Intent carrying a
 * SelectPoiFromMapBean. Both tests wait for the bar's name to be filled by reverse geocoding,
 * press submit, and read the page's private resultPoi by reflection to check that it carries the
 * name the bar showed.
 */
package com.autonavi.minimap.basemap.selectpoi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.autonavi.common.CC;
import com.autonavi.common.model.POI;
import com.autonavi.common.model.POIFactory;
import com.autonavi.common.utils.Constant.SelectPoiFromMapFragment.SelectFor;
import com.autonavi.map.activity.StartTest;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.basemap.selectpoi.fragment.SelectFixPoiFromMapFragment;
import com.autonavi.minimap.basemap.selectpoi.fragment.SelectPoiFromMapFragment;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.search.model.SelectPoiFromMapBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

import standin.server.AppServer;

/** Picking a point on the map through the plugin actions that the search pages and the traffic report send. */
@RunWith(RobolectricTestRunner.class)
public class SelectPoiJobsTest {

    @Before
    public void setUp() {
        AppServer.start();
        StartTest.startToHome();
    }

    @Test
    public void pickedPointReturnsWithItsAddress() throws Exception {
        NodeFragmentBundle bundle = new NodeFragmentBundle("plugin.minimap.search.selectpoifrommap",
                "com.autonavi.minimap.custom");
        // FetchFor tells the picker what the point is for. DEFAULT_POI is the plain case.
        bundle.putObject("FetchFor", SelectFor.DEFAULT_POI);
        CC.getLastFragment().startFragmentForResult(bundle, 1);
        ShadowLooper.idleMainLooper();
        assertTrue(CC.getLastFragment() instanceof SelectPoiFromMapFragment);
        SelectPoiFromMapFragment page = (SelectPoiFromMapFragment) CC.getLastFragment();

        // The bar names the map centre once the reverse geocoding answers.
        TextView name = (TextView) page.getView().findViewById(R.id.text_name);
        // Up to 200 rounds of 50 ms of looper time plus a 25 ms sleep, so the geocoding answer has
        // time to arrive on the main looper.
        for (int i = 0; i < 200 && name.getText().length() == 0; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(25);
        }
        assertTrue(name.getText().length() > 0);
        // The bar must show a real address, not the fixed text compared here.
        assertFalse("未知地点".equals(name.getText().toString()));

        page.getView().findViewById(R.id.btn_submit).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(CC.getLastFragment() instanceof SelectPoiFromMapFragment);
        // resultPoi is read after the page has closed, from the instance kept in page.
        POI picked = ReflectionHelpers.getField(page, "resultPoi");
        assertEquals(name.getText().toString(), picked.getName());
    }

    /** The fixed-point picker as the traffic report's place button opens it, at the user's position. */
    @Test
    public void fixedPointReturnsTheAddressOfTheMapCentre() throws Exception {
        POI start = POIFactory.createPOI("我的位置", CC.getLatestPosition());
        Intent intent = new Intent("plugin.selectpoi.SelectFixPoiFromMapFragment");
        SelectPoiFromMapBean data = new SelectPoiFromMapBean();
        // The picker opens centred on this old POI, which the assert on getMapCenter confirms.
        data.setOldPOI(start);
        intent.putExtra("SelectPoiFromMapBean", data);
        CC.getLastFragment().startFragmentForResult(new NodeFragmentBundle(intent), 196613);
        ShadowLooper.idleMainLooper();
        assertTrue(CC.getLastFragment() instanceof SelectFixPoiFromMapFragment);
        SelectFixPoiFromMapFragment page = (SelectFixPoiFromMapFragment) CC.getLastFragment();
        assertEquals(start.getPoint(), page.getMapView().getMapCenter());

        TextView name = (TextView) page.getView().findViewById(R.id.text_name);
        for (int i = 0; i < 200 && name.getText().length() == 0; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(25);
        }
        assertFalse("未知地点".equals(name.getText().toString()));

        page.getView().findViewById(R.id.btn_submit).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(CC.getLastFragment() instanceof SelectFixPoiFromMapFragment);
        POI picked = ReflectionHelpers.getField(page, "resultPoi");
        assertEquals(name.getText().toString(), picked.getName());
        // The fixed picker returns the point it was opened at, with the geocoded name.
        assertEquals(start.getPoint(), picked.getPoint());
    }
}
