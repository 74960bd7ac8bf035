/*
 * Reads the reply to a like request as a single Boolean. prepare decodes the bytes as UTF-8,
 * parses JSON and yields true only when "code" equals 1. The result goes to onPartial at once and
 * to onSuccess in callback, whatever its value. Transport failures go to error, which reports the
 * generic network hint.
 */
package com.autonavi.minimap.life.realscene.model;

import com.autonavi.common.Callback;
import com.autonavi.common.utils.CatchExceptionUtil;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AdCityUtil;
import unnamed.ResultListener2;

public final class RealSceneLikeService {
    public Callback.Cancelable request;

    public static class NetJsonCallback implements Callback.PrepareCallback<byte[], Boolean> {

        private final ResultListener2<Boolean> mOnFinished;

        public NetJsonCallback(ResultListener2<Boolean> mOnFinished) {
            this.mOnFinished = mOnFinished;
        }

        @Override
        public Boolean prepare(byte[] bytes) {
            String jsonStr = null;
            try {
                jsonStr = new String(bytes, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                CatchExceptionUtil.normalPrintStackTrace(e);
            }

            JSONObject json = null;
            try {
                json = new JSONObject(jsonStr);
            } catch (JSONException e) {
                CatchExceptionUtil.normalPrintStackTrace(e);
            }
            // optInt returns 0 when "code" is missing or not numeric, and unparseable text leaves
            // json null, so both cases give false rather than an error.
            Boolean result = Boolean.valueOf(json != null && json.optInt("code") == 1);

            if (mOnFinished != null) {
                mOnFinished.onPartial(result);
            }

            return result;
        }

        @Override
        public void callback(Boolean result) {
            if (mOnFinished != null) {
                // A false result is still delivered as onSuccess; in this class onError is called
                // only from error.
                mOnFinished.onSuccess(result);
            }
        }

        @Override
        public void error(Throwable throwable, boolean isOnCallback) {
            if (mOnFinished != null) {
                mOnFinished.onError(AdCityUtil.getNetworkErrorHint());
            }
        }
    }
}
