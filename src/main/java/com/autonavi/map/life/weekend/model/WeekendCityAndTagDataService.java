/*
 * Loads the weekend city and tag lists in two passes. First, a worker thread replays the JSON
 * saved under WEEKEND_TAG_AND_CITY. Then it starts a network request that sends the cached config
 * version. Both passes go through the inner callback class: it parses the reply and reports
 * onPartial from prepare, then reports onSuccess or onError from callback. Only the network pass
 * may overwrite the saved JSON, so a listener can hear twice, first from the cache and then from
 * the server.
 */
package com.autonavi.map.life.weekend.model;

import android.os.Handler;
import android.text.TextUtils;

import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.map.life.weekend.info.WeekendCityAndTagInfo;
import com.autonavi.map.life.weekend.net.wrapper.WeekendConfirgWrapper;

import unnamed.AdCityUtil;
import unnamed.JsonCache;
import unnamed.ResultListener2;
import unnamed.ThreadPools;
import unnamed.WeekendCityTagParser;
import unnamed.WeekendCityTagService;

public final class WeekendCityAndTagDataService implements WeekendCityTagService {
    JsonCache cache = new JsonCache();
    /**
     * Created without a looper argument, so it posts to the looper of the thread that built this
     * service, and building the service on a thread without a looper fails.
     */
    Handler handler = new Handler();

    /**
     * Holds only the latest network request; each requestCityAndTags call replaces it.
     */
    Callback.Cancelable request;

    class CacheAndNetJsonCallback implements Callback.PrepareCallback<byte[], WeekendCityAndTagInfo> {
        /**
         * True for the replay of saved JSON, which must not be written back into the cache it was
         * read from.
         */
        private boolean mIsCache;
        private ResultListener2<WeekendCityAndTagInfo> mOnFinished;

        public CacheAndNetJsonCallback(boolean isCache, ResultListener2<WeekendCityAndTagInfo> onfinished) {
            this.mIsCache = isCache;
            this.mOnFinished = onfinished;
        }

        @Override
        public WeekendCityAndTagInfo prepare(byte[] data) {
            String jsonStr = new String(data);
            WeekendCityAndTagInfo info = WeekendCityTagParser.parseCityAndTags(jsonStr);
            // Only a network reply with return code 1 and non-empty city and tag lists is saved,
            // so an error reply or empty lists never replace a good cached copy.
            if (!this.mIsCache && info.getReturnCode() == 1 && info.getCityAndTag() != null && info.getCityAndTag().getCityList() != null && info.getCityAndTag().getTagList() != null && info.getCityAndTag().getCityList().size() > 0 && info.getCityAndTag().getTagList().size() > 0) {
                WeekendCityAndTagDataService.this.cache.put("WEEKEND_TAG_AND_CITY", jsonStr);
            }
            // onPartial runs inside prepare, on whatever thread calls it; in the cache pass that
            // is the executor's worker thread, not the handler's thread.
            if (this.mOnFinished != null && info.getReturnCode() == 1) {
                this.mOnFinished.onPartial(info);
            }
            return info;
        }

        @Override
        public void callback(final WeekendCityAndTagInfo info) {
            if (this.mOnFinished != null) {
                // A null info or any return code other than 1 is reported with the network error
                // hint.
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
    public final void requestCityAndTags(final ResultListener2<WeekendCityAndTagInfo> onFinished) {
        final CacheAndNetJsonCallback cacheCallback = new CacheAndNetJsonCallback(true, onFinished);
        ThreadPools.getDefaultExecutor().execute(new Runnable() {
            @Override
            public final void run() {
                // Stays empty when nothing is cached, so a first request sends an empty
                // conf_version.
                String version = "";
                String cacheData = WeekendCityAndTagDataService.this.cache.get("WEEKEND_TAG_AND_CITY");
                if (!TextUtils.isEmpty(cacheData)) {
                    // Parses the saved JSON through the same path as a network reply, which also
                    // fires onPartial when the return code is 1.
                    final WeekendCityAndTagInfo wc = cacheCallback.prepare(cacheData.getBytes());
                    if (wc != null) {
                        version = wc.getConfirgVersion();
                    }
                    // Posting the final callback puts onSuccess or onError for the cached data on
                    // the handler's thread.
                    WeekendCityAndTagDataService.this.handler.post(new Runnable() {
                        @Override
                        public final void run() {
                            cacheCallback.callback(wc);
                        }
                    });
                }
                WeekendConfirgWrapper wrapper = new WeekendConfirgWrapper();
                wrapper.conf_version = version;
                // The network request is issued right after the cached callback is posted, without
                // waiting for it to run.
                WeekendCityAndTagDataService.this.request = CC.get(new CacheAndNetJsonCallback(false, onFinished), wrapper);
            }
        });
    }
}
