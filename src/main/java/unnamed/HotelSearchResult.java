package unnamed;

import com.autonavi.common.model.POI;
import com.autonavi.minimap.life.hotel.model.OrderHotelSubFilter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Hotel search result data from JSON parsing.
 */
public final class HotelSearchResult {

    /** Server message string from the response. */
    public String message = "";

    /** Keyword items parsed from the "keywords" JSON array. */
    public ArrayList<HotelSubFilterItem> keywords = new ArrayList<>();

    /** Parsed POI list from "poi_list" JSON array. */
    public ArrayList<POI> poiList = new ArrayList<>();

    /** Default filter condition from "def_condition". */
    public OrderHotelSubFilter defaultCondition = new OrderHotelSubFilter();

    /**
     * Parse the "keywords" JSON array into keyword items.
     */
    public final void parseKeywords(JSONObject json) {
        // A missing array leaves the list as it is. Items are appended, so parsing twice
        // duplicates them.
        JSONArray keywordsArray = json.optJSONArray("keywords");
        if (keywordsArray != null) {
            for (int i = 0; i < keywordsArray.length(); i++) {
                JSONObject kwObj = keywordsArray.optJSONObject(i);
                // Entries that are not objects are skipped.
                if (kwObj != null) {
                    // A missing keyword becomes an empty string. Missing color and query types
                    // default to 0.
                    String keyword = kwObj.optString("keyword");
                    int colorType = kwObj.optInt("color_type", 0);
                    int queryType = kwObj.optInt("query_type", 0);
                    HotelSubFilterItem item = new HotelSubFilterItem(keyword, colorType, queryType);
                    keywords.add(item);
                }
            }
        }
    }
}
