package com.autonavi.map.indoor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.autonavi.common.CC;
import com.autonavi.map.activity.StartTest;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.custom.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import standin.server.AppServer;

/** The indoor map page as a search result row opens it (plugin action with the building's ids). */
@RunWith(RobolectricTestRunner.class)
public class IndoorPageJobsTest {

    @Before
    public void setUp() {
        AppServer.start();
        StartTest.startToHome();
    }

    static void waitUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(25);
        }
        assertTrue(condition.call());
    }

    static Indoor2dFragment openBuilding() throws Exception {
        NodeFragmentBundle bundle = new NodeFragmentBundle("plugin.minimap.Indoor2dFragment", "com.autonavi.minimap.custom");
        bundle.putString("BUILDINGPOIID", "B000A1");
        bundle.putString("CLIENTSOURCE", "IndoorPOITIPS");
        CC.startFragment(bundle);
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
        Indoor2dFragment page = openBuilding();
        TextView floor = (TextView) page.getView().findViewById(R.id.indoor_btn_floornumber);
        assertEquals("F1", floor.getText().toString());
    }
}
