package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Date;

/**
 * One searched keyword or POI as the search history keeps it; toJsonString() writes the keys the
 * history reads back.
 */
public class SearchPoi {
    public int dataType;
    public int type;
    public String id;
    public String poiId;
    public String name;
    public String shortName;
    public String fullName;
    public String showName;
    public String keyword;
    public String adcode;
    public String adCode;
    public String cityCode;
    public String district;
    public String displayInfo;
    public String addr;
    public String address;
    public String addressPrefix;
    public double x;
    public double y;
    public double latitude;
    public double longitude;
    public String searchQuery;
    public String searchType;
    public String terminals;
    public int ignoreDistrict;
    public String cacheKey;
    public boolean flag;
    public Date time;
    public Date date;
    public Date updateTime;

    public String toJsonString() {
        JSONObject json = new JSONObject();
        try {
            json.put("dataType", dataType);
            json.put("name", name);
            json.put("adcode", adcode);
            json.put("district", district);
            json.put("id", id);
            json.put("shortname", shortName);
            json.put("display_info", displayInfo);
            json.put("addr", addr);
            json.put("x", x);
            json.put("y", y);
            json.put("type", type);
            json.put("search_query", searchQuery);
            json.put("search_type", searchType);
            json.put("terminals", terminals);
            json.put("ignore_district", ignoreDistrict);
            json.put("showName", showName);
            if (time != null) {
                json.put("time", time.getTime());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
