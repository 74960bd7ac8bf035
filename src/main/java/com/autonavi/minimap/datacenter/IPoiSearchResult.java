/*
 * Declares the read and write contract for a POI search result, adding to the bus line result
 * contract it extends. It covers paged POI lists, city and word suggestions, start and end
 * candidates for route queries, filter conditions, the search area and display flags. Callers fill
 * an instance through parseInfoList and the setters, then read it back through the getters. The
 * interface holds only constants and abstract methods, so paging, parsing and call order are fixed
 * by the implementing class.
 */
package com.autonavi.minimap.datacenter;

import android.graphics.Rect;

import com.autonavi.common.model.POI;
import com.autonavi.minimap.route.bus.model.Bus;
import com.autonavi.minimap.route.bus.model.IBusLineResult;
import com.autonavi.minimap.search.model.PoiSearchUrlWrapper;
import com.autonavi.server.data.Condition;

import java.util.ArrayList;
import java.util.Collection;

import org.json.JSONObject;

import unnamed.TrackRecord;

public interface IPoiSearchResult extends IBusLineResult {
    /**
     * Query type codes take the distinct values 1 to 5, so a comparison against getQueryType() can
     * tell any two of them apart.
     */
    public static final int QUERYTYPE_AROUND_SEARCH = 2;
    public static final int QUERYTYPE_BUS_SEARCH = 3;
    public static final int QUERYTYPE_LOCATE = 1;
    public static final int QUERYTYPE_POI_SEARCH = 5;
    public static final int QUERYTYPE_ROUTE = 4;
    /**
     * The two route position codes, 0 and 1, are distinct from each other but overlap the query
     * type codes, so the two sets must not be compared with each other.
     */
    public static final int ROUTE_POS_POI = 0;
    public static final int ROUTE_POS_SELF = 1;
    /**
     * Page size constant of 10, the same value as IVouchersSearchResult.SHOW_NUM_ONCE.
     */
    public static final int SHOW_NUM_ONCE = 10;

    void addPoiResult(ArrayList<POI> pois);

    void clearWordSuggestions();

    int codePoint();

    ArrayList<Bus> getBusResults();

    int getBusSize();

    int getCallTaxi();

    ArrayList<TrackRecord> getCitySuggestion();

    /**
     * Paged overload of getCitySuggestion(); read it together with getCitySuggestionTotalPage() to
     * know how many pages can be asked for.
     */
    ArrayList<TrackRecord> getCitySuggestion(int page);

    int getCitySuggestionSize();

    int getCitySuggestionTotalPage();

    Condition getCondition();

    String getDirctJumpUrl();

    int getDownloadPoiPage();

    ArrayList<TrackRecord> getEndCitySuggestion();

    int getEndCitySuggestionSize();

    String getEndOld();

    ArrayList<POI> getEndPOIs();

    ArrayList<String> getEndSuggestions();

    int getEndTypeForRoute();

    int getErrorCode();

    String getErrorMessage();

    int getExpires();

    ArrayList<POI> getLocateCities();

    /**
     * Geo-aware page accessor declared beside getPoiResults(int), and related to setGeoPointChilds
     * and removeGeoPoint below.
     */
    ArrayList<POI> getPoiResultWithGeo(int page);

    ArrayList<POI> getPoiResults();

    ArrayList<POI> getPoiResults(int page);

    int getPoiShowType();

    int getPoiTotalSize();

    boolean getPreLoadShowView();

    int getQueryType();

    PoiSearchUrlWrapper getRequest();

    ArrayList<Condition> getSceneFilterData();

    Rect getSearchRect();

    int getSearchTarget();

    int getSearchType();

    ArrayList<TrackRecord> getStartCitySuggestion();

    int getStartCitySuggestionSize();

    String getStartOld();

    ArrayList<POI> getStartPOIs();

    ArrayList<String> getStartSuggestions();

    int getStartTypeForRoute();

    String getSuggestContent();

    long getSuggestTipsAdcode();

    String getSuggestTipsCity();

    String getSuggestTipsQuery();

    int getSuggestionView();

    String getTesecaiQuery();

    String getTesecaiType();

    int getTesecaiValid();

    Double[] getViewRegion();

    int getWordSuggetionSize();

    int hasRecommend();

    boolean isClassifySearch();

    boolean isEndLocType();

    boolean isLocSelf();

    boolean isM_bOfflineNavi();

    boolean isNeedSaveIDQ();

    boolean isPoiListShowPic();

    boolean isPreLoad();

    int isShowPic();

    boolean isStartLocType();

    int isViewCity();

    boolean needPreload();

    /**
     * Reports success as a boolean, so a caller can reject the result when parsing fails.
     */
    boolean parseInfoList(JSONObject json);

    void removeGeoPoint();

    POI searchCenterPoi();

    void setCodePoint(int codePoint);

    /**
     * The setter name is spelled setConditon and pairs with getCondition(); implementers must keep
     * this exact spelling to satisfy the interface.
     */
    void setConditon(Condition condition);

    void setGeoPointChilds(Collection<? extends POI> childs);

    void setIsClassifySearch(boolean classifySearch);

    void setIsPreLoad(boolean preLoad);

    void setM_bOfflineNavi(boolean offlineNavi);

    void setPoiListShowPic(boolean showPic);

    /**
     * Replaces the POI list, while addPoiResult appends to it; the boolean's effect is defined by
     * the implementing class.
     */
    void setPoiResults(ArrayList<POI> pois, boolean flag);

    void setPoiShowType(int showType);

    void setPreLoadShowView(boolean showView);

    void setRequest(PoiSearchUrlWrapper request);

    void setSearchCenterPoi(POI poi);

    void setSearchRect(Rect rect);

    void setSearchTarget(int target);

    void setSearchType(int type);

    void setShowPic(int showPic);

    void setShowType(int showType);

    void setViewRegion(Double[] region);

    int showType();
}
