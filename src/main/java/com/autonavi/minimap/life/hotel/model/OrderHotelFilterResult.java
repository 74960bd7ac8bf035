/*
 * Turns the "filters" array of a hotel answer into filter groups, each holding its own sub-options
 * as OrderHotelSubFilter entries. The list is cleared before anything is read, so a null answer or
 * a missing array leaves it empty rather than keeping old groups. getConditions returns that same
 * list.
 */
package com.autonavi.minimap.life.hotel.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.HotelFilterCondition;

/**
 * Hotel filter groups read from the answer's "filters":[{"name", "value",
 * "sub":[{"name", "value"}]}]. Each parse replaces the groups.
 */
public class OrderHotelFilterResult implements IOrderHotelFilterResult {
    private final String key;
    private final List<HotelFilterCondition> conditions = new ArrayList<HotelFilterCondition>();

    public OrderHotelFilterResult(String key) {
        this.key = key;
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public void parseFilter(JSONObject json) {
        conditions.clear();
        JSONArray filters = json == null ? null : json.optJSONArray("filters");
        for (int i = 0; filters != null && i < filters.length(); i++) {
            JSONObject group = filters.optJSONObject(i);
            // Non-object entries are skipped here and among the sub-options, so the counts can be
            // lower than the array lengths.
            if (group == null) {
                continue;
            }
            HotelFilterCondition condition = new HotelFilterCondition();
            condition.name = group.optString("name");
            condition.value = group.optString("value");
            JSONArray subs = group.optJSONArray("sub");
            for (int j = 0; subs != null && j < subs.length(); j++) {
                JSONObject sub = subs.optJSONObject(j);
                if (sub != null) {
                    OrderHotelSubFilter subFilter = new OrderHotelSubFilter();
                    // Missing keys give empty strings, so the label and value are never null.
                    subFilter.displayText = sub.optString("name");
                    subFilter.filterValue = sub.optString("value");
                    condition.subFilters.add(subFilter);
                }
            }
            // A group without "sub", or with an empty one, is still added, with no sub-filters.
            conditions.add(condition);
        }
    }

    @Override
    public List<HotelFilterCondition> getConditions() {
        return conditions;
    }
}
