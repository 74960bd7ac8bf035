/*
 * Fetches one weekend article by article id and area code through CC.get and reports the parsed
 * result to a listener. The inner callback parses the reply in prepare, and callback then turns it
 * into success or a network error. The second requestArticle overload adapts an IDataCallback onto
 * the first.
 */
package com.autonavi.map.life.weekend.model;

import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.map.life.weekend.info.WeekendArticleInfo;
import com.autonavi.map.life.weekend.net.wrapper.WeekendDetailWrapper;

import unnamed.AdCityUtil;
import unnamed.IDataCallback;
import unnamed.IWeekendDetailService;
import unnamed.ResultListener2;
import unnamed.WeekendArticleParser;
import unnamed.WeekendArticleService;

public final class WeekendDetailService implements WeekendArticleService, IWeekendDetailService {
    /**
     * Only the latest request is kept; each call replaces it.
     */
    private Callback.Cancelable request;

    class CacheAndNetJsonCallback implements Callback.PrepareCallback<byte[], WeekendArticleInfo> {
        private ResultListener2<WeekendArticleInfo> mOnFinished;

        public CacheAndNetJsonCallback(ResultListener2<WeekendArticleInfo> onfinished) {
            this.mOnFinished = onfinished;
        }

        @Override
        public WeekendArticleInfo prepare(byte[] data) {
            String jsonStr = new String(data);
            WeekendArticleInfo info = WeekendArticleParser.parseArticle(jsonStr);
            // Unlike the list and city services, onPartial fires for every parsed reply, whatever
            // its return code.
            if (this.mOnFinished != null) {
                this.mOnFinished.onPartial(info);
            }
            return info;
        }

        @Override
        public void callback(final WeekendArticleInfo info) {
            if (this.mOnFinished != null) {
                // Only return code 1 counts as success; a null result or any other code becomes
                // the network error hint.
                if (info != null && info.getReturnCode() == 1) {
                    this.mOnFinished.onSuccess(info);
                } else {
                    this.mOnFinished.onError(AdCityUtil.getNetworkErrorHint());
                }
            }
        }

        @Override
        public void error(Throwable ex, boolean isOnCallback) {
            this.mOnFinished.onError(AdCityUtil.getNetworkErrorHint());
        }
    }

    @Override
    public final void requestArticle(String articleId, String adCode, ResultListener2<WeekendArticleInfo> onFinished) {
        CacheAndNetJsonCallback callback = new CacheAndNetJsonCallback(onFinished);
        // articleId and adCode are copied into the request as given, with no check for null or
        // empty values here.
        WeekendDetailWrapper wrapper = new WeekendDetailWrapper();
        wrapper.article_id = articleId;
        wrapper.adcode = adCode;
        this.request = CC.get(callback, wrapper);
    }

    /** The article page's form: a failed answer and no answer both come back as onNetworkError. */
    @Override
    public final void requestArticle(String articleId, String adCode, final IDataCallback<WeekendArticleInfo> callback) {
        // The wrapper drops onPartial and discards the error hint text, so this caller hears only
        // the final outcome.
        requestArticle(articleId, adCode, new ResultListener2<WeekendArticleInfo>() {
            @Override
            public void onPartial(WeekendArticleInfo info) {
            }

            @Override
            public void onSuccess(WeekendArticleInfo info) {
                callback.onSuccess(info);
            }

            @Override
            public void onError(String message) {
                callback.onNetworkError();
            }
        });
    }
}
