/*
 * Turns the raw bytes of an input-suggestion answer into TipItem objects and a search type, after
 * parseHeader has filled the header fields. getErrorDesc just returns the server's message.
 */
package com.autonavi.server;

import com.autonavi.map.db.model.TipItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of the input suggestion request: the tips in "tip_list", and the search type (1 when
 * the keyword is better searched in the map's rectangle).
 */
public class GetInputSuggestionResponser extends AbstractAOSResponser {
    public List<TipItem> tipItems = new ArrayList<TipItem>();
    private int searchType;

    @Override
    public void parser(byte[] data) {
        JSONObject json = parseHeader(data);
        // On unreadable bytes or any code other than 1, tipItems stays empty and searchType stays
        // 0.
        if (json == null || errorCode != 1) {
            return;
        }
        searchType = json.optInt("search_type");
        JSONArray tips = json.optJSONArray("tip_list");
        // A missing tip_list gives no items, and entries that are not JSON objects are skipped.
        for (int i = 0; tips != null && i < tips.length(); i++) {
            JSONObject tip = tips.optJSONObject(i);
            if (tip == null) {
                continue;
            }
            TipItem item = new TipItem();
            item.setName(tip.optString("name"));
            item.setPoiid(tip.optString("poiid"));
            item.setAdcode(tip.optString("adcode"));
            item.setDistrict(tip.optString("district"));
            item.setAddr(tip.optString("address"));
            // A missing coordinate becomes 0 rather than failing the whole parse.
            item.setX(tip.optDouble("x", 0));
            item.setY(tip.optDouble("y", 0));
            item.setPoiTag(tip.optString("category"));
            tipItems.add(item);
        }
    }

    public int getSearchType() {
        return searchType;
    }

    @Override
    public String getErrorDesc(int errorCode) {
        return errorMessage;
    }
}
