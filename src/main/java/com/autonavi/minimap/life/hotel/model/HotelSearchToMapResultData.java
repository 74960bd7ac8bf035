/*
 * Keeps a hotel search result as lists of POIs keyed by page number. Callers set the page with
 * setSearchPage before parse, because parse files the hotels under the current searchPage and
 * replaces any earlier list for that number. setSearchPage also remembers the previous page. Each
 * parse overwrites the error code, hotelvp flag and total from the latest answer.
 */
package com.autonavi.minimap.life.hotel.model;

import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.model.POI;
import com.autonavi.common.model.POIFactory;
import com.autonavi.sdk.http.app.builder.ParamEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.RequestSetter;

/**
 * Hotel search answer: {"errorcode": 1, "hotelvp_open": true, "total": n, "pois": [{"id", "name",
 * "address", "tel", "x", "y", "price", "star", "distance"}, ...]}. Pages are kept by number.
 */
public class HotelSearchToMapResultData implements IHotelSearchToMapResult, RequestSetter {
    private final String key;
    private HotelRequestParam request;
    private final Map<Integer, List<POI>> pages = new HashMap<Integer, List<POI>>();
    private int searchPage = 1;
    private int lastSearchPage = 1;
    private int total;
    private int errorCode = 1;
    private boolean hotelvpOpen = true;
    private boolean preload;
    public boolean m_bOfflineNavi = false;

    public HotelSearchToMapResultData() {
        this("HOTEL_DEFAULT_SEARCH_RESULT");
    }

    public HotelSearchToMapResultData(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    @Override
    public void setRequest(ParamEntity httpRequest) {
        // A request of any other type is ignored, and the previous request stays.
        if (httpRequest instanceof HotelRequestParam) {
            this.request = (HotelRequestParam) httpRequest;
        }
    }

    @Override
    public HotelRequestParam getRequest() {
        // Never null: without a stored request a new default one is made on each call, so changes
        // to it are not kept.
        return request != null ? request : new HotelRequestParam();
    }

    public void setPreload(boolean preload) {
        this.preload = preload;
    }

    public boolean isPreload() {
        return preload;
    }

    public boolean isM_bOfflineNavi() {
        return m_bOfflineNavi;
    }

    @Override
    public boolean isHotelvpOpen() {
        return hotelvpOpen;
    }

    @Override
    public int getSearchPage() {
        return searchPage;
    }

    @Override
    public void setSearchPage(int page) {
        // Page 1 followed by page 3 leaves lastSearchPage 1 and searchPage 3.
        this.lastSearchPage = this.searchPage;
        this.searchPage = page;
    }

    @Override
    public int getLastSearchPage() {
        return lastSearchPage;
    }

    @Override
    public int getTotal() {
        return total;
    }

    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public List<POI> getPoiList(int page) {
        // Null for a page that was never parsed, since only parse adds entries.
        return pages.get(page);
    }

    public boolean parse(JSONObject json) {
        if (json == null) {
            // A null answer sets error code -1 and stores no page.
            errorCode = -1;
            return false;
        }
        // A missing "errorcode" or "hotelvp_open" defaults to 1 or true.
        errorCode = json.optInt("errorcode", 1);
        hotelvpOpen = json.optBoolean("hotelvp_open", true);
        total = json.optInt("total");
        List<POI> list = new ArrayList<POI>();
        JSONArray pois = json.optJSONArray("pois");
        for (int i = 0; pois != null && i < pois.length(); i++) {
            JSONObject item = pois.optJSONObject(i);
            if (item == null) {
                continue;
            }
            POI poi = POIFactory.createPOI(item.optString("name"), new GeoPoint(item.optDouble("x"), item.optDouble("y")));
            poi.setId(item.optString("id"));
            poi.setAddr(item.optString("address"));
            poi.setPhone(item.optString("tel"));
            // Price, star and distance go into the POI extras as strings, empty when missing; the
            // hotel list reads "hotel_price".
            poi.getPoiExtra().put("hotel_price", item.optString("price"));
            poi.getPoiExtra().put("hotel_star", item.optString("star"));
            poi.getPoiExtra().put("distance", item.optString("distance"));
            list.add(poi);
        }
        // A missing or empty "pois" still stores an empty list for this page, so getPoiList then
        // returns an empty list instead of null.
        pages.put(searchPage, list);
        return true;
    }
}
