/*
 * Holds one search-history entry as public fields and turns it into a JSON string. The copy
 * constructor duplicates every field into a new object. toJsonString writes a chosen subset of
 * those fields, under keys that partly differ from the field names.
 */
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

    public SearchPoi() {
    }

    /** A copy of other, field by field. */
    public SearchPoi(SearchPoi other) {
        // other must not be null; a null other throws NullPointerException at this first read.
        this.dataType = other.dataType;
        this.type = other.type;
        this.id = other.id;
        this.poiId = other.poiId;
        this.name = other.name;
        this.shortName = other.shortName;
        this.fullName = other.fullName;
        this.showName = other.showName;
        this.keyword = other.keyword;
        this.adcode = other.adcode;
        this.adCode = other.adCode;
        this.cityCode = other.cityCode;
        this.district = other.district;
        this.displayInfo = other.displayInfo;
        this.addr = other.addr;
        this.address = other.address;
        this.addressPrefix = other.addressPrefix;
        this.x = other.x;
        this.y = other.y;
        this.latitude = other.latitude;
        this.longitude = other.longitude;
        this.searchQuery = other.searchQuery;
        this.searchType = other.searchType;
        this.terminals = other.terminals;
        this.ignoreDistrict = other.ignoreDistrict;
        this.cacheKey = other.cacheKey;
        this.flag = other.flag;
        // Date objects are mutable and are shared here rather than cloned, so a later setTime on
        // either copy changes both.
        this.time = other.time;
        this.date = other.date;
        this.updateTime = other.updateTime;
    }

    /**
     * Builds a fresh JSONObject on each call and maps fields to history keys, for example
     * shortName goes out as shortname, displayInfo as display_info and searchQuery as
     * search_query.
     */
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
            // x and y are written as doubles; latitude, longitude, poiId, address and several
            // other fields are not written at all.
            json.put("x", x);
            json.put("y", y);
            json.put("type", type);
            json.put("search_query", searchQuery);
            json.put("search_type", searchType);
            json.put("terminals", terminals);
            json.put("ignore_district", ignoreDistrict);
            json.put("showName", showName);
            // time is optional: when it is null the key is left out rather than written as null,
            // and when it is set it goes out as milliseconds since the epoch.
            if (time != null) {
                json.put("time", time.getTime());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
