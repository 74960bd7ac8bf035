/*
 * Declares three requests, idSearch, idSearchParser and shortUrl, each returning a Cancelable and
 * reporting through a Callback typed to its result: IPoiSearchResultData, AosPoiSearchParser (also
 * passed in as an instance) or ShortURLResponser.
 */
package com.autonavi.minimap.search.inter;

import com.autonavi.common.Callback;
import com.autonavi.minimap.search.model.IPoiSearchResultData;
import com.autonavi.server.AosPoiSearchParser;
import com.autonavi.server.ShortURLResponser;

import proguard.annotation.KeepClassMemberNames;
import proguard.annotation.KeepImplementations;
import proguard.annotation.KeepName;

@KeepName
@KeepImplementations
@KeepClassMemberNames
public interface ISearchRequestManager {
    Callback.Cancelable idSearch(String first, String second, String third, String fourth, Callback<IPoiSearchResultData> callback);

    Callback.Cancelable idSearchParser(String first, String second, String third, String fourth, Callback<AosPoiSearchParser> callback, AosPoiSearchParser aosPoiSearchParser, String fifth);

    Callback.Cancelable shortUrl(String first, String second, Callback<ShortURLResponser> callback);
}
