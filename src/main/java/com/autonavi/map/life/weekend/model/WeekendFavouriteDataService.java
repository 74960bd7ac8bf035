/*
 * Sends a like or unlike for one weekend article and reports whether the server accepted it.
 * submitAction builds the request, and the inner callback reads only the reply's return code.
 * updateLike wraps that in the IDataCallback form and turns a successful reply into a
 * WeekendLikeResult.
 */
package com.autonavi.map.life.weekend.model;

import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.map.life.weekend.net.wrapper.WeekendLikeWrapper;

import unnamed.AdCityUtil;
import unnamed.IDataCallback;
import unnamed.IWeekendFavouriteDataService;
import unnamed.EmptyResponse;
import unnamed.ResponseCodeParser;
import unnamed.ResultListener2;
import unnamed.WeekendActionService;
import unnamed.WeekendLikeResult;

public final class WeekendFavouriteDataService implements WeekendActionService, IWeekendFavouriteDataService {
    private Callback.Cancelable request;

    class CacheAndNetJsonCallback implements Callback.PrepareCallback<byte[], EmptyResponse> {
        ResultListener2<EmptyResponse> onFinished;

        public CacheAndNetJsonCallback(ResultListener2<EmptyResponse> onfinished) {
            this.onFinished = onfinished;
        }

        @Override
        public EmptyResponse prepare(byte[] data) {
            String jsonStr = new String(data);
            // The reply is reduced to its return code; no other field reaches the listener.
            EmptyResponse result = ResponseCodeParser.parseReturnCode(jsonStr);
            if (this.onFinished != null) {
                this.onFinished.onPartial(result);
            }
            return result;
        }

        @Override
        public void callback(final EmptyResponse result) {
            if (this.onFinished != null) {
                // Return code 1 is success; any other code or a null result is reported with the
                // network error hint, so the listener cannot tell a refused action from a failed
                // connection.
                if (result != null && result.getReturnCode() == 1) {
                    this.onFinished.onSuccess(result);
                } else {
                    this.onFinished.onError(AdCityUtil.getNetworkErrorHint());
                }
            }
        }

        @Override
        public void error(Throwable ex, boolean isOnCallback) {
            this.onFinished.onError(AdCityUtil.getNetworkErrorHint());
        }
    }

    @Override
    public final void submitAction(String articleId, boolean isAdd, ResultListener2<EmptyResponse> onFinished) {
        CacheAndNetJsonCallback callback = new CacheAndNetJsonCallback(onFinished);
        WeekendLikeWrapper wrapper = new WeekendLikeWrapper();
        wrapper.article_id = articleId;
        // The flag goes out as text: isAdd true sends like=true, and false sends like=false.
        if (isAdd) {
            wrapper.like = "true";
        } else {
            wrapper.like = "false";
        }
        this.request = CC.get(callback, wrapper);
    }

    /** The article page's form: a failed answer and no answer both come back as onNetworkError. */
    @Override
    public final void updateLike(String articleId, boolean like, final IDataCallback<WeekendLikeResult> callback) {
        submitAction(articleId, like, new ResultListener2<EmptyResponse>() {
            @Override
            public void onPartial(EmptyResponse answer) {
            }

            @Override
            public void onSuccess(EmptyResponse answer) {
                // onSuccess is only reached with return code 1, so the copied code is always 1
                // here; failures never produce a WeekendLikeResult.
                WeekendLikeResult result = new WeekendLikeResult();
                result.setReturnCode(answer.getReturnCode());
                callback.onSuccess(result);
            }

            @Override
            public void onError(String message) {
                // The hint text is dropped; the caller only learns that the request failed.
                callback.onNetworkError();
            }
        });
    }
}
