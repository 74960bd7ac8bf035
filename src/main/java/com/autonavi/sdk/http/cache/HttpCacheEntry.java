package com.autonavi.sdk.http.cache;

/**
 * One cached answer of the HTTP cache, handed to Callback.CacheCallback.cache.
 */
public class HttpCacheEntry {
}
