/*
 * End-to-end checks of search, driven through the running home activity, the search URI
 * dispatcher, services fetched from CC and the request manager's static calls, with answers served
 * by the local AppServer. Each test starts from an emptied search-history database and the home
 * page, with the map centred on Tiananmen, so every distance and range is measured from there.
 * Most tests fire a request and then poll with waitUntil until one of three things happens: the
 * result list fragment comes up, a callback fills a one-slot array, or a view gets children. The
 * answer is then read from the fragment's poi_search_result argument or from the captured parser.
 */
package com.autonavi.minimap.search;

import static com.autonavi.map.activity.StartTest.waitUntil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.model.POI;
import com.autonavi.common.model.POIFactory;
import com.autonavi.map.activity.NewMapActivity;
import com.autonavi.map.db.helper.SearchHistoryHelper;
import com.autonavi.map.db.model.TipItem;
import com.autonavi.map.activity.StartTest;
import com.autonavi.map.fragment.DefaultFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.map.search.fragment.SearchCitySuggestionFragment;
import com.autonavi.map.search.fragment.SearchFragment;
import com.autonavi.map.search.fragment.SearchFromArroundFragment;
import com.autonavi.map.search.fragment.SearchResultListFragment;
import com.autonavi.map.search.view.ShpHotWordLayout;
import com.autonavi.minimap.basemap.favorites.inter.IFavoriteFactory;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.search.callback.ISearchCallback;
import com.autonavi.minimap.search.inter.IOpenSearchFragment;
import com.autonavi.minimap.search.inter.IPoiSearchUrlFactory;
import com.autonavi.minimap.search.inter.ISearchManager;
import com.autonavi.minimap.search.inter.ISearchRequestManager;
import com.autonavi.minimap.search.inter.impl.PoiSearchUrlFactoryImpl;
import com.autonavi.minimap.search.inter.impl.SearchRequestManagerImpl;
import com.autonavi.minimap.search.model.IPoiSearchResultData;
import com.autonavi.minimap.search.model.PoiSearchUrlWrapper;
import com.autonavi.minimap.widget.SearchEdit;
import com.autonavi.server.AosPoiSearchParser;
import com.autonavi.server.ShortURLResponser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import standin.server.AppServer;
import unnamed.DaoMaster2;
import unnamed.DatabaseReset;
import unnamed.PoiLayoutAdapter;

/**
 * The search jobs as the program reaches them: the home page's search bar, the search URI, and
 * the search API other modules call. Answers come from the server stand-in's search_pois.txt.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchJobsTest {
    /** Beijing, Tiananmen: the data file's banks lie within 3 km but one. */
    static final GeoPoint TIANANMEN = new GeoPoint(116.397477, 39.908692);
    /**
     * Home activity from setUp. Its context serves string lookups, database paths and list
     * parents.
     */
    NewMapActivity activity;

    @Before
    public void setUp() throws Exception {
        // History is reset before the app starts, so rows saved by an earlier test cannot show up
        // in history lists.
        DatabaseReset.reset(SearchHistoryHelper.class);
        AppServer.start();
        activity = StartTest.startToHome();
        // Searches look around the map centre.
        CC.getLastFragment().getMapView().setMapCenter(TIANANMEN.x, TIANANMEN.y);
    }


    /**
     * Also fails on an empty list, so a search that found nothing cannot pass. The failure message
     * is the offending POI's name.
     */
    static void assertAllNamed(ArrayList<POI> pois, String word) {
        assertFalse(pois.isEmpty());
        for (POI poi : pois) {
            assertTrue(poi.getName(), poi.getName().contains(word));
        }
    }

    /** Runs a search through the API with a callback that takes the answer. */
    static AosPoiSearchParser[] capture() {
        // A one-slot array, because a lambda cannot assign a local. The callback writes slot 0 and
        // the test polls it for non-null.
        return new AosPoiSearchParser[1];
    }

    /**
     * Stores the parser in box[0] and returns true. error does nothing, so a failed request leaves
     * the slot null and the wait on it never sees an answer.
     */
    static ISearchCallback into(final AosPoiSearchParser[] box) {
        return new ISearchCallback() {
            @Override
            public boolean callback(AosPoiSearchParser parser) {
                box[0] = parser;
                return true;
            }

            @Override
            public void error(int errorCode, String message) {
            }
        };
    }

    @Test
    public void keywordSearchFromHomeSearchBarShowsMatchesInList() throws Exception {
        DefaultFragment home = (DefaultFragment) CC.getLastFragment();
        // The search bar opens SearchFragment, but only after the main looper is idled so the
        // fragment switch runs.
        home.getView().findViewById(R.id.head_search_main).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(CC.getLastFragment() instanceof SearchFragment);

        ((SearchFragment) CC.getLastFragment()).startSearch("银行", false, "银行");
        // The answer arrives asynchronously, hence the wait for the result list fragment before
        // reading its arguments.
        waitUntil(() -> CC.getLastFragment() instanceof SearchResultListFragment);
        IPoiSearchResultData data = (IPoiSearchResultData) CC.getLastFragment().getNodeFragmentArguments().getObject("poi_search_result");
        assertAllNamed(data.getPoiResults(), "银行");
        assertEquals("银行", data.getSearchKeyword());
        // Each row shows its place's templates: numbered name, address and distance.
        PoiLayoutAdapter rows = ReflectionHelpers.getField(CC.getLastFragment(), "mSearchResultAdapter");
        for (int i = 0; i < 2; i++) {
            View row = rows.getView(rows.getHeaderCount() + i, null, new LinearLayout(activity));
            POI poi = data.getPoiResults().get(i);
            // Rows are numbered from 1: the first row reads "1." followed by the POI's name.
            assertEquals((i + 1) + "." + poi.getName(), ((TextView) row.findViewById(R.id.poi_name)).getText().toString());
            assertEquals(poi.getAddr(), ((TextView) row.findViewById(R.id.address)).getText().toString());
            // Digits and dots followed by a metre or kilometre unit, for example 850米 or 1.2公里.
            assertTrue(((TextView) row.findViewById(R.id.distance)).getText().toString().matches("[0-9.]+(米|公里)"));
        }
    }

    @Test
    public void typingInSearchBoxListsServerSuggestions() throws Exception {
        ((DefaultFragment) CC.getLastFragment()).getView().findViewById(R.id.head_search_main).performClick();
        ShadowLooper.idleMainLooper();
        View page = CC.getLastFragment().getView();
        ((SearchEdit) page.findViewById(R.id.search_search_layout)).getEditText().setText("王府");
        final ListView list = (ListView) page.findViewById(R.id.search_sug_container);
        // The request leaves once typing has paused for 250 ms.
        waitUntil(() -> {
            // Each poll advances the main looper by 300 ms, past the 250 ms pause, so the delayed
            // request can leave and its answer can fill the list.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            return list.getAdapter().getCount() > 0;
        });
        assertEquals(View.VISIBLE, list.getVisibility());
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Every listed tip must contain the typed text.
            assertTrue(((TipItem) list.getAdapter().getItem(i)).name.contains("王府"));
        }
    }

    @Test
    public void searchAroundPoiShowsHotWordsOfNearbyCategories() throws Exception {
        NodeFragmentBundle bundle = new NodeFragmentBundle();
        // The point to search around is passed in the bundle under the fragment's KEY_POI.
        bundle.putObject(SearchFromArroundFragment.KEY_POI, POIFactory.createPOI("天安门", TIANANMEN));
        // Page code 3 passed to startFragment opens the search-around page, as the next assertion
        // confirms.
        CC.getService(IOpenSearchFragment.class).startFragment(CC.getLastFragment(), 3, bundle);
        ShadowLooper.idleMainLooper();
        assertTrue(CC.getLastFragment() instanceof SearchFromArroundFragment);
        final LinearLayout hotWords = (LinearLayout) CC.getLastFragment().getView().findViewById(R.id.hotword_ll);
        // Hot words are filled in after the page shows, so the test waits for the first child row.
        waitUntil(() -> hotWords.getChildCount() > 0);
        // The category with the most POIs around the point comes first.
        assertEquals("美食", ((TextView) ((LinearLayout) hotWords.getChildAt(0)).getChildAt(0)).getText().toString());
    }

    @Test
    public void keywordSearchIsKeptInSearchHistory() throws Exception {
        // Rect takes ints, so GeoPoint's x and y are whole-number coordinates. The rect spans 2000
        // units each way from the centre.
        Rect rect = new Rect(TIANANMEN.x - 2000, TIANANMEN.y - 2000, TIANANMEN.x + 2000, TIANANMEN.y + 2000);
        PoiSearchUrlWrapper wrapper = new PoiSearchUrlFactoryImpl().keywordSearch("故宫", rect, 1, (String) null);
        // This six-argument overload is the form this test shows writing the keyword to history.
        // The wait below polls history rows of type 0 for it.
        CC.getService(ISearchManager.class).searchByKeyword(wrapper, 0, false, null, null, true);
        waitUntil(() -> {
            // Polled, because the history row appears some time after the search call rather than
            // at it.
            for (TipItem item : SearchHistoryHelper.getInstance(activity).getTipItems(0)) {
                if ("故宫".equals(item.name)) {
                    return true;
                }
            }
            return false;
        });
    }

    @Test
    public void searchUriOpensSearchPageAndSearches() throws Exception {
        ISearchManager manager = CC.getService(ISearchManager.class);
        // The keyword is URI-encoded so the non-ASCII text survives parsing.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("androidamap://poi?keywords=" + Uri.encode("烤鸭")));
        // dispatch returns true once it has taken the poi host.
        assertTrue(manager.getSearchIntentDispatcher(activity).dispatch(intent));
        waitUntil(() -> CC.getLastFragment() instanceof SearchResultListFragment);
        IPoiSearchResultData data = (IPoiSearchResultData) CC.getLastFragment().getNodeFragmentArguments().getObject("poi_search_result");
        assertAllNamed(data.getPoiResults(), "烤鸭");
    }

    @Test
    public void searchUriRulesOtherHostsAndMissingKeywords() {
        ISearchManager manager = CC.getService(ISearchManager.class);
        // A host other than poi is not taken: dispatch returns false.
        assertFalse(manager.getSearchIntentDispatcher(activity).dispatch(new Intent(Intent.ACTION_VIEW, Uri.parse("androidamap://navi?poiname=x"))));
        // A poi URI without keywords is still taken (true), but it only shows the parameter-error
        // toast and the home page stays on top.
        assertTrue(manager.getSearchIntentDispatcher(activity).dispatch(new Intent(Intent.ACTION_VIEW, Uri.parse("androidamap://poi?sourceApplication=t"))));
        assertEquals(activity.getString(R.string.intent_open_fail_param_error), ShadowToast.getTextOfLatestToast());
        assertTrue(CC.getLastFragment() instanceof DefaultFragment);
    }

    @Test
    public void aroundSearchKeepsToRangeNearestFirst() throws Exception {
        IPoiSearchUrlFactory factory = CC.getService(IPoiSearchUrlFactory.class);
        // A null rect with a centre point gives a page-1 request around that point.
        PoiSearchUrlWrapper wrapper = factory.arroundSearch("银行", null, TIANANMEN, 1);
        final AosPoiSearchParser[] box = capture();
        CC.getService(ISearchManager.class).searchAround(wrapper, null, 1, into(box));
        waitUntil(() -> box[0] != null);
        ArrayList<POI> pois = box[0].getResult().getPoiResults();
        assertAllNamed(pois, "银行");
        for (int i = 0; i < pois.size(); i++) {
            // Every distance is at most 3000 and none is smaller than the one before it, so the
            // list runs nearest first.
            assertTrue(pois.get(i).getDistance() <= 3000);
            assertTrue(i == 0 || pois.get(i - 1).getDistance() <= pois.get(i).getDistance());
        }
        // Three banks pass; the one out of range is dropped rather than listed last.
        assertEquals(3, pois.size());
    }

    @Test
    public void keywordWithNoMatchHereSuggestsCityAndSearchesThere() throws Exception {
        Rect rect = new Rect(TIANANMEN.x - 2000, TIANANMEN.y - 2000, TIANANMEN.x + 2000, TIANANMEN.y + 2000);
        // The keyword has no match inside this rect around Beijing.
        PoiSearchUrlWrapper wrapper = new PoiSearchUrlFactoryImpl().keywordSearch("东方明珠", rect, 1, (String) null);
        final AosPoiSearchParser[] box = capture();
        CC.getService(ISearchManager.class).searchByKeyword(wrapper, into(box));
        waitUntil(() -> box[0] != null);
        IPoiSearchResultData data = box[0].getResult();
        assertTrue(data.getPoiResults().isEmpty());
        // An empty result still carries city suggestions, and the first one is Shanghai.
        assertEquals("上海市", data.getCitySuggestion().get(0).title);

        // Picking the city re-runs the keyword there.
        PoiSearchUrlWrapper inCity = new PoiSearchUrlFactoryImpl().citySuggestionSearch(data.getCitySuggestion().get(0).phone);
        final AosPoiSearchParser[] again = capture();
        CC.getService(ISearchManager.class).searchByKeyword(inCity, into(again));
        waitUntil(() -> again[0] != null);
        assertEquals("东方明珠", again[0].getResult().getPoiResults().get(0).getName());
    }

    /** From the search page: a keyword found only in another city offers that city, and a tap searches there. */
    @Test
    public void aKeywordOnlyInAnotherCityOffersThatCityOnTheSearchPage() throws Exception {
        CC.getLastFragment().getView().findViewById(R.id.head_search_main).performClick();
        ShadowLooper.idleMainLooper();
        ((SearchFragment) CC.getLastFragment()).startSearch("东方明珠", false, "东方明珠");
        waitUntil(() -> CC.getLastFragment() instanceof SearchCitySuggestionFragment);
        // The city list is read through the fragment's private listView field. Real rows start
        // after its headers.
        ListView cities = ReflectionHelpers.getField(CC.getLastFragment(), "listView");
        int first = cities.getHeaderViewsCount();
        // The list fills after the fragment shows, so the test waits for a first row past the
        // headers.
        waitUntil(() -> cities.getAdapter().getCount() > first);
        // Clicks the first city below the headers, passing null for the view and 0 for the id.
        cities.performItemClick(null, first, 0);
        waitUntil(() -> CC.getLastFragment() instanceof SearchResultListFragment);
        IPoiSearchResultData data = (IPoiSearchResultData) CC.getLastFragment().getNodeFragmentArguments().getObject("poi_search_result");
        assertEquals("东方明珠", data.getPoiResults().get(0).getName());
    }

    /** From the search page: another city's name moves the map there, and the toast names that city. */
    @Test
    public void aCitySearchedFromTheSearchPageToastsTheCityItMovesTo() throws Exception {
        CC.getLastFragment().getView().findViewById(R.id.head_search_main).performClick();
        ShadowLooper.idleMainLooper();
        ((SearchFragment) CC.getLastFragment()).startSearch("上海", false, "上海");
        // A city name lists no results; the page goes back to the home map instead.
        waitUntil(() -> CC.getLastFragment() instanceof DefaultFragment);
        // Idled once more so the toast posted after the move is shown before it is read.
        ShadowLooper.idleMainLooper();
        String toast = ShadowToast.getTextOfLatestToast();
        // Checked loosely first so a failure prints the actual toast, then checked exactly against
        // change_city_to filled with the full city name.
        assertTrue(String.valueOf(toast), toast != null && toast.contains("上海市"));
        assertEquals(activity.getString(R.string.change_city_to, "上海市"), toast);
    }

    @Test
    public void idSearchAnswersThatPoi() throws Exception {
        final IPoiSearchResultData[] box = new IPoiSearchResultData[1];
        // A static call with an id, a name and two nulls. The answer comes through the callback,
        // and its error is ignored.
        SearchRequestManagerImpl.idSearchWithRect("B000A002", "故宫博物院", null, null, new Callback<IPoiSearchResultData>() {
            @Override
            public void callback(IPoiSearchResultData result) {
                box[0] = result;
            }

            @Override
            public void error(Throwable ex, boolean isOnCallback) {
            }
        });
        waitUntil(() -> box[0] != null);
        assertEquals(1, box[0].getPoiResults().size());
        assertEquals("B000A002", box[0].getPoiResults().get(0).getId());
        // An id answer also carries the POI's point.
        assertNotNull(box[0].getPoiResults().get(0).getPoint());
    }

    @Test
    public void shortUrlLeadsBackToTheSharedAddress() throws Exception {
        final String address = "http://127.0.0.1/share?poiid=B000A002";
        final ShortURLResponser[] box = new ShortURLResponser[1];
        // shortUrl with type "0" asks the server for a short form of the address. value_url in the
        // answer is the short link.
        CC.getService(ISearchRequestManager.class).shortUrl("0", address, new Callback<ShortURLResponser>() {
            @Override
            public void callback(ShortURLResponser result) {
                box[0] = result;
            }

            @Override
            public void error(Throwable ex, boolean isOnCallback) {
            }
        });
        waitUntil(() -> box[0] != null);
        HttpURLConnection link = (HttpURLConnection) new URL(box[0].value_url).openConnection();
        // Redirects are not followed, so the 302 status and its Location header can be read
        // directly.
        link.setInstanceFollowRedirects(false);
        assertEquals(302, link.getResponseCode());
        assertEquals(address, link.getHeaderField("Location"));
    }

    /** The search page's category chips (the header of its history) search their word. */
    @Test
    public void aCategoryChipOfTheSearchPageSearchesItsWord() throws Exception {
        CC.getLastFragment().getView().findViewById(R.id.head_search_main).performClick();
        ShadowLooper.idleMainLooper();
        // The chips view is read from SearchFragment's private mHotWordView field.
        ShpHotWordLayout chips = ReflectionHelpers.getField(CC.getLastFragment(), "mHotWordView");
        TextView bank = null;
        // Row 0 is skipped and chips are searched from row 1 on. If several chips read 银行, the
        // last one wins.
        for (int row = 1; row < chips.getChildCount(); row++) {
            ViewGroup line = (ViewGroup) chips.getChildAt(row);
            for (int i = 0; i < line.getChildCount(); i++) {
                if ("银行".contentEquals(((TextView) line.getChildAt(i)).getText())) {
                    bank = (TextView) line.getChildAt(i);
                }
            }
        }
        // bank stays null if no chip matches, and the click then fails the test with a
        // NullPointerException.
        bank.performClick();
        waitUntil(() -> CC.getLastFragment() instanceof SearchResultListFragment);
        IPoiSearchResultData data = (IPoiSearchResultData) CC.getLastFragment().getNodeFragmentArguments().getObject("poi_search_result");
        assertEquals("银行", data.getSearchKeyword());
        assertAllNamed(data.getPoiResults(), "银行");
    }

    /** A long press on a history row offers to save the place as a favourite or to delete the row. */
    @Test
    public void aHistoryRowsMenuSavesItAsFavouriteAndDeletesIt() throws Exception {
        // A history row with a poiid and a point, saved before the search page opens so that the
        // page lists it.
        TipItem palace = new TipItem();
        palace.name = "故宫博物院";
        palace.poiid = "B000A002";
        palace.x = 116.397026;
        palace.y = 39.918058;
        SearchHistoryHelper.getInstance(activity).saveTipItem(palace);
        CC.getLastFragment().getView().findViewById(R.id.head_search_main).performClick();
        ShadowLooper.idleMainLooper();
        ListView history = (ListView) CC.getLastFragment().getView().findViewById(R.id.history_list_view);
        int first = history.getHeaderViewsCount();
        // The history is read in the background.
        waitUntil(() -> history.getAdapter().getCount() - history.getFooterViewsCount() > first);
        // getView builds the row fresh. The long press must be consumed (true), and it opens the
        // menu dialog.
        assertTrue(history.getAdapter().getView(first, null, history).performLongClick());
        Dialog menu = ShadowDialog.getLatestDialog();
        assertEquals("故宫博物院", ((TextView) menu.findViewById(R.id.title)).getText().toString());
        menu.findViewById(R.id.btn_collect).performClick();
        ShadowLooper.idleMainLooper();
        // The success toast is shown once the looper has run the collect action.
        assertEquals(activity.getString(R.string.poi_add_favourite_success), ShadowToast.getTextOfLatestToast());
        IFavoriteFactory favourites = CC.getService(IFavoriteFactory.class);
        // The favourite store of the current account's uid must now hold a POI with the row's name
        // and point.
        assertTrue(favourites.getFavoriteStore(favourites.getAccountInfo().getUid())
                .contains(POIFactory.createPOI("故宫博物院", new GeoPoint(116.397026, 39.918058))));

        // The second menu's delete removes the row from the database at once, while the list only
        // catches up later.
        history.getAdapter().getView(first, null, history).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_delete).performClick();
        // The database is empty right after the click; the list is waited on next.
        assertTrue(SearchHistoryHelper.getInstance(activity).getTipItems(0).isEmpty());
        waitUntil(() -> history.getAdapter().getCount() - history.getFooterViewsCount() == first);
    }

    /** The search history of the previous database (version 14, before the rating columns) is still shown after the update. */
    @Test
    public void historyOfThePreviousDatabaseIsShownAfterTheUpdate() throws Exception {
        DatabaseReset.reset(SearchHistoryHelper.class);
        activity.deleteDatabase("aMap.db");
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(activity.getDatabasePath("aMap.db"), null);
        // All current tables are created first, and then TIPITEM is replaced by its version 14
        // layout.
        DaoMaster2.createAllTables(db, false);
        db.execSQL("DROP TABLE TIPITEM");
        // The older TIPITEM has no rating columns. The insert below gives a value to every NOT
        // NULL column.
        db.execSQL("CREATE TABLE TIPITEM (ID INTEGER PRIMARY KEY AUTOINCREMENT, TYPE INTEGER NOT NULL, DATA_TYPE INTEGER NOT NULL, "
                + "NAME TEXT, ADCODE TEXT, DISTRICT TEXT, POIID TEXT, ADDR TEXT, X REAL NOT NULL, Y REAL NOT NULL, POI_TAG TEXT, "
                + "FUNC_TEXT TEXT, SHORTNAME TEXT, DISPLAY_INFO TEXT, ICONINFO INTEGER NOT NULL, SEARCH_QUERY TEXT, TERMINALS TEXT, "
                + "IGNORE_DISTRICT INTEGER NOT NULL, SEARCH_TAG TEXT, TIME INTEGER, HISTORY_TYPE INTEGER NOT NULL)");
        db.execSQL("INSERT INTO TIPITEM (TYPE, DATA_TYPE, NAME, X, Y, ICONINFO, IGNORE_DISTRICT, TIME, HISTORY_TYPE) "
                + "VALUES (0, 0, '故宫', 0, 0, 0, 0, 1, 0)");
        // Version 14 makes the app's helper run its upgrade path when the search page opens the
        // database.
        db.setVersion(14);
        // Closed so that the app's helper opens the file itself.
        db.close();
        CC.getLastFragment().getView().findViewById(R.id.head_search_main).performClick();
        ShadowLooper.idleMainLooper();
        ListView history = (ListView) CC.getLastFragment().getView().findViewById(R.id.history_list_view);
        int first = history.getHeaderViewsCount();
        waitUntil(() -> history.getAdapter().getCount() - history.getFooterViewsCount() > first);
        // The row written in the old layout is listed by its name after the upgrade.
        assertEquals("故宫", ((TipItem) history.getAdapter().getItem(first)).name);
    }
}
