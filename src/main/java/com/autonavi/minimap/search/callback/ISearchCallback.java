package com.autonavi.minimap.search.callback;

import com.autonavi.server.AosPoiSearchParser;

/**
 * Hook of a search's caller: returning true from callback takes the result, so the default
 * dispatch to the result pages is skipped.
 */
public interface ISearchCallback {
    boolean callback(AosPoiSearchParser aosPoiSearchParser);

    void error(int errorCode, String message);
}
