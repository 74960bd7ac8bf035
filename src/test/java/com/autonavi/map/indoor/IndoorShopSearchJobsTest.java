/*
 * Tests of searching shops inside building B000A1 from the indoor page's search button. A typed
 * keyword finds one shop, and taking it returns to the same indoor page on the shop's floor. The
 * detail button opens the shop's POI page, and the category grid lists the building's shops of a
 * category. openSearch and search are shared with the route and page tests. search asserts every
 * step, so a caller gets back the page already showing the floor it named.
 */
package com.autonavi.map.indoor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.autonavi.common.CC;
import com.autonavi.common.model.POI;
import com.autonavi.indoor2d.sdk.model.IndoorSearchResult;
import com.autonavi.map.activity.StartTest;
import com.autonavi.map.search.fragment.PoiDetailFragment;
import com.autonavi.minimap.custom.R;

import org.junit.After;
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

    @After
    public void tearDown() {
        // The page opened by openBuilding starts locating once the building loads; stopping it
        // keeps its outcome from reaching the next test.
        IndoorPageJobsTest.stopLocating();
    }

    @Test
    public void shopFoundInTheBuildingShowsOnItsFloor() throws Exception {
        search(IndoorPageJobsTest.openBuilding(), "noodle", "F2");
    }

    @Test
    public void detailButtonOfTheFoundShopOpensItsPoiPage() throws Exception {
        // Noodle Bar, the only match for the keyword, sits on F2, so the search returns with the
        // page on that floor.
        Indoor2dFragment page = search(IndoorPageJobsTest.openBuilding(), "noodle", "F2");
        page.getView().findViewById(R.id.indoor_btn_detail).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(CC.getLastFragment() instanceof PoiDetailFragment);
        // The POI page gets the found shop under the POI key and an indoor argument of 1.
        POI poi = (POI) CC.getLastFragment().getNodeFragmentArguments().getObject("POI");
        assertEquals("Noodle Bar", poi.getName());
        assertEquals(1, CC.getLastFragment().getNodeFragmentArguments().getInt("indoor"));
    }

    @Test
    public void shopCategoryOfTheGridListsTheBuildingsShopsOfIt() throws Exception {
        IndoorSearchFragment search = openSearch(IndoorPageJobsTest.openBuilding());
        GridView shops = (GridView) search.getView().findViewById(R.id.indoor_business_gridview);
        // Food and Shopping; Lift and Toilet
        assertEquals(2, shops.getAdapter().getCount());
        assertEquals(2, ((GridView) search.getView().findViewById(R.id.indoor_service_gridview)).getAdapter().getCount());
        ListView results = (ListView) search.getView().findViewById(R.id.indoor_search_result_list);
        // Arguments are view, position and id. Position 1 is the second category, and its three
        // shops fill the result list.
        shops.performItemClick(null, 1, 1);
        // Supermarket, Book Store, Shoe Shop
        assertEquals(3, results.getAdapter().getCount());
        // Position 0 is the first category; its second row, index 1, is Noodle Bar.
        shops.performItemClick(null, 0, 0);
        assertEquals("Noodle Bar", ((IndoorSearchResult) results.getAdapter().getItem(1)).mName);
        // The field takes twenty characters: a 21st typed one is taken back.
        EditText keyword = (EditText) search.getView().findViewById(R.id.indoor_search_edittext);
        keyword.setText("noodlenoodlenoodleno");
        // The caret is put at the end so the appended character lands after the twentieth. The
        // field's length limit then refuses it.
        keyword.setSelection(20);
        keyword.getText().append("o");
        assertEquals("noodlenoodlenoodleno", keyword.getText().toString());
    }

    static IndoorSearchFragment openSearch(Indoor2dFragment page) throws Exception {
        page.getView().findViewById(R.id.indoor_btn_search).performClick();
        // The click opens the search page through the looper; 600 ms of looper time lets it reach
        // the top before the check.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertTrue(CC.getLastFragment() instanceof IndoorSearchFragment);
        final IndoorSearchFragment search = (IndoorSearchFragment) CC.getLastFragment();
        IndoorPageJobsTest.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // searchData is private to the search page, so it is read by reflection. Searching
                // before isDataReady reports true would find nothing.
                IndoorSearchData data = ReflectionHelpers.getField(search, "searchData");
                return data != null && data.isDataReady();
            }
        });
        return search;
    }

    /**
     * Takes word, expects exactly one result, picks it and waits until the indoor page shows
     * floorLabel. Any other result count fails, so word must match a single shop of the building.
     */
    static Indoor2dFragment search(final Indoor2dFragment page, String word, final String floorLabel) throws Exception {
        IndoorSearchFragment search = openSearch(page);
        EditText keyword = (EditText) search.getView().findViewById(R.id.indoor_search_edittext);
        keyword.setText(word);
        // The search runs on the IME search action, the one a keyboard's search key sends, with no
        // separate button click.
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView results = (ListView) search.getView().findViewById(R.id.indoor_search_result_list);
        assertEquals(1, results.getAdapter().getCount());
        results.performItemClick(null, 0, 0);
        ShadowLooper.idleMainLooper();

        // An identity check, not a type check: taking a result must return to the very page that
        // opened the search.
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
