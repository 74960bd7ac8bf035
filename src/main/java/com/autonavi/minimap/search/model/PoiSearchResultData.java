/*
 * Holds one online POI search answer and the paging and focus state the result pages keep on it.
 * parse turns the JSON answer into POI lists keyed by page number, word and city suggestions,
 * locate places, route ends and display flags, and the remaining methods mostly read or set that
 * state. mCurPoiPage is the shared key: parse, setPoiResults and the bus methods file their data
 * under it, and setRequest moves the current page to the request's pagenum. Calling setRequest
 * before parse therefore decides which page number an answer is stored as. clone gives the copy
 * its own collections but shares the objects inside them.
 */
package com.autonavi.minimap.search.model;

import android.graphics.Rect;

import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.model.POI;
import com.autonavi.common.model.POIFactory;
import com.autonavi.minimap.route.bus.model.Bus;
import com.autonavi.server.data.Condition;
import com.autonavi.server.data.SearchPOI;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.PoiTemplateParser;
import unnamed.TrackRecord;

/**
 * The online POI search result: POIs page by page (10 a page), word and city suggestions, bus
 * lines, and the paging and focus state the result pages keep on it. parse reads the answer of
 * the POI search request (PoiSearchUrlWrapper).
 */
public class PoiSearchResultData implements IPoiSearchResultData, Cloneable {
    /** 1 when the result lies in the city on view; else target_view_city names the city searched. */
    public int is_view_city = 1;
    /**
     * Set by parse to an empty string when the answer has no "target_view_city" key;
     * getSuggestTipsCity and getTargetViewCity both return it.
     */
    public String target_view_city;
    /**
     * Null when the answer lacks the key, so callers can test for absence; getSuggestContent
     * returns it.
     */
    public String change_query_tip;
    public int change_query_type;
    /**
     * Read by parse, with null when the answer lacks the key.
     */
    public String expand_range_tip;

    /**
     * The request this answer belongs to: its pagenum picks the page key in parse and setRequest,
     * and its query_type decides isNeedSaveIDQ.
     */
    private PoiSearchUrlWrapper mRequest;
    private Rect mSearchRect;
    /**
     * Also returned by getSuggestTipsQuery.
     */
    private String mSearchKeyword;
    /**
     * parse keeps this value when an answer carries no "citycode".
     */
    private String mCityCode;
    /**
     * Page number, counted from 1, to the POIs of that page; getDownloadPoiPage counts its
     * entries.
     */
    private HashMap<Integer, ArrayList<POI>> mPoiPages = new HashMap<Integer, ArrayList<POI>>();
    /**
     * After parse or setPoiResults this is the same list object as the current page's entry in
     * mPoiPages, so appending to it also grows that page.
     */
    private ArrayList<POI> mPoiResults = new ArrayList<POI>();
    /**
     * parse replaces this list rather than clearing it.
     */
    private ArrayList<POI> mLocateCities = new ArrayList<POI>();
    /**
     * Cleared and refilled in place by each parse.
     */
    private ArrayList<String> mWordSuggestion = new ArrayList<String>();
    private ArrayList<TrackRecord> mCitySuggestion = new ArrayList<TrackRecord>();
    private ArrayList<Bus> mBuslines = new ArrayList<Bus>();
    /**
     * Page number to an array snapshot of bus lines, filed by addBusLine and addBusLineArray.
     */
    private HashMap<Integer, Bus[]> mBusPages = new HashMap<Integer, Bus[]>();
    private ArrayList<Condition> mSceneFilter = new ArrayList<Condition>();
    private ArrayList<RecommendWord> mRecommendWords = new ArrayList<RecommendWord>();
    private Condition mCondition;
    private Double[] mViewRegion;
    /**
     * The "total" count the server reports across all pages, not the size of any loaded list.
     */
    private int mTotalPoiSize;
    /**
     * Derived from mTotalPoiSize by rounding up to whole pages in parse; the setters change it and
     * mTotalPoiSize separately.
     */
    private int mTotalPoiPage;
    /**
     * Starts at 1 and is never set below 1 by parse.
     */
    private int mCurPoiPage = 1;
    /**
     * parse sets it to QUERYTYPE_LOCATE or QUERYTYPE_ROUTE when the answer calls for it.
     */
    private int mQueryType = QUERYTYPE_POI_SEARCH;
    private int mSearchType;
    private int mSearchTarget;
    private int mShowType;
    private int mPoiShowType;
    private int mShowPic;
    private int mCarIconFlag;
    private int mPdheatmap;
    private int mCallTaxi;
    private int mExpires;
    private int mResultType;
    private String mLineId;
    private String mDirctJumpUrl;
    private String mErrorMessage;
    /**
     * Defaults to 1 when the answer has no "code".
     */
    private int mErrorCode;
    private String mIndoorResultType;
    private int mIndoorNeedExpand;
    private int mIndoorInteriorNoResult;
    /**
     * Index into the current page's list; getFocusedPoi checks it against that list's bounds.
     */
    private int mFocusedPoiIndex;
    /**
     * -1 means no child is focused; resetAll puts it back to -1.
     */
    private int mFocusChildIndex = -1;
    /**
     * -1 means no station is focused.
     */
    private int mFocusStationIndex = -1;
    private int mFocusBusLineIndex;
    /**
     * -1 means no atlas image is focused.
     */
    private int mFocusPoiAtlasIndex = -1;
    private boolean mClassifySearch;
    private boolean mLocSelf;
    private boolean mOfflineNavi;
    private boolean mPoiListShowPic;
    private boolean mReset;
    private int mDisplayMsg;
    private String mMsgContent;
    private String mMsgId;
    private String mCurrentCity;
    private String mCurrentAdcode;
    /**
     * The route fields below are written only when an answer has "startTypeForRoute"; other
     * answers leave earlier values in place.
     */
    private int mStartType;
    private int mEndType;
    private String mStartOld;
    private String mEndOld;
    /**
     * Null until a route answer arrives, and also null when that answer lacks the array.
     */
    private ArrayList<String> mStartSuggestions;
    private ArrayList<String> mEndSuggestions;
    private ArrayList<POI> mStartPois;
    private ArrayList<POI> mEndPois;

    /**
     * Reads one page of the answer: "total", "poi_list" (id, name, address, longitude, latitude,
     * typecode, tel, adcode, cityname, distance), "suggestion" ("keywords" and "citys" with name,
     * adcode, citycode, total), "is_view_city", "target_view_city", "locres" (locself, poi_list), and
     * for a "from A to B" query its ends under the names the route flow reads them by
     * (startTypeForRoute, startOld, startSuggestions, startPOIs, and the same for the end). The page
     * is the request's pagenum.
     * Returns false when there is no JSON to read.
     */
    public boolean parse(JSONObject json) {
        if (json == null) {
            return false;
        }
        // A missing "code" reads as 1.
        mErrorCode = json.optInt("code", 1);
        // optString returns an empty string, not null, when "message" is absent.
        mErrorMessage = json.optString("message");
        mTotalPoiSize = json.optInt("total");
        // Integer ceiling: with SHOW_NUM_ONCE at 10, a total of 23 gives (23 + 9) / 10 = 3 pages;
        // a total of 0 gives 0 pages.
        mTotalPoiPage = (mTotalPoiSize + SHOW_NUM_ONCE - 1) / SHOW_NUM_ONCE;
        // The request's page number takes priority over the answer's own "pagenum"; with neither,
        // page 1 is used.
        int page = mRequest != null ? mRequest.pagenum : json.optInt("pagenum", 1);
        // A page below 1, such as 0, is filed as page 1 so the key stays in range.
        mCurPoiPage = page < 1 ? 1 : page;
        is_view_city = json.optInt("is_view_city", 1);
        target_view_city = json.optString("target_view_city");
        // The null default keeps an absent tip distinct from an empty one.
        change_query_tip = json.optString("change_query_tip", null);
        change_query_type = json.optInt("change_query_type");
        expand_range_tip = json.optString("expand_range_tip", null);
        mDirctJumpUrl = json.optString("dirct_jump_url", null);
        mCallTaxi = json.optInt("call_taxi");
        mExpires = json.optInt("expires");
        // Passing the old code as the fallback keeps the last known city when the answer omits it.
        mCityCode = json.optString("citycode", mCityCode);
        mDisplayMsg = json.optInt("display_msg");
        mMsgContent = json.optString("msg_content", null);
        mMsgId = json.optString("msg_id", null);
        mCurrentCity = json.optString("current_city", null);
        mCurrentAdcode = json.optString("current_adcode", null);
        // A fresh list each time, so lists handed out from an earlier parse are not changed.
        ArrayList<POI> pois = new ArrayList<POI>();
        JSONArray list = json.optJSONArray("poi_list");
        if (list != null) {
            for (int i = 0; i < list.length(); i++) {
                JSONObject item = list.optJSONObject(i);
                // Entries of poi_list that are not JSON objects are skipped.
                if (item != null) {
                    pois.add(parsePoi(item));
                }
            }
        }
        // Overwrites any list already stored for that page number, so reloading page 2 replaces
        // it.
        mPoiPages.put(mCurPoiPage, pois);
        // Shares the list with the page entry; see mPoiResults.
        mPoiResults = pois;
        // A locate answer ("locres": the places the keywords name, or locself for the user's own
        // position) is a query of type QUERYTYPE_LOCATE.
        JSONObject locres = json.optJSONObject("locres");
        // A route answer checked further down can still override this.
        mQueryType = locres != null ? QUERYTYPE_LOCATE : QUERYTYPE_POI_SEARCH;
        mLocSelf = locres != null && locres.optInt("locself") == 1;
        // A new list, not a clear, so a clone that shares the old list keeps its contents.
        mLocateCities = new ArrayList<POI>();
        JSONArray places = locres != null ? locres.optJSONArray("poi_list") : null;
        for (int i = 0; places != null && i < places.length(); i++) {
            mLocateCities.add(parsePoi(places.optJSONObject(i)));
        }
        // A from-to answer is a query of type QUERYTYPE_ROUTE; an end of type ROUTE_POS_SELF is the
        // user's own position.
        if (json.has("startTypeForRoute")) {
            // Takes priority over the locate type set above.
            mQueryType = QUERYTYPE_ROUTE;
            mStartType = json.optInt("startTypeForRoute");
            mEndType = json.optInt("endTypeForRoute");
            mStartOld = json.optString("startOld", null);
            mEndOld = json.optString("endOld", null);
            // These become null when the matching array is absent.
            mStartSuggestions = parseWords(json.optJSONArray("startSuggestions"));
            mEndSuggestions = parseWords(json.optJSONArray("endSuggestions"));
            mStartPois = parsePois(json.optJSONArray("startPOIs"));
            mEndPois = parsePois(json.optJSONArray("endPOIs"));
        }
        // Cleared in place; clones hold their own copies of these lists and are unaffected.
        mWordSuggestion.clear();
        mCitySuggestion.clear();
        JSONObject suggestion = json.optJSONObject("suggestion");
        if (suggestion != null) {
            JSONArray words = suggestion.optJSONArray("keywords");
            for (int i = 0; words != null && i < words.length(); i++) {
                // optString turns non-string entries into their string form.
                mWordSuggestion.add(words.optString(i));
            }
            JSONArray citys = suggestion.optJSONArray("citys");
            for (int i = 0; citys != null && i < citys.length(); i++) {
                JSONObject city = citys.optJSONObject(i);
                TrackRecord record = new TrackRecord();
                record.title = city.optString("name");
                // The number of results in that city.
                record.count = city.optInt("total");
                // The city pages read the adcode from phone and the city code from email.
                record.phone = city.optString("adcode");
                record.email = city.optString("citycode");
                mCitySuggestion.add(record);
            }
        }
        return true;
    }

    /** The words of the array, or null without one. */
    static ArrayList<String> parseWords(JSONArray array) {
        // Null for a missing array but an empty list for an empty one, so callers can tell "not
        // sent" from "sent empty".
        ArrayList<String> words = array != null ? new ArrayList<String>() : null;
        for (int i = 0; array != null && i < array.length(); i++) {
            words.add(array.optString(i));
        }
        return words;
    }

    /** The POIs of the array, or null without one. */
    static ArrayList<POI> parsePois(JSONArray array) {
        // Same null-versus-empty rule as parseWords.
        ArrayList<POI> pois = array != null ? new ArrayList<POI>() : null;
        for (int i = 0; array != null && i < array.length(); i++) {
            pois.add(parsePoi(array.optJSONObject(i)));
        }
        return pois;
    }

    /**
     * Builds a POI from one JSON item; the point is used only when both "longitude" and "latitude"
     * keys are present.
     */
    static POI parsePoi(JSONObject item) {
        // A POI the answer gives no point for keeps the point (0, 0), which the map leaves out.
        POI poi = POIFactory.createPOI(item.optString("name"), item.has("longitude") && item.has("latitude")
                ? new GeoPoint(item.optDouble("longitude", 0), item.optDouble("latitude", 0)) : new GeoPoint());
        poi.setId(item.optString("id"));
        poi.setAddr(item.optString("address"));
        poi.setType(item.optString("typecode"));
        poi.setPhone(item.optString("tel"));
        poi.setAdCode(item.optString("adcode"));
        poi.setCityCode(item.optString("citycode"));
        poi.setCityName(item.optString("cityname"));
        // -1 marks a missing distance, so it is not mistaken for a distance of 0.
        poi.setDistance(item.optInt("distance", -1));
        // A station's lines and a place's content-provider records, under the keys the pages read.
        for (String key : new String[] {"businfo_lineids", "businfo_line_name", "businfo_stationids", "Cpdata"}) {
            // Only keys present in the item are copied, and each value is stored as a string.
            if (item.has(key)) {
                poi.getPoiExtra().put(key, item.optString(key));
            }
        }
        // The templates are read into the SearchPOI view of the same POI.
        parseTemplates(item, poi.as(SearchPOI.class));
        return poi;
    }

    /** The POI's layout templates (domain_list), which the result list's binders show. */
    static void parseTemplates(JSONObject item, SearchPOI poi) {
        try {
            new PoiTemplateParser<SearchPOI>().parseTemplate(poi, item);
        } catch (JSONException e) {
            // The template parsers read with opt and throw none.
        }
    }

    @Override
    public void parseTemplateData(JSONObject json, SearchPOI searchPOI) {
        // Refreshes a POI from a detail answer; null arguments leave it unchanged.
        if (json != null && searchPOI != null) {
            // Passing the current values as defaults keeps address and phone when the answer omits
            // them.
            searchPOI.setAddr(json.optString("address", searchPOI.getAddr()));
            searchPOI.setPhone(json.optString("tel", searchPOI.getPhone()));
            parseTemplates(json, searchPOI);
        }
    }

    @Override
    public void addPoiResult(ArrayList<POI> list) {
        // Appends to the current list, which after parse or setPoiResults is also the current
        // page's entry; a null list is ignored.
        if (list != null) {
            mPoiResults.addAll(list);
        }
    }

    @Override
    public void setPoiResults(ArrayList<POI> list, boolean resetPages) {
        // A null list becomes an empty one; the given list is stored by reference, not copied.
        mPoiResults = list != null ? list : new ArrayList<POI>();
        // With resetPages false only the current page's entry changes; with it true every other
        // loaded page is dropped first.
        if (resetPages) {
            mPoiPages.clear();
        }
        mPoiPages.put(mCurPoiPage, mPoiResults);
    }

    @Override
    public ArrayList<POI> getPoiResults() {
        // Returns the live list, so changes by the caller show in this object.
        return mPoiResults;
    }

    @Override
    public ArrayList<POI> getPoiResults(int page) {
        // Null for a page that has not been loaded.
        return mPoiPages.get(page);
    }

    public ArrayList<POI> getPoiList(int page) {
        return mPoiPages.get(page);
    }

    /**
     * The POIs of the page that have a point (geo > 0) or, for 0, all of them.
     */
    @Override
    public ArrayList<POI> getPoiResultWithGeo(int page) {
        // A page that has not been loaded gives null rather than an empty list.
        ArrayList<POI> list = mPoiPages.get(page);
        if (list == null) {
            return null;
        }
        // A new list each call, so filtering never changes the stored page.
        ArrayList<POI> out = new ArrayList<POI>();
        for (POI poi : list) {
            // A POI counts as having a point unless its point is null or both coordinates are 0,
            // which is what parsePoi gives when the answer has no coordinates.
            if (poi.getPoint() != null && (poi.getPoint().x != 0 || poi.getPoint().y != 0)) {
                out.add(poi);
            }
        }
        return out;
    }

    @Override
    public void removeGeoPoint() {
        // Only the current list is changed; afterwards getPoiResultWithGeo leaves these POIs out.
        for (POI poi : mPoiResults) {
            poi.setPoint(null);
        }
    }

    public POI getFocusedPoi() {
        // Reads the page stored under mCurPoiPage, not mPoiResults, and returns null if that page
        // is missing or the index is out of range.
        ArrayList<POI> list = mPoiPages.get(mCurPoiPage);
        if (list == null || mFocusedPoiIndex < 0 || mFocusedPoiIndex >= list.size()) {
            return null;
        }
        return list.get(mFocusedPoiIndex);
    }

    public int getFocusedPoiIndex() {
        return mFocusedPoiIndex;
    }

    public void setFocusedPoiIndex(int index) {
        mFocusedPoiIndex = index;
    }

    public int getFocusChildIndex() {
        return mFocusChildIndex;
    }

    public void setFocusChildIndex(int index) {
        mFocusChildIndex = index;
    }

    public int getFocusStationIndex() {
        return mFocusStationIndex;
    }

    public void setFocusStationIndex(int index) {
        mFocusStationIndex = index;
    }

    public int getFocusBusLineIndex() {
        return mFocusBusLineIndex;
    }

    public void setFocusBusLineIndex(int index) {
        mFocusBusLineIndex = index;
    }

    @Override
    public int getFocusPoiAtlasIndex() {
        return mFocusPoiAtlasIndex;
    }

    @Override
    public void setFocusPoiAtlasIndex(int index) {
        mFocusPoiAtlasIndex = index;
    }

    public int getDisplayMsg() {
        return mDisplayMsg;
    }

    public String getMsgContent() {
        return mMsgContent;
    }

    public String getMsgId() {
        return mMsgId;
    }

    public String getCurrentCity() {
        return mCurrentCity;
    }

    public String getCurrentAdcode() {
        return mCurrentAdcode;
    }

    public boolean hasData() {
        // True when either POIs or bus lines are present.
        return !mPoiResults.isEmpty() || !mBuslines.isEmpty();
    }

    public boolean isReset() {
        return mReset;
    }

    public void setReset(boolean reset) {
        mReset = reset;
    }

    /** Drops every page and suggestion, keeping the request. */
    public void resetAll() {
        mPoiPages.clear();
        mPoiResults = new ArrayList<POI>();
        mWordSuggestion.clear();
        mCitySuggestion.clear();
        clearBusData();
        mTotalPoiSize = 0;
        mTotalPoiPage = 0;
        mCurPoiPage = 1;
        // The focused POI goes back to the first entry, while the station and atlas indexes, the
        // locate places and the route fields are left as they are.
        mFocusedPoiIndex = 0;
        mFocusChildIndex = -1;
    }

    public int getCurPoiPage() {
        return mCurPoiPage;
    }

    public void setCurPoiPage(int page) {
        // Only changes the key used by later calls; stored pages are not moved, unlike setRequest.
        mCurPoiPage = page;
    }

    public int getTotalPoiPage() {
        return mTotalPoiPage;
    }

    public void setTotalPoiPage(int page) {
        mTotalPoiPage = page;
    }

    public int getTotalPoiSize() {
        return mTotalPoiSize;
    }

    public void setTotalPoiSize(int size) {
        // mTotalPoiPage is not recomputed here.
        mTotalPoiSize = size;
    }

    @Override
    public int getPoiTotalSize() {
        return mTotalPoiSize;
    }

    public String getSearchKeyword() {
        return mSearchKeyword;
    }

    public void setSearchKeyword(String keyword) {
        mSearchKeyword = keyword;
    }

    public ArrayList<String> getWordSuggestion() {
        return mWordSuggestion;
    }

    @Override
    public int getWordSuggetionSize() {
        return mWordSuggestion.size();
    }

    @Override
    public ArrayList<TrackRecord> getCitySuggestion() {
        return mCitySuggestion;
    }

    /** The given page (10 a page, from 1) of the city suggestions. */
    @Override
    public ArrayList<TrackRecord> getCitySuggestion(int page) {
        ArrayList<TrackRecord> out = new ArrayList<TrackRecord>();
        // With SHOW_NUM_ONCE at 10 and 23 suggestions, page 2 covers indexes 10 to 19 and page 3
        // covers 20 to 22; page 0 starts at -10, fails the i >= 0 test and gives an empty list.
        for (int i = (page - 1) * SHOW_NUM_ONCE; i >= 0 && i < mCitySuggestion.size() && i < page * SHOW_NUM_ONCE; i++) {
            out.add(mCitySuggestion.get(i));
        }
        return out;
    }

    @Override
    public int getCitySuggestionTotalPage() {
        // Ceiling division: 23 suggestions give 3 pages, none give 0.
        return (mCitySuggestion.size() + SHOW_NUM_ONCE - 1) / SHOW_NUM_ONCE;
    }

    public String getCityCode() {
        return mCityCode;
    }

    public void setCityCode(String cityCode) {
        mCityCode = cityCode;
    }

    @Override
    public int getBuslineTotalSize() {
        return mBuslines.size();
    }

    public ArrayList<Bus> getBuslines() {
        return mBuslines;
    }

    @Override
    public ArrayList<Bus> getBusResults() {
        return mBuslines;
    }

    @Override
    public int getBusSize() {
        return mBuslines.size();
    }

    public Bus getBusLine(int index) {
        // Null for an index outside the list.
        return index >= 0 && index < mBuslines.size() ? mBuslines.get(index) : null;
    }

    public void addBusLine(Bus bus, boolean reset) {
        // A reset empties both the line list and the page arrays first.
        if (reset) {
            clearBusData();
        }
        mBuslines.add(bus);
        // The page entry is a snapshot of every line added so far, not just this one.
        mBusPages.put(mCurPoiPage, mBuslines.toArray(new Bus[0]));
    }

    /**
     * Unlike addBusLine, the page entry holds only the given buses while mBuslines keeps
     * accumulating all of them; a null list still performs the reset.
     */
    public void addBusLineArray(ArrayList<Bus> buses, boolean reset) {
        if (reset) {
            clearBusData();
        }
        if (buses != null) {
            mBuslines.addAll(buses);
            mBusPages.put(mCurPoiPage, buses.toArray(new Bus[0]));
        }
    }

    public Bus[] getBusLineArray(int page) {
        return mBusPages.get(page);
    }

    @Override
    public void clearBusData() {
        mBuslines.clear();
        mBusPages.clear();
    }

    public String getLineID() {
        return mLineId;
    }

    public int getResultType() {
        return mResultType;
    }

    public int getExpires() {
        return mExpires;
    }

    /** An id search whose answer may be cached for getExpires hours. */
    public boolean isNeedSaveIDQ() {
        // Requires the request's query_type to be exactly "IDQ" and the current list to be
        // non-empty.
        return mRequest != null && "IDQ".equals(mRequest.query_type) && mPoiResults.size() > 0;
    }

    @Override
    public IPoiSearchResultData clone() {
        try {
            // super.clone copies fields shallowly; the collections below get their own copies so
            // adding to or clearing one object's lists leaves the other's alone.
            PoiSearchResultData copy = (PoiSearchResultData) super.clone();
            // The page lists inside the map and the POI and Bus objects are still shared, and
            // mLocateCities, the route lists, mSceneFilter and mRecommendWords are shared
            // outright.
            copy.mPoiPages = new HashMap<Integer, ArrayList<POI>>(mPoiPages);
            // In the copy, mPoiResults is no longer the same object as its current page entry, so
            // addPoiResult on the copy does not grow that page.
            copy.mPoiResults = new ArrayList<POI>(mPoiResults);
            copy.mBuslines = new ArrayList<Bus>(mBuslines);
            copy.mBusPages = new HashMap<Integer, Bus[]>(mBusPages);
            copy.mWordSuggestion = new ArrayList<String>(mWordSuggestion);
            copy.mCitySuggestion = new ArrayList<TrackRecord>(mCitySuggestion);
            return copy;
        } catch (CloneNotSupportedException e) {
            // The class implements Cloneable, so this branch is not expected to run.
            throw new AssertionError(e);
        }
    }

    @Override
    public PoiSearchUrlWrapper getRequest() {
        return mRequest;
    }

    @Override
    public void setRequest(PoiSearchUrlWrapper request) {
        mRequest = request;
        // A null request or a pagenum of 0 or less leaves the paging as it is.
        if (request != null && request.pagenum > 0) {
            // Moves the current page to the request's page number: with page 1 loaded and a
            // request for page 3, the list moves from key 1 to key 3 and mCurPoiPage becomes 3.
            ArrayList<POI> page = mPoiPages.remove(mCurPoiPage);
            mCurPoiPage = request.pagenum;
            if (page != null) {
                mPoiPages.put(mCurPoiPage, page);
            }
        }
    }

    @Override
    public Rect getSearchRect() {
        return mSearchRect;
    }

    @Override
    public void setSearchRect(Rect rect) {
        mSearchRect = rect;
    }

    @Override
    public int carIconFlag() {
        return mCarIconFlag;
    }

    @Override
    public void setCarIconFlag(int flag) {
        mCarIconFlag = flag;
    }

    @Override
    public void clearConditions() {
        // Drops the chosen condition and empties the scene filter list.
        mCondition = null;
        mSceneFilter.clear();
    }

    @Override
    public void clearNoOfflineData() {
    }

    @Override
    public int codePoint() {
        return 0;
    }

    @Override
    public int getCallTaxi() {
        return mCallTaxi;
    }

    @Override
    public Condition getCondition() {
        return mCondition;
    }

    @Override
    public void setConditon(Condition condition) {
        mCondition = condition;
    }

    @Override
    public String getDirctJumpUrl() {
        return mDirctJumpUrl;
    }

    @Override
    public int getDownloadPoiPage() {
        // Counts the stored pages, not the highest page number: pages 1 and 3 loaded give 2.
        return mPoiPages.size();
    }

    @Override
    public String getEndOld() {
        return mEndOld;
    }

    @Override
    public ArrayList<POI> getEndPOIs() {
        return mEndPois;
    }

    @Override
    public ArrayList<String> getEndSuggestions() {
        return mEndSuggestions;
    }

    @Override
    public int getEndTypeForRoute() {
        return mEndType;
    }

    @Override
    public String getStartOld() {
        return mStartOld;
    }

    @Override
    public ArrayList<POI> getStartPOIs() {
        return mStartPois;
    }

    @Override
    public ArrayList<String> getStartSuggestions() {
        return mStartSuggestions;
    }

    @Override
    public int getStartTypeForRoute() {
        return mStartType;
    }

    @Override
    public int getErrorCode() {
        return mErrorCode;
    }

    @Override
    public String getErrorMessage() {
        return mErrorMessage;
    }

    @Override
    public String getExpandRangeTip() {
        return null;
    }

    @Override
    public int getIndoorInteriorNoResult() {
        return mIndoorInteriorNoResult;
    }

    @Override
    public void setIndoorInteriorNoResult(int value) {
        mIndoorInteriorNoResult = value;
    }

    @Override
    public int getIndoorNeedExpand() {
        return mIndoorNeedExpand;
    }

    @Override
    public void setIndoorNeedExpand(int value) {
        mIndoorNeedExpand = value;
    }

    @Override
    public String getIndoorResultType() {
        return mIndoorResultType;
    }

    @Override
    public void setIndoorResultType(String type) {
        mIndoorResultType = type;
    }

    @Override
    public ArrayList<POI> getLocateCities() {
        return mLocateCities;
    }

    @Override
    public boolean getMagicBoxState() {
        return false;
    }

    @Override
    public int getNewYearPacketsFlag() {
        return 0;
    }

    @Override
    public String getNewYearPacketsTips() {
        return null;
    }

    @Override
    public String[] getNoResultSuggect() {
        // A new array of the word suggestions each call.
        return mWordSuggestion.toArray(new String[0]);
    }

    @Override
    public int getPdheatmap() {
        return mPdheatmap;
    }

    @Override
    public void setPdheatmap(int value) {
        mPdheatmap = value;
    }

    @Override
    public int getPoiShowType() {
        return mPoiShowType;
    }

    @Override
    public void setPoiShowType(int type) {
        mPoiShowType = type;
    }

    @Override
    public int getQueryType() {
        return mQueryType;
    }

    @Override
    public ArrayList<RecommendWord> getRecommendWordList() {
        return mRecommendWords;
    }

    @Override
    public int getRecommendWordRow() {
        return 0;
    }

    @Override
    public int getRenderNameFlag() {
        return 0;
    }

    @Override
    public ArrayList<Condition> getSceneFilterData() {
        return mSceneFilter;
    }

    @Override
    public int getSearchTarget() {
        return mSearchTarget;
    }

    @Override
    public void setSearchTarget(int target) {
        mSearchTarget = target;
    }

    @Override
    public int getSearchType() {
        return mSearchType;
    }

    @Override
    public void setSearchType(int type) {
        mSearchType = type;
    }

    @Override
    public int getSelfNavigation() {
        return 0;
    }

    @Override
    public String getSuggestContent() {
        return change_query_tip;
    }

    @Override
    public String getSuggestTipsCity() {
        return target_view_city;
    }

    @Override
    public String getSuggestTipsQuery() {
        return mSearchKeyword;
    }

    @Override
    public int getSuggestionView() {
        // 1 when there is at least one city suggestion, else 0.
        return mCitySuggestion.isEmpty() ? 0 : 1;
    }

    @Override
    public String getTargetViewCity() {
        return target_view_city;
    }

    @Override
    public Double[] getViewRegion() {
        return mViewRegion;
    }

    @Override
    public void setViewRegion(Double[] region) {
        mViewRegion = region;
    }

    @Override
    public int hasRecommend() {
        // 1 when there is at least one recommended word, else 0.
        return mRecommendWords.isEmpty() ? 0 : 1;
    }

    @Override
    public boolean isClassifySearch() {
        return mClassifySearch;
    }

    @Override
    public void setIsClassifySearch(boolean classify) {
        mClassifySearch = classify;
    }

    @Override
    public boolean isLocSelf() {
        return mLocSelf;
    }

    @Override
    public boolean isM_bOfflineNavi() {
        return mOfflineNavi;
    }

    @Override
    public void setM_bOfflineNavi(boolean offlineNavi) {
        mOfflineNavi = offlineNavi;
    }

    @Override
    public boolean isOfflineResult() {
        return false;
    }

    @Override
    public boolean isPoiListShowPic() {
        return mPoiListShowPic;
    }

    @Override
    public void setPoiListShowPic(boolean show) {
        mPoiListShowPic = show;
    }

    @Override
    public int isShowPic() {
        return mShowPic;
    }

    @Override
    public void setShowPic(int show) {
        mShowPic = show;
    }

    @Override
    public int isViewCity() {
        return is_view_city;
    }

    /** Another page is worth loading ahead while pages remain. */
    @Override
    public boolean needPreload() {
        // On page 2 of 3 this is true, on page 3 false, and with no results (0 pages) it is false.
        return mCurPoiPage < mTotalPoiPage;
    }

    @Override
    public void setShowType(int type) {
        mShowType = type;
    }

    @Override
    public int showType() {
        return mShowType;
    }

    /** Kind of the magic box row: 1 delivery, 2 car hailing, 3 housekeeping, 4 and 5 nail care, 6 movie. */
    public enum MagicBoxType {
        /**
         * The numbers come from the constructor arguments and are read back with value().
         */
        DELIVERY(1), CAR(2), HOUSEKEEPING(3), NAIL(4), NAIL_HOME(5), MOVIE(6);

        private final int value;

        MagicBoxType(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }

    /** A service shown above the results (the magic box row). */
    public static class MagicBox {
        public MagicBoxType type;
        public String sourceName;
        public String sourceIconUrl;
        public String moreUrl;
        public Delivery delivery;
        public Housekeeping housekeeping;
        public NailCare nailCare;
        public MovieInfo movie;
        public ArrayList<CarType> carTypes;
        public ArrayList<MassageItem> massageItems;
    }

    public static class Delivery {
        public String name;
        public String tel;
        public String imageUrl;
    }

    public static class Housekeeping {
        public String name;
        public String price;
        public String url;
    }

    public static class NailCare {
        public String type;
        public String desc;
        public String url;
    }

    public static class MovieInfo {
        public String id;
        public String title;
        public String imageUrl;
        public String score;
        public String sort;
        public String duration;
        public String releaseDate;
        public String director;
        public String actors;
    }

    public static class CarType {
        public String name;
        public String desc;
        public String price;
        public String url;
    }

    public static class MassageItem {
        public String name;
        public String desc;
        public String duration;
        public String price;
        public String url;
    }

    private MagicBox mMagicBox;

    public MagicBox getMagicBox() {
        return mMagicBox;
    }

    /** Whether the first page of the given request holds a geo (address) result. */
    public boolean firstPageHasGeo(PoiSearchUrlWrapper request) {
        // Only a request for exactly page 1 is checked; any other page, or a null request, gives
        // false.
        if (request == null || request.pagenum != 1 || getPoiResults() == null) {
            return false;
        }
        for (POI poi : getPoiResults()) {
            // A POI with a null or empty id counts as the address result, and the first one found
            // ends the scan.
            if (poi != null && (poi.getId() == null || poi.getId().length() == 0)) {
                return true;
            }
        }
        return false;
    }
}
