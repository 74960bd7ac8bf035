/*
 * Turns a JavaScript request into a TrafficEventDraft and opens road-camera compensation through
 * the route path service. "pageID" picks the draft's page id, and optional "carInfo" fields are
 * copied into it. Nothing is sent back to the JS callback.
 */
package com.autonavi.common.js.action;

import com.autonavi.common.CC;
import com.autonavi.common.js.JavaScriptMethods;
import com.autonavi.common.js.JsAction;
import com.autonavi.common.js.JsCallback;
import com.autonavi.common.utils.Logs;
import com.autonavi.minimap.drive.inter.IRoutePathManager;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.TrafficEventDraft;

public class TRCCompensateAction extends JsAction {
    @Override
    public void doAction(JSONObject params, JsCallback callback) throws JSONException {
        JavaScriptMethods jsMethods = getJsMethods();
        if (jsMethods != null && params != null) {
            // Defaults to 2. For example "1" gives 1, while "2", "3" or a missing pageID all give
            // 2.
            int pageId = 2;
            String pageID = params.optString("pageID");
            if ("1".equals(pageID)) {
                pageId = 1;
            } else if ("2".equals(pageID)) {
                pageId = 2;
            }
            TrafficEventDraft trafficEventDraft = new TrafficEventDraft(pageId);
            JSONObject optJSONObject = params.optJSONObject("carInfo");
            // Without carInfo, the draft's car fields keep the values the constructor gave them.
            if (optJSONObject != null) {
                trafficEventDraft.carNum = optJSONObject.optString("carNum");
                trafficEventDraft.tel = optJSONObject.optString("tel");
                trafficEventDraft.carCode = optJSONObject.optString("carCode");
                trafficEventDraft.carDriveCode = optJSONObject.optString("carDriveCode");
            }
            IRoutePathManager iRoutePathManager = CC.getService(IRoutePathManager.class);
            // If getService returns null, the draft is dropped and only the log line runs.
            if (iRoutePathManager != null) {
                iRoutePathManager.openRoadCameraCompensate(trafficEventDraft);
            }
            // Logs the raw params under the tag "devuser" for every request that passed the null
            // checks.
            Logs.e("devuser", "doAction:" + params);
        }
    }
}
