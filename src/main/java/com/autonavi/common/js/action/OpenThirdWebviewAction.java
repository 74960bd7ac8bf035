/*
 * Handles a page request by reading its "url" field as a string; no other state is changed and no
 * callback is sent.
 */
package com.autonavi.common.js.action;

import com.autonavi.common.js.JsAction;
import com.autonavi.common.js.JsCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class OpenThirdWebviewAction extends JsAction {
    
    @Override
    public void doAction(JSONObject myObject, JsCallback callback) throws JSONException {
      
        String urlData = myObject.optString("url");
    }
}
