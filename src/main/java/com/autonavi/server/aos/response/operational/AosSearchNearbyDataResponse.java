/*
 * Turns a nearby-search JSON response into a list of categories, each holding display items, and
 * supplies a network callback that controls cache use. parser reads the header through
 * parseHeader. Only when its "result" field equals "true", ignoring case, does it set result, keep
 * the raw bytes and build SearchCategory and SearchItem objects. SearchNearByCallback gives the
 * response a fixed cache key and a cache-only policy. Its constructor sets the response's
 * needNetwork flag, and cache() hands cached data to the callback only in cache-only mode.
 */
package com.autonavi.server.aos.response.operational;

import android.view.View;

import com.autonavi.common.Callback;
import com.autonavi.map.life.hotel.NetRequestCallback;
import com.autonavi.sdk.http.cache.HttpCacheEntry;
import com.autonavi.server.aos.response.AbstractAOSResponser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.SearchItem;
import unnamed.SearchCategory;

public final class AosSearchNearbyDataResponse extends AbstractAOSResponser {
    /**
     * Set by the SearchNearByCallback constructor to the opposite of its cache-only flag.
     */
    public boolean needNetwork = false;
    /**
     * Holds the whole input only after a successful result and stays null otherwise.
     */
    public byte[] rawData;
    /**
     * Filled by parser and never cleared there, so a second parser call appends to the categories
     * already held.
     */
    public ArrayList<SearchCategory> categories = new ArrayList<>();
    public View view;

    @Override
    public final String getErrorDesc(int errorCode) {
        // Gives no description for any error code.
        return null;
    }

    @Override
    public final void parser(byte[] data) {
        JSONObject itemJson;
        JSONObject leader = parseHeader(data);
        // A missing header or any result value other than "true" leaves result, rawData and
        // categories untouched.
        if (leader != null && "true".equalsIgnoreCase(leader.optString("result"))) {
            this.result = true;
            this.rawData = data;
            JSONArray categoryArray = leader.optJSONArray("categorys");
            if (categoryArray != null) {
                for (int i = 0; i < categoryArray.length(); i++) {
                    SearchCategory category = new SearchCategory();
                    JSONObject json = (JSONObject) categoryArray.opt(i);
                    if (json != null) {
                        category.bgUrl = json.optString("bg_url");
                        category.iconUrl = json.optString("icon_url");
                        String columnsStr = json.optString("columns");
                        try {
                            // A missing or non-numeric "columns" value, such as "" or "two", makes
                            // parseInt throw, and the category falls back to 1 column.
                            category.columns = Integer.parseInt(columnsStr);
                        } catch (Exception e) {
                            category.columns = 1;
                        }
                        JSONArray itemArray = json.optJSONArray("items");
                        if (itemArray != null) {
                            for (int j = 0; j < itemArray.length(); j++) {
                                SearchItem item = new SearchItem();
                                if ((itemJson = (JSONObject) itemArray.opt(j)) != null) {
                                    item.displayName = itemJson.optString("display_name");
                                    item.searchName = itemJson.optString("search_name");
                                    item.tips = itemJson.optString("tips");
                                    item.tipsIconUrl = itemJson.optString("tips_icon_url");
                                    item.tipsIconType = itemJson.optString("tips_icon_type");
                                    String temp = itemJson.optString("columns");
                                    try {
                                        // Same fallback as for categories: an unparsable item
                                        // "columns" value gives 1.
                                        item.columns = Integer.parseInt(temp);
                                    } catch (Exception exception) {
                                        item.columns = 1;
                                    }
                                    // An empty or missing special_poi gives 0, "5" gives 5, and a
                                    // non-integer such as "x" is caught and also gives 0.
                                    if (!itemJson.optString("special_poi").equals("")) {
                                        try {
                                            item.specialPoi = Integer.valueOf(itemJson.getString("special_poi"));
                                        } catch (Exception exception2) {
                                            item.specialPoi = 0;
                                        }
                                    } else {
                                        item.specialPoi = 0;
                                    }
                                    item.actionType = itemJson.optString("action_type");
                                    JSONObject jsonObject = itemJson.optJSONObject("open_url");
                                    // The four link fields are filled only when an "open_url"
                                    // object exists; otherwise they keep their defaults.
                                    if (jsonObject != null) {
                                        item.announce = jsonObject.optString("announce");
                                        item.url = jsonObject.optString("url");
                                        item.urlType = jsonObject.optString("url_type");
                                        item.websiteName = jsonObject.optString("website_name");
                                    }
                                    category.items.add(item);
                                }
                            }
                            // A category is added only when it has an "items" array. One without
                            // that key is dropped, while one with an empty array is kept with no
                            // items.
                            this.categories.add(category);
                        }
                    }
                }
            }
        }
    }

    public static final class SearchNearByCallback extends NetRequestCallback<AosSearchNearbyDataResponse> implements Callback.CacheCallback<AosSearchNearbyDataResponse>, Callback.CachePolicyCallback {
        public static final String CACHE_KEY = "search_nearby_result";
        private boolean mOnlyUseCache = false;

        public SearchNearByCallback(AosSearchNearbyDataResponse t, Callback<AosSearchNearbyDataResponse> callback, boolean isCacheOnly) {
            super(t, callback);
            // With isCacheOnly true the response is marked as not needing the network, and the
            // callback remembers the mode for cache().
            t.needNetwork = !isCacheOnly;
            this.mOnlyUseCache = isCacheOnly;
        }

        @Override
        public final boolean cache(AosSearchNearbyDataResponse response, HttpCacheEntry httpCacheEntry) {
            boolean isCacheHit = false;
            if (this.mOnlyUseCache) {
                isCacheHit = true;
                callback(response);
            }
            return isCacheHit;
        }

        @Override
        public final Callback.CachePolicyCallback.CachePolicy getCachePolicy() {
            // Reports CacheOnly whatever mOnlyUseCache holds.
            return Callback.CachePolicyCallback.CachePolicy.CacheOnly;
        }

        @Override
        public final String getCacheKey() {
            // Every instance returns this same fixed key.
            return CACHE_KEY;
        }
    }
}
