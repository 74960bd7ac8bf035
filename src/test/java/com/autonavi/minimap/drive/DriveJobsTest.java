package com.autonavi.minimap.drive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;
import android.widget.TextView;

import com.autonavi.carowner.common.CarBindingInfoFragment;
import com.autonavi.carowner.owner.CitySelectionFragment;
import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.map.activity.NewMapActivity;
import com.autonavi.map.activity.StartTest;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.map.intent.IntentController;
import com.autonavi.minimap.drive.inter.IDriveToolFactory;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.drive.inter.IOpenDriveFragment;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import standin.server.AppServer;

/**
 * The drive jobs as the program reaches them: the car pages opened by number, and navigation links
 * and home-screen shortcuts through the main activity's intent controller.
 */
@RunWith(RobolectricTestRunner.class)
public class DriveJobsTest {
    /** The car navigation page and the key it reads its "navi:" destination under. */
    static final String NAVI_PAGE = "com.autonavi.navi.AutoNaviFragment";
    static final String NAVI_DATA = NAVI_PAGE + ".data";

    @Test
    public void carPagesOpenByTheirNumber() {
        StartTest.startToHome();
        IOpenDriveFragment open = CC.getService(IOpenDriveFragment.class);
        open.startFragment(null, 17, null);
        ShadowLooper.idleMainLooper();
        assertTrue(CC.getLastFragment() instanceof CarBindingInfoFragment);
        open.startFragment(null, 7, null);
        ShadowLooper.idleMainLooper();
        assertTrue(CC.getLastFragment() instanceof CitySelectionFragment);
        // A number without a page opens nothing.
        open.startFragment(null, 12, null);
        ShadowLooper.idleMainLooper();
        assertTrue(CC.getLastFragment() instanceof CitySelectionFragment);
    }

    @Test
    public void cityListOffersTheServiceCitiesAndHandsTheChoiceBack() throws Exception {
        AppServer.start();
        StartTest.startToHome();
        final JSONObject[] chosen = new JSONObject[1];
        NodeFragmentBundle bundle = new NodeFragmentBundle();
        bundle.putString("_action", "city");
        bundle.putString("cityName", "北京市");
        bundle.putString("adcode", "110000");
        bundle.putObject("callback", new Callback<JSONObject>() {
            @Override
            public void callback(JSONObject result) {
                chosen[0] = result;
            }

            @Override
            public void error(Throwable ex, boolean isCallbackError) {
            }
        });
        CC.getService(IOpenDriveFragment.class).startFragment(null, 7, bundle);
        ShadowLooper.idleMainLooper();
        CitySelectionFragment page = (CitySelectionFragment) CC.getLastFragment();
        assertEquals("北京市", ((TextView) page.getView().findViewById(R.id.current_city_content)).getText().toString());
        ListView list = (ListView) page.getView().findViewById(R.id.city_list);
        for (int i = 0; i < 200 && list.getAdapter() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        // The five cities of the stand-in (car_service_cities.txt); Shanghai is the second.
        assertEquals(5, list.getAdapter().getCount());
        TextView shanghai = (TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.title);
        assertEquals("上海市", shanghai.getText().toString());
        shanghai.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("310000", chosen[0].getString("adcode"));
        assertEquals("city", chosen[0].getString("_action"));
        assertEquals(121.47, chosen[0].getDouble("lon"), 0.1);
        assertFalse(CC.getLastFragment() instanceof CitySelectionFragment);
    }

    @Test
    public void navigationShortcutOpensCarNavigationToItsPoint() {
        NewMapActivity activity = StartTest.startToHome();
        Intent shortcut = new Intent("com.autonavi.minimap.ACTION", Uri.parse("navi:39.914,116.41,1,0,amap,0"));
        shortcut.putExtra("name", "王府井");
        shortcut.putExtra("isFromShortcutNavi", true);
        new IntentController(activity).dispatch(shortcut);
        ShadowLooper.idleMainLooper();
        assertEquals(NAVI_PAGE, CC.getLastFragment().getClass().getName());
        assertEquals("navi:39.914,116.41,1,0,amap,0",
                CC.getLastFragment().getNodeFragmentArguments().getString(NAVI_DATA));
    }

    @Test
    public void naviLinkIsTakenOnlyWithItsPoint() {
        NewMapActivity activity = StartTest.startToHome();
        IDriveToolFactory factory = CC.getService(IDriveToolFactory.class);
        assertNotNull(factory);
        com.autonavi.minimap.drive.intent.inner.IDriveIntentDispatcher dispatcher = factory.getDriveIntentDispatcher(activity);
        assertFalse(dispatcher.dispatch(new Intent(Intent.ACTION_VIEW, Uri.parse("androidamap://route?dlat=39.9&dlon=116.4"))));
        assertFalse(dispatcher.dispatch(new Intent(Intent.ACTION_VIEW, Uri.parse("androidamap://navi?poiname=B"))));
        assertTrue(dispatcher.dispatch(new Intent(Intent.ACTION_VIEW,
                Uri.parse("androidamap://navi?poiname=B&lat=39.914&lon=116.41&dev=0&style=2"))));
        ShadowLooper.idleMainLooper();
        assertEquals("navi:39.914,116.41,0,2,amap,0",
                CC.getLastFragment().getNodeFragmentArguments().getString(NAVI_DATA));
    }
}
