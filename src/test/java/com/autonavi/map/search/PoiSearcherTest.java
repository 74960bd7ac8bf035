/*
 * Exercises PoiSearcher in two ways: real searches answered by the local AppServer, and
 * hand-written response bodies fed straight into a SearchCallback through prepare and callback or
 * error. setUp clears the search history table, starts the server, opens the home page and centres
 * its map on TIANANMEN, so searches look around that point. Shown results are read back from the
 * top page's "poi_search_result" argument, and kept keywords from the history helper's tip items.
 * The outcome of each answer is judged by which page ends on top, the latest toast and the
 * history.
 */
package com.autonavi.map.search;

import static com.autonavi.map.activity.StartTest.waitUntil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;

import com.autonavi.common.CC;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.model.POI;
import com.autonavi.map.activity.NewMapActivity;
import com.autonavi.map.activity.StartTest;
import com.autonavi.map.db.helper.SearchHistoryHelper;
import com.autonavi.map.db.model.TipItem;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.search.fragment.SearchCitySuggestionFragment;
import com.autonavi.map.search.fragment.SearchErrorSuggestionFragment;
import com.autonavi.map.search.fragment.SearchResultListFragment;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.offline.Offline.util.OfflineMsgCode;
import com.autonavi.minimap.search.model.IPoiSearchResultData;
import com.autonavi.minimap.search.model.PoiSearchUrlWrapper;
import com.autonavi.minimap.search.model.SearchType;
import com.autonavi.server.AosPoiSearchParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.concurrent.Callable;

import standin.server.AppServer;
import unnamed.DatabaseReset;

/**
 * The old searcher that the hotel page's keyword buttons, the travel channel, the spot guide and
 * the web bridge start from the page they stand on; answers come from the server stand-in's
 * search_pois.txt.
 */
@RunWith(RobolectricTestRunner.class)
public class PoiSearcherTest {
    static final GeoPoint TIANANMEN = new GeoPoint(116.397477, 39.908692);
    NewMapActivity activity;
    NodeFragment page;

    @Before
    public void setUp() throws Exception {
        // Clearing the history table first means inHistory only sees keywords this test kept.
        DatabaseReset.reset(SearchHistoryHelper.class);
        AppServer.start();
        activity = StartTest.startToHome();
        page = CC.getLastFragment();
        page.getMapView().setMapCenter(TIANANMEN.x, TIANANMEN.y);
    }


    /**
     * Result pages carry their data under this key, so one helper serves the list page each search
     * opens.
     */
    static IPoiSearchResultData shownResult() {
        return (IPoiSearchResultData) CC.getLastFragment().getNodeFragmentArguments().getObject("poi_search_result");
    }

    /**
     * Scans getTipItems(0) for an exact name match and returns false when none matches, including
     * when the history is empty.
     */
    boolean inHistory(String keyword) {
        for (TipItem item : SearchHistoryHelper.getInstance(activity).getTipItems(0)) {
            if (keyword.equals(item.name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds the callback a search would use, for the test's page with the searcher's keyword, so
     * answers and failures can be fed in without a network request.
     */
    PoiSearcher.SearchCallback callback(PoiSearcher searcher) {
        return new PoiSearcher.SearchCallback(page, new PoiSearchUrlWrapper(), searcher.keyword, searcher, SearchType.SearchFor.DEFAULT, (byte) 0);
    }

    @Test
    public void searchAroundPointListsMatchesAndKeepsKeywordInHistory() throws Exception {
        // Searches for the keyword around the given point; the result page appears once the server
        // answers.
        new PoiSearcher(page, "银行").searchPoint(TIANANMEN, "银行", null);
        waitUntil(() -> CC.getLastFragment() instanceof SearchResultListFragment);
        IPoiSearchResultData data = shownResult();
        assertFalse(data.getPoiResults().isEmpty());
        for (POI poi : data.getPoiResults()) {
            assertTrue(poi.getName(), poi.getName().contains("银行"));
            // Every listed place must lie within 3000 of the centre, as reported by getDistance.
            assertTrue(poi.getDistance() <= 3000);
        }
        assertEquals("银行", data.getSearchKeyword());
        // A successful search also stores its keyword in the history.
        assertTrue(inHistory("银行"));
    }

    @Test
    public void keywordFoundOnlyInAnotherCityOffersThatCityAndSearchesThere() throws Exception {
        // A square 4000 wide on each axis around the centre, in the map's integer coordinates,
        // used as the view to search in.
        Rect view = new Rect(TIANANMEN.x - 2000, TIANANMEN.y - 2000, TIANANMEN.x + 2000, TIANANMEN.y + 2000);
        new PoiSearcher(page, "东方明珠").searchTquery(view, null, null);
        waitUntil(() -> CC.getLastFragment() instanceof SearchCitySuggestionFragment);
        SearchCitySuggestionFragment cities = (SearchCitySuggestionFragment) CC.getLastFragment();
        IPoiSearchResultData offered = (IPoiSearchResultData) cities.getNodeFragmentArguments().get("bundle_key_result");
        assertEquals("上海市", offered.getCitySuggestion().get(0).title);

        // Selecting the first offered city through the page's listener repeats the search there,
        // which then lists the place.
        cities.listener.onCitySelected(offered.getCitySuggestion().get(0).phone);
        waitUntil(() -> CC.getLastFragment() instanceof SearchResultListFragment);
        assertEquals("东方明珠", shownResult().getPoiResults().get(0).getName());
    }

    @Test
    public void wordSuggestionsWithoutPoisAreOfferedAndAPickedWordIsSearched() throws Exception {
        PoiSearcher searcher = new PoiSearcher(page, "yinhang");
        PoiSearcher.SearchCallback callback = callback(searcher);
        // An answer with no places but keyword suggestions leads to the suggestion page rather
        // than a result list.
        callback.callback(callback.prepare(("{\"code\":1,\"total\":0,\"poi_list\":[],"
                + "\"suggestion\":{\"keywords\":[\"银行\",\"饭店\"],\"citys\":[]}}").getBytes("UTF-8")));
        ShadowLooper.idleMainLooper();
        assertTrue(CC.getLastFragment() instanceof SearchErrorSuggestionFragment);

        ((SearchErrorSuggestionFragment) CC.getLastFragment()).onItemClickListener.onItemClick(null, null, 0, 0);
        // Tapping suggestion 0 searches its word, so the result's keyword is the first suggested
        // word.
        waitUntil(() -> CC.getLastFragment() instanceof SearchResultListFragment);
        assertEquals("银行", shownResult().getSearchKeyword());
    }

    @Test
    public void failedAnswerShowsNoResult() throws Exception {
        PoiSearcher searcher = new PoiSearcher(page, "银行");
        PoiSearcher.SearchCallback callback = callback(searcher);
        // A code other than success in the body is passed through the parser to the callback,
        // which shows the no-result toast.
        AosPoiSearchParser parser = callback.prepare("{\"code\":3,\"message\":\"bad\"}".getBytes("UTF-8"));
        callback.callback(parser);
        ShadowLooper.idleMainLooper();
        assertEquals(activity.getString(R.string.ic_net_error_noresult), ShadowToast.getTextOfLatestToast());
        // The failed answer opens no page, so the home page stays on top.
        assertTrue(CC.getLastFragment() == page);
    }

    @Test
    public void networkFailureWithoutOfflineDataToastsAndStillKeepsKeyword() {
        PoiSearcher searcher = new PoiSearcher(page, "烤鸭");
        // A network failure without offline data toasts the offline no-result message, yet the
        // keyword is still kept in the history.
        callback(searcher).error(new IOException("offline"), false);
        ShadowLooper.idleMainLooper();
        assertEquals(OfflineMsgCode.CODE_NATIVE_POI_NORESULT.getStrCodeMsg(), ShadowToast.getTextOfLatestToast());
        assertTrue(inHistory("烤鸭"));
    }

    @Test
    public void loadingMessageQuotesTheKeyword() {
        // With a keyword the message quotes it; an empty keyword leaves only the plain text.
        assertEquals("正在搜索\"银行\"", callback(new PoiSearcher(page, "银行")).getLoadingMessage());
        assertEquals("正在搜索", callback(new PoiSearcher(page, "")).getLoadingMessage());
    }
}
