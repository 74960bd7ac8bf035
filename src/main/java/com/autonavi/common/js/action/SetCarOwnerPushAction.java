/*
 * Opens one of three car-owner pages through the IOpenDriveFragment service, chosen by the
 * request's "type". The request's "_action" and type go into a NodeFragmentBundle together with a
 * push flag and a Callback. When that Callback is invoked, its JSON result is sent back to the
 * page through callJs under the original callback's function name. Nothing is opened without
 * JavaScriptMethods or the service.
 */
package com.autonavi.common.js.action;

import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.common.js.JavaScriptMethods;
import com.autonavi.common.js.JsAction;
import com.autonavi.common.js.JsCallback;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.drive.inter.IOpenDriveFragment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车主看点推送引导跳转到指定车主功能页面
 * 
 */
public class SetCarOwnerPushAction extends JsAction {

    /**
     * These are the request's type codes; the switch below maps each to the page number passed to
     * startFragment: 1 to 8, 2 to 9, 3 to 16.
     */
    private static final int PAGE_DRIVING_OFFENCE = 1;
    private static final int PAGE_ANNUAL_INSPECTION = 2;
    private static final int PAGE_DRIVING_LICENSE = 3;
    private static final String TAG_CALLBACK_ACTION = "_action";
    private static final String TAG_TYPE = "type";
    private static final String BUNDEL_KEY_CALLBACK = "callback";
    private static final String BUNDLE_KEY_PUSH = "push";

    /**
     * 启动车主功能
     */
    @Override
    public void doAction(JSONObject myObject, final JsCallback callback) throws JSONException {

        final JavaScriptMethods jsMethods = getJsMethods();
        if (jsMethods == null) {
            return;
        }

        // Defaults apply when the request is null or lacks a key: an empty action and the
        // driving-offence type.
        String action = "";
        int type = PAGE_DRIVING_OFFENCE;
        if (myObject != null) {
            action = myObject.optString(TAG_CALLBACK_ACTION, "");
            type = myObject.optInt(TAG_TYPE, PAGE_DRIVING_OFFENCE);
        }

        // The callback parameter is final so this anonymous Callback can capture it; errors are
        // only printed.
        Callback mCallback = new Callback<JSONObject>() {

            @Override
            public void callback(JSONObject objData) {
                jsMethods.callJs(callback.callback, objData.toString());
            }

            @Override
            public void error(Throwable ex, boolean isCallbackError) {
                ex.printStackTrace();
            }
        };
        NodeFragmentBundle bundle = new NodeFragmentBundle();
        bundle.putString(TAG_CALLBACK_ACTION, action);
        bundle.putObject(BUNDEL_KEY_CALLBACK, mCallback);
        bundle.putInt(TAG_TYPE, type);
        bundle.putBoolean(BUNDLE_KEY_PUSH, true);

        IOpenDriveFragment mOpenDriveFragment = CC.getService(IOpenDriveFragment.class);
        if (null != mOpenDriveFragment) {
            // Any other type, for example 4, reaches default and opens nothing, even though the
            // bundle is already built.
            switch (type) {
                case PAGE_DRIVING_OFFENCE:
                    mOpenDriveFragment.startFragment(jsMethods.mFragment, 8, bundle);
                    break;
                case PAGE_ANNUAL_INSPECTION:
                    mOpenDriveFragment.startFragment(jsMethods.mFragment, 9, bundle);
                    break;
                case PAGE_DRIVING_LICENSE:
                    mOpenDriveFragment.startFragment(jsMethods.mFragment, 16, bundle);
                    break;
                default:
                    break;
            }
        }
    }
}
