package com.autonavi.map.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.autonavi.common.CC;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.model.POI;
import com.autonavi.map.activity.StartTest;
import com.autonavi.map.search.fragment.SearchResultListFragment;
import com.autonavi.map.voice.fragment.MyLocationFragment;
import com.autonavi.map.voice.fragment.TrafficABFragment;
import com.autonavi.map.voice.fragment.TrafficFragment;
import com.autonavi.map.voice.fragment.VoiceMainFragment;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.search.model.IPoiSearchResultData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import standin.server.AppServer;

import java.util.concurrent.Callable;

import unnamed.TwiceNaviTask;
import unnamed.VoiceSearchSession;

/**
 * The voice assistant as the home page's voice button opens it: a recognised sentence goes to the
 * voice server, whose task the page carries out (a POI search, chat reply, go home, where am I,
 * city traffic, traffic from A to B, a second turn when no place is found); without a network only
 * the no-network dialog opens.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceJobsTest {

    @Before
    public void setUp() {
        AppServer.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        StartTest.startToHome();
    }

    static void waitUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        assertTrue(condition.call());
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

    @Test
    public void spokenGreetingGetsTheChatReply() throws Exception {
        say("hello there");
        waitUntil(() -> "Hello, where would you like to go?".equals(feedback()));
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
