package com.autonavi.common.js;

import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.widget.AbstractBaseWebView;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The JS bridge of a web page, with the actions registered by name: those of every page
 * (registerGlobalJsAction, by the modules at start) and those of this page (registerJsAction). A
 * registered action runs in place of the built-in one of the same name.
 */
public class JavaScriptMethods extends com.autonavi.minimap.util.JavaScriptMethods {

    private static final Map<String, Class<? extends JsAction>> GLOBAL_ACTIONS =
            new HashMap<String, Class<? extends JsAction>>();

    private final Map<String, JsAction> actions = new HashMap<String, JsAction>();

    public JavaScriptMethods(NodeFragment fragment, AbstractBaseWebView webView) {
        super(fragment, webView);
    }

    public static void registerGlobalJsAction(String name, Class<? extends JsAction> actionClass) {
        synchronized (GLOBAL_ACTIONS) {
            GLOBAL_ACTIONS.put(name, actionClass);
        }
    }

    public void registerJsAction(String name, JsAction action) {
        actions.put(name, action);
    }

    /** The arguments of the page that holds the web view. */
    public NodeFragmentBundle getBundle() {
        return mFragment != null ? mFragment.getNodeFragmentArguments() : null;
    }

    /** Runs the action registered under the name; false when none is. */
    @Override
    protected boolean runJsAction(String name, JSONObject json, String callbackName, String resultAction) {
        JsAction action = actions.get(name);
        if (action == null) {
            Class<? extends JsAction> actionClass;
            synchronized (GLOBAL_ACTIONS) {
                actionClass = GLOBAL_ACTIONS.get(name);
            }
            if (actionClass == null) {
                return false;
            }
            try {
                action = actionClass.newInstance();
            } catch (Exception e) {
                throw new IllegalStateException("cannot make JS action " + actionClass.getName(), e);
            }
        }
        action.setJsMethods(this);
        com.autonavi.common.js.JsCallback callback = new com.autonavi.common.js.JsCallback();
        callback._action = resultAction;
        callback.callback = callbackName;
        action.doAction(json, callback);
        return true;
    }
}
