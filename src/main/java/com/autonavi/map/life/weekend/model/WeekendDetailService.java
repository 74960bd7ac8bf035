package com.autonavi.map.life.weekend.model;

import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.map.life.weekend.info.WeekendArticleInfo;
import com.autonavi.map.life.weekend.net.wrapper.WeekendDetailWrapper;

import unnamed.ResultListener;
import unnamed.WeekendDetailDataSource;
import unnamed.WeekendDetailParser;

/**
 * Fetches one article by id and ad code. Nothing is cached here.
 */
public final class WeekendDetailService implements WeekendDetailDataSource {
    private Callback.Cancelable request;

    class CacheAndNetJsonCallback implements Callback.PrepareCallback<byte[], WeekendArticleInfo> {
        private ResultListener<WeekendArticleInfo> mOnFinished;

        public CacheAndNetJsonCallback(ResultListener<WeekendArticleInfo> onfinished) {
            this.mOnFinished = onfinished;
        }

        @Override
        public WeekendArticleInfo prepare(byte[] data) {
            String jsonStr = new String(data);
            WeekendArticleInfo info = WeekendDetailParser.parse(jsonStr);
            // Fires for every parsed result, whatever its return code. Only callback decides
            // between success and failure.
            if (this.mOnFinished != null) {
                this.mOnFinished.onPrepared(info);
            }
            return info;
        }

        @Override
        public void callback(final WeekendArticleInfo info) {
            if (this.mOnFinished != null) {
                // Return code 1 is the only success. A null result also reports failure.
                if (info != null && info.getReturnCode() == 1) {
                    this.mOnFinished.onSuccess(info);
                } else {
                    this.mOnFinished.onFailure();
                }
            }
        }

        @Override
        public void error(Throwable ex, boolean isOnCallback) {
            this.mOnFinished.onFailure();
        }
    }

    @Override
    public final void load(String articleId, String adCode, ResultListener<WeekendArticleInfo> onFinished) {
        CacheAndNetJsonCallback callback = new CacheAndNetJsonCallback(onFinished);
        WeekendDetailWrapper wrapper = new WeekendDetailWrapper();
        wrapper.article_id = articleId;
        wrapper.adcode = adCode;
        this.request = CC.get(callback, wrapper);
    }
}
