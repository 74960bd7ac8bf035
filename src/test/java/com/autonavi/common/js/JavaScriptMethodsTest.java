/*
 * Registers a probe action that copies what it receives into static fields, sends a call that
 * names it through JavaScriptMethods.send, and reads the fields back. A second call, to an
 * unregistered name, must reach no action.
 */
package com.autonavi.common.js;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A page script's call reaches the action registered under its name, with the callback names the
 * script gave and the page's bridge.
 */
@RunWith(RobolectricTestRunner.class)
public class JavaScriptMethodsTest {

    /**
     * Static so the action instance that JavaScriptMethods creates from the registered class can
     * report back to the test.
     */
    static JSONObject lastJson;
    static JsCallback lastCallback;
    static JavaScriptMethods lastMethods;

    public static class ProbeAction extends JsAction {
        @Override
        public void doAction(JSONObject json, JsCallback callback) {
            lastJson = json;
            lastCallback = callback;
            lastMethods = getJsMethods();
        }
    }

    @Test
    public void registeredActionRunsWithTheScriptsCallback() {
        JavaScriptMethods.registerGlobalJsAction("probeAction", ProbeAction.class);
        JavaScriptMethods methods = new JavaScriptMethods(null, null);

        // The first array element is the JSON request, and its _action value arrives as the
        // callback's _action; the second element arrives as the callback name.
        methods.send(new String[]{"{\"action\":\"probeAction\",\"_action\":\"a1\",\"n\":3}", "onProbe"});
        assertEquals(3, lastJson.optInt("n"));
        assertEquals("a1", lastCallback._action);
        assertEquals("onProbe", lastCallback.callback);
        assertSame(methods, lastMethods);
        // Built with null arguments, the bridge has no bundle.
        assertNull(methods.getBundle());

        // Cleared so the next assertion proves the unknown action ran nothing, rather than seeing
        // the earlier value.
        lastJson = null;
        methods.send(new String[]{"{\"action\":\"noSuchAction\"}"});
        assertNull(lastJson);
    }
}
