/*
 * Declares the search entry points: searches by POI id, by keyword and around an area, each
 * returning a Cancelable handle, plus a voice path fed with raw response bytes. It also declares
 * factories for a map point visibility checker, a search intent dispatcher, a POI detail helper, a
 * search callback UI controller and result data. The overloads differ in how much routing context
 * the caller supplies, such as origin type, whether the current fragment is replaced, a tip item
 * and a search rectangle.
 */
package com.autonavi.minimap.search.inter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;

import com.autonavi.common.Callback;
import com.autonavi.map.db.model.TipItem;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.minimap.search.callback.ISearchCallback;
import com.autonavi.minimap.search.callback.ISearchCallbackUIController;
import com.autonavi.minimap.search.inner.ISearchCompleteListener;
import com.autonavi.minimap.search.model.IPoiSearchResultData;
import com.autonavi.minimap.search.model.PoiSearchUrlWrapper;
import com.autonavi.minimap.search.model.SearchCallbackUrlWrapper;
import com.sydedex.minimap.map.gmap.GLMapView;

import proguard.annotation.Keep;
import proguard.annotation.KeepClassMembers;

import unnamed.PointVisibilityChecker;
import unnamed.PoiResultCallback;
import unnamed.IntentDispatcher;

@Keep
@KeepClassMembers
public interface ISearchManager {
    /**
     * The shortest overloads take no fromType or replace flag; SearchManagerImpl fills these from
     * its defaults and instance flags.
     */
    Callback.Cancelable searchByPoiId(PoiSearchUrlWrapper poiSearchUrlWrapper, String keywords, ISearchCallback iSearchCallback);

    Callback.Cancelable searchByPoiId(PoiSearchUrlWrapper poiSearchUrlWrapper, String keywords, TipItem tipItem, int fromType, ISearchCallback iSearchCallback);

    Callback.Cancelable searchByKeyword(PoiSearchUrlWrapper poiSearchUrlWrapper, ISearchCallback iSearchCallback);

    Callback.Cancelable searchByKeyword(PoiSearchUrlWrapper poiSearchUrlWrapper, int fromType, boolean needReplaceCurFrag, TipItem tipItem, ISearchCallback iSearchCallback, boolean saveHistory);

    Callback.Cancelable searchByKeyword(PoiSearchUrlWrapper poiSearchUrlWrapper, int fromType, boolean needReplaceCurFrag, TipItem tipItem, ISearchCallback iSearchCallback, StringBuilder stringBuilder);

    /**
     * Around searches take the Rect that bounds the area searched. The seven-argument form also
     * lets the caller pass keywords separately from the wrapper.
     */
    Callback.Cancelable searchAround(PoiSearchUrlWrapper poiSearchUrlWrapper, Rect rect, int fromType, ISearchCallback iSearchCallback);

    Callback.Cancelable searchAround(PoiSearchUrlWrapper poiSearchUrlWrapper, Rect rect, int fromType, boolean needReplaceCurFrag, ISearchCallback iSearchCallback);

    Callback.Cancelable searchAround(PoiSearchUrlWrapper poiSearchUrlWrapper, String keywords, Rect rect, int fromType, boolean needReplaceCurFrag, TipItem tipItem, ISearchCallback iSearchCallback);

    /**
     * Returns no handle; in SearchManagerImpl the bytes are parsed directly instead of being
     * requested, so there is nothing to cancel.
     */
    void searchByRawDataByVoiceSearch(PoiSearchUrlWrapper poiSearchUrlWrapper, byte[] data, String keywords, boolean needReplaceCurFrag);

    void showTravelGuideMainMapFragment(String poiId);

    PointVisibilityChecker getMapVisionControler(GLMapView gLMapView, Context context);

    IntentDispatcher getSearchIntentDispatcher(Activity activity);

    PoiResultCallback getPOIDetailHelper();

    ISearchCallbackUIController getSearchCallbackUIController(NodeFragment nodeFragment, SearchCallbackUrlWrapper searchCallbackUrlWrapper, ISearchCompleteListener iSearchCompleteListener);

    IPoiSearchResultData getPoiSearchResultData();
}
