/*
 * Checks the app-start configuration request. A full start against the local AppServer must leave
 * the answer's scope-message version and a closed pay entrance in shared preferences, and an
 * answer in the wrong format must parse as a failure. Before each test, setUp gives PluginManager
 * the Robolectric application through its private static setter and clears ScopeMsgHelper's
 * singleton.
 */
package com.autonavi.minimap.server.aos.response.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.autonavi.map.activity.StartTest;
import com.autonavi.map.util.MapSharePreference;
import com.autonavi.plugin.PluginManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;

import standin.server.AppServer;
import unnamed.AppInitResponser;
import unnamed.ScopeMsgHelper;

/** The app-start config request and what the start keeps of its answer. */
@RunWith(RobolectricTestRunner.class)
public class AppInitListenerTest {

    @Before
    public void setUp() throws Exception {
        // setApplication is private and static, so it is reached by reflection and invoked with a
        // null target.
        Method set = PluginManager.class.getDeclaredMethod("setApplication", Application.class);
        set.setAccessible(true);
        set.invoke(null, RuntimeEnvironment.getApplication());
        // The helper singleton keeps the preferences of the first test's application in this JVM.
        ReflectionHelpers.setStaticField(ScopeMsgHelper.class, "instance", null);
        AppServer.start();
    }

    @Test
    public void startConfigKeepsTheDataVersionsOfTheAnswer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The splash page sends the request once the agreement is accepted.
        StartTest.startToHome();
        MapSharePreference prefs = new MapSharePreference(MapSharePreference.SharePreferenceName.SharedPreferences);
        // Polls up to 500 times, 10 ms each (about five seconds), idling the main looper between
        // checks, until the version key is no longer empty.
        for (int i = 0; i < 500 && prefs.getStringValue(MapSharePreference.SharePreferenceKeyEnum.scopemsg_scopever, "").isEmpty(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        // scope_msgs.json's version, and the pay entrance closed
        assertEquals("3", prefs.getStringValue(MapSharePreference.SharePreferenceKeyEnum.scopemsg_scopever, ""));
        assertEquals("0", app.getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE).getString("allowUsePayEntrance", null));
    }

    @Test
    public void unreadableAnswerIsNoSuccess() {
        // prepare parses raw bytes. HTML bytes give result false and an empty version instead of
        // an exception.
        AppInitResponser responser = new AppInitListener().prepare("<html>".getBytes());
        assertTrue(!responser.result);
        assertEquals("", responser.scopeMsgVer);
    }
}
