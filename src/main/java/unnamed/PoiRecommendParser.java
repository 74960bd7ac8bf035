/*
 * Parses a POI recommendation response into a reusable list of SearchPOI objects. parser strips
 * the common header through parseHeader, then walks one POI array and copies name, ID, address,
 * coordinates, distance, entrances, exits and extra attributes into each new POI. The caller reads
 * pois after parser returns; every successful header parse empties the list first, so results
 * never accumulate across calls.
 */
package unnamed;

import com.autonavi.common.CC;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.model.POIFactory;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.common.utils.MapUtil;
import com.autonavi.server.AbstractAOSResponser;
import com.autonavi.server.data.SearchPOI;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * POI Recommendation AOS Response Parser.
 *
 * Reads the first entry of "recommend_list" and turns its "poi_list"
 * into SearchPOI objects.
 */
public final class PoiRecommendParser extends AbstractAOSResponser {

    /**
     * Null until the first header parse succeeds, then reused and cleared on each call.
     */
    public ArrayList<SearchPOI> pois;

    @Override
    public final String getErrorDesc(int error) {
        // Returns null for every error code.
        return null;
    }

    @Override
    public final void parser(byte[] data)
        throws UnsupportedEncodingException, JSONException {

        JSONObject root = parseHeader(data);
        // When the header cannot be parsed the method returns before touching pois, so the
        // previous call's results stay in place.
        if (root == null) return;
        if (pois == null) {
            pois = new ArrayList<>();
        } else {
            pois.clear();
        }

        JSONArray recommendArray = root.optJSONArray("recommend_list");
        // Each early return from here on leaves pois empty rather than null.
        if (recommendArray == null || recommendArray.length() <= 0) return;

        JSONObject recommend = recommendArray.optJSONObject(0);
        if (recommend == null || !recommend.has("poi_list")) return;

        JSONArray poiArray = recommend.optJSONArray("poi_list");
        if (poiArray == null || poiArray.length() <= 0) return;

        // Read once per response and used only for the distance fallback.
        GeoPoint currentPoint = CC.getLatestPosition();
        int count = poiArray.length();

        for (int i = 0; i < count; i++) {

            JSONObject poiObj = poiArray.optJSONObject(i);
            SearchPOI poi = POIFactory.createPOI(SearchPOI.class);

            if (poiObj.has("name")) {
                poi.setName(poiObj.optString("name"));
            }
            if (poiObj.has("id")) {
                poi.setId(poiObj.optString("id"));
            }
            if (poiObj.has("address")) {
                poi.setAddr(poiObj.optString("address"));
            }

            // optDouble yields NaN for a missing or non-numeric value, so such a POI gets NaN
            // coordinates.
            double longitude = poiObj.optDouble("longitude");
            double latitude = poiObj.optDouble("latitude");
            GeoPoint geoPoint = poi.getPoint();
            geoPoint.setLonLat(longitude, latitude);

            // --- distance parsing, computed locally when missing and the POI is in another area ---
            if (poiObj.has("distance")) {
                // -100 marks an unknown distance. An empty string or a value of 0 keeps it,
                // "1234.9" becomes 1234 because intValue truncates, and a non-numeric string
                // throws inside the try and leaves -100.
                int distance = -100;
                try {
                    String distanceStr = poiObj.optString("distance");
                    if (distanceStr != null && !distanceStr.equals("")) {
                        distance = Double.valueOf(distanceStr).intValue();
                        if (distance == 0) {
                            distance = -100;
                        }
                    }

                    // no usable server value: measure from the current position
                    GeoPoint poiPoint = poi.getPoint();
                    // The local calculation replaces the marker only when the POI's area code
                    // differs from the current one: a server value of "0" with a different area
                    // code and a measured 1532.8 becomes 1532, while a same-area POI keeps -100.
                    if (distance <= 0 && poiPoint != null &&
                        currentPoint.getAdCode() != poiPoint.getAdCode()) {
                        int calcDistance = (int) MapUtil.getDistance(currentPoint, poiPoint);
                        if (calcDistance > 0) {
                            distance = calcDistance;
                        }
                    }
                } catch (Exception e) {
                    CatchExceptionUtil.normalPrintStackTrace(e);
                }
                // Stored even when unknown, but only if the response carries a distance key at
                // all.
                poi.setDistance(distance);
            }

            JSONArray ents;
            JSONObject etObj;
            double entLong;
            double entLat;

            // --- entrance list ---
            ents = poiObj.optJSONArray("entrances");
            if (ents != null && ents.length() > 0) {
                ArrayList<GeoPoint> entrances = new ArrayList<>(ents.length());
                for (int j = 0; j < ents.length(); j++) {
                    // getJSONObject throws JSONException for a non-object entry, which ends the
                    // whole parse with only the earlier POIs in pois.
                    etObj = ents.getJSONObject(j);
                    entLong = etObj.optDouble("longitude", -1.0);
                    entLat = etObj.optDouble("latitude", -1.0);
                    // -1.0 is the missing-value default; a point missing either coordinate is
                    // skipped, and the list is attached even if every point was skipped.
                    if (entLong != -1.0 && entLat != -1.0) {
                        entrances.add(new GeoPoint(entLong, entLat));
                    }
                }
                poi.setEntranceList(entrances);
            }

            // --- exit list ---
            ents = poiObj.optJSONArray("exits");
            if (ents != null && ents.length() > 0) {
                ArrayList<GeoPoint> exits = new ArrayList<>(ents.length());
                for (int j = 0; j < ents.length(); j++) {
                    etObj = ents.getJSONObject(j);
                    entLong = etObj.optDouble("longitude", -1.0);
                    entLat = etObj.optDouble("latitude", -1.0);
                    if (entLong != -1.0 && entLat != -1.0) {
                        exits.add(new GeoPoint(entLong, entLat));
                    }
                }
                poi.setExitList(exits);
            }

            // --- extra attributes (type, weight, district, tel, parking info) ---
            if (poiObj.has("typecode")) {
                poi.setType(poiObj.optString("typecode"));
            }
            if (poiObj.has("weight")) {
                // Extra attributes are copied as strings into the POI's extra map under the same
                // key names as in the response.
                poi.getPoiExtra().put("weight", poiObj.optString("weight"));
            }
            if (poiObj.has("districtname")) {
                poi.getPoiExtra().put("districtname", poiObj.optString("districtname"));
            }
            if (poiObj.has("provincename")) {
                poi.getPoiExtra().put("provincename", poiObj.optString("provincename"));
            }
            if (poiObj.has("clusterid")) {
                poi.getPoiExtra().put("clusterid", poiObj.optString("clusterid"));
            }
            if (poiObj.has("tel")) {
                poi.getPoiExtra().put("tel", poiObj.optString("tel"));
            }
            if (poiObj.has("adcode")) {
                poi.setAdCode(poiObj.optString("adcode"));
            }
            if (poiObj.has("averagecost")) {
                poi.getPoiExtra().put("averagecost", poiObj.optString("averagecost"));
            }
            if (poiObj.has("num_space")) {
                poi.getPoiExtra().put("num_space", poiObj.optString("num_space"));
            }
            if (poiObj.has("park_price")) {
                poi.getPoiExtra().put("park_price", poiObj.optString("park_price"));
            }

            // POIs are appended in response order.
            pois.add(poi);
        }
    }
}
