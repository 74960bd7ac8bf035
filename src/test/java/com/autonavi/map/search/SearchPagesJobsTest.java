/*
 * Each test starts the app on Robolectric against the local AppServer, after setUp clears the
 * search history. It then drives one of the pages other parts of the app open to pick or show a
 * place. These are the useful-address picker, page-script actions sent through JavaScriptMethods,
 * the result list and map, the error report's map picker, the channel page, the subway station
 * search and a web page's city switch. Pages are reached by tapping real views, or through fields
 * and listeners read with ReflectionHelpers. Each step idles the main looper or polls with
 * waitUntil before asserting on the page CC reports on top.
 */
package com.autonavi.map.search;

import static com.autonavi.map.activity.StartTest.waitUntil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.autonavi.common.CC;
import com.autonavi.common.js.JavaScriptMethods;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.model.POI;
import com.autonavi.common.model.POIFactory;
import com.autonavi.map.activity.NewMapActivity;
import com.autonavi.map.activity.StartTest;
import com.autonavi.map.db.helper.SearchHistoryHelper;
import com.autonavi.map.fragment.ExSafeModeWebViewFragment;
import com.autonavi.map.fragment.ExtendWebViewFragment;
import com.autonavi.map.fragment.common.LicenseConfirmFragment;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.map.search.fragment.ChannelDetailFragment;
import com.autonavi.map.search.fragment.PoiDetailFragment;
import com.autonavi.map.search.fragment.SearchCallbackFragment;
import com.autonavi.map.search.fragment.SearchCallbackResultFragment;
import com.autonavi.map.search.fragment.SearchCategoryFromTipFragment;
import com.autonavi.map.search.fragment.SearchFragment;
import com.autonavi.map.search.fragment.SearchResultListFragment;
import com.autonavi.map.search.fragment.SearchResultMapFragment;
import com.autonavi.map.search.fragment.SelectPoiFromMapFragment;
import com.autonavi.map.search.fragment.SinglePoiOnMap;
import com.autonavi.map.search.fragment.SubWaySearchFragment;
import com.autonavi.map.subway.SubwayController;
import com.autonavi.map.subway.SubwayWebViewFragment;
import com.autonavi.map.search.fragment.ThirdPartWebFragment;
import com.autonavi.map.widget.anchor.AnchorListWidget;
import com.autonavi.minimap.basemap.errorback.inter.IErrorReportStarter;
import com.autonavi.minimap.basemap.favorites.FavoritePOI;
import com.autonavi.minimap.basemap.favorites.inter.IFavoriteFactory;
import com.autonavi.minimap.custom.Controller;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.errorback.ErrorReportCommitDialog;
import com.autonavi.minimap.map.BasePointOverlay;
import com.autonavi.minimap.map.BasePointOverlayItem;
import com.autonavi.minimap.myProfile.MyUsefulAddressFragment;
import com.autonavi.minimap.search.model.IPoiSearchResultData;
import com.autonavi.minimap.widget.AbstractBaseWebView;
import com.autonavi.minimap.widget.ListDialog;
import com.autonavi.minimap.widget.SearchEdit;
import com.autonavi.sdk.http.app.ConfigerHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import standin.server.AppServer;
import standin.server.TrafficEndpoints;
import unnamed.DatabaseReset;

/** The search pages other pages open to have a place picked; answers come from search_pois.txt. */
@RunWith(RobolectricTestRunner.class)
public class SearchPagesJobsTest {
    /**
     * The point every search in these tests is centred on.
     */
    static final GeoPoint TIANANMEN = new GeoPoint(116.397477, 39.908692);

    @Before
    public void setUp() throws Exception {
        // A fresh history table keeps keywords from other tests out of the pickers' history rows.
        DatabaseReset.reset(SearchHistoryHelper.class);
        AppServer.start();
    }


    /** Starts the app with the scheme uri; the controller handles it 500 ms after the start. */
    static void openScheme(String uri, Class<?> page) {
        // setup() runs the activity through create, start and resume with the scheme intent as its
        // launch intent.
        Robolectric.buildActivity(NewMapActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(uri))).setup();
        // Polls at most 20 times, advancing the looper 100 ms each, so up to 2 s of looper time;
        // it stops early once the page is on top, and the assertion fails if it never appears.
        for (int i = 0; i < 20 && !page.isInstance(CC.getLastFragment()); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertTrue(page.isInstance(CC.getLastFragment()));
        // Searches look around the map centre.
        CC.getLastFragment().getMapView().setMapCenter(TIANANMEN.x, TIANANMEN.y);
    }

    @Test
    public void homeAddressIsTheRowTappedAmongSeveralFound() throws Exception {
        // Row 0 of the useful-address list opens the search page that picks the address.
        openScheme("androidamap://openFeature?featureName=UsefulAddress", MyUsefulAddressFragment.class);
        ((ListView) CC.getLastFragment().getView().findViewById(R.id.listview)).performItemClick(null, 0, 0);
        ShadowLooper.idleMainLooper();
        assertTrue(CC.getLastFragment() instanceof SearchCallbackFragment);

        View search = CC.getLastFragment().getView();
        ((SearchEdit) search.findViewById(R.id.search_search_layout)).getEditText().setText("银行");
        search.findViewById(R.id.btn_search).performClick();
        waitUntil(() -> CC.getLastFragment() instanceof SearchCallbackResultFragment);
        // Lets the result page finish binding its list after it becomes the top page.
        ShadowLooper.idleMainLooper();

        // The nearest of the three banks is the first row under the page's headers.
        ListView rows = ReflectionHelpers.getField(CC.getLastFragment(), "listView");
        int first = rows.getHeaderViewsCount();
        // Three data rows remain once headers and footers are removed from the adapter count.
        assertEquals(3, rows.getAdapter().getCount() - first - rows.getFooterViewsCount());
        // Taps the first data row, passing its adapter id as a real tap would.
        rows.performItemClick(null, first, rows.getItemIdAtPosition(first));
        waitUntil(() -> CC.getLastFragment() instanceof MyUsefulAddressFragment);

        ListView addresses = (ListView) CC.getLastFragment().getView().findViewById(R.id.listview);
        // Row 0 of the refreshed address list is read directly from the adapter to see the picked
        // place.
        View home = addresses.getAdapter().getView(0, null, addresses);
        assertEquals("中国银行(王府井支行)", ((TextView) home.findViewById(R.id.txt_address)).getText().toString());
    }

    /** The picker's favourites row lists the saved places; the one tapped becomes the home address. */
    @Test
    public void homeAddressIsTheFavouriteTappedInThePicker() throws Exception {
        // PoiStore keeps its stores in a static map that outlives a single test, so clearing it
        // keeps the favourites count at exactly the two added here.
        ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(unnamed.PoiStore.class, "STORES").clear();
        IFavoriteFactory factory = CC.getService(IFavoriteFactory.class);
        // Both places are saved under the uid of the current account, the store the picker lists.
        factory.getFavoriteStore(factory.getAccountInfo().getUid()).add(POIFactory.createPOI("故宫博物院", new GeoPoint(116.397026, 39.918058)));
        factory.getFavoriteStore(factory.getAccountInfo().getUid()).add(POIFactory.createPOI("北京站", new GeoPoint(116.427287, 39.903085)));
        openScheme("androidamap://openFeature?featureName=UsefulAddress", MyUsefulAddressFragment.class);
        ((ListView) CC.getLastFragment().getView().findViewById(R.id.listview)).performItemClick(null, 0, 0);
        ShadowLooper.idleMainLooper();
        ListView history = (ListView) CC.getLastFragment().getView().findViewById(R.id.history_list_view);
        // The favourites button on the first history row opens a list dialog of saved places.
        history.getAdapter().getView(0, null, history).findViewById(R.id.myfavorite).performClick();

        ListView favourites = ((ListDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(2, favourites.getAdapter().getCount());
        // Row 1's text is captured before the tap, so the check does not depend on the order the
        // dialog lists the places in.
        String second = ((TextView) favourites.getAdapter().getView(1, null, favourites)).getText().toString();
        favourites.performItemClick(null, 1, 1);
        waitUntil(() -> CC.getLastFragment() instanceof MyUsefulAddressFragment);
        ListView addresses = (ListView) CC.getLastFragment().getView().findViewById(R.id.listview);
        assertEquals(second, ((TextView) addresses.getAdapter().getView(0, null, addresses).findViewById(R.id.txt_address)).getText().toString());
    }

    /** A page script on the home page, with the actions the start registers. */
    static JavaScriptMethods homePageScript() {
        StartTest.startToHome();
        new Controller();
        // The script is bound to the page on top, the home page, and is created after Controller
        // so its actions are available.
        return new JavaScriptMethods(CC.getLastFragment(), null);
    }

    /**
     * A place as page scripts send it: name, id and coordinates.
     */
    static final String PALACE = "{\"name\":\"故宫博物院\",\"poiid\":\"B000A002\",\"lon\":116.397026,\"lat\":39.918058}";

    @Test
    public void aPageOpensItsPlaceOnTheMap() {
        // send takes the action's JSON first and a callback name second.
        homePageScript().send(new String[]{"{\"action\":\"openPoi\",\"poiInfo\":" + PALACE + "}", "onPoi"});
        ShadowLooper.idleMainLooper();
        assertTrue(CC.getLastFragment() instanceof SinglePoiOnMap);
        View page = CC.getLastFragment().getView();
        assertEquals("故宫博物院", ((TextView) page.findViewById(R.id.title_text_name)).getText().toString());
        GeoPoint centre = CC.getLastFragment().getMapView().getMapCenter();
        // Only the x coordinate is compared, after converting the place's coordinates the same
        // way.
        assertEquals(new GeoPoint(116.397026, 39.918058).x, centre.x);
        // The focused place shows its bubble.
        BasePointOverlay place = ReflectionHelpers.getField(CC.getLastFragment(), "focusOverlay");
        assertEquals(10110, place.getFocus().getBgMarkerId());
    }

    @Test
    public void aPageOpensTheDetailPageOfItsPlaceWithItsSavedState() throws Exception {
        POI saved = POIFactory.createPOI("故宫博物院", new GeoPoint(116.397026, 39.918058));
        JavaScriptMethods script = homePageScript();
        IFavoriteFactory factory = CC.getService(IFavoriteFactory.class);
        // The favourite is added before the action is sent, so the background lookup finds it
        // saved.
        factory.getFavoriteStore(factory.getAccountInfo().getUid()).add(saved);

        // With status 1 the same openPoi action opens the detail page instead of the map shown
        // when status is absent.
        script.send(new String[]{"{\"action\":\"openPoi\",\"status\":1,\"poiInfo\":" + PALACE + "}", "onPoi"});
        ShadowLooper.idleMainLooper();
        assertTrue(CC.getLastFragment() instanceof PoiDetailFragment);
        final PoiDetailFragment detail = (PoiDetailFragment) CC.getLastFragment();
        final AbstractBaseWebView web = (AbstractBaseWebView) detail.getView().findViewById(R.id.webView);
        // The saved state is looked up in the background; then the page's template loads.
        waitUntil(() -> String.valueOf(shadowOf(web.getWebView()).getLastLoadedUrl()).endsWith("/index.html"));
        // The loaded template is a local file that exists on disk.
        assertTrue(new java.io.File(Uri.parse(shadowOf(web.getWebView()).getLastLoadedUrl()).getPath()).isFile());
        assertTrue(((POI) detail.getNodeFragmentArguments().getObject("POI")).as(FavoritePOI.class).isSaved());
    }

    @Test
    public void theResultListSwitchesToTheMapWithAMarkerPerPlace() throws Exception {
        StartTest.startToHome();
        CC.getLastFragment().getMapView().setMapCenter(TIANANMEN.x, TIANANMEN.y);
        // The home page's search bar opens the search page that starts the keyword search below.
        CC.getLastFragment().getView().findViewById(R.id.head_search_main).performClick();
        ShadowLooper.idleMainLooper();
        ((SearchFragment) CC.getLastFragment()).startSearch("银行", false, "银行");
        waitUntil(() -> CC.getLastFragment() instanceof SearchResultListFragment);

        CC.getLastFragment().getView().findViewById(R.id.img_showmap).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(CC.getLastFragment() instanceof SearchResultMapFragment);
        final BasePointOverlay markers = ReflectionHelpers.getField(CC.getLastFragment(), "mPoiOverlay");
        // Markers are added after the page opens, so the test waits until all three results are on
        // the map.
        waitUntil(() -> markers.getSize() == 3);
        for (BasePointOverlayItem item : markers.getItems()) {
            assertTrue(item.getPOI().getName().contains("银行"));
        }
    }

    /** The result map's card of the place in focus, numbered as its row, opens the place's detail page. */
    @Test
    public void theResultMapsPlaceCardOpensThePlacesDetailPage() throws Exception {
        // Runs the previous test as setup, leaving the result map on top with three markers.
        theResultListSwitchesToTheMapWithAMarkerPerPlace();
        NodeFragment map = CC.getLastFragment();
        ViewPager cards = (ViewPager) map.getView().findViewById(R.id.search_result_map_pager);
        // Checks the first two cards, coming back to the same map page after each one.
        for (int i = 0; i < 2; i++) {
            cards.setCurrentItem(i, false);
            ShadowLooper.idleMainLooper();
            POI place = ((IPoiSearchResultData) map.getNodeFragmentArguments().getObject("poi_search_result")).getPoiResults().get(i);
            View card = null;
            for (int c = 0; c < cards.getChildCount(); c++) {
                // A card's first child shows the row number and name, for i = 0 "1.<name>"; the
                // card is matched by this text instead of by child index.
                if (((TextView) ((ViewGroup) cards.getChildAt(c)).getChildAt(0)).getText().toString().equals((i + 1) + "." + place.getName())) {
                    card = cards.getChildAt(c);
                }
            }
            // If no card matched, card is still null and the click fails the test.
            card.performClick();
            ShadowLooper.idleMainLooper();
            assertTrue(CC.getLastFragment() instanceof PoiDetailFragment);
            assertEquals(place.getName(), ((POI) CC.getLastFragment().getNodeFragmentArguments().getObject("POI")).getName());
            // Back closes the detail page, and the identity check shows the same map page is on
            // top again.
            CC.getLastFragment().getActivity().onBackPressed();
            ShadowLooper.idleMainLooper();
            assertTrue(CC.getLastFragment() == map);
        }
    }

    @Test
    public void aPageSearchesACategoryAroundItsPlace() throws Exception {
        homePageScript().send(new String[]{"{\"action\":\"searchAround\",\"poiInfo\":" + PALACE + "}", "onAround"});
        ShadowLooper.idleMainLooper();
        assertTrue(CC.getLastFragment() instanceof SearchCategoryFromTipFragment);
        View page = CC.getLastFragment().getView();
        assertTrue(((TextView) page.findViewById(R.id.tv_search)).getText().toString().contains("故宫博物院"));

        // Row 1 is the first row of the popular categories, food on its left.
        AnchorListWidget categories = (AnchorListWidget) page.findViewById(R.id.nearby_anchor_listview);
        // The adapter's row 1 is built directly so its left item can be read and clicked.
        View row = categories.listAdapter.getView(1, null, categories.listView);
        assertEquals("美食", ((TextView) row.findViewById(R.id.nearby_item_left)).getText().toString());
        row.findViewById(R.id.nearby_item_left).performClick();
        // The category search may open either the result list or the result map, so both are
        // accepted.
        waitUntil(() -> CC.getLastFragment() instanceof SearchResultListFragment || CC.getLastFragment() instanceof SearchResultMapFragment);
        IPoiSearchResultData data = (IPoiSearchResultData) CC.getLastFragment().getNodeFragmentArguments().getObject("poi_search_result");
        assertEquals("美食", data.getSearchKeyword());
        assertTrue(data.getPoiResults().size() > 0);
    }

    @Test
    public void aPageOpensAServicePageMadeOfItsHtml() {
        homePageScript().send(new String[]{"{\"action\":\"openHtmlStringWebView\",\"title\":\"代驾\",\"html\":\"<p>Ready</p>\"}", "onHtml"});
        ShadowLooper.idleMainLooper();
        assertTrue(CC.getLastFragment() instanceof ThirdPartWebFragment);
        AbstractBaseWebView web = ReflectionHelpers.getField(CC.getLastFragment(), "webView");
        // The page loads the given html as data rather than from a url.
        assertEquals("<p>Ready</p>", shadowOf(web.getWebView()).getLastLoadData().data);
    }

    @Test
    public void aPageOffersTheChauffeurServiceOnceItsTermsAreAgreed() {
        StartTest.startToHome();
        NodeFragment home = CC.getLastFragment();
        String chauffeur = "{\"action\":\"triggerFeature\",\"feature\":\"easyDriving\"}";
        // This is the other JavaScriptMethods class; no Controller is created here, and the first
        // request opens the terms page.
        new com.autonavi.minimap.util.JavaScriptMethods(home, null).send(new String[]{chauffeur});
        ShadowLooper.idleMainLooper();
        assertTrue(CC.getLastFragment() instanceof LicenseConfirmFragment);
        // Agreeing to the terms opens the service in the extended web page.
        CC.getLastFragment().getView().findViewById(R.id.license_agree).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(CC.getLastFragment() instanceof ExtendWebViewFragment);

        // Agreed once, the service page opens straight away (a page that asks again).
        new com.autonavi.minimap.util.JavaScriptMethods(home, null).send(new String[]{chauffeur});
        ShadowLooper.idleMainLooper();
        assertTrue(CC.getLastFragment() instanceof ThirdPartWebFragment);
        // The second request opens the third-party page directly; its url argument ends with the
        // service target.
        assertTrue(CC.getLastFragment().getNodeFragmentArguments().getString("url").endsWith("target=http://h5.edaijia.cn/amap/"));
    }

    /**
     * The map error report's "wrong place" row opens the search part's map picker; the point confirmed
     * there is the report's place and goes out with it.
     */
    @Test
    public void aReportsRightPlaceIsPickedOnTheMap() throws Exception {
        StartTest.startToHome();
        CC.getLastFragment().getMapView().setMapCenter(TIANANMEN.x, TIANANMEN.y);
        // Opens the fast error report list; its row 0 leads to the report dialog.
        CC.getService(IErrorReportStarter.class).doFastReportError("");
        ShadowLooper.idleMainLooper();
        ((ListView) CC.getLastFragment().getView().findViewById(R.id.list)).performItemClick(null, 0, 0);
        // Advances 100 ms so the dialog shown after the tap is on top.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertTrue(CC.getLastFragment() instanceof ErrorReportCommitDialog);
        View report = CC.getLastFragment().getView();
        GridView options = (GridView) report.findViewById(R.id.gv_error_fast);
        // Option 1 needs a place, so submit stays disabled until one is picked.
        options.getAdapter().getView(1, null, options).performClick();
        View submit = report.findViewById(R.id.submit);
        assertFalse(submit.isEnabled());

        report.findViewById(R.id.contioner_error_fast).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(CC.getLastFragment() instanceof SelectPoiFromMapFragment);
        View picker = CC.getLastFragment().getView();
        assertEquals("拖拽地图选择正确位置", ((TextView) picker.findViewById(R.id.title_text_name)).getText().toString());
        // The map is dragged to the right place: the renderer reports the motion's end.
        GeoPoint right = new GeoPoint(116.3975, 39.9087);
        // Moving the centre and then calling onMapMotionStop directly stands in for a drag that
        // ends on this point.
        CC.getLastFragment().getMapView().setMapCenter(right.x, right.y);
        ((SelectPoiFromMapFragment) CC.getLastFragment()).onMapMotionStop();
        ShadowLooper.idleMainLooper();
        final TextView name = (TextView) picker.findViewById(R.id.text_name);
        // The name is filled after a lookup; the wait ends once the text is non-empty and no
        // longer the locating message.
        waitUntil(() -> name.getText().length() > 0 && !"正在定位，请稍候".contentEquals(name.getText()));
        picker.findViewById(R.id.doconfirmmappoint).performClick();
        ShadowLooper.idleMainLooper();

        assertTrue(CC.getLastFragment() instanceof ErrorReportCommitDialog);
        // The place row's first child now begins with the corrected label, and submit becomes
        // enabled.
        TextView place = (TextView) ((ViewGroup) report.findViewById(R.id.contioner_error_fast)).getChildAt(0);
        assertTrue(place.getText().toString().startsWith(CC.getApplication().getString(R.string.corrected)));
        assertTrue(submit.isEnabled());
        // The report count is taken before submitting, so the new report is the one at that index.
        int before = TrafficEndpoints.ERROR_REPORTS.size();
        submit.performClick();
        waitUntil(() -> TrafficEndpoints.ERROR_REPORTS.size() > before);
        String[] point = TrafficEndpoints.ERROR_REPORTS.get(before).get("points").split(",");
        // The sent point matches the picked centre within 1e-4 in each coordinate.
        assertEquals(116.3975, Double.parseDouble(point[0]), 1e-4);
        assertEquals(39.9087, Double.parseDouble(point[1]), 1e-4);
    }

    /** A page script's gotoWeb opens the channel page: the link with the common parameters, titled by its #part. */
    @Test
    public void aPageOpensALinkInTheChannelPage() {
        StartTest.startToHome();
        NodeFragment home = CC.getLastFragment();
        // The part after # is used as the page title.
        new com.autonavi.minimap.util.JavaScriptMethods(home, null).gotoWeb(new String[]{"http://127.0.0.1/channel/traffic.html#路况频道"});
        ShadowLooper.idleMainLooper();
        assertTrue(CC.getLastFragment() instanceof ChannelDetailFragment);
        View page = CC.getLastFragment().getView();
        assertEquals("路况频道", ((TextView) page.findViewById(R.id.title_text_name)).getText().toString());
        AbstractBaseWebView web = (AbstractBaseWebView) page.findViewById(R.id.web);
        String url = shadowOf(web.getWebView()).getLastLoadedUrl();
        // The prefix is 38 characters, so a length over 40 shows parameters follow the "?" instead
        // of the #part.
        assertTrue(url, url.startsWith("http://127.0.0.1/channel/traffic.html?") && url.length() > 40);

        // The left title button closes the channel page and returns to the same home page.
        page.findViewById(R.id.title_btn_left).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(CC.getLastFragment() == home);
    }

    /**
     * The subway map's openSubwaySearch lists the page's stations; typing filters them by name or
     * spelling, and a tap takes the station back to the subway map.
     */
    @Test
    public void theSubwayMapsStationSearchFindsAStationBySpelling() {
        StartTest.startToHome();
        new Controller();
        // doOpenSubway returns true when it opens the subway map for the given city code.
        assertTrue(SubwayController.getInstance().doOpenSubway(CC.getTopActivity(), "110000"));
        ShadowLooper.idleMainLooper();
        SubwayWebViewFragment map = (SubwayWebViewFragment) CC.getLastFragment();
        // One line and two stations, each with a name under n and a spelling under sp; the search
        // page filters on these.
        String subway = "{\"lines\":[{\"ls\":\"110100023098\",\"ln\":\"2号线\",\"kn\":\"地铁2号线\",\"cl\":\"004a9f\",\"su\":1}],"
                + "\"stations\":[{\"si\":\"BV10013478\",\"n\":\"西直门\",\"sp\":\"xi zhi men\",\"su\":1,\"r\":\"110100023098\"},"
                + "{\"si\":\"BV10013479\",\"n\":\"积水潭\",\"sp\":\"ji shui tan\",\"su\":1,\"r\":\"110100023098\"}]}";
        map.jsMethods.send(new String[]{"{\"action\":\"openSubwaySearch\",\"subway\":" + subway + "}", "onStation"});
        ShadowLooper.idleMainLooper();
        assertTrue(CC.getLastFragment() instanceof SubWaySearchFragment);
        ViewGroup page = (ViewGroup) CC.getLastFragment().getView();
        // The page's first child is the filter field and its second the station list.
        ListView stations = (ListView) page.getChildAt(1);
        assertEquals(2, stations.getAdapter().getCount());
        ((EditText) page.getChildAt(0)).setText("xi zhi");
        // "xi zhi" matches only the spelling "xi zhi men", so one station is left.
        assertEquals(1, stations.getAdapter().getCount());
        assertEquals("西直门", stations.getAdapter().getItem(0));

        stations.performItemClick(null, 0, 0);
        ShadowLooper.idleMainLooper();
        // Tapping a station closes the search page, leaving the same subway map on top.
        assertTrue(CC.getLastFragment() == map);
    }

    /** A web page whose right button reads 切换城市 opens the subway city list; the city picked loads its subway map there. */
    @Test
    public void aWebPagesCitySwitchLoadsTheSubwayMapOfTheCityPicked() {
        StartTest.startToHome();
        NodeFragmentBundle args = new NodeFragmentBundle();
        args.putString("url", "http://127.0.0.1/");
        args.putBoolean("show_right_btn_for_other", true);
        args.putBoolean("show_bottom_bar", false);
        args.putString("right_btn_name", "切换城市");
        // Both web page classes must handle the city switch the same way, so the same steps run
        // for each.
        for (Class<? extends NodeFragment> web : Arrays.asList(ExtendWebViewFragment.class, ExSafeModeWebViewFragment.class)) {
            CC.startFragment(web, args);
            ShadowLooper.idleMainLooper();
            NodeFragment page = CC.getLastFragment();
            // The right button, shown because of show_right_btn_for_other, opens the city list.
            ReflectionHelpers.<View>getField(page, "rightButton").performClick();
            ShadowLooper.idleMainLooper();
            ((ListView) CC.getLastFragment().getView().findViewById(R.id.listView1)).performItemClick(null, 2, 2);
            ShadowLooper.idleMainLooper();
            // Picking row 2 closes the list and returns to the same web page.
            assertTrue(CC.getLastFragment() == page);
            assertEquals("上海", ReflectionHelpers.getField(page, "title"));
            // The page's url now starts with the subway url from ConfigerHelper and the picked
            // city's code after the #.
            assertTrue(ReflectionHelpers.<String>getField(page, "url").startsWith(ConfigerHelper.getInstance().getSubwayUrl() + "#310000&lnglat="));
        }
    }
}
