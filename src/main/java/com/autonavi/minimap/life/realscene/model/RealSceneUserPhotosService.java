/*
 * Loads a user's real-scene photos as a CategoryResponse and delivers it to a ResultListener2.
 * loadUserPhotos gives the wrapper and a new NetJsonCallback to CC.get and keeps the returned
 * handle in request. prepare decodes the UTF-8 JSON reply, parses it and passes it to onPartial
 * for return code 1. callback then chooses onSuccess for code 1, the response's error message for
 * other codes, or the network error message when parsing gave null.
 */
package com.autonavi.minimap.life.realscene.model;

import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.minimap.life.realscene.net.wrapper.RealSceneUserPhotosWrapper;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AdCityUtil;
import unnamed.CategoryResponse;
import unnamed.ResultListener2;

public final class RealSceneUserPhotosService {
    /**
     * Replaced on each loadUserPhotos call, so it only ever holds the most recent request's
     * handle.
     */
    private Callback.Cancelable request;

    public final void loadUserPhotos(RealSceneUserPhotosWrapper wrapper, ResultListener2<CategoryResponse> callback) {
        // A new callback per call ties each reply to the listener that came with it.
        request = CC.get(new NetJsonCallback(callback), wrapper);
    }

    static class NetJsonCallback implements Callback.PrepareCallback<byte[], CategoryResponse> {

        private final ResultListener2<CategoryResponse> mOnFinished;

        public NetJsonCallback(ResultListener2<CategoryResponse> mOnFinished) {
            this.mOnFinished = mOnFinished;
        }

        @Override
        public CategoryResponse prepare(byte[] bytes) {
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
            // Stays null when the body is not valid JSON, so callback reports the network error
            // message.
            CategoryResponse response = null;
            if (json != null) {
                response = new CategoryResponse();
                response.parseJson(json);
            }

            // onPartial fires only for code 1; the same response later reaches onSuccess as well.
            if (response != null && response.getReturnCode() == 1) {
                if (mOnFinished != null) {
                    mOnFinished.onPartial(response);
                }
            }

            return response;
        }

        @Override
        public void callback(CategoryResponse result) {
            if (mOnFinished != null) {
                if (result != null) {
                    if (result.getReturnCode() == 1) {
                        mOnFinished.onSuccess(result);
                    } else {
                        // A code other than 1 takes its error text from the parsed response.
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
                // Reached when the request itself fails, so the generic hint is used instead of a
                // parsed message.
                mOnFinished.onError(AdCityUtil.getNetworkErrorHint());
            }
        }
    }
}
