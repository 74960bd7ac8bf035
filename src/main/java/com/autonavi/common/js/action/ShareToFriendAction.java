/*
 * Handles a JavaScript request to share the page's current POI. It first writes an action log
 * record with the POI's id and type, then passes the POI to the common share utility along with
 * the configured share message URL. The JS callback is never answered.
 */
package com.autonavi.common.js.action;

import com.autonavi.common.js.JavaScriptMethods;
import com.autonavi.common.js.JsAction;
import com.autonavi.common.js.JsCallback;
import com.autonavi.common.model.POI;
import com.autonavi.common.refactshare.CommonShareUtil;
import com.autonavi.common.refactshare.ShareType;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.sdk.http.app.ConfigerHelper;
import com.autonavi.sdk.log.LogManager;

import org.json.JSONObject;

public class ShareToFriendAction extends JsAction {
    @Override
    public void doAction(JSONObject params, JsCallback callback) {
        JavaScriptMethods jsMethods = getJsMethods();
        if (jsMethods != null) {
            // The current POI may be null; logging is then skipped and sharePoi returns without
            // showing anything.
            POI mPoi = jsMethods.getCurPoi();
            try {
                JSONObject json = new JSONObject();
                if (mPoi != null) {
                    json.put("PoiId", mPoi.getId());
                    json.put("page_type", mPoi.getType());
                    json.put("type", mPoi.getType());
                    LogManager.actionLog(11100, 6, json);
                }
            } catch (Exception e) {
                // A failure while building or logging the JSON only prints a stack trace, and
                // sharing still runs.
                e.printStackTrace();
            }
            sharePoi(jsMethods.mFragment, 11100, mPoi);
        }
    }

    private void sharePoi(NodeFragment nodeFragment, int pageId, POI poi) {
        // Needs a fragment that is still attached to an activity and a non-null POI; otherwise the
        // share is silently dropped.
        if (nodeFragment != null && nodeFragment.getActivity() != null && poi != null) {
            ShareType mType = new ShareType();
            if (pageId == 14102) {
                mType.setHideEntries(2);
            }
            // Passes poi.clone() rather than the page's own POI instance.
            CommonShareUtil.sharePOI(nodeFragment.getContext(), mType, poi.clone(), null, ConfigerHelper.getInstance().getShareMsgUrl());
        }
    }
}
