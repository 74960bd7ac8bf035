package com.autonavi.minimap.life.intent.inner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.autonavi.common.CC;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.model.POI;
import com.autonavi.map.activity.NewMapActivity;
import com.autonavi.map.activity.StartTest;
import com.autonavi.map.fragment.DefaultFragment;
import com.autonavi.map.search.fragment.SearchResultListFragment;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.life.movie.view.MovieShowingFragment;
import com.autonavi.map.search.fragment.PoiDetailFragment;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.life.groupbuy.fragment.GroupBuyH5HomePageFragment;
import com.autonavi.minimap.life.groupbuy.fragment.GroupBuyShopDetailFragment;
import com.autonavi.minimap.life.hotel.fragment.HotelToMapFragment;
import com.autonavi.minimap.life.movie.fragment.AroundCinemaFragment;
import com.autonavi.minimap.life.movie.fragment.MovieDetailFragment;
import com.autonavi.minimap.life.movie.fragment.MovieHomeFragment;
import com.autonavi.minimap.life.movie.model.MovieEntity;
import com.autonavi.minimap.life.order.base.fragment.MyOrderFragment;
import com.autonavi.minimap.life.order.groupbuy.view.VoucherDetailFragment;
import com.autonavi.minimap.life.order.groupbuy.view.VouchersListFirstTimeFragment;
import com.autonavi.minimap.life.order.groupbuy.view.VouchersTabFragment;
import com.autonavi.minimap.life.realscene.RealSceneJobsTest;
import com.autonavi.minimap.search.model.IPoiSearchResultData;
import com.autonavi.minimap.util.JavaScriptMethods;
import com.autonavi.server.data.life.GroupBuyOrder;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.Callable;

import standin.server.AppServer;
import unnamed.MovieSearchManager;
import unnamed.VoucherCouponAdapter;
import unnamed.VoucherInfo;

/** Life pages opened by the app's scheme (openFeature) or a page script, answered by the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LifeSchemeJobsTest {

    /**
     * The server is started once for the class, before any activity is built, because every test
     * waits on data its pages load.
     */
    @BeforeClass
    public static void startServer() {
        AppServer.start();
    }

    /** The movie searches' manager keeps the progress dialog made on a test's activity: the next test gets a fresh one. */
    @After
    public void dropMovieSearches() {
        // ReflectionHelpers wraps a missing field in a RuntimeException, so renaming the manager's
        // static "instance" field makes every test in this class fail in teardown.
        ReflectionHelpers.setStaticField(MovieSearchManager.class, "instance", null);
    }

    /**
     * setup() takes the activity through create, start and resume with the scheme URI as its
     * launch intent, so the link is handled while the activity starts. No caller uses the returned
     * fragment; each one polls with waitFor instead.
     */
    static NodeFragment open(String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        Robolectric.buildActivity(NewMapActivity.class, intent).setup();
        return CC.getLastFragment();
    }

    /**
     * Checks the condition up to 200 times. Between checks it advances the main looper's clock by
     * 50 ms, which runs the tasks due by then, and sleeps 50 ms of real time so other threads can
     * post their results. The call after the loop asserts, so a condition still false after about
     * 10 s of real sleep fails with "timed out". A condition that throws fails the test at once.
     */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        assertTrue("timed out", condition.call());
    }

    /**
     * The list is looked up by id on each call because several pages here (group buy, hotel, movie
     * home) use the same groupbuy_list id. It returns null when the current view has no view with
     * that id, and it throws NullPointerException while the fragment has no view.
     */
    static ListView list() {
        return (ListView) CC.getLastFragment().getView().findViewById(R.id.groupbuy_list);
    }

    @Test
    public void groupBuyHomeListsTheDealsAroundThePointNearestFirst() throws Exception {
        open("androidamap://openFeature?featureName=GroupBuyH5HomePage&lat=39.9102&lon=116.4001");
        // Because && short-circuits, list() is only called once the group-buy page is the current
        // fragment, and getCount() only once list() is non-null.
        waitFor(() -> CC.getLastFragment() instanceof GroupBuyH5HomePageFragment && list() != null && list().getCount() > 0);
        assertEquals(5, list().getCount());
        assertEquals("Hot pot for two", ((GroupBuyOrder) list().getItemAtPosition(0)).getName());
        // Passing a null view with position 0 and id 0 calls the list's item click listener as a
        // tap on the first row would.
        list().performItemClick(null, 0, 0);
        // Done when the shop detail is current and either no dialog has been shown or the latest
        // one is no longer showing.
        waitFor(() -> CC.getLastFragment() instanceof GroupBuyShopDetailFragment
                && (ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing()));
    }

    @Test
    public void hourRoomSchemeListsOnlyHourRoomHotels() throws Exception {
        // Of the three hotels the Hotel scheme lists around this same point, only one passes the
        // hour-room filter.
        open("androidamap://openFeature?featureName=HourRoom&lat=39.9102&lon=116.4001");
        waitFor(() -> CC.getLastFragment() instanceof HotelToMapFragment && list() != null);
        assertEquals(1, list().getCount());
        assertTrue(list().getItemAtPosition(0).toString().startsWith("City Rest Rooms"));
    }

    @Test
    public void hotelSchemeListsTheHotelsAroundAndARowOpensItsDetail() throws Exception {
        open("androidamap://openFeature?featureName=Hotel&lat=39.9102&lon=116.4001");
        waitFor(() -> CC.getLastFragment() instanceof HotelToMapFragment && list() != null && list().getCount() > 0);
        assertEquals(3, list().getCount());
        // Nearest first: the hour-room hotel is the farthest.
        String row = list().getItemAtPosition(2).toString();
        assertTrue(row, row.startsWith("City Rest Rooms"));
        // Position 2 is the third and farthest hotel. Its detail page gets the POI under the key
        // "POI" and the source tag "life_hotel".
        list().performItemClick(null, 2, 2);
        waitFor(() -> CC.getLastFragment() instanceof PoiDetailFragment);
        assertEquals("City Rest Rooms", ((POI) CC.getLastFragment().getNodeFragmentArguments().getObject("POI")).getName());
        assertEquals("life_hotel", CC.getLastFragment().getNodeFragmentArguments().getString("fromSource"));
    }

    /**
     * Throws ClassCastException if the id names a view that is not a TextView, and
     * NullPointerException if the id is absent from the fragment's view.
     */
    static String text(int id) {
        return ((TextView) CC.getLastFragment().getView().findViewById(id)).getText().toString();
    }

    @Test
    public void movieHomeListsTheMoviesAndAMovieFindsTheCinemasShowingIt() throws Exception {
        open("androidamap://openFeature?featureName=MovieHomePage&lat=39.9102&lon=116.4001");
        waitFor(() -> CC.getLastFragment() instanceof MovieHomeFragment && list() != null && list().getCount() > 0);
        assertEquals(3, list().getCount());
        // The header counts the cinemas around the point (3), while the rows are the movies. Row 1
        // holds Night Harbor.
        assertTrue(text(R.id.groupbuy_header).startsWith("3 cinemas"));
        assertEquals("Night Harbor", ((MovieEntity) list().getItemAtPosition(1)).getName());

        list().performItemClick(null, 1, 1);
        waitFor(() -> CC.getLastFragment() instanceof MovieDetailFragment);
        // Clicking this view on the movie detail page leads to the cinema list for that movie.
        CC.getLastFragment().getView().findViewById(R.id.groupbuy_empty).performClick();
        waitFor(() -> CC.getLastFragment() instanceof AroundCinemaFragment);
        // Two of the three cinemas show it.
        waitFor(() -> "2 cinemas".equals(text(R.id.cinema_list_header)));
        assertEquals("Night Harbor", text(R.id.title_text_name));
    }

    /** From the home page, the movie home's rows: a pre-sale movie shows its release date, the others none. */
    @Test
    public void movieHomeRowsShowThePreSaleMoviesReleaseDate() throws Exception {
        // startToHome returns the activity already showing the home page. link then delivers the
        // scheme to that running activity rather than building a new one.
        NewMapActivity activity = StartTest.startToHome();
        link(activity, "androidamap://openFeature?featureName=MovieHomePage&lat=39.9140&lon=116.3660");
        waitFor(() -> CC.getLastFragment() instanceof MovieHomeFragment && list() != null && list().getCount() > 0);
        StringBuilder dates = new StringBuilder();
        // Each row is built straight from the adapter with no recycled view, so every row is
        // checked, not only the ones the list has laid out. A row adds "name date" only when its
        // date view exists and is visible.
        for (int i = 0; i < list().getAdapter().getCount(); i++) {
            View row = list().getAdapter().getView(i, null, list());
            TextView date = (TextView) row.findViewById(R.id.movie_list_item_showDate);
            if (date != null && date.getVisibility() == View.VISIBLE) {
                dates.append(((TextView) row.findViewById(R.id.movie_list_item_mName)).getText()).append(' ').append(date.getText());
            }
        }
        // Only one row may show a date, because rows are appended with no separator. For example,
        // "Snow Garden" plus a space plus "12/24" plus the release suffix string.
        assertEquals("Snow Garden 12/24" + activity.getString(R.string.life_movie_inRelased), dates.toString());
    }

    @Test
    public void pageScriptCinemaDateOpensTheShowingsPageOfThatMovieAtThatCinema() throws Exception {
        StartTest.startToHome();
        // The bridge is built on the home fragment with a null second argument. The single array
        // element is the message, and the cinemaDate feature reads movieId and the cinema's poiid
        // from its poiInfo.
        new JavaScriptMethods(CC.getLastFragment(), null).send(new String[]{"{\"action\":\"triggerFeature\",\"feature\":\"cinemaDate\","
                + "\"poiInfo\":{\"movieId\":\"M02\",\"poiid\":\"C0001\",\"mId\":\"C0001\",\"mName\":\"Star Cinema\"}}"});
        waitFor(() -> CC.getLastFragment() instanceof MovieShowingFragment);
        // The showings page asks its bridge which movie and cinema it shows.
        JavaScriptMethods bridge = ((MovieShowingFragment) CC.getLastFragment()).jsMethods;
        // The second array element, "showings", names the callback. The test expects the answer to
        // come back as a loaded "javascript:showings(...)" URL carrying the JSON.
        bridge.send(new String[]{"{\"action\":\"openMovieShowings\"}", "showings"});
        WebView web = ((com.autonavi.minimap.widget.ExtendedWebView) CC.getLastFragment().getView()
                .findViewById(R.id.movie_detail_webview)).getWebView();
        // String.valueOf turns a missing URL into "null", which fails the startsWith check instead
        // of throwing, so polling can start before anything has loaded.
        waitFor(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).startsWith("javascript:showings("));
        String answer = shadowOf(web).getLastLoadedUrl();
        assertTrue(answer, answer.contains("\"movieID\":\"M02\"") && answer.contains("\"poiID\":\"C0001\""));
    }

    /** A page script's tuangouList lists the deals of the shop it names. */
    @Test
    public void pageScriptTuangouListListsTheDealsOfTheShop() throws Exception {
        StartTest.startToHome();
        new JavaScriptMethods(CC.getLastFragment(), null).send(new String[]{"{\"action\":\"triggerFeature\",\"feature\":\"tuangouList\","
                + "\"poiInfo\":{\"poiid\":\"B0001\"}}"});
        waitFor(() -> CC.getLastFragment() instanceof GroupBuyH5HomePageFragment && list() != null);
        assertEquals(1, list().getCount());
        assertEquals("Hot pot for two", ((GroupBuyOrder) list().getItemAtPosition(0)).getName());
    }

    /** From the home page, the bank link lists the banks around the map centre, or tips that there are none; the mall link opens the mall. */
    @Test
    public void bankAndMallLinksReachTheirPages() throws Exception {
        NewMapActivity activity = StartTest.startToHome();
        // With no coordinates in the link, the bank search runs around the map centre. Its result
        // reaches the list page as the "poi_search_result" argument.
        link(activity, "androidamap://openFeature?featureName=BankHome");
        waitFor(() -> CC.getLastFragment() instanceof SearchResultListFragment);
        IPoiSearchResultData banks = (IPoiSearchResultData) CC.getLastFragment().getNodeFragmentArguments().getObject("poi_search_result");
        assertEquals(3, banks.getPoiResults().size());
        assertEquals("中国银行(王府井支行)", banks.getPoiResults().get(0).getName());
        // Closing the bank list is expected to return to DefaultFragment before the map is moved.
        CC.getLastFragment().finishFragment();
        waitFor(() -> CC.getLastFragment() instanceof DefaultFragment);
        // Far from any bank on file.
        GeoPoint desert = new GeoPoint(90.0, 40.0);
        // The point's x and y fields are what setMapCenter takes.
        CC.getLastFragment().getMapView().setMapCenter(desert.x, desert.y);
        link(activity, "androidamap://openFeature?featureName=BankHome");
        // When no banks are found, no page opens. The only sign is a toast with the no-result
        // text, and the home fragment stays current.
        waitFor(() -> activity.getString(R.string.life_bank_noresult_error).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(CC.getLastFragment() instanceof DefaultFragment);
        // poiname is percent-encoded UTF-8. The POI the detail page receives must carry the
        // decoded name, and the empty classify parameter must not stop the page from opening.
        link(activity, "androidamap://openFeature?featureName=MallGuide&poiid=B000A003&poiname=%E7%8E%8B%E5%BA%9C%E4%BA%95%E7%99%BE%E8%B4%A7&classify=");
        waitFor(() -> CC.getLastFragment() instanceof PoiDetailFragment);
        assertEquals("王府井百货", ((POI) CC.getLastFragment().getNodeFragmentArguments().getObject("POI")).getName());
    }

    /** Signed in, the order link's group-buy vouchers open a voucher's detail, which names its after-sales site. */
    @Test
    public void orderLinkOpensAVoucherDetailWithItsAfterSalesSite() throws Exception {
        NewMapActivity activity = StartTest.startToHome();
        // The signed-in account stays installed until the finally block clears it, even when an
        // assertion fails, so later tests run signed out.
        RealSceneJobsTest.signIn();
        try {
            link(activity, "androidamap://openFeature?featureName=OrderForm");
            waitFor(() -> CC.getLastFragment() instanceof MyOrderFragment);
            ListView categories = (ListView) CC.getLastFragment().getView().findViewById(R.id.order_category_list);
            // The first visit shows the first-time page.
            categories.performItemClick(null, 0, 0);
            waitFor(() -> CC.getLastFragment() instanceof VouchersListFirstTimeFragment);
            // Closing the first-time page and tapping the same category again must now open the
            // voucher tabs.
            CC.getLastFragment().finishFragment();
            waitFor(() -> CC.getLastFragment() instanceof MyOrderFragment);
            categories.performItemClick(null, 0, 0);
            waitFor(() -> CC.getLastFragment() instanceof VouchersTabFragment);
            // The vouchers list has no id to look it up by, so firstList searches the tab page's
            // tree, and the wait lasts until it holds both vouchers.
            waitFor(() -> firstList(CC.getLastFragment().getView()) != null && firstList(CC.getLastFragment().getView()).getCount() == 2);
            firstList(CC.getLastFragment().getView()).performItemClick(null, 1, 1);
            waitFor(() -> CC.getLastFragment() instanceof VoucherDetailFragment);
            assertEquals("Star Tickets售后", text(R.id.voucher_detail_tv_groupbuy_name));
            // The coupon's row, reused for a coupon without number, password or state, shows none of them.
            ListView coupons = (ListView) CC.getLastFragment().getView().findViewById(R.id.voucer_lv_coupons);
            // Position 0 is built fresh first, so the row shows coupon 0's password with its "密码:"
            // prefix.
            View row = coupons.getAdapter().getView(0, null, coupons);
            assertEquals("密码:9902", ((TextView) row.findViewById(R.id.voucher_item_tv_passwd)).getText().toString());
            ArrayList<VoucherInfo> bare = new ArrayList<>(Collections.singletonList(new VoucherInfo()));
            // The filled row is passed back as convertView. Any field the adapter left unset for
            // the empty VoucherInfo would still show coupon 0's values.
            row = new VoucherCouponAdapter(coupons.getContext(), bare).getView(0, row, coupons);
            assertEquals("", ((TextView) row.findViewById(R.id.voucher_item_tv_number)).getText().toString());
            assertEquals(View.GONE, row.findViewById(R.id.voucher_item_tv_passwd).getVisibility());
            assertEquals("", ((TextView) row.findViewById(R.id.voucher_item_tv_expireTime)).getText().toString());
        } finally {
            // The provider is set to null whatever happened above, so the account from signIn does
            // not leak into other tests.
            CC.Ext.getAccountProvider().setRealProvider(null);
        }
    }

    /**
     * Depth-first, in child order. A ListView is returned without searching its own children, a
     * view that is neither a ViewGroup nor a ListView yields null, and the first match wins. For
     * example, LinearLayout[TextView, FrameLayout[ListView]] returns that ListView.
     */
    static ListView firstList(View view) {
        for (int i = 0; view instanceof ViewGroup && !(view instanceof ListView) && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = firstList(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return view instanceof ListView ? (ListView) view : null;
    }

    /**
     * onNewIntent is protected in Activity, so it is called by reflection. The URI reaches the
     * running activity as a second intent without building another activity.
     */
    static void link(NewMapActivity activity, String uri) {
        ReflectionHelpers.callInstanceMethod(activity, "onNewIntent",
                ClassParameter.from(Intent.class, new Intent(Intent.ACTION_VIEW, Uri.parse(uri))));
    }
}
