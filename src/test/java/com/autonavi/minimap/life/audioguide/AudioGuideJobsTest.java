/*
 * Checks the audio guide. It can be opened through the androidamap openFeature scheme or a page
 * script's showVoiceGuide action. The tests also cover reading a spot aloud through the speech
 * engine, passing the share link to the user plugin, tapping markers, and how
 * AudioGuideManager.parse filters server answers. AppServer starts once for the whole class. The
 * helper open launches NewMapActivity with a VIEW intent, and waitFor advances the main looper
 * until a condition holds, letting asynchronous replies arrive.
 */
package com.autonavi.minimap.life.audioguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.widget.TextView;

import com.autonavi.common.CC;
import com.autonavi.common.js.JavaScriptMethods;
import com.autonavi.common.refactshare.ShareData;
import com.autonavi.map.activity.NewMapActivity;
import com.autonavi.map.activity.StartTest;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.life.audioguide.fragment.AudioGuideMapFragment;
import com.autonavi.minimap.map.BasePointOverlay;
import com.autonavi.minimap.map.BasePointOverlayItem;
import com.autonavi.plugin.PluginManager;
import com.autonavi.plugin.PluginMsg;
import com.autonavi.plugin.core.ctx.Module;
import com.iflytek.tts.TtsService.Tts;
import com.iflytek.tts.TtsService.TtsManager;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;

import standin.server.AppServer;
import unnamed.BankPoiResult;

/** The audio guide opened by the app's scheme (openFeature AudioGuide), answered by the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AudioGuideJobsTest {

    /**
     * Runs once for the class, so every test talks to the same running server.
     */
    @BeforeClass
    public static void startServer() {
        AppServer.start();
    }

    static void open(String uri) {
        // setup drives the activity through create, start and resume, so the scheme intent is
        // handled as on a real launch.
        Robolectric.buildActivity(NewMapActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(uri))).setup();
    }

    /**
     * Polls up to 200 rounds, each advancing the main looper 50 ms and sleeping 50 ms of real
     * time, so the wait lasts about ten seconds. Main-thread posts and background replies both get
     * to run, and if the condition is still false the test fails with "timed out".
     */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        assertTrue("timed out", condition.call());
    }

    @Test
    public void schemeWithASpotOpensTheGuideOfItsScenicArea() throws Exception {
        open("androidamap://openFeature?featureName=AudioGuide&poiid=B000A7BD6C-2");
        waitFor(() -> CC.getLastFragment() instanceof AudioGuideMapFragment);
        TextView title = (TextView) CC.getLastFragment().getView().findViewById(R.id.audio_guide_title_spotname);
        // The title shows the name of the scenic area from the server's answer, even though the
        // scheme named one of its spots.
        assertEquals("Palace Museum", title.getText().toString());
    }

    @Test
    public void pageScriptShowVoiceGuideOpensTheGuideOfThePoi() throws Exception {
        StartTest.startToHome();
        // Feeds the JSON that a web page would send to its JavaScript bridge, carrying the action
        // name and the POI.
        new JavaScriptMethods(CC.getLastFragment(), null).send(new String[]{
                "{\"action\":\"showVoiceGuide\",\"poiInfo\":{\"poiid\":\"B000A7BD6C\",\"name\":\"Palace Museum\"}}"});
        waitFor(() -> CC.getLastFragment() instanceof AudioGuideMapFragment);
    }

    @Test
    public void playReadsTheShownSpotAloud() throws Exception {
        // The guide speaks once the speech engine is up, as navigation starts it.
        Tts.TTS_Destory();
        // The speech engine is rebuilt so that the test can take hold of the TextToSpeech instance
        // it creates.
        TtsManager.InitializeTTs();
        TextToSpeech engine = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // The test itself reports successful initialisation to the listener, so the engine counts
        // as ready before the guide asks it to speak.
        shadowOf(engine).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        try {
            open("androidamap://openFeature?featureName=AudioGuide&poiid=B000A7BD6C-2");
            waitFor(() -> CC.getLastFragment() instanceof AudioGuideMapFragment);
            CC.getLastFragment().getView().findViewById(R.id.audio_guide_bottom_play_rl).performClick();
            // The spot's name goes before an article that does not start with it.
            waitFor(() -> shadowOf(engine).getSpokenTextList().contains(
                    "Hall of Supreme Harmony,The Hall of Supreme Harmony held the great ceremonies of the court."));
        } finally {
            // Tears the engine down even on failure so that no other test inherits it.
            Tts.TTS_Destory();
        }
    }

    @Test
    public void shareHandsTheGuidesLinkToTheSharePanel() throws Exception {
        // A one-slot array lets the anonymous module record the message for the test to read.
        final PluginMsg[] shared = new PluginMsg[1];
        // The share panel is the user plugin's; it takes the message the program sends it.
        PluginManager.registerModule(new Module(new String[]{"com.autonavi.user"}, null, new String[0][]) {
            @Override
            public Map<String, Object> handle(PluginMsg msg) {
                if ("startShare".equals(msg.getMethod())) {
                    shared[0] = msg;
                }
                return null;
            }
        });
        try {
            open("androidamap://openFeature?featureName=AudioGuide&poiid=B000A7BD6C-2");
            waitFor(() -> CC.getLastFragment() instanceof AudioGuideMapFragment);
            CC.getLastFragment().getView().findViewById(R.id.audio_guide_title_share).performClick();
            waitFor(() -> shared[0] != null);
            ShareData data = (ShareData) shared[0].get("shareData");
            assertEquals("Audio guide: Palace Museum", data.wechatFriendParam.title);
            // The link carries the area's id and the URL-encoded name ("Palace Museum" becomes
            // "Palace+Museum"). The check uses contains because the t parameter follows with a
            // value the test does not fix.
            assertTrue(data.weiboParam.url.contains("activity/vgShare/index.html?id=B000A7BD6C&name=Palace+Museum&t="));
            assertNull(data.weiboParam.imgUrl);
        } finally {
            // Removes the module from PluginManager's static map so that later tests are not
            // served by it.
            ReflectionHelpers.<Map<String, Module>>getStaticField(PluginManager.class, "MODULES").remove("com.autonavi.user");
        }
    }

    @Test
    public void aSpotWithoutPositionBeforeOthersLeavesTheMarkersOnTheirOwnSpots() throws Exception {
        StartTest.startToHome();
        JSONObject poi = new JSONObject().put("poiid", "S1").put("name", "Park").put("x", "116.1").put("y", "39.1");
        // Pier sits at 0,0 ahead of the other spots, so it has no position. The test checks that
        // dropping it does not shift later markers onto the wrong spot.
        org.json.JSONArray list = new org.json.JSONArray()
                .put(new JSONObject().put("poiid", "S1-0").put("name", "Pier").put("x", "0").put("y", "0"))
                .put(new JSONObject().put("poiid", "S1-1").put("name", "Gate").put("x", "116.2").put("y", "39.2"))
                .put(new JSONObject().put("poiid", "S1-2").put("name", "Hall").put("x", "116.3").put("y", "39.3"));
        NodeFragmentBundle bundle = new NodeFragmentBundle();
        bundle.putObject(AudioGuideMapFragment.KEY_AUDIO_GUIDE_RESPONSE_MODEL,
                AudioGuideManager.parse(new JSONObject().put("code", 1).put("poi", poi).put("poi_list", list), "S1-2"));
        CC.startFragment(AudioGuideMapFragment.class, bundle);
        waitFor(() -> CC.getLastFragment() instanceof AudioGuideMapFragment && CC.getLastFragment().isResumed());
        BasePointOverlay overlay = ReflectionHelpers.getField(CC.getLastFragment(), "mPointOverlay");
        for (BasePointOverlayItem item : overlay.getAllItem()) {
            if ("S1-2".equals(item.getPOI().getId())) {
                // Tapping Hall's marker by its own index must put "Hall" in the bottom bar, not
                // the name of a neighbour.
                overlay.onTap(item.getIndex());
            }
        }
        TextView name = (TextView) CC.getLastFragment().getView().findViewById(R.id.audio_guide_bottom_name);
        assertEquals("Hall", name.getText().toString());
    }

    @Test
    public void unknownPoiOpensNoGuide() throws Exception {
        open("androidamap://openFeature?featureName=AudioGuide&poiid=NOPE");
        // There is no positive condition to wait for, so a fixed 20 rounds of about 100 ms each
        // let any reply land before the absence of a guide is checked.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        assertFalse(CC.getLastFragment() instanceof AudioGuideMapFragment);
    }

    @Test
    public void answerWithoutSpotsOrWithAnErrorCodeGivesNoGuide() throws Exception {
        JSONObject poi = new JSONObject().put("poiid", "S1").put("name", "Park").put("x", "116.1").put("y", "39.1");
        // A code other than 1 gives null, and so does code 1 with no poi_list.
        assertNull(AudioGuideManager.parse(new JSONObject().put("code", 7).put("poi", poi), "S1"));
        assertNull(AudioGuideManager.parse(new JSONObject().put("code", 1).put("poi", poi), "S1"));
    }

    @Test
    public void spotsWithoutPositionOrRepeatedAreDroppedAndTheAskedSpotIsFocused() throws Exception {
        JSONObject poi = new JSONObject().put("poiid", "S1").put("name", "Park").put("x", "116.1").put("y", "39.1");
        JSONObject a = new JSONObject().put("poiid", "S1-1").put("name", "Gate").put("x", "116.2").put("y", "39.2")
                .put("tts_text", "The gate").put("scenic_type", "1");
        JSONObject noPosition = new JSONObject().put("poiid", "S1-2").put("name", "Lake");
        // Gate appears twice and Lake has no x or y, so only one spot should survive parsing.
        org.json.JSONArray list = new org.json.JSONArray().put(a).put(a).put(noPosition);
        BankPoiResult model = AudioGuideManager.parse(new JSONObject().put("code", 1).put("poi", poi).put("poi_list", list), "S1-1");
        assertEquals(1, model.poiList.size());
        assertEquals("The gate", model.poiList.get(0).article);
        // A scenic_type of "1" marks the spot as recommended, and its tts_text becomes the
        // article.
        assertTrue(model.poiList.get(0).recommended);
        assertEquals(116.2, model.poiList.get(0).longitude, 1e-9);
        // The subtitle holds the id of the spot that was asked for.
        assertEquals("S1-1", model.subtitle);
    }
}
