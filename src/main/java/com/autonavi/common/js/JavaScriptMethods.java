package com.autonavi.common.js;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.Button;

import com.autonavi.common.Callback;
import com.autonavi.common.model.POI;
import com.autonavi.common.utils.TimeToast;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.basemap.favorites.FavoritePOI;
import com.autonavi.minimap.widget.AbstractBaseWebView;
import com.autonavi.minimap.widget.ProgressDlg;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The JS bridge of a web page (the new bridge): the page calls send with a JSON whose "action"
 * names a JS action, registered for every page (registerGlobalJsAction, by the modules at start)
 * or for this page (registerJsAction); the action answers through callJs.
 */
public class JavaScriptMethods {

    private static final Map<String, Class<? extends JsAction>> GLOBAL_ACTIONS =
            new HashMap<String, Class<? extends JsAction>>();

    private final Map<String, JsAction> actions = new HashMap<String, JsAction>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public final NodeFragment mFragment;
    public final AbstractBaseWebView baseWebView;
    /** The page's title and bottom bars and its right button, which JS actions change. */
    public View btnRight;
    public View rightBtnLayout;
    public Button btnSearch;
    public View viewTitle;
    public View viewBottom;
    /** What the page's right button runs, as the page registered it (registRightButton). */
    public JSONObject rightBtnFunction;
    public JsCallback rightBtnCallback;
    /** The page's function that the back key calls (triggerJS). */
    public String triggerFunction = "";
    /** Callback of calls that name none (registerCallback). */
    public String defaultCallback;
    public int pageAnchor;
    private NodeFragmentBundle bundle;
    private TimeToast timeToast;
    private ProgressDlg progressDlg;

    public JavaScriptMethods(NodeFragment fragment, AbstractBaseWebView webView) {
        this.mFragment = fragment;
        this.baseWebView = webView;
    }

    public static void registerGlobalJsAction(String name, Class<? extends JsAction> actionClass) {
        synchronized (GLOBAL_ACTIONS) {
            GLOBAL_ACTIONS.put(name, actionClass);
        }
    }

    public void registerJsAction(String name, JsAction action) {
        actions.put(name, action);
    }

    /** The arguments of the page that holds the web view, unless setBundle gave others. */
    public NodeFragmentBundle getBundle() {
        if (bundle != null) {
            return bundle;
        }
        return mFragment != null ? mFragment.getNodeFragmentArguments() : null;
    }

    public void setBundle(NodeFragmentBundle bundle) {
        this.bundle = bundle;
    }

    /** The POI the page shows (its arguments' "POI"), or null. */
    public POI getCurPoi() {
        NodeFragmentBundle args = getBundle();
        Object poi = args == null ? null : args.getObject("POI");
        return poi instanceof POI ? (POI) poi : null;
    }

    /** Whether the page's POI is a saved favourite. */
    public boolean IsSaveForCurPoi() {
        POI poi = getCurPoi();
        return poi != null && poi.as(FavoritePOI.class).isSaved();
    }

    /** The call of the page's last favourite toggle (setFavoriteMark), answered by setFavoriteCallBack. */
    public JsCallback favoriteCallBack_resParam;

    /** Tells the page, through that call's callback, whether its POI is a favourite now. */
    public void setFavoriteCallBack() {
        JsCallback callback = favoriteCallBack_resParam;
        if (callback == null) {
            return;
        }
        try {
            JSONObject data = new JSONObject();
            data.put("_action", callback._action);
            data.put("status", IsSaveForCurPoi());
            callJs(callback.callback, data.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public unnamed.PoiDetailHelper poiDetailHelper;

    public void setPoiDetailHelper(unnamed.PoiDetailHelper helper) {
        this.poiDetailHelper = helper;
    }

    public void setRightBtn(View btn) {
        this.btnRight = btn;
    }

    /**
     * A call of the page: param[0] is the JSON ({"action", "_action"?, ...}), param[1] the callback
     * function (else defaultCallback).
     */
    @JavascriptInterface
    public void send(String[] param) {
        if (param == null || param.length == 0) {
            return;
        }
        final JSONObject json;
        try {
            json = new JSONObject(param[0]);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        final String action = json.optString("action");
        if (TextUtils.isEmpty(action)) {
            return;
        }
        String resultAction = json.optString("_action");
        final JsCallback callback = new JsCallback();
        callback._action = TextUtils.isEmpty(resultAction) ? action : resultAction;
        callback.callback = param.length > 1 && !TextUtils.isEmpty(param[1]) ? param[1] : defaultCallback;
        onMainThread(new Runnable() {
            @Override
            public void run() {
                runJsAction(action, json, callback);
            }
        });
    }

    /** Page calls arrive on the web view's thread; views are touched on the main thread only. */
    private void onMainThread(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            mainHandler.post(task);
        }
    }

    /** Runs the action registered under the name; false when none is. */
    boolean runJsAction(String name, JSONObject json, JsCallback callback) {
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
        try {
            action.doAction(json, callback);
        } catch (JSONException e) {
            // a page's malformed argument fails that call alone
        }
        return true;
    }

    /** Calls the page's JS function with the argument text. */
    public void callJs(final String function, final String param) {
        if (baseWebView == null || TextUtils.isEmpty(function)) {
            return;
        }
        onMainThread(new Runnable() {
            @Override
            public void run() {
                baseWebView.loadJs("javascript:" + function + "(" + param + ")");
            }
        });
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

    /** Called when the page goes: closes what the bridge still shows. */
    public void onDestory() {
        closeTimeToast();
        closeProgressDlg();
    }
}
