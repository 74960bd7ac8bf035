/*
 * Implements the search manager by wrapping each request in a SearchCallback. The callback is
 * paired with a SearchPoiFromto that records the last fragment, keywords, origin type and replace
 * flag, and both go to startSearch. startSearch chooses between the online request through CC.get
 * and the local PoiSearchHandler according to the offline switch. Instance flags carry voice and
 * replace settings into overloads that take no such arguments, and reSearchByResultData sets two
 * of them only while it re-runs a search. The remaining methods are small factories and a plugin
 * message.
 */
package com.autonavi.minimap.search.inter.impl;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;

import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.common.SuperId;
import com.autonavi.map.db.model.TipItem;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.search.callback.SearchCallback;
import com.autonavi.map.search.controller.SearchCallbackUIController;
import com.autonavi.minimap.offline.model.OfflineSearchUtil;
import com.autonavi.minimap.search.callback.ISearchCallback;
import com.autonavi.minimap.search.callback.ISearchCallbackUIController;
import com.autonavi.minimap.search.inner.ISearchCompleteListener;
import com.autonavi.minimap.search.inter.ISearchManager;
import com.autonavi.minimap.search.model.IPoiSearchResultData;
import com.autonavi.minimap.search.model.PoiSearchResultData;
import com.autonavi.minimap.search.model.PoiSearchUrlWrapper;
import com.autonavi.minimap.search.model.SearchCallbackUrlWrapper;
import com.autonavi.minimap.search.model.SearchType;
import com.autonavi.plugin.PluginManager;
import com.autonavi.plugin.PluginMsg;
import com.autonavi.sdk.http.app.builder.ParamEntity;
import com.sydedex.minimap.map.gmap.GLMapView;

import proguard.annotation.Keep;
import proguard.annotation.KeepClassMembers;

import unnamed.PointVisibilityChecker;
import unnamed.PoiResultCallback;
import unnamed.IntentDispatcher;
import unnamed.MapPointVisibilityChecker;
import unnamed.PoiDetailHelperImpl;
import unnamed.PoiSearchHandler;
import unnamed.SearchPoiFromto;

@Keep
@KeepClassMembers
public class SearchManagerImpl implements ISearchManager {
    /**
     * Read by startSearch; set only by reSearchByResultData, which clears it again before
     * returning.
     */
    private boolean avoidForceOffline = false;
    /**
     * Set by setVoiceFlag and copied to voiceProcess by the three-argument searchByPoiId, the
     * two-argument searchByKeyword and the four-argument searchAround.
     */
    private boolean mBVoice = false;
    private final SearchType.SearchFor mSearchFor = SearchType.SearchFor.DEFAULT;
    /**
     * Replace flag for overloads that lack a needReplaceCurFrag parameter. Only
     * reSearchByResultData sets it, so outside that method these overloads pass false.
     */
    private boolean needReplaceCurFrag = false;

    @Override
    public Callback.Cancelable searchByPoiId(PoiSearchUrlWrapper poiSearchUrlWrapper, String keywords, ISearchCallback iSearchCallback) {
        NodeFragment currentFragment = CC.getLastFragment();
        // -1 is passed as the origin type because this overload takes no fromType.
        SearchPoiFromto searchPoiFromto = new SearchPoiFromto(currentFragment, keywords, -1, this.needReplaceCurFrag);
        searchPoiFromto.voiceProcess = this.mBVoice;
        return startSearch(new SearchCallback(poiSearchUrlWrapper, keywords, searchPoiFromto, this.mSearchFor, null, iSearchCallback), poiSearchUrlWrapper);
    }

    @Override
    public Callback.Cancelable searchByPoiId(PoiSearchUrlWrapper poiSearchUrlWrapper, String keywords, TipItem tipItem, int fromType, ISearchCallback iSearchCallback) {
        // Replacement is requested only when the wrapper's search_operate equals 2.
        return startSearch(new SearchCallback(poiSearchUrlWrapper, keywords, new SearchPoiFromto(CC.getLastFragment(), keywords, fromType, poiSearchUrlWrapper.search_operate == 2), this.mSearchFor, tipItem, iSearchCallback), poiSearchUrlWrapper);
    }

    @Override
    public Callback.Cancelable searchByKeyword(PoiSearchUrlWrapper poiSearchUrlWrapper, ISearchCallback iSearchCallback) {
        // superid is stamped from the current scene id before the request is built, so the request
        // carries the scene active at call time.
        poiSearchUrlWrapper.superid = SuperId.getInstance().getScenceId();
        String keywords = poiSearchUrlWrapper.keywords;
        NodeFragment currentFragment = CC.getLastFragment();
        String searchKeywords = poiSearchUrlWrapper.keywords;
        // This constructor takes no origin type, and no TipItem reaches the callback.
        SearchPoiFromto searchPoiFromto = new SearchPoiFromto(currentFragment, searchKeywords, this.needReplaceCurFrag);
        searchPoiFromto.voiceProcess = this.mBVoice;
        return startSearch(new SearchCallback(poiSearchUrlWrapper, keywords, searchPoiFromto, this.mSearchFor, iSearchCallback), poiSearchUrlWrapper);
    }

    @Override
    public Callback.Cancelable searchByKeyword(PoiSearchUrlWrapper poiSearchUrlWrapper, int fromType, boolean needReplaceCurFrag, TipItem tipItem, ISearchCallback iSearchCallback, boolean saveHistory) {
        poiSearchUrlWrapper.superid = SuperId.getInstance().getScenceId();
        SearchCallback searchCallback = new SearchCallback(poiSearchUrlWrapper, poiSearchUrlWrapper.keywords, new SearchPoiFromto(CC.getLastFragment(), poiSearchUrlWrapper.keywords, fromType, needReplaceCurFrag), this.mSearchFor, tipItem, iSearchCallback);
        searchCallback.setSaveHis(saveHistory);
        poiSearchUrlWrapper.superid = SuperId.getInstance().getScenceId();
        return startSearch(searchCallback, poiSearchUrlWrapper);
    }

    @Override
    public Callback.Cancelable searchByKeyword(PoiSearchUrlWrapper poiSearchUrlWrapper, int fromType, boolean needReplaceCurFrag, TipItem tipItem, ISearchCallback iSearchCallback, StringBuilder stringBuilder) {
        poiSearchUrlWrapper.superid = SuperId.getInstance().getScenceId();
        String keywords = poiSearchUrlWrapper.keywords;
        NodeFragment currentFragment = CC.getLastFragment();
        String searchKeywords = poiSearchUrlWrapper.keywords;
        SearchPoiFromto searchPoiFromto = new SearchPoiFromto(currentFragment, searchKeywords, fromType, needReplaceCurFrag);
        // The caller's StringBuilder is attached to the routing object rather than to the
        // callback.
        searchPoiFromto.stringBuilder = stringBuilder;
        return startSearch(new SearchCallback(poiSearchUrlWrapper, keywords, searchPoiFromto, this.mSearchFor, tipItem, iSearchCallback), poiSearchUrlWrapper);
    }

    @Override
    public Callback.Cancelable searchAround(PoiSearchUrlWrapper poiSearchUrlWrapper, Rect rect, int fromType, ISearchCallback iSearchCallback) {
        Callback.Cancelable cancelable = null;
        // A null wrapper starts nothing and returns null.
        if (poiSearchUrlWrapper != null) {
            // Forcing query_type to RQBXY marks the request as an around search;
            // reSearchByResultData dispatches that same value back to this overload.
            poiSearchUrlWrapper.query_type = "RQBXY";
            poiSearchUrlWrapper.superid = SuperId.getInstance().getScenceId();
            String keywords = poiSearchUrlWrapper.keywords;
            NodeFragment currentFragment = CC.getLastFragment();
            String searchKeywords = poiSearchUrlWrapper.keywords;
            SearchPoiFromto searchPoiFromto = new SearchPoiFromto(currentFragment, searchKeywords, fromType, this.needReplaceCurFrag);
            searchPoiFromto.voiceProcess = this.mBVoice;
            cancelable = startSearch(new SearchCallback(poiSearchUrlWrapper, keywords, searchPoiFromto, this.mSearchFor, null, rect, iSearchCallback), poiSearchUrlWrapper);
        }
        return cancelable;
    }

    @Override
    public Callback.Cancelable searchAround(PoiSearchUrlWrapper poiSearchUrlWrapper, Rect rect, int fromType, boolean needReplaceCurFrag, ISearchCallback iSearchCallback) {
        return startSearch(new SearchCallback(poiSearchUrlWrapper, poiSearchUrlWrapper.keywords, new SearchPoiFromto(CC.getLastFragment(), poiSearchUrlWrapper.keywords, fromType, needReplaceCurFrag), this.mSearchFor, null, rect, iSearchCallback), poiSearchUrlWrapper);
    }

    @Override
    public Callback.Cancelable searchAround(PoiSearchUrlWrapper poiSearchUrlWrapper, String keywords, Rect rect, int fromType, boolean needReplaceCurFrag, TipItem tipItem, ISearchCallback iSearchCallback) {
        return startSearch(new SearchCallback(poiSearchUrlWrapper, keywords, new SearchPoiFromto(CC.getLastFragment(), keywords, fromType, needReplaceCurFrag), this.mSearchFor, tipItem, rect, iSearchCallback), poiSearchUrlWrapper);
    }

    @Override
    public void searchByRawDataByVoiceSearch(PoiSearchUrlWrapper poiSearchUrlWrapper, byte[] data, String keywords, boolean needReplaceCurFrag) {
        // The keywords argument goes into the routing object, while the callback takes the
        // wrapper's own keywords.
        SearchPoiFromto searchPoiFromto = new SearchPoiFromto(CC.getLastFragment(), keywords, needReplaceCurFrag);
        searchPoiFromto.voiceProcess = true;
        SearchCallback searchCallback = new SearchCallback(poiSearchUrlWrapper, poiSearchUrlWrapper.keywords, searchPoiFromto, this.mSearchFor, null);
        // prepare parses the bytes and its result goes straight to callback within this call. No
        // request is sent, and startSearch's offline check is bypassed.
        searchCallback.callback(searchCallback.prepare(data));
    }

    /**
     * Re-runs the search behind a result from its first page, dispatching on the stored
     * query_type. IDQ goes to the POI-id search, RQBXY to the around search with the stored
     * rectangle and fromType, and TQUERY to a fresh keyword search built from the keywords and
     * rectangle. Any other type does nothing, and each path passes a null ISearchCallback.
     */
    public void reSearchByResultData(IPoiSearchResultData iPoiSearchResultData, boolean needReplaceCurFrag, boolean avoidForceOffline, int fromType) {
        // Both flags go on the instance because the overloads called below have no such parameters
        // and read the fields instead; startSearch reads avoidForceOffline.
        this.needReplaceCurFrag = needReplaceCurFrag;
        this.avoidForceOffline = avoidForceOffline;
        PoiSearchUrlWrapper wrapper = iPoiSearchResultData.getRequest().clone();
        // For example, a result shown from page 3 is re-run with pagenum 1.
        wrapper.pagenum = 1;
        switch (wrapper.query_type) {
            case "IDQ":
                searchByPoiId(wrapper, wrapper.keywords, null);
                break;
            case "RQBXY":
                searchAround(wrapper, iPoiSearchResultData.getSearchRect(), fromType, null);
                break;
            case "TQUERY":
                // This path builds a new wrapper, so the clone's other fields and the fromType
                // argument go unused.
                searchByKeyword(new PoiSearchUrlFactoryImpl().keywordSearch(wrapper.keywords, iPoiSearchResultData.getSearchRect(), false), null);
                break;
            default:
                break;
        }
        // Both flags are reset to false rather than to their earlier values.
        this.needReplaceCurFrag = false;
        this.avoidForceOffline = false;
    }

    @Override
    public void showTravelGuideMainMapFragment(String POIId) {
        // The travel guide is opened by a message to the custom plugin that carries the id under
        // the key POIID. No reply callback is registered.
        PluginMsg pluginMsg = new PluginMsg("com.autonavi.minimap.custom", "syncOpenTravelGuide");
        pluginMsg.put("POIID", POIId);
        PluginManager.sendMsg(pluginMsg, null);
    }

    @Override
    public PointVisibilityChecker getMapVisionControler(GLMapView gLMapView, Context context) {
        // This and the other factory methods below return a new instance on every call; none is
        // cached.
        return new MapPointVisibilityChecker(gLMapView, context);
    }

    @Override
    public IntentDispatcher getSearchIntentDispatcher(Activity activity) {
        return new SearchIntentDispatcherImpl(activity);
    }

    @Override
    public PoiResultCallback getPOIDetailHelper() {
        return new PoiDetailHelperImpl();
    }

    @Override
    public ISearchCallbackUIController getSearchCallbackUIController(NodeFragment mFragment, SearchCallbackUrlWrapper searchCallbackUrlWrapper, ISearchCompleteListener iSearchCompleteListener) {
        return new SearchCallbackUIController(mFragment, searchCallbackUrlWrapper, iSearchCompleteListener);
    }

    @Override
    public IPoiSearchResultData getPoiSearchResultData() {
        return new PoiSearchResultData();
    }

    /**
     * switchOnline runs first with avoidForceOffline, so the force-offline check reads the state
     * after that call. The online CC.get path is taken when force-offline is off or
     * avoidForceOffline is true; otherwise PoiSearchHandler searches locally. For example, an
     * ordinary call with force-offline on goes local, while the same search from
     * reSearchByResultData with avoidForceOffline true goes online.
     */
    public Callback.Cancelable startSearch(SearchCallback searchCallback, ParamEntity paramEntity) {
        OfflineSearchUtil.switchOnline(this.avoidForceOffline);
        return (!OfflineSearchUtil.isForceOfflineSearch() || this.avoidForceOffline) ? CC.get(searchCallback, paramEntity) : new PoiSearchHandler().search(searchCallback, false);
    }

    public Callback.Cancelable searchByKeywordIndoor(Rect rect, int indoorType, int fromType, boolean needReplaceCurFrag, String indoorKey, String sugadcode, String keywords, String searchSceneId, TipItem tipItem, ISearchCallback iSearchCallback, StringBuilder stringBuilder, String firstExtra, String secondExtra, String thirdExtra, String fourthExtra, String fifthExtra) {
        // The factory builds the indoor wrapper, which then receives sugadcode, search_sceneid and
        // the current superid before the routing object is built.
        PoiSearchUrlWrapper keywordSearchIndoor = new PoiSearchUrlFactoryImpl().keywordSearchIndoor(keywords, rect, false, indoorType, indoorKey, firstExtra, secondExtra, thirdExtra, fourthExtra, fifthExtra);
        keywordSearchIndoor.sugadcode = sugadcode;
        keywordSearchIndoor.search_sceneid = searchSceneId;
        keywordSearchIndoor.superid = SuperId.getInstance().getScenceId();
        NodeFragment currentFragment = CC.getLastFragment();
        SearchPoiFromto searchPoiFromto = new SearchPoiFromto(currentFragment, keywords, fromType, needReplaceCurFrag);
        searchPoiFromto.stringBuilder = stringBuilder;
        return startSearch(new SearchCallback(keywordSearchIndoor, keywords, searchPoiFromto, this.mSearchFor, tipItem, iSearchCallback), keywordSearchIndoor);
    }

    /**
     * The flag stays in effect for every later call of the three overloads that copy it, until it
     * is set again.
     */
    public void setVoiceFlag(boolean bVoice) {
        this.mBVoice = bVoice;
    }
}
