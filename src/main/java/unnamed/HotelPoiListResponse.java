/*
 * Turns a hotel POI search reply into the result field once the header check passes. Each non-null
 * entry of "poi_list" becomes a POI carrying name, coordinates, id, picture, distance and hotel
 * extras. Then keyword items and the default filter condition are read from the same JSON. The
 * lists belong to the single result object created with the response, so parsed entries are
 * appended to them. getErrorDesc hands back the server message stored during parsing.
 */
package unnamed;

import android.text.TextUtils;

import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.model.POI;
import com.autonavi.common.model.POIFactory;
import com.autonavi.server.AbstractAOSResponser;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * POI list response parser.
 * Parses hotel POI search results with keyword filter tags.
 */
public final class HotelPoiListResponse extends AbstractAOSResponser {

    /** Parsed hotel search result data. */
    public HotelSearchResult result = new HotelSearchResult();

    @Override
    public final void parser(byte[] data) throws UnsupportedEncodingException, JSONException {
        JSONObject json = super.parseHeader(data);
        // For any other code, nothing is parsed and result keeps its initial state, with message
        // "".
        if (errorCode == 1) {
            HotelSearchResult result = this.result;
            if (json != null) {
                result.message = json.optString("message");
                JSONArray poiListArray = json.optJSONArray("poi_list");
                if (poiListArray != null) {
                    int count = poiListArray.length();
                    for (int i = 0; i < count; i++) {
                        JSONObject poiObj = poiListArray.optJSONObject(i);
                        if (poiObj != null) {
                            String name = poiObj.optString("name");
                            // optDouble gives NaN for a missing x or y, and that value is passed
                            // on to GeoPoint.
                            GeoPoint geoPoint = new GeoPoint(poiObj.optDouble("x"), poiObj.optDouble("y"));
                            POI poi = POIFactory.createPOI(name, geoPoint);
                            poi.setId(poiObj.optString("poiid"));
                            poi.setIconURL(poiObj.optString("pic"));
                            // The null fallback stores null under "rating" when "score" is absent,
                            // rather than an empty string.
                            poi.getPoiExtra().put("rating", poiObj.optString("score", null));
                            poi.getPoiExtra().put("group_flag", poiObj.optString("group_flag"));

                            // The string check skips POIs whose "distance" is missing or empty,
                            // leaving their distance unset.
                            if (!TextUtils.isEmpty(poiObj.optString("distance"))) {
                                String distance = "" + poiObj.optDouble("distance");
                                if (!TextUtils.isEmpty(distance)) {
                                    // The fraction is cut off by text, not rounded: 1234.56
                                    // becomes "1234.56", then "1234", then 1234.
                                    if (distance.contains(".")) {
                                        int dotIdx = distance.indexOf(".");
                                        distance = distance.substring(0, dotIdx);
                                    }
                                }
                                poi.setDistance(Integer.parseInt(distance));
                            }

                            poi.getPoiExtra().put("star", poiObj.optString("star", null));
                            // The key is written as spelled here; an absent "hotel_is_overbooked"
                            // stores the number 0, not a string.
                            poi.getPoiExtra().put("isoverbbok", poiObj.optInt("hotel_is_overbooked", 0));
                            poi.getPoiExtra().put("lowestprice", poiObj.optString("lowest_price", null));
                            poi.getPoiExtra().put("max_upperlimit", poiObj.optString("max_upperlimit", null));
                            poi.getPoiExtra().put("wifi", poiObj.optString("wifi", null));
                            poi.getPoiExtra().put("park_type", poiObj.optString("park", null));
                            result.poiList.add(poi);
                        }
                    }
                }

                // Keyword items are appended to result.keywords after all POIs are added.
                result.parseKeywords(json);
                JSONObject defCondObj = json.optJSONObject("def_condition");
                if (defCondObj != null) {
                    // A present "def_condition" overwrites both fields; a missing name or value
                    // gives "" rather than keeping the old value.
                    String name = defCondObj.optString("name", "");
                    String value = defCondObj.optString("value", "");
                    result.defaultCondition.displayText = name;
                    result.defaultCondition.filterValue = value;
                }
            }
        }
    }

    @Override
    public final String getErrorDesc(int code) {
        // The code is ignored; the text is whatever "message" held, or "" if parsing never reached
        // it.
        return result.message;
    }
}
