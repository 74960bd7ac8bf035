package com.autonavi.common.js;

import android.content.DialogInterface;

import com.autonavi.common.Callback;
import com.autonavi.common.utils.TimeToast;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.widget.AbstractBaseWebView;
import com.autonavi.minimap.widget.ProgressDlg;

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

    /** What the page's right button runs, as the page registered it (registRightButton). */
    public JSONObject rightBtnFunction;
    public JsCallback rightBtnCallback;
    private TimeToast timeToast;
    private ProgressDlg progressDlg;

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

    /** Runs the right button's registered function; false when the page registered none. */
    public boolean doRightBtnFunction() {
        if (rightBtnFunction == null || rightBtnCallback == null) {
            return false;
        }
        send(new String[] {rightBtnFunction.toString(), rightBtnCallback.callback});
        return true;
    }

    /** Shows the message over the page until closeTimeToast. */
    public void showTimeToast(String message) {
        closeTimeToast();
        timeToast = TimeToast.makeText(mFragment.getContext(), message);
        timeToast.show();
    }

    public void closeTimeToast() {
        if (timeToast != null) {
            timeToast.hide();
            timeToast = null;
        }
    }

    /** Shows a progress dialog; cancelling it cancels the request (may be null). */
    public void showProgressDlg(String message, final Callback.Cancelable cancelable) {
        if (progressDlg == null) {
            progressDlg = new ProgressDlg(mFragment.getActivity(), message);
        }
        progressDlg.setDlgMessage(message);
        progressDlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (cancelable != null) {
                    cancelable.cancel();
                }
            }
        });
        progressDlg.show();
    }

    public void closeProgressDlg() {
        if (progressDlg != null) {
            progressDlg.dismiss();
        }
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
