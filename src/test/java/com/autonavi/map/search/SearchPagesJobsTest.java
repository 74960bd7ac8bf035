package com.autonavi.map.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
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
import com.autonavi.map.fragment.ExtendWebViewFragment;
import com.autonavi.map.fragment.common.LicenseConfirmFragment;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.search.fragment.PoiDetailFragment;
import com.autonavi.map.search.fragment.SearchCallbackFragment;
import com.autonavi.map.search.fragment.SearchCallbackResultFragment;
import com.autonavi.map.search.fragment.SearchCategoryFromTipFragment;
import com.autonavi.map.search.fragment.SearchFragment;
import com.autonavi.map.search.fragment.SearchResultListFragment;
import com.autonavi.map.search.fragment.SearchResultMapFragment;
import com.autonavi.map.search.fragment.SinglePoiOnMap;
import com.autonavi.map.search.fragment.ThirdPartWebFragment;
import com.autonavi.map.widget.anchor.AnchorListWidget;
import com.autonavi.minimap.basemap.favorites.FavoritePOI;
import com.autonavi.minimap.basemap.favorites.inter.IFavoriteFactory;
import com.autonavi.minimap.custom.Controller;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.map.BasePointOverlay;
import com.autonavi.minimap.map.BasePointOverlayItem;
import com.autonavi.minimap.myProfile.MyUsefulAddressFragment;
import com.autonavi.minimap.search.model.IPoiSearchResultData;
import com.autonavi.minimap.widget.AbstractBaseWebView;
import com.autonavi.minimap.widget.SearchEdit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import standin.server.AppServer;
import unnamed.DatabaseReset;

/** The search pages other pages open to have a place picked; answers come from search_pois.txt. */
@RunWith(RobolectricTestRunner.class)
public class SearchPagesJobsTest {
    static final GeoPoint TIANANMEN = new GeoPoint(116.397477, 39.908692);

    @Before
    public void setUp() throws Exception {
        DatabaseReset.reset(SearchHistoryHelper.class);
        AppServer.start();
    }

    static void waitUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        assertTrue(condition.call());
    }

    /** Starts the app with the scheme uri; the controller handles it 500 ms after the start. */
    static void openScheme(String uri, Class<?> page) {
        Robolectric.buildActivity(NewMapActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(uri))).setup();
        for (int i = 0; i < 20 && !page.isInstance(CC.getLastFragment()); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertTrue(page.isInstance(CC.getLastFragment()));
        // Searches look around the map centre.
        CC.getLastFragment().getMapView().setMapCenter(TIANANMEN.x, TIANANMEN.y);
    }

    @Test
    public void homeAddressIsTheRowTappedAmongSeveralFound() throws Exception {
        openScheme("androidamap://openFeature?featureName=UsefulAddress", MyUsefulAddressFragment.class);
        ((ListView) CC.getLastFragment().getView().findViewById(R.id.listview)).performItemClick(null, 0, 0);
        ShadowLooper.idleMainLooper();
        assertTrue(CC.getLastFragment() instanceof SearchCallbackFragment);

        View search = CC.getLastFragment().getView();
        ((SearchEdit) search.findViewById(R.id.search_search_layout)).getEditText().setText("银行");
        search.findViewById(R.id.btn_search).performClick();
        waitUntil(() -> CC.getLastFragment() instanceof SearchCallbackResultFragment);
        ShadowLooper.idleMainLooper();

        // The nearest of the three banks is the first row under the page's headers.
        ListView rows = ReflectionHelpers.getField(CC.getLastFragment(), "listView");
        int first = rows.getHeaderViewsCount();
        assertEquals(3, rows.getAdapter().getCount() - first - rows.getFooterViewsCount());
        rows.performItemClick(null, first, rows.getItemIdAtPosition(first));
        waitUntil(() -> CC.getLastFragment() instanceof MyUsefulAddressFragment);

        ListView addresses = (ListView) CC.getLastFragment().getView().findViewById(R.id.listview);
        View home = addresses.getAdapter().getView(0, null, addresses);
        assertEquals("中国银行(王府井支行)", ((TextView) home.findViewById(R.id.txt_address)).getText().toString());
    }

    /** A page script on the home page, with the actions the start registers. */
    static JavaScriptMethods homePageScript() {
        StartTest.startToHome();
        new Controller();
        return new JavaScriptMethods(CC.getLastFragment(), null);
    }

    static final String PALACE = "{\"name\":\"故宫博物院\",\"poiid\":\"B000A002\",\"lon\":116.397026,\"lat\":39.918058}";

    @Test
    public void aPageOpensItsPlaceOnTheMap() {
        homePageScript().send(new String[]{"{\"action\":\"openPoi\",\"poiInfo\":" + PALACE + "}", "onPoi"});
        ShadowLooper.idleMainLooper();
        assertTrue(CC.getLastFragment() instanceof SinglePoiOnMap);
        View page = CC.getLastFragment().getView();
        assertEquals("故宫博物院", ((TextView) page.findViewById(R.id.title_text_name)).getText().toString());
        GeoPoint centre = CC.getLastFragment().getMapView().getMapCenter();
        assertEquals(new GeoPoint(116.397026, 39.918058).x, centre.x);
    }

    @Test
    public void aPageOpensTheDetailPageOfItsPlaceWithItsSavedState() throws Exception {
        POI saved = POIFactory.createPOI("故宫博物院", new GeoPoint(116.397026, 39.918058));
        JavaScriptMethods script = homePageScript();
        IFavoriteFactory factory = CC.getService(IFavoriteFactory.class);
        factory.getFavoriteStore(factory.getAccountInfo().getUid()).add(saved);

        script.send(new String[]{"{\"action\":\"openPoi\",\"status\":1,\"poiInfo\":" + PALACE + "}", "onPoi"});
        ShadowLooper.idleMainLooper();
        assertTrue(CC.getLastFragment() instanceof PoiDetailFragment);
        final PoiDetailFragment detail = (PoiDetailFragment) CC.getLastFragment();
        final AbstractBaseWebView web = (AbstractBaseWebView) detail.getView().findViewById(R.id.webView);
        // The saved state is looked up in the background; then the page's template loads.
        waitUntil(() -> String.valueOf(shadowOf(web.getWebView()).getLastLoadedUrl()).endsWith("/index.html"));
        assertTrue(new java.io.File(Uri.parse(shadowOf(web.getWebView()).getLastLoadedUrl()).getPath()).isFile());
        assertTrue(((POI) detail.getNodeFragmentArguments().getObject("POI")).as(FavoritePOI.class).isSaved());
    }

    @Test
    public void theResultListSwitchesToTheMapWithAMarkerPerPlace() throws Exception {
        StartTest.startToHome();
        CC.getLastFragment().getMapView().setMapCenter(TIANANMEN.x, TIANANMEN.y);
        CC.getLastFragment().getView().findViewById(R.id.head_search_main).performClick();
        ShadowLooper.idleMainLooper();
        ((SearchFragment) CC.getLastFragment()).startSearch("银行", false, "银行");
        waitUntil(() -> CC.getLastFragment() instanceof SearchResultListFragment);

        CC.getLastFragment().getView().findViewById(R.id.img_showmap).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(CC.getLastFragment() instanceof SearchResultMapFragment);
        final BasePointOverlay markers = ReflectionHelpers.getField(CC.getLastFragment(), "mPoiOverlay");
        waitUntil(() -> markers.getSize() == 3);
        for (BasePointOverlayItem item : markers.getItems()) {
            assertTrue(item.getPOI().getName().contains("银行"));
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
        View row = categories.listAdapter.getView(1, null, categories.listView);
        assertEquals("美食", ((TextView) row.findViewById(R.id.nearby_item_left)).getText().toString());
        row.findViewById(R.id.nearby_item_left).performClick();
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
        assertEquals("<p>Ready</p>", shadowOf(web.getWebView()).getLastLoadData().data);
    }

    @Test
    public void aPageOffersTheChauffeurServiceOnceItsTermsAreAgreed() {
        StartTest.startToHome();
        NodeFragment home = CC.getLastFragment();
        String chauffeur = "{\"action\":\"triggerFeature\",\"feature\":\"easyDriving\"}";
        new com.autonavi.minimap.util.JavaScriptMethods(home, null).send(new String[]{chauffeur});
        ShadowLooper.idleMainLooper();
        assertTrue(CC.getLastFragment() instanceof LicenseConfirmFragment);
        CC.getLastFragment().getView().findViewById(R.id.license_agree).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(CC.getLastFragment() instanceof ExtendWebViewFragment);

        // Agreed once, the service page opens straight away (a page that asks again).
        new com.autonavi.minimap.util.JavaScriptMethods(home, null).send(new String[]{chauffeur});
        ShadowLooper.idleMainLooper();
        assertTrue(CC.getLastFragment() instanceof ThirdPartWebFragment);
        assertTrue(CC.getLastFragment().getNodeFragmentArguments().getString("url").endsWith("target=http://h5.edaijia.cn/amap/"));
    }
}
