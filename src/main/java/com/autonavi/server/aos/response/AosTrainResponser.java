package com.autonavi.server.aos.response;

import com.autonavi.common.Callback;
import com.autonavi.minimap.route.bus.model.ExTrainPath;
import com.autonavi.server.request.NetRequestCallback;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.RouteJsonConverter;

/**
 * The answer of a train list request: the trains of the page (a) when errorCode is 1, each a train
 * leg in the keys of a saved cross-city plan (RouteJsonConverter.jsonToTrainPath).
 */
public class AosTrainResponser extends AbstractAOSResponser {
    public final ArrayList<ExTrainPath> a = new ArrayList<ExTrainPath>();

    @Override
    public void parser(byte[] data) throws UnsupportedEncodingException, JSONException {
        JSONObject json = parseHeader(data);
        JSONArray list = json == null || errorCode != 1 ? null : json.optJSONArray("list");
        for (int i = 0; list != null && i < list.length(); i++) {
            a.add(RouteJsonConverter.jsonToTrainPath(list.getJSONObject(i)));
        }
    }

    @Override
    public String getErrorDesc(int code) {
        return code == 1 ? "" : UNKNOWN_ERROR;
    }

    /** Parses the answer off the main thread and hands the result on. */
    public static class TrainRequestCallBack extends NetRequestCallback<AosTrainResponser> {
        public TrainRequestCallBack(Callback<AosTrainResponser> callback) {
            super(new AosTrainResponser(), callback);
        }
    }
}
