/*
 * Wraps a caller-supplied Callback, passing results and errors to it and, only when that callback
 * is also a ProgressCallback, its loading progress, cancellation and save path. The cache,
 * cache-policy and prepare hooks give empty defaults (no key, no caching, no policy, no parsed
 * result), so any parsing or caching has to come from an override.
 */
package com.autonavi.map.life.movie;

import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.minimap.custom.R;
import com.autonavi.sdk.http.cache.HttpCacheEntry;

/***
 * 提供基础网络请求的基类,用于处理缓存策略、准备回调等通用的处理逻辑
 * @param <T> 网络返回的结果
 */
public class MovieRequestCallback<T> implements Callback.CacheCallback<T>, Callback.CachePolicyCallback, Callback.LoadingCallBack, Callback.PrepareCallback<byte[], T>, Callback.ProgressCallback {

    /**
     * May be null; callback and error then drop the event without notice.
     */
    protected Callback<T> mCallBack;

    public MovieRequestCallback(Callback<T> callBack) {
        this.mCallBack = callBack;
    }

    @Override
    public void callback(T o) {
        if (mCallBack != null) {
            mCallBack.callback(o);
        }
    }

    @Override
    public void error(Throwable ex, boolean isOnCallback) {
        if (mCallBack != null) {
            mCallBack.error(ex, isOnCallback);
        }
    }

    @Override
    public String getCacheKey() {
        return null;
    }

    @Override
    public boolean cache(T obj, HttpCacheEntry httpCacheEntry) {
        // Returning false here means nothing is cached by default.
        return false;
    }

    @Override
    public Callback.CachePolicyCallback.CachePolicy getCachePolicy() {
        return null;
    }

    @Override
    public T prepare(byte[] data) {
        // With this default the raw bytes are never turned into a T, so the wrapped callback gets
        // null unless an override parses them.
        return null;
    }

    @Override
    public void onStart() {
    }

    @Override
    public String getLoadingMessage() {
        // Read from the application's string resources each time it is asked for.
        return CC.getApplication().getString(R.string.loading);
    }

    @Override
    public void onLoading(long total, long current) {
        // Progress reaches the wrapped callback only if it also implements ProgressCallback;
        // otherwise it is ignored.
        if (mCallBack instanceof Callback.ProgressCallback) {
            ((Callback.ProgressCallback)mCallBack).onLoading(total, current);
        }
    }

    @Override
    public void onCancelled() {
        if (mCallBack instanceof Callback.ProgressCallback) {
            ((Callback.ProgressCallback)mCallBack).onCancelled();
        }
    }

    @Override
    public String getSavePath() {
        // With no ProgressCallback behind it, no save path is given.
        return mCallBack instanceof Callback.ProgressCallback ? ((Callback.ProgressCallback)mCallBack).getSavePath() : null;
    }

}
