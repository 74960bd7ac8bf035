/*
 * Declares the contract for one POI search answer that the search pages read and adjust. It covers
 * result POIs fetched whole or by page, bus lines through the inherited IBusLineResult contract,
 * route start and end candidates, suggestions, display flags, and paging and focus state with
 * matching setters. The interface holds no state itself: each implementation owns its lists and
 * flags, and nothing here fixes an order of calls. RecommendWord is the item type of
 * getRecommendWordList, pairing a word with an int weight.
 */
package com.autonavi.minimap.search.model;

import android.graphics.Rect;

import com.autonavi.common.model.POI;
import com.autonavi.minimap.route.bus.model.Bus;
import com.autonavi.minimap.route.bus.model.IBusLineResult;
import com.autonavi.server.data.Condition;
import com.autonavi.server.data.SearchPOI;

import java.util.ArrayList;

import org.json.JSONObject;

import unnamed.TrackRecord;

/**
 * Extending IBusLineResult means every implementation must also satisfy that contract, so an
 * instance can be handed to code that only knows bus line results.
 */
public abstract interface IPoiSearchResultData
  extends IBusLineResult
{
  /**
   * The five QUERYTYPE codes take the distinct values 1 to 5, so a new code needs an unused value
   * to stay distinguishable.
   */
  public static final int QUERYTYPE_AROUND_SEARCH = 2;
  public static final int QUERYTYPE_BUS_SEARCH = 3;
  public static final int QUERYTYPE_LOCATE = 1;
  public static final int QUERYTYPE_POI_SEARCH = 5;
  public static final int QUERYTYPE_ROUTE = 4;
  public static final int ROUTE_POS_POI = 0;
  public static final int ROUTE_POS_SELF = 1;
  /**
   * Being a compile-time constant, 10 is copied into the code of each class that reads it, so a
   * change only reaches classes rebuilt against this one.
   */
  public static final int SHOW_NUM_ONCE = 10;

  public abstract void addPoiResult(ArrayList<POI> list);

  public abstract int carIconFlag();

  public abstract void clearBusData();

  public abstract void clearConditions();

  public abstract void clearNoOfflineData();

  /**
   * Redeclaring clone as public with this interface as its return type lets callers copy without a
   * cast, and with no throws clause an implementation can't throw CloneNotSupportedException from
   * it.
   */
  public abstract IPoiSearchResultData clone();

  public abstract int codePoint();

  public abstract ArrayList<Bus> getBusResults();

  public abstract int getBusSize();

  public abstract int getCallTaxi();

  public abstract ArrayList<TrackRecord> getCitySuggestion();

  /**
   * The page overload pairs with the count from getCitySuggestionTotalPage; the contract fixes
   * neither the first page number nor the answer for a page out of range.
   */
  public abstract ArrayList<TrackRecord> getCitySuggestion(int page);

  public abstract int getCitySuggestionTotalPage();

  public abstract Condition getCondition();

  public abstract String getDirctJumpUrl();

  public abstract int getDownloadPoiPage();

  public abstract String getEndOld();

  public abstract ArrayList<POI> getEndPOIs();

  public abstract ArrayList<String> getEndSuggestions();

  public abstract int getEndTypeForRoute();

  public abstract int getErrorCode();

  public abstract String getErrorMessage();

  public abstract String getExpandRangeTip();

  public abstract int getFocusPoiAtlasIndex();

  public abstract int getIndoorInteriorNoResult();

  public abstract int getIndoorNeedExpand();

  public abstract String getIndoorResultType();

  public abstract ArrayList<POI> getLocateCities();

  public abstract boolean getMagicBoxState();

  public abstract int getNewYearPacketsFlag();

  public abstract String getNewYearPacketsTips();

  public abstract String[] getNoResultSuggect();

  public abstract int getPdheatmap();

  public abstract ArrayList<POI> getPoiResultWithGeo(int page);

  public abstract ArrayList<POI> getPoiResults();

  public abstract ArrayList<POI> getPoiResults(int page);

  public abstract int getPoiShowType();

  public abstract int getPoiTotalSize();

  public abstract int getQueryType();

  public abstract ArrayList<RecommendWord> getRecommendWordList();

  public abstract int getRecommendWordRow();

  public abstract int getRenderNameFlag();

  public abstract PoiSearchUrlWrapper getRequest();

  public abstract ArrayList<Condition> getSceneFilterData();

  public abstract Rect getSearchRect();

  public abstract int getSearchTarget();

  public abstract int getSearchType();

  public abstract int getSelfNavigation();

  public abstract String getStartOld();

  public abstract ArrayList<POI> getStartPOIs();

  public abstract ArrayList<String> getStartSuggestions();

  public abstract int getStartTypeForRoute();

  public abstract String getSuggestContent();

  public abstract String getSuggestTipsCity();

  public abstract String getSuggestTipsQuery();

  public abstract int getSuggestionView();

  public abstract String getTargetViewCity();

  /**
   * Double[] holds boxed values, so an element may be null, unlike in a double[]; readers of
   * getViewRegion should allow for that.
   */
  public abstract Double[] getViewRegion();

  public abstract int getWordSuggetionSize();

  public abstract int hasRecommend();

  public abstract boolean isClassifySearch();

  public abstract boolean isLocSelf();

  public abstract boolean isM_bOfflineNavi();

  public abstract boolean isOfflineResult();

  public abstract boolean isPoiListShowPic();

  /**
   * Several flags such as isShowPic, isViewCity and hasRecommend return int rather than boolean,
   * so callers compare them against values the implementation defines.
   */
  public abstract int isShowPic();

  public abstract int isViewCity();

  public abstract boolean needPreload();

  /**
   * Returns nothing, so parsed template data can only land in this object or in the SearchPOI
   * passed in.
   */
  public abstract void parseTemplateData(JSONObject json, SearchPOI searchPOI);

  public abstract void removeGeoPoint();

  public abstract void setCarIconFlag(int flag);

  public abstract void setConditon(Condition condition);

  public abstract void setFocusPoiAtlasIndex(int index);

  public abstract void setIndoorInteriorNoResult(int value);

  public abstract void setIndoorNeedExpand(int value);

  public abstract void setIndoorResultType(String type);

  public abstract void setIsClassifySearch(boolean classify);

  public abstract void setM_bOfflineNavi(boolean offlineNavi);

  public abstract void setPdheatmap(int value);

  public abstract void setPoiListShowPic(boolean show);

  /**
   * Unlike addPoiResult, this takes a flag whose effect on the stored pages the implementation
   * decides.
   */
  public abstract void setPoiResults(ArrayList<POI> list, boolean resetPages);

  public abstract void setPoiShowType(int type);

  public abstract void setRequest(PoiSearchUrlWrapper request);

  public abstract void setSearchRect(Rect rect);

  public abstract void setSearchTarget(int target);

  public abstract void setSearchType(int type);

  public abstract void setShowPic(int show);

  public abstract void setShowType(int type);

  public abstract void setViewRegion(Double[] region);

  public abstract int showType();

  /*
   * Paging, focus and keyword state that the search pages keep on the result.
   */
  public abstract String getSearchKeyword();

  public abstract void setSearchKeyword(String keyword);

  public abstract ArrayList<String> getWordSuggestion();

  public abstract ArrayList<POI> getPoiList(int page);

  public abstract int getCurPoiPage();

  /**
   * Current page, total pages and total size are set separately; nothing in the contract keeps
   * them consistent, so callers changing one must update the others.
   */
  public abstract void setCurPoiPage(int page);

  public abstract int getTotalPoiPage();

  public abstract void setTotalPoiPage(int page);

  public abstract int getTotalPoiSize();

  public abstract void setTotalPoiSize(int size);

  public abstract void resetAll();

  public abstract boolean isReset();

  public abstract void setReset(boolean reset);

  public abstract POI getFocusedPoi();

  /**
   * The focused POI is reachable as an object and as an index; the setter takes only the index, so
   * getFocusedPoi depends on the implementation resolving it.
   */
  public abstract int getFocusedPoiIndex();

  public abstract void setFocusedPoiIndex(int index);

  public abstract int getFocusChildIndex();

  public abstract void setFocusChildIndex(int index);

  public abstract int getFocusStationIndex();

  public abstract void setFocusStationIndex(int index);

  public abstract ArrayList<Bus> getBuslines();

  /** All bus lines the search found, also those not shown yet. */
  public abstract int getBuslineTotalSize();

  public abstract String getCityCode();

  public abstract int getExpires();

  public abstract boolean isNeedSaveIDQ();

  public abstract boolean hasData();

  /**
   * The city message of a locate answer: 1 when the spot message (content, id, city and adcode)
   * is to be shown.
   */
  public abstract int getDisplayMsg();

  public abstract String getMsgContent();

  public abstract String getMsgId();

  public abstract String getCurrentCity();

  public abstract String getCurrentAdcode();

  public static abstract interface RecommendWord
  {
    public abstract String getWord();

    public abstract int getWeight();
  }
}
