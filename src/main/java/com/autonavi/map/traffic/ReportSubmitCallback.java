/*
 * Receives the outcome of a report submitted by TrafficBaseFragment.commitReport. On success it
 * shows a tip, removes the progress dialog, closes the fragment and sets the shared allowReset
 * flag to false. On error it removes the progress dialog and shows either the server's message or
 * a generic failure tip.
 */
package com.autonavi.map.traffic;

import com.autonavi.common.CC;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.net.manager.callback.SNSBaseCallback;
import com.autonavi.minimap.net.manager.callback.exception.SNSException;
import com.autonavi.sdk.http.app.ServerException;

import org.json.JSONArray;
import org.json.JSONObject;

class ReportSubmitCallback extends SNSBaseCallback<JSONObject> {
    final TrafficBaseFragment owner;

    ReportSubmitCallback(TrafficBaseFragment fragment) {
        owner = fragment;
    }

    @Override
    public void callback(JSONObject response) {
        // Only the first entry of the optional _notice_ array is used: style "0" shows the
        // server's own content, and any other style, or no array at all, shows the default success
        // tip.
        JSONArray noticeArray = response.optJSONArray("_notice_");
        if (noticeArray != null && noticeArray.length() > 0) {
            JSONObject notice = noticeArray.optJSONObject(0);
            String style = notice.optString("style", "");
            String content = notice.optString("content");
            if (style.equalsIgnoreCase("0")) {
                CC.showTips(content);
            } else {
                CC.showTips(owner.reportSuccessTip);
            }
        } else {
            CC.showTips(owner.reportSuccessTip);
        }
        owner.destroyProgressDialog();
        owner.closeAndReset();
        TrafficBaseFragment.allowReset = false;
    }

    @Override
    @ServerException.ExceptionType(SNSException.class)
    public void error(ServerException exception) {
        owner.destroyProgressDialog();
        // code 30: the login has expired
        if (exception.getCode() == 30) {
            CC.showTips(exception.getMessage());
            CC.getAccount().clear();
        } else {
            CC.showTips(owner.getString(R.string.report_fail));
        }
    }
}
