/*
 * Turns a raw network reply into a RealScenePhotoDetail and passes it to a ResultListener2.
 * prepare decodes the bytes as UTF-8 and parses them as JSON. For return code 1 it hands the
 * parsed object to onPartial before returning it. callback receives a value of the same type and
 * calls either onSuccess or onError, using getErrMessage to turn a code other than 1 into a
 * localized string. A transport failure reaches error, which reports the generic network hint.
 */
package com.autonavi.minimap.life.realscene.model;

import android.content.Context;

import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.minimap.custom.R;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AdCityUtil;
import unnamed.RealScenePhotoDetail;
import unnamed.ResultListener2;

public final class RealSceneDetailService {
    public Callback.Cancelable request;

    public static class NetJsonCallback implements Callback.PrepareCallback<byte[], RealScenePhotoDetail> {

        /**
         * The listener to notify; it may be null, and each method that notifies checks it first.
         */
        private final ResultListener2<RealScenePhotoDetail> mOnFinished;

        public NetJsonCallback(ResultListener2<RealScenePhotoDetail> mOnFinished) {
            this.mOnFinished = mOnFinished;
        }

        @Override
        public RealScenePhotoDetail prepare(byte[] bytes) {
            String jsonStr = null;
            try {
                jsonStr = new String(bytes, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                CatchExceptionUtil.normalPrintStackTrace(e);
            }

            // If the text is not valid JSON, the exception is logged and json stays null. That
            // leaves detail null, so callback reports the network error message rather than a
            // parse error.
            JSONObject json = null;
            try {
                json = new JSONObject(jsonStr);
            } catch (JSONException e) {
                CatchExceptionUtil.normalPrintStackTrace(e);
            }
            RealScenePhotoDetail detail = null;
            if (json != null) {
                detail = new RealScenePhotoDetail();
                detail.parseJson(json);
            }

            // onPartial fires only for code 1, so a listener can receive the same detail object
            // twice: here in prepare and again through onSuccess in callback.
            if (detail != null && detail.getReturnCode() == 1) {
                if (mOnFinished != null) {
                    mOnFinished.onPartial(detail);
                }
            }

            return detail;
        }

        @Override
        public void callback(RealScenePhotoDetail detail) {
            if (mOnFinished != null) {
                if (detail != null) {
                    if (detail.getReturnCode() == 1) {
                        mOnFinished.onSuccess(detail);
                    } else {
                        mOnFinished.onError(getErrMessage(detail.getReturnCode()));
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

        /**
         * Maps a server return code to a localized string. Codes 0, 3, 4, 5 and 7 each have their
         * own resource; for example, code 7 yields R.string.real_scene_image_not_found. Any other
         * code, such as 2, falls to R.string.network_error_message.
         */
        private String getErrMessage(int errorCode) {
            String errorMsg;
            // Strings are read through the application context obtained from CC, so no view or
            // screen context is needed here.
            final Context context = CC.getApplication();

            switch (errorCode) {
                case 0:
                    errorMsg = context.getResources().getString(R.string.error_unknown);
                    break;
                case 3:
                    errorMsg = context.getResources().getString(R.string.param_error);
                    break;
                case 4:
                    errorMsg = context.getResources().getString(R.string.error_incorrect_signature);
                    break;
                case 5:
                    errorMsg = context.getResources().getString(R.string.error_outdated_license);
                    break;
                case 7:
                    errorMsg = context.getResources().getString(R.string.real_scene_image_not_found);
                    break;

                default:
                    errorMsg = context.getResources().getString(R.string.network_error_message);
                    break;
            }

            return errorMsg;
        }
    }
}
