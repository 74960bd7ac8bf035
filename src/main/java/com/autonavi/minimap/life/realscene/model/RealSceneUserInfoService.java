/*
 * Parses the reply of a user info request into a UserProfileResponse for a ResultListener2.
 * prepare decodes the bytes as UTF-8 JSON and sends the result to onPartial when the return code
 * is 1 or 14. callback applies the same two codes to choose onSuccess, and otherwise reports the
 * response's error message or, for a null result, the network error message. Transport failures
 * reach error and report the generic hint.
 */
package com.autonavi.minimap.life.realscene.model;

import com.autonavi.common.Callback;
import com.autonavi.common.utils.CatchExceptionUtil;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AdCityUtil;
import unnamed.ResultListener2;
import unnamed.UserProfileResponse;

public final class RealSceneUserInfoService {

    public Callback.Cancelable request;

    public static class NetJsonCallback implements Callback.PrepareCallback<byte[], UserProfileResponse> {

        /**
         * The listener to notify; it may be null, and each notifying method checks it.
         */
        private final ResultListener2<UserProfileResponse> mOnFinished;

        public NetJsonCallback(ResultListener2<UserProfileResponse> mOnFinished) {
            this.mOnFinished = mOnFinished;
        }

        @Override
        public UserProfileResponse prepare(byte[] bytes) {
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

            // Left null when the JSON cannot be parsed; callback turns that into the network error
            // message.
            UserProfileResponse result = null;

            if (json != null) {
                result = new UserProfileResponse();
                result.parseJson(json);
            }

            // Both code 1 and code 14 count as success here. The same pair is checked in callback,
            // so the two checks must change together, or a reply could reach onPartial and then
            // onError.
            if (result != null && (result.getReturnCode() == 1 || result.getReturnCode() == 14)) {
                if (mOnFinished != null) {
                    mOnFinished.onPartial(result);
                }
            }

            return result;
        }

        @Override
        public void callback(UserProfileResponse result) {
            if (mOnFinished != null) {
                if (result != null) {
                    if (result.getReturnCode() == 1 || result.getReturnCode() == 14) {
                        mOnFinished.onSuccess(result);
                    } else {
                        // Codes other than 1 and 14 report the message parsed from the response.
                        mOnFinished.onError(result.getErrorMsg());
                    }
                } else {
                    mOnFinished.onError(AdCityUtil.getNetworkErrorMessage());
                }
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
