package com.autonavi.map.life.weekend.model;

import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.map.life.weekend.net.wrapper.WeekendLikeWrapper;

import unnamed.ResultListener;
import unnamed.WeekendFavouriteDataSource;
import unnamed.WeekendLikeParser;
import unnamed.WeekendLikeResult;

/**
 * Sends a like or unlike for one article. Results are not cached.
 */
public final class WeekendFavouriteDataService implements WeekendFavouriteDataSource {
    private Callback.Cancelable request;

    class CacheAndNetJsonCallback implements Callback.PrepareCallback<byte[], WeekendLikeResult> {
        ResultListener<WeekendLikeResult> onFinished;

        public CacheAndNetJsonCallback(ResultListener<WeekendLikeResult> onfinished) {
            this.onFinished = onfinished;
        }

        @Override
        public WeekendLikeResult prepare(byte[] data) {
            String jsonStr = new String(data);
            WeekendLikeResult result = WeekendLikeParser.parse(jsonStr);
            // Gets every parsed result, including ones whose returnCode is not 1.
            if (this.onFinished != null) {
                this.onFinished.onPrepared(result);
            }
            return result;
        }

        @Override
        public void callback(final WeekendLikeResult result) {
            if (this.onFinished != null) {
                if (result != null && result.returnCode == 1) {
                    this.onFinished.onSuccess(result);
                } else {
                    this.onFinished.onFailure();
                }
            }
        }

        @Override
        public void error(Throwable ex, boolean isOnCallback) {
            this.onFinished.onFailure();
        }
    }

    @Override
    public final void like(String articleId, boolean isAdd, ResultListener<WeekendLikeResult> onFinished) {
        CacheAndNetJsonCallback callback = new CacheAndNetJsonCallback(onFinished);
        WeekendLikeWrapper wrapper = new WeekendLikeWrapper();
        wrapper.article_id = articleId;
        // The flag goes out as the text "true" or "false".
        if (isAdd) {
            wrapper.like = "true";
        } else {
            wrapper.like = "false";
        }
        this.request = CC.get(callback, wrapper);
    }
}
