/*
 * Fetches real-scene locations and delivers them to a ResultListener2. loadLocations hands the
 * wrapper and a new NetJsonCallback to CC.get and keeps the returned handle in request. prepare
 * decodes the reply as UTF-8 JSON into a RealSceneLocationsResponse and passes it to onPartial
 * when its return code is 1. callback then reports code 1 through onSuccess and any other code
 * with the response's own error message.
 */
package com.autonavi.minimap.life.realscene.model;

import android.support.annotation.NonNull;

import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.minimap.life.realscene.net.wrapper.RealSceneLocationsWrapper;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AdCityUtil;
import unnamed.RealSceneLocationsResponse;
import unnamed.ResultListener2;

public final class RealSceneLocationsService {
    /**
     * Overwritten by each loadLocations call, so it holds only the handle of the most recent
     * request.
     */
    private Callback.Cancelable request;

    public final void loadLocations(@NonNull RealSceneLocationsWrapper wrapper,
            ResultListener2<RealSceneLocationsResponse> callback) {
        // A fresh callback per call binds each reply to the listener passed with that call.
        request = CC.get(new NetJsonCallback(callback), wrapper);
    }

    static class NetJsonCallback implements Callback.PrepareCallback<byte[], RealSceneLocationsResponse> {

        private final ResultListener2<RealSceneLocationsResponse> mOnFinished;

        public NetJsonCallback(ResultListener2<RealSceneLocationsResponse> mOnFinished) {
            this.mOnFinished = mOnFinished;
        }

        @Override
        public RealSceneLocationsResponse prepare(byte[] bytes) {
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
            // Stays null when the body is not valid JSON; callback then reports the network error
            // message instead of a parse error.
            RealSceneLocationsResponse response = null;
            if (json != null) {
                response = new RealSceneLocationsResponse();
                response.parseJson(json);
            }

            // onPartial is reached only for code 1, so on success the listener sees the same
            // response here and again through onSuccess.
            if (response != null && response.getReturnCode() == 1) {
                if (mOnFinished != null) {
                    mOnFinished.onPartial(response);
                }
            }

            return response;
        }

        @Override
        public void callback(RealSceneLocationsResponse result) {
            if (mOnFinished != null) {
                if (result != null) {
                    if (result.getReturnCode() == 1) {
                        mOnFinished.onSuccess(result);
                    } else {
                        // The message comes from the parsed response itself, not from a local
                        // mapping of the code.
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
                // Covers failures before any usable reply, so the generic hint is used instead of
                // the message used for a null result.
                mOnFinished.onError(AdCityUtil.getNetworkErrorHint());
            }
        }
    }
}
