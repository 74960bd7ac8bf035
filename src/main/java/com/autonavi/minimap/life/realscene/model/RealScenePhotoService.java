/*
 * Loads a page of real-scene photos and delivers it to a ResultListener2. loadPhotos passes the
 * wrapper and a new NetJsonCallback to CC.get and stores the returned handle in request. prepare
 * turns the UTF-8 JSON reply into a PhotoPageResponse and gives it to onPartial when its return
 * code is 1. callback then reports code 1 through onSuccess and any other code with the response's
 * own error message.
 */
package com.autonavi.minimap.life.realscene.model;

import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.minimap.life.realscene.net.wrapper.RealScenePhotosWrapper;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AdCityUtil;
import unnamed.PhotoPageResponse;
import unnamed.ResultListener2;

public final class RealScenePhotoService {
    /**
     * Reassigned on every loadPhotos call, so only the latest request's handle is kept.
     */
    public Callback.Cancelable request;

    public final void loadPhotos(RealScenePhotosWrapper wrapper, ResultListener2<PhotoPageResponse> callback) {
        // Each call builds its own callback, so a reply always reaches the listener given with its
        // own call.
        request = CC.get(new NetJsonCallback(callback), wrapper);
    }

    static class NetJsonCallback implements Callback.PrepareCallback<byte[], PhotoPageResponse> {

        private final ResultListener2<PhotoPageResponse> mOnFinished;

        public NetJsonCallback(ResultListener2<PhotoPageResponse> mOnFinished) {
            this.mOnFinished = mOnFinished;
        }

        @Override
        public PhotoPageResponse prepare(byte[] bytes) {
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
            // Remains null if the body fails to parse as JSON, which makes callback report the
            // network error message.
            PhotoPageResponse photoPage = null;
            if (json != null) {
                photoPage = new PhotoPageResponse();
                photoPage.parseJson(json);
            }

            // Only code 1 reaches onPartial; the listener then sees the same page again through
            // onSuccess.
            if (photoPage != null && photoPage.getReturnCode() == 1) {
                if (mOnFinished != null) {
                    mOnFinished.onPartial(photoPage);
                }
            }

            return photoPage;
        }

        @Override
        public void callback(PhotoPageResponse result) {
            if (mOnFinished != null) {
                if (result != null) {
                    if (result.getReturnCode() == 1) {
                        mOnFinished.onSuccess(result);
                    } else {
                        // Any code other than 1 uses the error text carried in the response.
                        mOnFinished.onError(result.getErrorMsg());
                    }
                } else {
                    mOnFinished.onError(AdCityUtil.getNetworkErrorMessage());
                }
            }
        }

        @Override
        public void error(Throwable throwable, boolean isOnCallback) {
            // Used when the request itself fails, so it gets the generic hint rather than a parsed
            // message.
            if (mOnFinished != null) {
                mOnFinished.onError(AdCityUtil.getNetworkErrorHint());
            }
        }
    }
}
