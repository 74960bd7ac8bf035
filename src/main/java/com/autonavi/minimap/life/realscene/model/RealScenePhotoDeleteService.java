/*
 * Reads the reply to a photo delete request as a Boolean. prepare decodes the bytes as UTF-8,
 * parses JSON and yields true only when "code" is 1. The value goes straight to onPartial and then
 * to onSuccess in callback, true or false. error reports the generic network hint for transport
 * failures.
 */
package com.autonavi.minimap.life.realscene.model;

import com.autonavi.common.Callback;
import com.autonavi.common.utils.CatchExceptionUtil;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AdCityUtil;
import unnamed.ResultListener2;

public final class RealScenePhotoDeleteService {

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
            // For example, {"code":1} gives true, while {} or {"code":"x"} gives false because
            // optInt falls back to 0. Invalid JSON also gives false, because json stays null.
            Boolean result = Boolean.valueOf(json != null && json.optInt("code") == 1);

            if (mOnFinished != null) {
                mOnFinished.onPartial(result);
            }

            return result;
        }

        @Override
        public void callback(Boolean result) {
            if (mOnFinished != null) {
                // A failed delete arrives here as false through onSuccess; onError is used only by
                // error.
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
