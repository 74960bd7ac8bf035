package com.autonavi.map.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.autonavi.common.CC;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.utils.ClickUtil;
import com.autonavi.common.model.POI;
import com.autonavi.common.model.POIFactory;
import com.autonavi.map.activity.StartTest;
import com.autonavi.map.fragment.DefaultFragment;
import com.autonavi.map.fragmentcontainer.NodeAlertDialogFragment;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.search.fragment.SearchFragment;
import com.autonavi.map.search.fragment.SearchResultListFragment;
import com.autonavi.map.voice.fragment.LocationConfirmFragment;
import com.autonavi.map.voice.fragment.MyLocationFragment;
import com.autonavi.map.voice.fragment.TrafficABFragment;
import com.autonavi.map.voice.fragment.TrafficFragment;
import com.autonavi.map.voice.fragment.VoiceMainFragment;
import com.autonavi.map.voice.model.VoiceSharedPref;
import com.autonavi.map.voice.widget.VoiceTitle;
import com.autonavi.minimap.basemap.favorites.inter.IFavoriteFactory;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.drive.model.ICarRouteResult;
import com.autonavi.minimap.route.common.fragment.RouteResultFragment;
import com.autonavi.minimap.search.model.IPoiSearchResultData;
import com.autonavi.navi.AutoNaviFragment;
import com.autonavi.sdk.location.LocationInstrument;
import com.iflytek.tts.TtsService.Tts;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import standin.server.AppServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import unnamed.TwiceNaviTask;
import unnamed.VoiceSearchSession;

/**
 * The voice assistant as the home page's voice button opens it: a recognised sentence goes to the
 * voice server, whose task the page carries out (a POI search, a route or navigation from here,
 * the pick among several places of a name, chat reply, go home, where am I, city traffic, traffic
 * from A to B, a second turn when no place is found); the microphone tap through the start tone
 * to the recogniser; the correction of a text that found nothing; the mode panel, the
 * introduction and the retries per mode; without a network only the no-network dialog opens.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceJobsTest {

    @Before
    public void setUp() {
        AppServer.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // The speech engine that an earlier test's app started would stand for this one's.
        Tts.TTS_Destory();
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

    @Test
    public void voiceSearchShowsTheVoiceTitleOnTheResultListWhereAPlainSearchShowsTheNormalTitle() throws Exception {
        GeoPoint tiananmen = new GeoPoint(116.397477, 39.908692);
        CC.getLastFragment().getMapView().setMapCenter(tiananmen.x, tiananmen.y);
        CC.getLastFragment().getView().findViewById(R.id.head_search_main).performClick();
        ShadowLooper.idleMainLooper();
        ((SearchFragment) CC.getLastFragment()).startSearch("\u661f\u5df4\u514b", false, "\u661f\u5df4\u514b");
        waitUntil(() -> CC.getLastFragment() instanceof SearchResultListFragment);
        View page = CC.getLastFragment().getView();
        assertEquals(View.VISIBLE, page.findViewById(R.id.view_normal_title_stub).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.view_voice_title).getVisibility());
        // back to the home page, and the same words spoken
        while (!(CC.getLastFragment() instanceof DefaultFragment)) {
            CC.getLastFragment().finishFragment();
            ShadowLooper.idleMainLooper();
        }
        say("\u661f\u5df4\u514b");
        waitUntil(() -> CC.getLastFragment() instanceof SearchResultListFragment);
        page = CC.getLastFragment().getView();
        assertEquals(View.GONE, page.findViewById(R.id.view_normal_title_stub).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.view_voice_title).getVisibility());
        assertEquals("\"\u661f\u5df4\u514b\"", ((VoiceTitle) page.findViewById(R.id.title)).text);
    }

    @Test
    public void aCommandSpokenOnTheVoiceResultListClosesItForThePageItOpens() throws Exception {
        GeoPoint tiananmen = new GeoPoint(116.397477, 39.908692);
        CC.getLastFragment().getMapView().setMapCenter(tiananmen.x, tiananmen.y);
        say("\u661f\u5df4\u514b");
        waitUntil(() -> CC.getLastFragment() instanceof SearchResultListFragment);
        NodeFragment results = CC.getLastFragment();
        hearFromHereAndWait("where am i", () -> CC.getLastFragment() instanceof MyLocationFragment);
        assertFalse(results.isAdded());
    }

    /**
     * Opens the voice page, taps its microphone and lets the start tone play; answers the
     * recogniser that the tone started.
     */
    static SpeechRecognizer listenByMic() throws Exception {
        // Robolectric's player plays a sound only once it is told its length; the tone then
        // completes on the main looper after that time.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://"
                + RuntimeEnvironment.getApplication().getPackageName() + "/" + R.raw.start_listen),
                new ShadowMediaPlayer.MediaInfo(300, 0));
        clickVoiceButton();
        waitUntil(() -> CC.getLastFragment() instanceof VoiceMainFragment);
        View page = CC.getLastFragment().getView();
        tap(page, R.id.cover);
        // the microphone's image inside the animated area takes the tap
        tap(page, R.id.mic_img);
        // the recogniser starts only once the start tone has played
        assertNull(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        SpeechRecognizer recognizer = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        ShadowLooper.idleMainLooper();
        return recognizer;
    }

    static Bundle heard(String text) {
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList(text)));
        return results;
    }

    @Test
    public void micTapListensAfterTheStartToneAndSearchesWhatIsHeard() throws Exception {
        GeoPoint tiananmen = new GeoPoint(116.397477, 39.908692);
        CC.getLastFragment().getMapView().setMapCenter(tiananmen.x, tiananmen.y);
        SpeechRecognizer recognizer = listenByMic();
        // the page shows what is heard so far, then searches the final text
        shadowOf(recognizer).triggerOnPartialResults(heard("\u661f\u5df4"));
        ShadowLooper.idleMainLooper();
        assertEquals("\u661f\u5df4", ((TextView) CC.getLastFragment().getView().findViewById(R.id.voice_title)).getText().toString());
        shadowOf(recognizer).triggerOnResults(heard("\u661f\u5df4\u514b"));
        waitUntil(() -> CC.getLastFragment() instanceof SearchResultListFragment);
        IPoiSearchResultData data = (IPoiSearchResultData) CC.getLastFragment().getNodeFragmentArguments().getObject("poi_search_result");
        assertEquals("\u661f\u5df4\u514b(\u738b\u5e9c\u4e95\u5e97)", data.getPoiResults().get(0).getName());
    }

    @Test
    public void microphoneFaultOpensTheRecognitionErrorDialog() throws Exception {
        SpeechRecognizer recognizer = listenByMic();
        shadowOf(recognizer).triggerOnError(SpeechRecognizer.ERROR_AUDIO);
        waitUntil(() -> CC.getLastFragment() instanceof NodeAlertDialogFragment);
        TextView message = (TextView) CC.getLastFragment().getView().findViewById(R.id.tv_voice_msg);
        assertEquals("Check the microphone permission and try again.", message.getText().toString());
    }

    @Test
    public void textThatFoundNothingIsCorrectedAndSearchedAgain() throws Exception {
        GeoPoint tiananmen = new GeoPoint(116.397477, 39.908692);
        CC.getLastFragment().getMapView().setMapCenter(tiananmen.x, tiananmen.y);
        say("xyzzy");
        View page = CC.getLastFragment().getView();
        // in normal mode the first miss is the last: the heard text is offered for correction
        waitUntil(() -> page.findViewById(R.id.rLayout_msg_modify_tip).getVisibility() == View.VISIBLE);
        assertEquals("xyzzy", ((TextView) page.findViewById(R.id.tv_msg_modify)).getText().toString());
        tap(page, R.id.cover);
        tap(page, R.id.bt_open_input);
        assertEquals(View.VISIBLE, page.findViewById(R.id.layout_modify).getVisibility());
        EditText edit = (EditText) page.findViewById(R.id.et_msg_modify);
        assertEquals("xyzzy", edit.getText().toString());
        // an empty text has no search button
        edit.setText("");
        assertEquals(View.GONE, page.findViewById(R.id.bt_msg_modify_search).getVisibility());
        edit.setText("\u661f\u5df4\u514b");
        tap(page, R.id.bt_msg_modify_search);
        waitUntil(() -> CC.getLastFragment() instanceof SearchResultListFragment);
        IPoiSearchResultData data = (IPoiSearchResultData) CC.getLastFragment().getNodeFragmentArguments().getObject("poi_search_result");
        assertEquals("\u661f\u5df4\u514b(\u738b\u5e9c\u4e95\u5e97)", data.getPoiResults().get(0).getName());
    }

    @Test
    public void introductionButtonShowsTheIntroductionInPlaceOfTheTips() throws Exception {
        clickVoiceButton();
        waitUntil(() -> CC.getLastFragment() instanceof VoiceMainFragment);
        View page = CC.getLastFragment().getView();
        tap(page, R.id.cover);
        tap(page, R.id.iv_introduce);
        assertEquals(View.VISIBLE, page.findViewById(R.id.rLayout_introduce).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.voice_tips).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.close).getVisibility());
        // a second tap brings the tips back
        tap(page, R.id.iv_introduce);
        assertEquals(View.GONE, page.findViewById(R.id.rLayout_introduce).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.voice_tips).getVisibility());
    }

    /**
     * Says a route or navigation request from the current position, then waits for the page it
     * opens. The task takes a current fix (at most the fix interval and a second old): the GPS
     * reports one before the sentence and again at each step of the wait, as it does every second.
     */
    static void sayFromHereAndWait(String text, Callable<Boolean> opened) throws Exception {
        clickVoiceButton();
        waitUntil(() -> CC.getLastFragment() instanceof VoiceMainFragment);
        hearFromHereAndWait(text, opened);
    }

    /** The same on the open voice page. */
    static void hearFromHereAndWait(String text, Callable<Boolean> opened) throws Exception {
        fixHere();
        VoiceSearchSession.getInstance().task.onRecognizeResult(text, true);
        waitFromHere(opened);
    }

    static void waitFromHere(Callable<Boolean> opened) throws Exception {
        waitUntil(() -> {
            fixHere();
            return opened.call();
        });
    }

    static void fixHere() {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLongitude(116.410886);
        fix.setLatitude(39.914127);
        LocationInstrument.getInstance().onLocationChanged(fix);
    }

    @Test
    public void spokenRouteShowsTheCarRouteFromHere() throws Exception {
        sayFromHereAndWait("route to \u5929\u5b89\u95e8", () -> CC.getLastFragment() instanceof RouteResultFragment);
        assertTrue(CC.getLastFragment().getNodeFragmentArguments().getBoolean("voice_process"));
        assertEquals(com.autonavi.minimap.route.model.RouteType.CAR.getValue(),
                CC.getLastFragment().getNodeFragmentArguments().getInt("key_type"));
        // the voice title shows over the route's own title bar
        View page = CC.getLastFragment().getView();
        assertEquals(View.VISIBLE, page.findViewById(R.id.view_voice_title).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.view_normal_title_stub).getVisibility());
        // the car result map shows the planned routes, a footer card each
        View car = CC.getLastFragment().getChildFragmentManager().findFragmentById(R.id.route_result_fragment_container).getView();
        assertEquals(2, ((ViewPager) car.findViewById(R.id.footer_viewpager)).getAdapter().getCount());
    }

    /** The GPS's fixes come a second apart or a little more: a route asked for before the next one still starts here. */
    @Test
    public void spokenRouteJustBeforeTheNextFixStillStartsFromHere() throws Exception {
        fixHere();
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        say("route to \u9890\u548c\u56ed");
        waitUntil(() -> CC.getLastFragment() instanceof RouteResultFragment);
        NodeFragment car = (NodeFragment) CC.getLastFragment().getChildFragmentManager().findFragmentById(R.id.route_result_fragment_container);
        assertEquals("\u9890\u548c\u56ed", ((ICarRouteResult) car.getNodeFragmentArguments().getObject("key_result")).getToPOI().getName());
    }

    @Test
    public void spokenNavigationStartsTheNavigationToThePlace() throws Exception {
        sayFromHereAndWait("navigate to \u5929\u5b89\u95e8", () -> CC.getLastFragment() instanceof AutoNaviFragment);
        assertEquals("\u5929\u5b89\u95e8", ((POI) CC.getLastFragment().getNodeFragmentArguments().getObject("EndPOI")).getName());
    }

    @Test
    public void spokenNavigationToSeveralPlacesAsksWhichOneIsMeant() throws Exception {
        sayFromHereAndWait("navigate to \u52a0\u6cb9\u7ad9", () -> CC.getLastFragment() instanceof LocationConfirmFragment);
        ListView list = (ListView) CC.getLastFragment().getView().findViewById(R.id.list);
        assertEquals(2, list.getAdapter().getCount());
        View second = list.getAdapter().getView(1, null, list);
        assertEquals("\u4e2d\u56fd\u77f3\u6cb9\u52a0\u6cb9\u7ad9(\u4e1c\u56db\u7ad9)", ((TextView) second.findViewById(R.id.name)).getText().toString());
        list.performItemClick(second, 1, 1);
        waitFromHere(() -> CC.getLastFragment() instanceof AutoNaviFragment);
        assertEquals("\u4e2d\u56fd\u77f3\u6cb9\u52a0\u6cb9\u7ad9(\u4e1c\u56db\u7ad9)", ((POI) CC.getLastFragment().getNodeFragmentArguments().getObject("EndPOI")).getName());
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
    public void cityTrafficShowsTheTrafficOfTheCityOnTheMapUnderTheVoiceTitle() throws Exception {
        GeoPoint bund = new GeoPoint(121.490317, 31.239850);
        CC.getLastFragment().getMapView().setMapCenter(bund.x, bund.y);
        say("how is the traffic");
        waitUntil(() -> CC.getLastFragment() instanceof TrafficFragment);
        View page = CC.getLastFragment().getView();
        assertEquals("\"how is the traffic\"", ((VoiceTitle) page.findViewById(R.id.title)).text);
        assertEquals("Traffic in \u4e0a\u6d77\u5e02 is clear", ((TextView) page.findViewById(R.id.route_situation_text)).getText().toString());
    }

    @Test
    public void trafficFromAToBDrawsTheRoutesBetweenThePlacesWithATabEach() throws Exception {
        say("traffic from \u5317\u4eac\u5927\u5b66 to \u9890\u548c\u56ed");
        waitUntil(() -> CC.getLastFragment() instanceof TrafficABFragment);
        View page = CC.getLastFragment().getView();
        waitUntil(() -> page.getVisibility() == View.VISIBLE);
        assertEquals("\u5317\u4eac\u5927\u5b66", ((POI) CC.getLastFragment().getNodeFragmentArguments().getObject("start_poi")).getName());
        ICarRouteResult routes = ReflectionHelpers.getField(CC.getLastFragment(), "routeResult");
        assertEquals(2, routes.getNaviResultData().mPathNum);
        assertEquals("3.1 km", ((TextView) page.findViewById(R.id.tv_distance_left)).getText().toString());
        // a named city wins over the city on the map
        VoiceSearchSession.getInstance().task.onRecognizeResult("\u4e0a\u6d77 traffic", true);
        waitUntil(() -> CC.getLastFragment() instanceof TrafficFragment);
        assertEquals("Traffic in \u4e0a\u6d77\u5e02 is clear", ((TextView) CC.getLastFragment().getView()
                .findViewById(R.id.route_situation_text)).getText().toString());
    }

    @Test
    public void driveModeAsksWhetherToStartTheNavigationAndTheSpokenYesStartsIt() throws Exception {
        VoiceSharedPref.setVoiceMode(1);
        // Android's speech engine, which the app starts, reports that it is ready.
        waitUntil(() -> ShadowTextToSpeech.getLastTextToSpeechInstance() != null);
        TextToSpeech speech = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(speech).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://"
                + RuntimeEnvironment.getApplication().getPackageName() + "/" + R.raw.start_listen),
                new ShadowMediaPlayer.MediaInfo(300, 0));
        // a device whose language writes decimal commas (the runner restores the locale)
        Locale.setDefault(Locale.GERMANY);
        sayFromHereAndWait("route to \u5929\u5b89\u95e8", () -> CC.getLastFragment() instanceof RouteResultFragment);
        waitFromHere(() -> shadowOf(speech).getSpokenTextList().contains("From \u6211\u7684\u4f4d\u7f6e to \u5929\u5b89\u95e8. Start the navigation?"));
        // once asked, the assistant listens for the answer after its start tone
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        waitFromHere(() -> ShadowSpeechRecognizer.getLatestSpeechRecognizer() != null);
        com.autonavi.map.voice.task.VoiceTask task = VoiceSearchSession.getInstance().task;
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(heard("yes"));
        waitFromHere(() -> CC.getLastFragment() instanceof AutoNaviFragment);
        assertEquals("\u5929\u5b89\u95e8", ((POI) CC.getLastFragment().getNodeFragmentArguments().getObject("EndPOI")).getName());
        // the yes is taken once: what is heard later is no answer to the question
        assertNull(task.taskInfo.schema);
    }

    @Test
    public void unknownDestinationAsksForASecondTurnThatNavigatesToTheNamedPlace() throws Exception {
        say("navigate to xyzzy nowhere");
        waitUntil(() -> VoiceSearchSession.getInstance().task instanceof TwiceNaviTask);
        assertTrue(feedback().length() > 0);
        // the second sentence names the place, and the navigation starts to it
        hearFromHereAndWait("\u5929\u5b89\u95e8", () -> CC.getLastFragment() instanceof AutoNaviFragment);
        assertEquals("\u5929\u5b89\u95e8", ((POI) CC.getLastFragment().getNodeFragmentArguments().getObject("EndPOI")).getName());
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
        assertTrue(CC.getLastFragment() instanceof NodeAlertDialogFragment);
    }
}
