package com.autonavi.sdk.http.cache;

/**
 * One cached answer of the HTTP cache, handed to Callback.CacheCallback.cache.
 */
public class HttpCacheEntry {
    /** True when the answer came from the in-memory cache (the only cache the network layer keeps). */
    public boolean isMemCache = true;
    /** When the answer was stored, in milliseconds. */
    public long lastModified;
}
