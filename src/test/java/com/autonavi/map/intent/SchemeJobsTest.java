/*
 * Tests of links the main activity receives in its start intent. Each test builds NewMapActivity
 * with an ACTION_VIEW intent through open, then checks the top page, the map view or the latest
 * toast. The links covered are place, traffic, my-location, switch-city, feedback, toolbox,
 * useful-address and OpenURL links. Also covered are a notice posted by NlpService and tapped, a
 * feature link without a name, and a link no module handles. opened keeps the last activity
 * controller, so a test can take it through pause and resume. tearDown clears three static
 * location holders after every test.
 */
package com.autonavi.map.intent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.service.LocationManagerProxy;
import com.autonavi.adcode.AdCity;
import com.autonavi.common.CC;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.model.POI;
import com.autonavi.common.model.POIFactory;
import com.autonavi.map.activity.NewMapActivity;
import com.autonavi.map.fragment.DefaultFragment;
import com.autonavi.map.fragment.ExtendWebViewFragment;
import com.autonavi.map.fragmentcontainer.NodeAlertDialogFragment;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.switchcity.SwitchCityDialogNodeFragment;
import com.autonavi.map.traffic.TrafficReportDialog;
import com.autonavi.minimap.basemap.traffic.TrafficBoardFragment;
import com.autonavi.minimap.errorback.ErrorReportListDialog;
import com.autonavi.minimap.basemap.favorites.inter.IFavoriteFactory;
import com.autonavi.minimap.errorback.ErrorType;
import com.autonavi.minimap.myProfile.MyUsefulAddressFragment;
import com.autonavi.minimap.widget.ProgressDlg;
import com.autonavi.minimap.widget.AbstractBaseWebView;
import com.autonavi.minimap.NlpService;
import com.autonavi.minimap.NlpServiceReceiverActivity;
import com.autonavi.sdk.location.LocationInstrument;
import com.autonavi.minimap.custom.R;
import com.autonavi.map.search.fragment.SinglePoiOnMap;
import com.sydedex.minimap.map.gmap.GLMapView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import standin.server.AppServer;

/** Links into the app that the home map answers (MainIntentDispatcher through IntentController). */
@RunWith(RobolectricTestRunner.class)
public class SchemeJobsTest {

    @After
    public void tearDown() {
        // A fix would stay the latest position of the next test's pages.
        ReflectionHelpers.setStaticField(LocationInstrument.class, "instance", null);
        ReflectionHelpers.setStaticField(LocationManagerProxy.class, "instance", null);
        ReflectionHelpers.setStaticField(CC.Ext.class, "locator", null);
    }

    /**
     * Controller of the activity last built by open. It is static, so each open call replaces it.
     */
    static org.robolectric.android.controller.ActivityController<NewMapActivity> opened;

    /** Starts the main activity with the link and lets the controller handle it (500 ms after the start). */
    static NewMapActivity open(String link, Class<?> page) {
        AppServer.start();
        // setup takes the activity through creation up to resumed and visible, with the link as
        // its start intent.
        opened = Robolectric.buildActivity(NewMapActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup();
        NewMapActivity activity = opened.get();
        for (int i = 0; i < 25 && (page == null || !page.isInstance(CC.getLastFragment())); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        return activity;
    }

    @Test
    public void aPlaceLinkShowsThePlaceOnItsOwnMapPage() {
        NewMapActivity activity = open("http://wap.mapapp.example/s?lon=116.397&lat=39.909&name=Meridian%20Gate",
                SinglePoiOnMap.class);
        NodeFragment page = CC.getLastFragment();
        assertTrue(page instanceof SinglePoiOnMap);
        POI poi = (POI) page.getNodeFragmentArguments().getObject("POI");
        assertEquals("Meridian Gate", poi.getName());
        // Only x is compared. The expected value comes from a GeoPoint built from the same
        // longitude and latitude as the link.
        assertEquals(new GeoPoint(116.397, 39.909).x, poi.getPoint().x);
        // A place link also zooms the map to 17.
        assertEquals(17, activity.getMapContainer().getMapView().getZoomLevel());
    }

    @Test
    public void theTrafficLinkShowsTrafficAroundThePlace() {
        // The link gives lat before lon, while GeoPoint takes lon first, so the center is compared
        // with GeoPoint(116.397, 39.909). level=15 becomes the zoom.
        NewMapActivity activity = open("androidamap://openFeature?featureName=Traffic&lat=39.909&lon=116.397&name=Gate&level=15", null);
        GLMapView map = activity.getMapContainer().getMapView();
        assertTrue(map.getTrafficState());
        assertEquals(15, map.getZoomLevel());
        GeoPoint place = new GeoPoint(116.397, 39.909);
        assertEquals(place.x, map.getMapCenter().x);
        assertEquals(place.y, map.getMapCenter().y);
        assertEquals(activity.getString(R.string.map_traffic_on), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theTrafficHelpLinkTurnsTheTrafficLayerOn() {
        NewMapActivity activity = open("androidamap://openFeature?featureName=TrafficHelp", null);
        assertTrue(activity.getMapContainer().getMapManager().getTrafficManager().isTrafficOn());
    }

    @Test
    public void theTrafficReportLinkOpensTheReportDialog() {
        open("androidamap://openFeature?featureName=TrafficReport", TrafficReportDialog.class);
        assertTrue(CC.getLastFragment() instanceof TrafficReportDialog);
    }

    @Test
    public void theMyLocationLinkWaitsForTheFixAndMovesThere() {
        NewMapActivity activity = open("androidamap://openFeature?featureName=MyLocation", null);
        Dialog locating = ShadowDialog.getLatestDialog();
        // Until a fix arrives, a ProgressDlg is showing.
        assertTrue(locating instanceof ProgressDlg && locating.isShowing());

        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // GPS is enabled before simulateLocation, so the shadow LocationManager hands the fix to
        // listeners registered for that provider.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLongitude(116.397);
        fix.setLatitude(39.909);
        fix.setAccuracy(20);
        // The fix is stamped with the current time in both clocks, wall clock and elapsed
        // realtime.
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(lm).simulateLocation(fix);
        // One second of looper time lets the page take the fix, close the dialog and move the map
        // center to it.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(!locating.isShowing());
        assertEquals(new GeoPoint(116.397, 39.909), activity.getMapContainer().getMapView().getMapCenter());
    }

    @Test
    public void theSwitchCityLinkMovesTheHomeMapToThePickedCity() {
        NewMapActivity activity = open("androidamap://openFeature?featureName=SwitchCity", SwitchCityDialogNodeFragment.class);
        GLMapView map = activity.getMapContainer().getMapView();
        pickCity("上海市");
        assertTrue(CC.getLastFragment() instanceof DefaultFragment);
        // The expected center is given in GeoPoint's integer coordinates; picking a city sets zoom
        // 11.
        assertEquals(new GeoPoint(224794562, 109684076), map.getMapCenter());
        assertEquals(11, map.getZoomLevel());

        // The zoom is set to 15 first, so reading 11 after the second pick shows that the pick set
        // it again rather than it remaining from the first.
        map.setZoomLevel(15);
        // onNewIntent is protected, so reflection calls it. This is the path of a link reaching an
        // activity that is already running.
        ReflectionHelpers.callInstanceMethod(activity, "onNewIntent", ReflectionHelpers.ClassParameter.from(Intent.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("androidamap://openFeature?featureName=SwitchCity"))));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        pickCity("杭州市");
        assertEquals(new GeoPoint(223811790, 110513572), map.getMapCenter());
        assertEquals(11, map.getZoomLevel());
    }

    @Test
    public void webLinksOfANoticeAndOfAnotherAppOpenTheirPagesAndOnlyTheFirstNoticeShows() throws Exception {
        // handleIntent runs the service's work directly. The notice's own url parameter is
        // encoded, so its query with city and tab stays one value.
        Robolectric.buildIntentService(NlpService.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("nlp://notice?service_id=two&title=News&url=" + Uri.encode("http://h5.example/news.html?city=310000&tab=boats")))).handleIntent();
        NotificationManager notices = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification's contentIntent is a PendingIntent; its shadow gives back the saved
        // intent, whose data string is the link a tap sends to the app.
        Intent tap = shadowOf(shadowOf(notices).getAllNotifications().get(0).contentIntent).getSavedIntent();
        open(tap.getDataString(), ExtendWebViewFragment.class);
        assertTrue(CC.getLastFragment() instanceof ExtendWebViewFragment);
        assertEquals("http://h5.example/news.html?city=310000&tab=boats", CC.getLastFragment().getNodeFragmentArguments().getString("url"));

        // The receiver shows nothing of its own and closes at once.
        assertTrue(Robolectric.buildActivity(NlpServiceReceiverActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("nlp://notice?service_id=two&title=Deals&url=http://h5.example/deals.html"))).setup().get().isFinishing());
        // The count stays at 1, so the notice sent through the receiver activity posted no second
        // notification.
        assertEquals(1, shadowOf(notices).getAllNotifications().size());

        // Another app's link encodes the address as a parameter.
        for (String address : new String[] {"http://h5.example/page/share/?id=42", "https://h5.example/a%20b/?x=1&y=2"}) {
            // Each address is encoded into the url parameter. The second one, with an escaped
            // space and two query parameters, must reach the web view unchanged.
            open("androidamap://openFeature?featureName=OpenURL&sourceApplication=NLP&url=" + Uri.encode(address), ExtendWebViewFragment.class);
            AbstractBaseWebView web = (AbstractBaseWebView) CC.getLastFragment().getView().findViewById(R.id.webView);
            assertEquals(address, shadowOf(web.getWebView()).getLastLoadedUrl());
        }
        // Leaving the app during the loading animation and coming back: the page still shows after it.
        opened.pause().stop().restart().start().resume();
        View page = CC.getLastFragment().getView().findViewById(R.id.webView);
        for (int i = 0; i < 60 && page.getVisibility() != View.VISIBLE; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }
        assertEquals(View.VISIBLE, page.getVisibility());
        // Without a url parameter the link opens an alert dialog page instead of a web page.
        open("androidamap://openFeature?featureName=OpenURL&sourceApplication=NLP", NodeAlertDialogFragment.class);
        assertTrue(CC.getLastFragment() instanceof NodeAlertDialogFragment);
        // A url that is no web page does not open in the web page either.
        open("androidamap://openFeature?featureName=OpenURL&sourceApplication=NLP&url=" + Uri.encode("file:///sdcard/news.html"), NodeAlertDialogFragment.class);
        assertTrue(CC.getLastFragment() instanceof NodeAlertDialogFragment);
    }

    /**
     * Walks every group and child of the city list for an AdCity whose getCity equals name.
     * getFlatListPosition turns the packed group and child position into the list row to click. If
     * no child matches, for example when the list is still empty, it throws an AssertionError
     * naming the city.
     */
    static void pickCity(String name) {
        ExpandableListView list = (ExpandableListView) CC.getLastFragment().getView().findViewById(R.id.ex_city_list);
        ExpandableListAdapter cities = list.getExpandableListAdapter();
        for (int g = 0; g < cities.getGroupCount(); g++) {
            for (int c = 0; c < cities.getChildrenCount(g); c++) {
                AdCity city = (AdCity) cities.getChild(g, c);
                if (city != null && name.equals(city.getCity())) {
                    list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c)), 0);
                    ShadowLooper.idleMainLooper();
                    return;
                }
            }
        }
        throw new AssertionError("no city " + name);
    }

    @Test
    public void theFeedbackLinkOpensTheFeedbackList() {
        open("androidamap://openFeature?featureName=Feedback", ErrorReportListDialog.class);
        NodeFragment page = CC.getLastFragment();
        assertTrue(page instanceof ErrorReportListDialog);
        // The feedback list page receives ErrorType.FEEDBACK as its error_type argument.
        assertEquals(ErrorType.FEEDBACK, page.getNodeFragmentArguments().getObject("error_type"));
    }

    @Test
    public void theToolBoxTrafficLinkOpensTheTrafficBoard() {
        open("androidamap://openFeature?featureName=Mine&page=ToolBox&item=TrafficJam", TrafficBoardFragment.class);
        assertTrue(CC.getLastFragment() instanceof TrafficBoardFragment);
    }

    @Test
    public void aLinkNoModuleKnowsOffersTheUpdateAndAFeatureLinkNeedsItsName() {
        // A feature link without featureName shows the share_to_link_param_not_found toast; no
        // page is awaited, so open runs its full 25 rounds.
        NewMapActivity activity = open("androidamap://openFeature", null);
        assertEquals(activity.getString(R.string.share_to_link_param_not_found), ShadowToast.getTextOfLatestToast());

        // A host no module handles ends on an alert dialog page.
        open("androidamap://teleport?to=moon", NodeAlertDialogFragment.class);
        assertTrue(CC.getLastFragment() instanceof NodeAlertDialogFragment);
    }

    @Test
    public void aSavedAddressTappedInMyAddressesShowsOnTheHomeMap() {
        IFavoriteFactory factory = CC.getService(IFavoriteFactory.class);
        GeoPoint home = new GeoPoint(221000, 101731);
        POI poi = POIFactory.createPOI("Maple Street 5", home);
        // The home address is saved before the page opens, so it is the list's first row.
        factory.getFavoriteData(factory.getAccount().getUid()).saveHome(poi);
        NewMapActivity activity = open("androidamap://openFeature?featureName=UsefulAddress", MyUsefulAddressFragment.class);

        ListView rows = (ListView) CC.getLastFragment().getView().findViewById(R.id.listview);
        // The clicked row's view comes from the list's own adapter at position 0, with id 0.
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        ShadowLooper.idleMainLooper();
        assertTrue(CC.getLastFragment() instanceof DefaultFragment);
        assertEquals(home, activity.getMapContainer().getMapView().getMapCenter());
        View footer = CC.getLastFragment().getView().findViewById(R.id.mapBottomInteractiveView);
        // The place's name must appear in a shown TextView somewhere inside the map's bottom
        // panel.
        assertTrue("the place's panel", shows(footer, "Maple Street 5"));
    }

    /**
     * Depth-first search for a TextView whose text equals text exactly. A match that is not shown
     * yields false for that branch, and the search goes on among the remaining views. The result
     * is true only if some matching TextView is shown.
     */
    static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view.isShown();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
