/*
 * Turns the raw bytes of a POI search response into IPoiSearchResultData and passes the outcome to
 * an optional cache callback. The caller sets the request and cacheCallback fields after
 * construction. prepare parses the bytes; callback and error pass their arguments on only when
 * cacheCallback is non-null.
 */
package com.autonavi.minimap.search.inter.impl;

import com.autonavi.common.Callback;
import com.autonavi.minimap.search.model.IPoiSearchResultData;
import com.autonavi.minimap.search.model.PoiSearchUrlWrapper;
import com.autonavi.server.AosPoiSearchParser;

final class PoiSearchResultCallback implements Callback.PrepareCallback<byte[], IPoiSearchResultData> {
    Callback.CacheCallback cacheCallback;
    PoiSearchUrlWrapper request;

    PoiSearchResultCallback() {
    }

    @Override
    public final void callback(IPoiSearchResultData data) {
        if (this.cacheCallback != null) {
            this.cacheCallback.callback(data);
        }
    }

    @Override
    public final void error(Throwable e, boolean flag) {
        if (this.cacheCallback != null) {
            this.cacheCallback.error(e, flag);
        }
    }

    /**
     * A new parser is made for each call, and the request is attached after parsing and before the
     * result is returned.
     */
    @Override
    public final IPoiSearchResultData prepare(byte[] bs) {
        AosPoiSearchParser aosPoiSearchParser = new AosPoiSearchParser("POI_SEARCH_RESULT");
        aosPoiSearchParser.parser(bs);
        aosPoiSearchParser.setRequest(this.request);
        return aosPoiSearchParser.getResult();
    }
}
