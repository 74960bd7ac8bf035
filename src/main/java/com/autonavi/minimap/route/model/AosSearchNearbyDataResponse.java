/*
 * Parses the nearby-search category response into CategoryItem objects, each holding CategoryChild
 * entries, and supplies a callback that serves that response from the HTTP cache. parser() reads
 * the header through parseHeader and acts only on a "true" result. In that case it sets the result
 * flag, keeps the raw bytes and fills categories. SearchNearByCallback always reports the
 * CacheOnly policy under a fixed key. Its constructor records whether the request is cache-only,
 * both on the callback and in the response's useNetwork flag. cache() hands the cached response
 * straight to the callback only in that mode.
 */
package com.autonavi.minimap.route.model;

import android.view.View;

import com.autonavi.common.Callback;
import com.autonavi.sdk.http.cache.HttpCacheEntry;
import com.autonavi.server.AbstractAOSResponser;
import com.autonavi.server.request.NetRequestCallback;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.CategoryChild;
import unnamed.CategoryItem;

/**
 * <p>Title: AosSearchNearbyDataResponse.java</p>
 * <p>Description: 周边搜二级页的http处理类</p>
 */
public final class AosSearchNearbyDataResponse extends AbstractAOSResponser {
    /**
     * Set by SearchNearByCallback's constructor to the opposite of its useCache argument.
     */
    public boolean useNetwork = false;

    /** 原始数据 */
    public byte[] rawData;

    /** 从网络获取的二级列表分类数据 */
    public ArrayList<CategoryItem> categories = new ArrayList<>();

    public View view;

    @Override
    public final String getErrorDesc(int code) {
        // Returns null for every code, so this class supplies no error text.
        return null;
    }

    @Override
    public final void parser(byte[] data) {
        JSONObject root = parseHeader(data);
        // optString returns an empty string when "result" is missing, so a missing field, like a
        // null root, leaves result unset and categories untouched.
        if ((root != null) && "true".equalsIgnoreCase(root.optString("result"))) {
            result = true;
            rawData = data;
            JSONArray categorys = root.optJSONArray("categorys");
            if (null != categorys) {
                for (int i = 0; i < categorys.length(); i++) {
                    CategoryItem item = new CategoryItem();
                    JSONObject categoryItem = (JSONObject) categorys.opt(i);
                    if (null != categoryItem) {
                        item.name = categoryItem.optString("bg_url");
                        item.key = categoryItem.optString("icon_url");
                        String countStr = categoryItem.optString("columns");
                        // optString gives "" for a missing key, so a missing or non-numeric
                        // "columns" makes parseInt throw and the count falls back to 1; "3" gives
                        // 3, "" gives 1.
                        try {
                            item.count = Integer.parseInt(countStr);
                        } catch (Exception e) {
                            item.count = 1;
                        }
                        JSONArray items = categoryItem.optJSONArray("items");
                        if (items != null) {
                            for (int m1 = 0; m1 < items.length(); m1++) {
                                CategoryChild child = new CategoryChild();
                                JSONObject itemsNode = (JSONObject) items.opt(m1);
                                if (itemsNode != null) {
                                    child.displayName = itemsNode.optString("display_name");
                                    child.searchName = itemsNode.optString("search_name");
                                    child.tips = itemsNode.optString("tips");
                                    child.tipsIconUrl = itemsNode.optString("tips_icon_url");
                                    child.tipsIconType = itemsNode.optString("tips_icon_type");
                                    String itemCountStr = itemsNode.optString("columns");
                                    try {
                                        // Same fallback as the category count: a missing or
                                        // unparsable child "columns" becomes 1.
                                        child.columns = Integer.parseInt(itemCountStr);
                                    } catch (Exception e) {
                                        child.columns = 1;
                                    }
                                    String flag = itemsNode.optString("special_poi");
                                    // special_poi ends as 0 both when it is absent or empty and
                                    // when its text does not parse as an int; "2" gives 2.
                                    if (flag.equals("")) {
                                        child.specialPoi = 0;
                                    } else {
                                        try {
                                            child.specialPoi = Integer.parseInt(itemsNode.getString
                                                    ("special_poi"));
                                        } catch (Exception e) {
                                            child.specialPoi = 0;
                                        }
                                    }
                                    child.actionType = itemsNode.optString("action_type");
                                    // The open_url fields are only filled when that object is
                                    // present; otherwise the child keeps its default values for
                                    // them.
                                    JSONObject openUrl = itemsNode.optJSONObject("open_url");
                                    if (openUrl != null) {
                                        child.announce = openUrl.optString("announce");
                                        child.url = openUrl.optString("url");
                                        child.urlType = openUrl.optString("url_type");
                                        child.websiteName = openUrl.optString("website_name");
                                    }
                                    item.children.add(child);
                                }
                            }
                            // A category is added only when it has an "items" array, even an empty
                            // one; categories without one are dropped. categories is never cleared
                            // here, so each parser call appends to it.
                            this.categories.add(item);
                        }
                    }
                }

            }
        }
    }

    /**
     * Links a response object to a caller's Callback and answers the cache layer's questions about
     * key, policy and whether cached data was consumed.
     */
    public static final class SearchNearByCallback extends
            NetRequestCallback<AosSearchNearbyDataResponse> implements Callback.CacheCallback<AosSearchNearbyDataResponse>,
            Callback.CachePolicyCallback {

        public SearchNearByCallback (AosSearchNearbyDataResponse result, Callback<AosSearchNearbyDataResponse> callback,
                                     boolean useCache) {
            super(result, callback);
            // useNetwork is the inverse of useCache, so a cache-only request marks its response as
            // not using the network.
            result.useNetwork = !useCache;
            mOnlyUseCache = useCache;
        }

        /**
         * Although declared after the constructor, this initializer runs right after super(...)
         * and before the constructor body, so the value assigned from useCache is the one that
         * stays.
         */
        private boolean mOnlyUseCache = false;

        @Override
        public final boolean cache(AosSearchNearbyDataResponse responser,
                             HttpCacheEntry entry) {
            // In cache-only mode the cached response is passed to callback(...) and true is
            // returned to signal it was used; otherwise false is returned and the cached entry is
            // not delivered here.
            if (mOnlyUseCache) {
                callback(responser);
                return true;
            }
            return false;
        }

        @Override
        public final String getCacheKey() {
            return CACHE_KEY;
        }

        @Override
        public final CachePolicy getCachePolicy() {
            // The policy is CacheOnly whatever useCache was; the two modes differ only in what
            // cache() does and returns.
            return CachePolicy.CacheOnly;
        }

        /**
         * Fixed value, so all requests made through this callback read the same cache key.
         */
        public static final String CACHE_KEY = "search_nearby_result";
    }
}
