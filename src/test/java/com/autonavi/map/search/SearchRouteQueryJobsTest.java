/*
 * Two search flows that end on other pages. A route query typed into the home search bar is tested
 * to show a list of possible starts, then a route result with the chosen start and the end's only
 * match. A parsed answer carrying call_taxi 1 is tested to open the taxi map only when dispatched
 * as a default search. Both tests read the current page through CC.getLastFragment() and rely on
 * answers from AppServer.
 */
package com.autonavi.map.search;

import static com.autonavi.map.activity.StartTest.waitUntil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.ListView;
import android.widget.TextView;

import com.autonavi.common.CC;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.map.activity.StartTest;
import com.autonavi.map.route.RouteResultFragment;
import com.autonavi.map.search.fragment.SearchFragment;
import com.autonavi.map.taxi.TaxiMapFragment;
import com.autonavi.minimap.search.inter.impl.PoiSearchUrlFactoryImpl;
import com.autonavi.minimap.search.model.SearchType;
import com.autonavi.server.AosPoiSearchParser;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.drive.model.IRouteResultData;
import com.autonavi.minimap.widget.ListDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import java.nio.charset.StandardCharsets;

import standin.server.AppServer;
import unnamed.SearchPoiFromto;
import unnamed.SearchResultDispatcher;

/** "From A to B" searches: the start and end the answer names are picked and planned between. */
@RunWith(RobolectricTestRunner.class)
public class SearchRouteQueryJobsTest {
    /**
     * The map is centred on this point before searching. The value passed to setMapCenter is x
     * (longitude) first, then y (latitude).
     */
    static final GeoPoint TIANANMEN = new GeoPoint(116.397477, 39.908692);


    @Test
    public void aFromToSearchFromTheHomeBarPicksTheStartAndPlansTheRoute() throws Exception {
        // AppServer is started before the home page loads, so the home page's requests and the
        // search both get answers.
        AppServer.start();
        StartTest.startToHome();
        CC.getLastFragment().getMapView().setMapCenter(TIANANMEN.x, TIANANMEN.y);
        // The tap only posts the switch to SearchFragment. idleMainLooper runs it, so the cast on
        // the next line finds that page.
        CC.getLastFragment().getView().findViewById(R.id.head_search_main).performClick();
        ShadowLooper.idleMainLooper();
        ((SearchFragment) CC.getLastFragment()).startSearch("天安门到北京站", false, "天安门到北京站");

        // Two places match the start, so the user picks one; the end's only match is taken as it is.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof ListDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog starts = ShadowDialog.getLatestDialog();
        assertEquals(CC.getApplication().getString(R.string.Title_SetStart), ((TextView) starts.findViewById(R.id.title)).getText().toString());
        ListView list = (ListView) starts.findViewById(R.id.list);
        assertEquals(2, list.getAdapter().getCount());
        // The click picks position 1, the second of the two rows. The start asserted below is that
        // row's name.
        list.performItemClick(null, 1, 1);

        waitUntil(() -> CC.getLastFragment() instanceof RouteResultFragment);
        // The route page gets its result in its arguments under "key_result". It is read back from
        // there rather than from the page's views.
        IRouteResultData route = (IRouteResultData) CC.getLastFragment().getNodeFragmentArguments().get("key_result");
        assertEquals("天安门东(地铁站)", route.getFromPOI().getName());
        assertEquals("北京站", route.getToPOI().getName());
    }

    /**
     * An answer that asks for a taxi (call_taxi 1; the server decides for which words) opens the
     * taxi page, for a plain search only.
     */
    @Test
    public void anAnswerAskingForATaxiOpensTheTaxiPageForAPlainSearchOnly() throws Exception {
        StartTest.startToHome();
        SearchPoiFromto fromto = new SearchPoiFromto(CC.getLastFragment(), "taxi", 0);
        AosPoiSearchParser answer = new AosPoiSearchParser();
        answer.setRequest(new PoiSearchUrlFactoryImpl().keywordSearch("taxi", null, 1, (String) null));
        // The answer is hand-built: result true, call_taxi 1, and an empty poi_list. Any taxi page
        // that opens therefore comes from the flag, not from found places.
        answer.parser("{\"result\":true,\"code\":1,\"call_taxi\":1,\"total\":0,\"poi_list\":[]}".getBytes(StandardCharsets.UTF_8));
        // The first dispatch uses QUICK_NAVI. After idling the looper the page must still not be
        // the taxi map.
        SearchResultDispatcher.dispatchResult(answer, fromto, SearchType.SearchFor.QUICK_NAVI, null);
        ShadowLooper.idleMainLooper();
        assertFalse(CC.getLastFragment() instanceof TaxiMapFragment);

        // The same parser object is dispatched again with only the search kind changed to DEFAULT.
        // This shows the kind alone decides whether the taxi map opens.
        SearchResultDispatcher.dispatchResult(answer, fromto, SearchType.SearchFor.DEFAULT, null);
        ShadowLooper.idleMainLooper();
        assertTrue(CC.getLastFragment() instanceof TaxiMapFragment);
    }
}
