package com.autonavi.server.aos.response;

import com.autonavi.common.Callback;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.minimap.route.bus.model.ExTrainPath;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The answer of a train list request: the trains of the page (a) when errorCode is 1, each in the
 * short keys of a train leg (trip, name, sst/sstid, tst/tstid, sint, tout, time).
 */
public class AosTrainResponser extends AbstractAOSResponser {
    public final ArrayList<ExTrainPath> a = new ArrayList<ExTrainPath>();

    @Override
    public void parser(byte[] data) throws UnsupportedEncodingException, JSONException {
        JSONObject json = parseHeader(data);
        JSONArray list = json == null || errorCode != 1 ? null : json.optJSONArray("list");
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject item = list.getJSONObject(i);
            ExTrainPath train = new ExTrainPath();
            train.id = item.optString("id");
            train.trip = item.optString("trip");
            train.name = item.optString("name");
            train.sst = item.optString("sst");
            train.sstid = item.optString("sstid");
            train.tst = item.optString("tst");
            train.tstid = item.optString("tstid");
            train.sint = item.optString("sint");
            train.tout = item.optString("tout");
            train.time = item.optInt("time");
            a.add(train);
        }
    }

    @Override
    public String getErrorDesc(int code) {
        return code == 1 ? "" : UNKNOWN_ERROR;
    }

    /** Parses the answer off the main thread and hands the result on. */
    public static class TrainRequestCallBack implements Callback.PrepareCallback<byte[], AosTrainResponser> {
        private final Callback<AosTrainResponser> callback;

        public TrainRequestCallBack(Callback<AosTrainResponser> callback) {
            this.callback = callback;
        }

        @Override
        public AosTrainResponser prepare(byte[] data) {
            AosTrainResponser responser = new AosTrainResponser();
            try {
                responser.parser(data);
            } catch (Exception e) {
                CatchExceptionUtil.normalPrintStackTrace(e);
            }
            return responser;
        }

        @Override
        public void callback(AosTrainResponser result) {
            callback.callback(result);
        }

        @Override
        public void error(Throwable ex, boolean isOnCallback) {
            callback.error(ex, isOnCallback);
        }
    }
}
