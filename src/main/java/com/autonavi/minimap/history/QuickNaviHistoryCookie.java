/*
 * Keeps a newest-first list of up to 20 quick-navigation places in the "QuickNaviHistory" cookie
 * store. Each entry pairs a "routeItemKey" string, taken from PoiCacheKey.getKey after computeKey,
 * with a "routeItem" JSON string whose "save_poi" object holds the POI fields, save time and
 * search_show flag. Saving stamps the current time, removes the entry with the same key, trims a
 * full list, writes the JSON and inserts at the front; reading parses each entry back through
 * parseItem, parsePoi, getSaveTime and getSearchShow, and deleting matches on the key alone.
 */
package com.autonavi.minimap.history;

import android.content.Context;

import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.model.POI;
import com.autonavi.common.model.POIFactory;
import com.autonavi.common.utils.CatchExceptionUtil;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

import proguard.annotation.KeepName;
import proguard.annotation.KeepPublicClassMembers;

import unnamed.CookieEntry;
import unnamed.CookieStore;
import unnamed.JsonFieldUtil;
import unnamed.PoiCacheKey;

@KeepName
@KeepPublicClassMembers
public class QuickNaviHistoryCookie {
    public static final String KEYWORD_QUICK_NAVI_TAG = "QuickNaviHistory";
    public static final int MAX_COUNT = 20;
    private Context context;

    public QuickNaviHistoryCookie(Context context) {
        this.context = context;
    }

    /**
     * An entry whose routeItem is empty or fails to parse leaves null in the array at its
     * position, so callers must skip nulls.
     */
    public PoiCacheKey[] getQuickNaviList() {
        Context context = this.context;
        CookieStore cookieStore = new CookieStore(null, KEYWORD_QUICK_NAVI_TAG);
        cookieStore.load();
        PoiCacheKey[] items = new PoiCacheKey[cookieStore.entries.size()];
        for (int i = 0; i < cookieStore.entries.size(); i++) {
            items[i] = parseItem(cookieStore.get(i).getString("routeItem", ""));
        }
        return items;
    }

    private static PoiCacheKey parseItem(String itemJson) {
        if (itemJson == null || itemJson.length() == 0) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(itemJson);
            PoiCacheKey item = new PoiCacheKey();
            item.poi = parsePoi(json, "save_poi");
            // The key is computed from the restored POI, so it is rebuilt rather than read from
            // the stored routeItemKey.
            item.computeKey();
            item.timestamp = getSaveTime(json, "save_poi");
            item.flag = getSearchShow(json, "save_poi");
            return item;
        } catch (Exception e) {
            System.out.println("Jsons parse error !");
            CatchExceptionUtil.normalPrintStackTrace(e);
            return null;
        }
    }

    /**
     * Returns 0 when the object under key is missing or its time is absent. writeItemJson stores
     * the time as a string, which Android's org.json optLong still converts to a number.
     */
    private static long getSaveTime(JSONObject json, String key) {
        long time = 0;
        try {
            time = json.getJSONObject(key).optLong("time", 0);
            return time;
        } catch (JSONException e) {
            e.printStackTrace();
            return time;
        }
    }

    /**
     * Gives false when the object is missing or has no search_show; the value was written as the
     * string "true" or "false", which optBoolean accepts.
     */
    private static Boolean getSearchShow(JSONObject json, String key) {
        Boolean searchShow = Boolean.valueOf(false);
        try {
            JSONObject itemJson = json.getJSONObject(key);
            return Boolean.valueOf(itemJson.optBoolean("search_show", false));
        } catch (JSONException e) {
            e.printStackTrace();
            return searchShow;
        }
    }

    /**
     * A missing object under key makes getJSONObject throw, so the result is null and the item has
     * no POI.
     */
    private static POI parsePoi(JSONObject json, String key) {
        try {
            JSONObject poiJson = json.getJSONObject(key);
            if (poiJson == null) {
                return null;
            }
            POI poi = POIFactory.createPOI();
            poi.setId(JsonFieldUtil.getString(poiJson, "mId"));
            poi.setName(JsonFieldUtil.getString(poiJson, "mName"));
            poi.setAddr(JsonFieldUtil.getString(poiJson, "mAddr"));
            poi.setCityCode(JsonFieldUtil.getString(poiJson, "mCityCode"));
            poi.setCityName(JsonFieldUtil.getString(poiJson, "mCityName"));
            poi.setPoint(new GeoPoint());
            poi.getPoint().x = JsonFieldUtil.getNumber(poiJson, "mx");
            poi.getPoint().y = JsonFieldUtil.getNumber(poiJson, "my");
            return poi;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Writes nothing under key when the item or its POI is null, and the POI must have a point
     * since its x and y are read.
     */
    private static void writeItemJson(JSONObject json, String key, PoiCacheKey quickNaviItem) {
        if (quickNaviItem != null && quickNaviItem.poi != null) {
            try {
                POI poi = quickNaviItem.poi;
                JSONObject poiJson = new JSONObject();
                JsonFieldUtil.putString(poiJson, "mId", poi.getId());
                JsonFieldUtil.putString(poiJson, "mName", poi.getName());
                JsonFieldUtil.putString(poiJson, "mAddr", poi.getAddr());
                JsonFieldUtil.putString(poiJson, "mCityCode", poi.getCityCode());
                JsonFieldUtil.putString(poiJson, "mCityName", poi.getCityName());
                JsonFieldUtil.putNumber(poiJson, "mx", poi.getPoint().x);
                JsonFieldUtil.putNumber(poiJson, "my", poi.getPoint().y);
                // Time and flag are stored as strings, and getSaveTime and getSearchShow read them
                // back.
                JsonFieldUtil.putString(poiJson, "time", quickNaviItem.timestamp + "");
                JsonFieldUtil.putString(poiJson, "search_show", quickNaviItem.flag + "");
                json.put(key, poiJson);
            } catch (JSONException e) {
                CatchExceptionUtil.normalPrintStackTrace(e);
            }
        }
    }

    /**
     * The key is recomputed from the item's current POI before matching, and only the first
     * matching entry is removed; the store is saved even when nothing matched.
     */
    public void delQuickNaviItem(PoiCacheKey quickNaviItem) {
        quickNaviItem.computeKey();
        String key = quickNaviItem.getKey();
        Context context = this.context;
        CookieStore cookieStore = new CookieStore(null, KEYWORD_QUICK_NAVI_TAG);
        cookieStore.load();
        int size = cookieStore.entries.size();
        for (int i = 0; i < size; i++) {
            if (key.contentEquals(cookieStore.get(i).getString("routeItemKey", ""))) {
                try {
                    cookieStore.removeAt(i);
                    break;
                } catch (Exception e) {
                    CatchExceptionUtil.normalPrintStackTrace(e);
                }
            }
        }
        try {
            cookieStore.save();
        } catch (Exception e) {
            CatchExceptionUtil.normalPrintStackTrace(e);
        }
    }

    public void saveQuickNaviItemToFile(PoiCacheKey quickNaviItem) {
        JSONObject itemJson = null;
        quickNaviItem.computeKey();
        String key = quickNaviItem.getKey();
        // The timestamp is set on the caller's object, so it also carries the new save time after
        // the call.
        quickNaviItem.timestamp = Calendar.getInstance().getTimeInMillis();
        Context context = this.context;
        CookieStore cookieStore = new CookieStore(null, KEYWORD_QUICK_NAVI_TAG);
        cookieStore.load();
        int size = cookieStore.entries.size();
        for (int i = 0; i < size; i++) {
            if (key.contentEquals(cookieStore.get(i).getString("routeItemKey", ""))) {
                try {
                    cookieStore.removeAt(i);
                    break;
                } catch (Exception e) {
                    CatchExceptionUtil.normalPrintStackTrace(e);
                }
            }
        }
        // 20 matches MAX_COUNT: with 20 loaded entries and no match, index 19 is removed and the
        // insert restores 20.
        if (size >= 20) {
            try {
                cookieStore.removeAt(size - 1);
            } catch (Exception e) {
                CatchExceptionUtil.normalPrintStackTrace(e);
            }
        }
        CookieEntry cookieEntry = new CookieEntry();
        cookieEntry.putString("routeItemKey", key);
        if (quickNaviItem != null) {
            JSONObject json = new JSONObject();
            writeItemJson(json, "save_poi", quickNaviItem);
            itemJson = json;
        }
        // With a null POI, writeItemJson adds nothing and "{}" is stored.
        cookieEntry.putString("routeItem", itemJson.toString());
        cookieStore.insert(cookieEntry, 0);
        try {
            cookieStore.save();
        } catch (Exception e) {
            CatchExceptionUtil.normalPrintStackTrace(e);
        }
    }

    /**
     * Clears every quick-navigation entry without loading the store first.
     */
    public void delQuickNaviAllItem() {
        Context context = this.context;
        new CookieStore(null, KEYWORD_QUICK_NAVI_TAG).clear();
    }
}
