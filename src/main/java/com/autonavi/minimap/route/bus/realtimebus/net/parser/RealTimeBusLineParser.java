/*
 * Converts a real-time bus JSON response into a RealTimeBusResult whose buslines map is keyed by
 * line name. parse hands the object to parseBuses, which fills two maps on a RealTimeBusline for
 * each entry of "buses": trips keyed by trip id, each with a projected position and arrival state,
 * and stations keyed by station id, each with its own map of trips heading to it. A JSONException
 * ends parsing early, and whatever was built up to that point is returned.
 */
package com.autonavi.minimap.route.bus.realtimebus.net.parser;

import android.graphics.Point;

import com.autonavi.common.URLBuilder;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.minimap.map.VirtualEarthProjection;
import com.autonavi.minimap.route.bus.realtimebus.model.RealTimeBusline;
import com.autonavi.minimap.route.bus.realtimebus.model.TripInfo;
import com.autonavi.minimap.route.bus.realtimebus.model.stTrip;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.RealTimeBusResult;

public class RealTimeBusLineParser implements URLBuilder.ResultParser {
    @Override
    public Object parse(JSONObject jSONObject) {
        return parseBuses(jSONObject);
    }

    /**
     * NumberFormatException from parseInt or parseDouble is not caught here, so it reaches the
     * caller of parse.
     */
    private static RealTimeBusResult parseBuses(JSONObject jSONObject) {
        RealTimeBusResult realTimeBusResult = new RealTimeBusResult();
        try {
            JSONArray busesJson = jSONObject.getJSONArray("buses");
            if (busesJson == null) {
                return null;
            }
            // The map is created before the loop, so an empty buses array yields a result with an
            // empty, non-null map.
            realTimeBusResult.buslines = new HashMap<>();
            for (int busIndex = 0; busIndex < busesJson.length(); busIndex++) {
                RealTimeBusline realTimeBusline = new RealTimeBusline();
                JSONObject busJson = busesJson.getJSONObject(busIndex);
                String lineName = busJson.getString("line");
                JSONArray tripsJson = busJson.getJSONArray("trip");
                int length = tripsJson.length();
                realTimeBusline.tripInfoMap = new HashMap<>();
                for (int tripIndex = 0; tripIndex < length; tripIndex++) {
                    JSONObject tripJson = tripsJson.getJSONObject(tripIndex);
                    TripInfo tripInfo = new TripInfo();
                    tripInfo.tripid = Integer.parseInt(tripJson.getString("i"));
                    // Project the bus position (lat/lon) to pixel coordinates at zoom level 20
                    Point pixels = VirtualEarthProjection.LatLongToPixels(Double.parseDouble(tripJson.getString("y")), Double.parseDouble(tripJson.getString("x")), 20);
                    // y is passed as latitude and x as longitude, and the GeoPoint holds the
                    // projected pixel x and y rather than degrees.
                    tripInfo.gpoi = new GeoPoint(pixels.x, pixels.y);
                    tripInfo.arrstid = tripJson.getString("stid");
                    tripInfo.state = Integer.parseInt(tripJson.getString("s"));
                    // Distance and time to the next stop are read only when state is 1; for other
                    // states these fields keep TripInfo's defaults.
                    if (tripInfo.state == 1) {
                        tripInfo.sitedistance = tripJson.getString("d");
                        tripInfo.sitetime = tripJson.getString("t");
                    }
                    // A repeated trip id replaces the earlier entry, so the last one in the array
                    // wins.
                    realTimeBusline.tripInfoMap.put(Integer.valueOf(tripInfo.tripid), tripInfo);
                }
                JSONArray stationsJson = busJson.getJSONArray("st");
                int length2 = stationsJson.length();
                realTimeBusline.stationMap = new HashMap<>();
                for (int stationIndex = 0; stationIndex < length2; stationIndex++) {
                    JSONObject stationJson = stationsJson.getJSONObject(stationIndex);
                    stTrip sttrip = new stTrip();
                    sttrip.stid = stationJson.getString("id");
                    sttrip.docktripnum = stationJson.getString("tw");
                    sttrip.onwaytripnum = stationJson.getString("ta");
                    JSONArray stationTripsJson = stationJson.getJSONArray("td");
                    // tripinfomap is created only when td has entries, so a station with no
                    // approaching trips keeps stTrip's default for that field.
                    if (stationTripsJson.length() > 0) {
                        sttrip.tripinfomap = new HashMap<>();
                    }
                    for (int stationTripIndex = 0; stationTripIndex < stationTripsJson.length(); stationTripIndex++) {
                        JSONObject stationTripJson = stationTripsJson.getJSONObject(stationTripIndex);
                        String tripId = stationTripJson.getString("ti");
                        // Entries with a blank ti are skipped, since parseInt would throw on them.
                        if (tripId != null && !tripId.trim().equals("")) {
                            TripInfo tripInfo2 = new TripInfo();
                            tripInfo2.tripid = Integer.parseInt(tripId);
                            tripInfo2.sitedistance = stationTripJson.getString("d");
                            tripInfo2.sitetime = stationTripJson.getString("t");
                            // ls is optional, so has() guards it; getString would throw
                            // JSONException on a missing key and end the whole parse.
                            if (stationTripJson.has("ls")) {
                                tripInfo2.stationleft = stationTripJson.getString("ls");
                            }
                            sttrip.tripinfomap.put(Integer.valueOf(tripInfo2.tripid), tripInfo2);
                        }
                    }
                    realTimeBusline.stationMap.put(sttrip.stid, sttrip);
                }
                // Buses that share a line name overwrite each other, and the last one is kept.
                realTimeBusResult.buslines.put(lineName, realTimeBusline);
            }
        } catch (JSONException e) {
            CatchExceptionUtil.normalPrintStackTrace(e);
        }
        return realTimeBusResult;
    }
}
