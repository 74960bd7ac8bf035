package com.autonavi.map.indoor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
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
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import standin.server.AppServer;
import unnamed.IndoorSearchData;

/**
 * The indoor map page as a search result row opens it (plugin action with the building's ids), and
 * a shop searched inside the building, which brings its floor up.
 */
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

    private Indoor2dFragment openBuilding() throws Exception {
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

    @Test
    public void shopFoundInTheBuildingShowsOnItsFloor() throws Exception {
        final Indoor2dFragment page = openBuilding();
        page.getView().findViewById(R.id.indoor_btn_search).performClick();
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertTrue(CC.getLastFragment() instanceof IndoorSearchFragment);
        final IndoorSearchFragment search = (IndoorSearchFragment) CC.getLastFragment();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                IndoorSearchData data = ReflectionHelpers.getField(search, "searchData");
                return data != null && data.isDataReady();
            }
        });

        EditText keyword = (EditText) search.getView().findViewById(R.id.indoor_search_edittext);
        keyword.setText("noodle");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView results = (ListView) search.getView().findViewById(R.id.indoor_search_result_list);
        assertEquals(1, results.getAdapter().getCount());
        results.performItemClick(null, 0, 0);
        ShadowLooper.idleMainLooper();

        assertTrue(CC.getLastFragment() == page);
        final TextView floor = (TextView) page.getView().findViewById(R.id.indoor_btn_floornumber);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "F2".equals(floor.getText().toString());
            }
        });
    }
}
