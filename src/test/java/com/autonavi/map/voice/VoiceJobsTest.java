package com.autonavi.map.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import com.autonavi.common.CC;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.utils.ClickUtil;
import com.autonavi.common.model.POI;
import com.autonavi.common.model.POIFactory;
import com.autonavi.map.activity.StartTest;
import com.autonavi.map.search.fragment.SearchResultListFragment;
import com.autonavi.map.voice.fragment.MyLocationFragment;
import com.autonavi.map.voice.fragment.TrafficABFragment;
import com.autonavi.map.voice.fragment.TrafficFragment;
import com.autonavi.map.voice.fragment.VoiceMainFragment;
import com.autonavi.map.voice.model.VoiceSharedPref;
import com.autonavi.minimap.basemap.favorites.inter.IFavoriteFactory;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.route.common.fragment.RouteResultFragment;
import com.autonavi.minimap.search.model.IPoiSearchResultData;
import com.autonavi.navi.AutoNaviFragment;
import com.autonavi.sdk.location.LocationInstrument;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import standin.server.AppServer;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import unnamed.TwiceNaviTask;
import unnamed.VoiceSearchSession;

/**
 * The voice assistant as the home page's voice button opens it: a recognised sentence goes to the
 * voice server, whose task the page carries out (a POI search, a route or navigation from here,
 * chat reply, go home, where am I, city traffic, traffic from A to B, a second turn when no place
 * is found); the mode panel and the retries per mode; without a network only the no-network
 * dialog opens.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceJobsTest {

    @Before
    public void setUp() {
        AppServer.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        StartTest.startToHome();
        // the double-click guard would hold a click time of another test's clock
        ReflectionHelpers.setStaticField(ClickUtil.class, "lastClick", 0L);
    }

    @After
    public void tearDown() {
        // The session is the app's one instance and would keep this test's activity and engine.
        VoiceSearchSession.destroy();
        // So is the event bus, whose subscribers would be this test's voice pages.
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        // A fix handed to the locator would stay the latest position of the next test's pages.
        ReflectionHelpers.setStaticField(LocationInstrument.class, "instance", null);
        ReflectionHelpers.setStaticField(CC.Ext.class, "locator", null);
    }

    static void waitUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        assertTrue(String.valueOf(CC.getLastFragment()), condition.call());
    }

    static void clickVoiceButton() {
        CC.getLastFragment().getView().findViewById(R.id.head_voice).performClick();
        ShadowLooper.idleMainLooper();
    }

    static String feedback() {
        return ((TextView) CC.getLastFragment().getView().findViewById(R.id.feedback)).getText().toString();
    }

    /** Opens the voice page and hands it a final recognition result, as the recogniser does. */
    static void say(String text) throws Exception {
        clickVoiceButton();
        waitUntil(() -> CC.getLastFragment() instanceof VoiceMainFragment);
        VoiceSearchSession.getInstance().task.onRecognizeResult(text, true);
    }

    @Test
    public void spokenPlaceShowsTheSearchResultsAroundTheMap() throws Exception {
        GeoPoint tiananmen = new GeoPoint(116.397477, 39.908692);
        CC.getLastFragment().getMapView().setMapCenter(tiananmen.x, tiananmen.y);
        say("\u661f\u5df4\u514b");
        waitUntil(() -> CC.getLastFragment() instanceof SearchResultListFragment);
        IPoiSearchResultData data = (IPoiSearchResultData) CC.getLastFragment().getNodeFragmentArguments().getObject("poi_search_result");
        assertEquals("\u661f\u5df4\u514b(\u738b\u5e9c\u4e95\u5e97)", data.getPoiResults().get(0).getName());
    }

    /**
     * Says a route or navigation request from the current position, then waits for the page it
     * opens. The task takes a fix at most a second old: the GPS reports one before the sentence
     * and again at each step of the wait, as it does every second.
     */
    static void sayFromHereAndWait(String text, Callable<Boolean> opened) throws Exception {
        clickVoiceButton();
        waitUntil(() -> CC.getLastFragment() instanceof VoiceMainFragment);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLongitude(116.410886);
        fix.setLatitude(39.914127);
        LocationInstrument.getInstance().onLocationChanged(fix);
        VoiceSearchSession.getInstance().task.onRecognizeResult(text, true);
        waitUntil(() -> {
            LocationInstrument.getInstance().onLocationChanged(fix);
            return opened.call();
        });
    }

    @Test
    public void spokenRouteShowsTheCarRouteFromHere() throws Exception {
        sayFromHereAndWait("route to \u5929\u5b89\u95e8", () -> CC.getLastFragment() instanceof RouteResultFragment);
        assertTrue(CC.getLastFragment().getNodeFragmentArguments().getBoolean("voice_process"));
        assertEquals(com.autonavi.minimap.route.model.RouteType.CAR.getValue(),
                CC.getLastFragment().getNodeFragmentArguments().getInt("key_type"));
    }

    @Test
    public void spokenNavigationStartsTheNavigationToThePlace() throws Exception {
        sayFromHereAndWait("navigate to \u5929\u5b89\u95e8", () -> CC.getLastFragment() instanceof AutoNaviFragment);
        assertEquals("\u5929\u5b89\u95e8", ((POI) CC.getLastFragment().getNodeFragmentArguments().getObject("EndPOI")).getName());
    }

    /** A tap on the voice page as the user makes it, past the double-click guard. */
    static void tap(View page, int id) {
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        page.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void modePanelSwitchesToDriveMode() throws Exception {
        clickVoiceButton();
        waitUntil(() -> CC.getLastFragment() instanceof VoiceMainFragment);
        View page = CC.getLastFragment().getView();
        // the first open shows the mode tip, which a tap dismisses
        assertEquals(View.VISIBLE, page.findViewById(R.id.mode_switch_tip_layout).getVisibility());
        tap(page, R.id.cover);
        tap(page, R.id.mode);
        assertEquals(View.VISIBLE, page.findViewById(R.id.mode_switch_layout).getVisibility());
        tap(page, R.id.mode_drive);
        assertEquals(1, VoiceSharedPref.getVoiceMode());
    }

    @Test
    public void silenceAsksAgainUpToTheDriveModesLimit() throws Exception {
        VoiceSharedPref.setVoiceMode(1);
        clickVoiceButton();
        waitUntil(() -> CC.getLastFragment() instanceof VoiceMainFragment);
        com.autonavi.map.voice.task.VoiceTask task = VoiceSearchSession.getInstance().task;
        task.onNoSpeech();
        task.onNoSpeech();
        assertEquals("2", CC.getWebStorage("voice_search").get("no_result_times"));
        // the third miss in drive mode gives up and starts the count again
        task.onNoSpeech();
        assertEquals("0", CC.getWebStorage("voice_search").get("no_result_times"));
    }

    @Test
    public void spokenGreetingGetsTheChatReply() throws Exception {
        say("hello there");
        waitUntil(() -> "Hello, where would you like to go?".equals(feedback()));
    }

    @Test
    public void goingHomePlansTheRouteFromHereToTheSavedHome() throws Exception {
        IFavoriteFactory favorites = CC.getService(IFavoriteFactory.class);
        favorites.getSavePointStore(favorites.getCurrentUser().getUserId())
                .setHome(POIFactory.createPOI("\u5929\u5b89\u95e8", new GeoPoint(116.397477, 39.908692)));
        sayFromHereAndWait("go home", () -> CC.getLastFragment() instanceof com.autonavi.map.route.RouteFragment);
        assertEquals("\u5929\u5b89\u95e8", ((POI) CC.getLastFragment().getNodeFragmentArguments().getObject("bundle_key_poi_end")).getName());
    }

    @Test
    public void goingHomeWithoutAHomeOffersToSetIt() throws Exception {
        say("go home");
        waitUntil(() -> feedback().contains("\u5bb6"));
        assertTrue(((TextView) CC.getLastFragment().getView().findViewById(R.id.function)).getText().length() > 0);
    }

    @Test
    public void whereAmIShowsTheMyLocationPage() throws Exception {
        say("where am i");
        waitUntil(() -> CC.getLastFragment() instanceof MyLocationFragment);
    }

    @Test
    public void cityTrafficShowsTheTrafficPage() throws Exception {
        say("how is the traffic");
        waitUntil(() -> CC.getLastFragment() instanceof TrafficFragment);
    }

    @Test
    public void trafficFromAToBShowsTheTrafficBetweenThePlaces() throws Exception {
        say("traffic from \u5317\u4eac\u7ad9 to \u5929\u5b89\u95e8");
        waitUntil(() -> CC.getLastFragment() instanceof TrafficABFragment);
        assertEquals("\u5317\u4eac\u7ad9", ((POI) CC.getLastFragment().getNodeFragmentArguments().getObject("start_poi")).getName());
        assertEquals("\u5929\u5b89\u95e8", ((POI) CC.getLastFragment().getNodeFragmentArguments().getObject("end_poi")).getName());
    }

    @Test
    public void unknownDestinationAsksForASecondTurn() throws Exception {
        say("navigate to xyzzy nowhere");
        waitUntil(() -> VoiceSearchSession.getInstance().task instanceof TwiceNaviTask);
        assertTrue(feedback().length() > 0);
    }

    @Test
    public void searchPageVoiceButtonOpensTheVoicePage() throws Exception {
        CC.getLastFragment().getView().findViewById(R.id.head_search_main).performClick();
        ShadowLooper.idleMainLooper();
        CC.getLastFragment().getView().findViewById(R.id.btn_voicesearch).performClick();
        waitUntil(() -> CC.getLastFragment() instanceof VoiceMainFragment);
    }

    @Test
    public void withoutNetworkOnlyTheDialogOpens() throws Exception {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
        assertFalse(CC.isInternetConnected());
        clickVoiceButton();
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        assertFalse(CC.getLastFragment() instanceof VoiceMainFragment);
    }
}
