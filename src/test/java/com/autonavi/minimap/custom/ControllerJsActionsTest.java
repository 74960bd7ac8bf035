/*
 * Tests that page scripts reach the Controller's openAppUrl and callSMS actions. Each send should
 * start one activity, which Robolectric records. getNextStartedActivity removes the oldest
 * recorded Intent, so each read pairs with the send just before it.
 */
package com.autonavi.minimap.custom;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.autonavi.common.CC;
import com.autonavi.common.js.JavaScriptMethods;
import com.autonavi.map.activity.StartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Page scripts reach the map module's actions that the Controller registers. */
@RunWith(RobolectricTestRunner.class)
public class ControllerJsActionsTest {

    @Test
    public void pageCallsOpenAnAppLinkItsWebFallbackAndATextMessage() {
        StartTest.startToHome();
        // Constructing Controller registers the actions that send looks up by name.
        new Controller();
        JavaScriptMethods page = new JavaScriptMethods(CC.getLastFragment(), null);

        // With an andh link present, the app link opens and wapUrl is not used.
        page.send(new String[]{"{\"action\":\"openAppUrl\",\"andh\":\"geo:39.9,116.4\",\"wapUrl\":\"http://127.0.0.1/\"}"});
        Intent app = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, app.getAction());
        assertEquals("geo:39.9,116.4", app.getDataString());

        page.send(new String[]{"{\"action\":\"callSMS\",\"message\":\"明天见\"}"});
        Intent sms = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // The message text travels in the sms_body extra of a SENDTO Intent.
        assertEquals("明天见", sms.getStringExtra("sms_body"));

        // Without an app link the page's web address opens, here in the browser ("isout" 1).
        page.send(new String[]{"{\"action\":\"openAppUrl\",\"wapUrl\":\"http://127.0.0.1/app\",\"isout\":\"1\"}"});
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://127.0.0.1/app", web.getDataString());
    }
}
