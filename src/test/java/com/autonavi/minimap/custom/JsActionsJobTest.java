/*
 * Tests the xxEncode, xxDecode and noticeH5 actions that Controller registers, called by name
 * through JavaScriptMethods with no host fragment. The overridden callJs records each callback
 * name and JSON parameter in called. The encoded text is checked with serverkey.amapDecode and
 * then fed back through xxDecode for a round trip.
 */
package com.autonavi.minimap.custom;

import static org.junit.Assert.assertEquals;

import com.autonavi.common.js.JavaScriptMethods;
import com.autonavi.server.aos.serverkey;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The bridge actions the start registers (Controller): a page's script calls them by name. */
@RunWith(RobolectricTestRunner.class)
public class JsActionsJobTest {

    @Test
    public void pageEncodesAndDecodesTextThroughTheRegisteredActions() throws Exception {
        new Controller();
        final String[] called = new String[2];
        // Both constructor arguments are null, since these actions answer only through callJs.
        JavaScriptMethods methods = new JavaScriptMethods(null, null) {
            @Override
            public void callJs(String function, String param) {
                called[0] = function;
                called[1] = param;
            }
        };
        methods.send(new String[] {"{\"action\":\"xxEncode\",\"_action\":\"e1\",\"text\":\"13800000000\"}", "onEncoded"});
        assertEquals("onEncoded", called[0]);
        // xxEncode returns its output under result.in. Decoding it must give back the original
        // digits.
        String encoded = new JSONObject(called[1]).getJSONObject("result").getString("in");
        assertEquals("13800000000", serverkey.amapDecode(encoded));

        methods.send(new String[] {"{\"action\":\"xxDecode\",\"_action\":\"d1\",\"text\":\"" + encoded + "\"}", "onDecoded"});
        assertEquals("onDecoded", called[0]);
        // xxDecode returns its output under result.de.
        assertEquals("13800000000", new JSONObject(called[1]).getJSONObject("result").getString("de"));

        // A notice without params tells the page an empty content.
        methods.send(new String[] {"{\"action\":\"noticeH5\"}", "onNotice"});
        assertEquals("", new JSONObject(called[1]).getString("content"));
    }
}
