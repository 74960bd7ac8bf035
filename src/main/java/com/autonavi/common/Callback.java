package com.autonavi.common;

import com.autonavi.sdk.http.cache.HttpCacheEntry;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.net.Proxy;
import java.net.URLConnection;
import java.util.Map;
import java.util.concurrent.Executor;

/**
 * Result callback of a request (CC.get / CC.post). The optional nested interfaces that a callback
 * also implements tell the request layer how to run the request.
 */
public interface Callback<ResultType> {

    void callback(ResultType result);

    /** isOnCallback: the error was thrown by callback() itself. */
    void error(Throwable ex, boolean isOnCallback);

    /** Handle of a running request. */
    interface Cancelable {
        void cancel();

        boolean isCancelled();
    }

    /** Turns the raw answer into the result, off the main thread. */
    interface PrepareCallback<RawType, ResultType> extends Callback<ResultType> {
        ResultType prepare(RawType raw);
    }

    interface CachePolicyCallback {
        enum CachePolicy {
            /** cache first, then network */
            Any,
            CacheOnly,
            NetworkOnly
        }

        CachePolicy getCachePolicy();

        String getCacheKey();
    }

    /** Receives a cached answer; true when it was used. */
    interface CacheCallback<ResultType> extends Callback<ResultType> {
        boolean cache(ResultType result, HttpCacheEntry cacheEntry);
    }

    /** A progress dialog with this message is shown while the request runs. */
    interface LoadingCallBack {
        String getLoadingMessage();
    }

    interface CancelledCallback {
        void onCancelled();
    }

    /** Download to getSavePath() with progress. */
    interface ProgressCallback extends CancelledCallback {
        String getSavePath();

        void onStart();

        void onLoading(long total, long current);
    }

    /** callbackOnBg() true: callback and error are called on the worker thread. */
    interface CallbackThread {
        boolean callbackOnBg();
    }

    interface ResponseListener {
        void onResponse(URLConnection connection);
    }

    interface RequestTimeout {
        int getRequestTimeout();

        int getMaxRetryCount();
    }

    interface RequestPriority {
        com.autonavi.sdk.task.Priority getPriority();
    }

    interface RequestHeader {
        default Map<String, String> getHeaders() {
            return null;
        }
    }

    interface RequestProxy {
        default Proxy getProxy() {
            return null;
        }
    }

    interface RequestExecutor {
        default Executor getExecutor() {
            return null;
        }
    }

    /** The page that started the request; its requests end with it. */
    interface BindPage {
        Object getPage();
    }

    /** On callback(): show a progress dialog with message (or string id) while loading. */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.METHOD)
    @interface Loading {
        String message() default "";

        int id() default 0;
    }
}
