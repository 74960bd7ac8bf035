/*
 * Turns the top board JSON into a SearchResult, reusing its general fields for this board. Every
 * field is read with an opt call and a default, so absent keys become empty strings or 0 instead
 * of exceptions. Filters, options and groups are each walked in array order, and group items
 * become TrafficSegment objects.
 */
package unnamed;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reads the traffic top board: {"code", "message", "keyword", "primary":{id,label,value,title,
 * content,url}, "filters":[{label,value}], "options":[{label,value}], "groups":[{"key",
 * "items":[{name,description,status,value,jam,speed}]}]}. The code goes to id, the message to city.
 */
public final class TopBoardParser {

    public SearchResult parse(JSONObject json) {
        SearchResult result = new SearchResult();
        // A null root returns a fresh result whose filters, options and groups are left unset,
        // unlike a parsed result where filters and options are always lists.
        if (json == null) {
            return result;
        }
        result.id = json.optString("code", "");
        result.city = json.optString("message", "");
        result.keyword = json.optString("keyword", "");
        result.title = json.optString("title", "");
        // The primary object is first read as a filter (label, value, group, code) and then gets
        // its own id, title, content and url; without it primaryFilter stays unset.
        JSONObject primary = json.optJSONObject("primary");
        if (primary != null) {
            result.primaryFilter = readFilter(primary);
            result.primaryFilter.id = primary.optString("id", "");
            result.primaryFilter.title = primary.optString("title", "");
            result.primaryFilter.content = primary.optString("content", "");
            result.primaryFilter.url = primary.optString("url", "");
        }
        // Filters and options always end up as lists after parsing, empty when the key is missing
        // or not an array.
        result.filters = new ArrayList<SearchResult.Filter>();
        JSONArray filters = json.optJSONArray("filters");
        for (int i = 0; filters != null && i < filters.length(); i++) {
            result.filters.add(readFilter(filters.optJSONObject(i)));
        }
        result.options = new ArrayList<SearchResult.Option>();
        JSONArray options = json.optJSONArray("options");
        for (int i = 0; options != null && i < options.length(); i++) {
            SearchResult.Option option = new SearchResult.Option();
            option.label = options.optJSONObject(i).optString("label", "");
            option.value = options.optJSONObject(i).optString("value", "");
            result.options.add(option);
        }
        JSONArray groups = json.optJSONArray("groups");
        // Unlike filters and options, groups stays unset when the key is absent, so readers must
        // check it for null.
        if (groups != null) {
            result.groups = new ArrayList<SearchResult.OptionGroup>();
            for (int i = 0; i < groups.length(); i++) {
                JSONObject group = groups.optJSONObject(i);
                SearchResult.OptionGroup optionGroup = new SearchResult.OptionGroup();
                optionGroup.key = group.optString("key", "");
                optionGroup.items = new ArrayList<TrafficTopData.TrafficSegment>();
                JSONArray items = group.optJSONArray("items");
                for (int j = 0; items != null && j < items.length(); j++) {
                    JSONObject item = items.optJSONObject(j);
                    TrafficTopData.TrafficSegment segment = new TrafficTopData.TrafficSegment();
                    segment.name = item.optString("name", "");
                    segment.description = item.optString("description", "");
                    segment.status = item.optString("status", "");
                    // value is the only numeric field; a missing or non-numeric value becomes 0.
                    segment.value = item.optDouble("value", 0);
                    // The jam count is kept as the text the server sent, not as a number.
                    segment.jamCount = item.optString("jam", "");
                    segment.speed = item.optString("speed", "");
                    optionGroup.items.add(segment);
                }
                result.groups.add(optionGroup);
            }
        }
        return result;
    }

    private static SearchResult.Filter readFilter(JSONObject json) {
        SearchResult.Filter filter = new SearchResult.Filter();
        filter.label = json.optString("label", "");
        filter.value = json.optString("value", "");
        // group and code are read for the primary object and for every filter, defaulting to
        // empty.
        filter.group = json.optString("group", "");
        filter.code = json.optString("code", "");
        return filter;
    }
}
