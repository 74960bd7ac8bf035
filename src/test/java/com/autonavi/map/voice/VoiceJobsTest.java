package com.autonavi.map.voice;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.autonavi.common.CC;
import com.autonavi.map.activity.StartTest;
import com.autonavi.map.voice.fragment.VoiceMainFragment;
import com.autonavi.minimap.custom.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import standin.server.AppServer;

import java.util.concurrent.Callable;

import unnamed.VoiceSearchSession;

/**
 * The voice assistant as the home page's voice button opens it: a recognised sentence goes to the
 * voice server and its answer shows on the voice page; without a network only the no-network
 * dialog opens.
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

    @Test
    public void spokenGreetingGetsTheChatReply() throws Exception {
        clickVoiceButton();
        waitUntil(() -> CC.getLastFragment() instanceof VoiceMainFragment);
        // what the recogniser hands on for a final result
        VoiceSearchSession.getInstance().task.onRecognizeResult("hello there", true);
        waitUntil(() -> "Hello, where would you like to go?".equals(feedback()));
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
