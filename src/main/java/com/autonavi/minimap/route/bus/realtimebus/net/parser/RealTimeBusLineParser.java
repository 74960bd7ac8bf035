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
     * Returns null only when "buses" is null. On a JSONException it returns the partly filled
     * result: lines parsed before the failure stay, and buslines stays null if the failure came
     * before it was set. NumberFormatException from the integer fields is not caught here.
     */
    private static RealTimeBusResult parseBuses(JSONObject jSONObject) {
        RealTimeBusResult realTimeBusResult = new RealTimeBusResult();
        try {
            JSONArray jSONArray = jSONObject.getJSONArray("buses");
            if (jSONArray == null) {
                return null;
            }
            realTimeBusResult.buslines = new HashMap<>();
            for (int i2 = 0; i2 < jSONArray.length(); i2++) {
                RealTimeBusline realTimeBusline = new RealTimeBusline();
                JSONObject jSONObject3 = jSONArray.getJSONObject(i2);
                String string = jSONObject3.getString("line");
                JSONArray jSONArray2 = jSONObject3.getJSONArray("trip");
                int length = jSONArray2.length();
                realTimeBusline.tripInfoMap = new HashMap<>();
                for (int i3 = 0; i3 < length; i3++) {
                    JSONObject jSONObject4 = jSONArray2.getJSONObject(i3);
                    TripInfo tripInfo = new TripInfo();
                    tripInfo.tripid = Integer.parseInt(jSONObject4.getString("i"));
                    // Project the bus position (lat/lon) to pixel coordinates at zoom level 20
                    Point LatLongToPixels = VirtualEarthProjection.LatLongToPixels(Double.parseDouble(jSONObject4.getString("y")), Double.parseDouble(jSONObject4.getString("x")), 20);
                    // The GeoPoint holds zoom-20 pixel coordinates, not degrees. "y" is read as
                    // latitude and "x" as longitude.
                    tripInfo.gpoi = new GeoPoint(LatLongToPixels.x, LatLongToPixels.y);
                    tripInfo.arrstid = jSONObject4.getString("stid");
                    tripInfo.state = Integer.parseInt(jSONObject4.getString("s"));
                    // Distance and time are read only for state 1. In other states they stay
                    // unset.
                    if (tripInfo.state == 1) {
                        tripInfo.sitedistance = jSONObject4.getString("d");
                        tripInfo.sitetime = jSONObject4.getString("t");
                    }
                    // Trips are keyed by trip id, so a repeated id replaces the earlier trip.
                    realTimeBusline.tripInfoMap.put(Integer.valueOf(tripInfo.tripid), tripInfo);
                }
                JSONArray jSONArray3 = jSONObject3.getJSONArray("st");
                int length2 = jSONArray3.length();
                realTimeBusline.stationMap = new HashMap<>();
                for (int i4 = 0; i4 < length2; i4++) {
                    JSONObject jSONObject5 = jSONArray3.getJSONObject(i4);
                    stTrip sttrip = new stTrip();
                    sttrip.stid = jSONObject5.getString("id");
                    sttrip.docktripnum = jSONObject5.getString("tw");
                    sttrip.onwaytripnum = jSONObject5.getString("ta");
                    JSONArray jSONArray4 = jSONObject5.getJSONArray("td");
                    // tripinfomap is created only when "td" is non-empty. A station with no trips
                    // keeps it null, so readers must check for null.
                    if (jSONArray4.length() > 0) {
                        sttrip.tripinfomap = new HashMap<>();
                    }
                    for (int i5 = 0; i5 < jSONArray4.length(); i5++) {
                        JSONObject jSONObject6 = jSONArray4.getJSONObject(i5);
                        String string3 = jSONObject6.getString("ti");
                        // Entries with a blank "ti" are skipped.
                        if (string3 != null && !string3.trim().equals("")) {
                            TripInfo tripInfo2 = new TripInfo();
                            tripInfo2.tripid = Integer.parseInt(string3);
                            tripInfo2.sitedistance = jSONObject6.getString("d");
                            tripInfo2.sitetime = jSONObject6.getString("t");
                            // "ls" is optional. Without it, stationleft stays unset.
                            if (jSONObject6.has("ls")) {
                                tripInfo2.stationleft = jSONObject6.getString("ls");
                            }
                            sttrip.tripinfomap.put(Integer.valueOf(tripInfo2.tripid), tripInfo2);
                        }
                    }
                    // Stations are keyed by "id", so a repeated station id replaces the earlier
                    // station.
                    realTimeBusline.stationMap.put(sttrip.stid, sttrip);
                }
                // A repeated line name replaces the earlier line.
                realTimeBusResult.buslines.put(string, realTimeBusline);
            }
        } catch (JSONException e) {
            CatchExceptionUtil.normalPrintStackTrace(e);
        }
        return realTimeBusResult;
    }
}
