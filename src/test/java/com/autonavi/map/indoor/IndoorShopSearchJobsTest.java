package com.autonavi.map.indoor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.autonavi.common.CC;
import com.autonavi.common.model.POI;
import com.autonavi.map.activity.StartTest;
import com.autonavi.map.search.fragment.PoiDetailFragment;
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

/** A shop searched inside the building from the indoor page's search button: shown on its floor, and its detail page. */
@RunWith(RobolectricTestRunner.class)
public class IndoorShopSearchJobsTest {

    @Before
    public void setUp() {
        AppServer.start();
        StartTest.startToHome();
    }

    @Test
    public void shopFoundInTheBuildingShowsOnItsFloor() throws Exception {
        search(IndoorPageJobsTest.openBuilding(), "noodle", "F2");
    }

    @Test
    public void detailButtonOfTheFoundShopOpensItsPoiPage() throws Exception {
        Indoor2dFragment page = search(IndoorPageJobsTest.openBuilding(), "noodle", "F2");
        page.getView().findViewById(R.id.indoor_btn_detail).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(CC.getLastFragment() instanceof PoiDetailFragment);
        POI poi = (POI) CC.getLastFragment().getNodeFragmentArguments().getObject("POI");
        assertEquals("Noodle Bar", poi.getName());
        assertEquals(1, CC.getLastFragment().getNodeFragmentArguments().getInt("indoor"));
    }

    static Indoor2dFragment search(final Indoor2dFragment page, String word, final String floorLabel) throws Exception {
        page.getView().findViewById(R.id.indoor_btn_search).performClick();
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertTrue(CC.getLastFragment() instanceof IndoorSearchFragment);
        final IndoorSearchFragment search = (IndoorSearchFragment) CC.getLastFragment();
        IndoorPageJobsTest.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                IndoorSearchData data = ReflectionHelpers.getField(search, "searchData");
                return data != null && data.isDataReady();
            }
        });

        EditText keyword = (EditText) search.getView().findViewById(R.id.indoor_search_edittext);
        keyword.setText(word);
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView results = (ListView) search.getView().findViewById(R.id.indoor_search_result_list);
        assertEquals(1, results.getAdapter().getCount());
        results.performItemClick(null, 0, 0);
        ShadowLooper.idleMainLooper();

        assertTrue(CC.getLastFragment() == page);
        final TextView floor = (TextView) page.getView().findViewById(R.id.indoor_btn_floornumber);
        IndoorPageJobsTest.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return floorLabel.equals(floor.getText().toString());
            }
        });
        return page;
    }
}
