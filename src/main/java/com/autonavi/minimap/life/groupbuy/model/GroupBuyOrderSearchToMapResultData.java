/*
 * Holds the deals of a group-buy search as pages arrive: each parse reads one answer, overwrites
 * the total and appends every deal to the same list, so pages pile up until resetAll empties it.
 * The request entity, query params and the shown and downloaded page numbers are kept next to the
 * deals for the caller and are not read by parse. A new search needs resetAll before its first
 * parse, or the previous search's deals stay at the front of the list.
 */
package com.autonavi.minimap.life.groupbuy.model;

import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.model.POI;
import com.autonavi.common.model.POIFactory;
import com.autonavi.sdk.http.app.builder.ParamEntity;
import com.autonavi.server.data.life.GroupBuyOrder;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Group-buy search answer: {"total": n, "groupbuys": [{"id", "merge_id", "src", "name",
 * "description", "pic_url", "price_current", "price_previous", "brought", "poi": {"id", "name",
 * "address", "x", "y"}}, ...]}.
 */
public class GroupBuyOrderSearchToMapResultData implements IGroupBuyOrderSearchToMapResult {
    /**
     * Names this result; the no-argument constructor uses the fixed default key.
     */
    private final String key;
    private final ArrayList<GroupBuyOrder> orders = new ArrayList<GroupBuyOrder>();
    /**
     * setParams replaces the map as a whole rather than merging into it, and getParams hands out
     * that same instance.
     */
    private HashMap<String, String> params = new HashMap<String, String>();
    private ParamEntity request;
    /**
     * Both page numbers start at 1 and are only stored; resetAll leaves them as they are.
     */
    private int curPage = 1;
    private int downloadPage = 1;
    private int total;

    public GroupBuyOrderSearchToMapResultData() {
        this("GROUPBUY_DEFAULT_SEARCH_RESULT");
    }

    public GroupBuyOrderSearchToMapResultData(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public ParamEntity getRequest() {
        return request;
    }

    @Override
    public void setRequest(ParamEntity httpRequest) {
        this.request = httpRequest;
    }

    @Override
    public void setParams(HashMap<String, String> params) {
        this.params = params;
    }

    @Override
    public HashMap<String, String> getParams() {
        return params;
    }

    @Override
    public void resetAll() {
        // Only deals and total are cleared; params, request, key and both page numbers survive.
        orders.clear();
        total = 0;
    }

    @Override
    public int getCurPage() {
        return curPage;
    }

    @Override
    public void setCurPage(int page) {
        curPage = page;
    }

    @Override
    public void setCurDownloadPage(int page) {
        downloadPage = page;
    }

    public int getCurDownloadPage() {
        return downloadPage;
    }

    @Override
    public int getTotal() {
        return total;
    }

    @Override
    public ArrayList<GroupBuyOrder> getOrders() {
        // The live list, which later parse calls keep appending to.
        return orders;
    }

    @Override
    public boolean parse(JSONObject json) {
        if (json == null) {
            return false;
        }
        // A missing "total" gives 0, and each parse replaces the value instead of adding to it.
        total = json.optInt("total");
        JSONArray list = json.optJSONArray("groupbuys");
        // A missing "groupbuys" array runs the loop zero times, and the method still returns true
        // with only the total changed.
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject item = list.optJSONObject(i);
            // Entries that are not objects are skipped, so fewer deals than the array length may
            // be added.
            if (item == null) {
                continue;
            }
            GroupBuyOrder order = new GroupBuyOrder();
            // optString yields an empty string for a missing key, so these fields are never null;
            // a missing "brought" becomes 0.
            order.setId(item.optString("id"));
            order.setMergeid(item.optString("merge_id"));
            order.setSrc(item.optString("src"));
            order.setName(item.optString("name"));
            order.setDescription(item.optString("description"));
            order.setPicUrl(item.optString("pic_url"));
            order.setPriceCurrent(item.optString("price_current"));
            order.setPricePrevious(item.optString("price_previous"));
            order.setBrought(item.optInt("brought"));
            JSONObject shop = item.optJSONObject("poi");
            if (shop != null) {
                // A missing "x" or "y" becomes NaN through optDouble, so the shop's POI is still
                // built without coordinates.
                POI poi = POIFactory.createPOI(shop.optString("name"), new GeoPoint(shop.optDouble("x"), shop.optDouble("y")));
                poi.setId(shop.optString("id"));
                poi.setAddr(shop.optString("address"));
                order.setPoi(poi);
                // A deal without a "poi" object gets neither a POI nor a poiName.
                order.poiName = poi.getName();
            }
            orders.add(order);
        }
        return true;
    }
}
