/*
 * Turns a traffic road answer into a TrafficRoadInfo by copying the road's four text fields.
 */
package com.autonavi.server.parser;

import com.autonavi.common.URLBuilder;

import org.json.JSONObject;

import unnamed.TrafficRoadInfo;

/** Reads the road at a point: {"road":{"name","type","status","description"}}. */
public class TrafficRoadInfoParser implements URLBuilder.ResultParser {

    @Override
    public Object parse(JSONObject json) {
        TrafficRoadInfo info = new TrafficRoadInfo();
        // A null answer, or one without "road", still yields an info object whose fields are left
        // unset.
        JSONObject road = json == null ? null : json.optJSONObject("road");
        if (road != null) {
            // A missing key gives an empty string, not null.
            info.roadName = road.optString("name", "");
            info.roadType = road.optString("type", "");
            info.status = road.optString("status", "");
            info.description = road.optString("description", "");
        }
        return info;
    }
}
