/*
 * Turns each object in an answer's poi_list into a POI with its id, name, address and position. A
 * null answer or a missing list gives an empty result, and entries that are not objects are
 * skipped.
 */
package com.autonavi.minimap.basemap.common.model;

import com.autonavi.common.URLBuilder;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.model.POI;
import com.autonavi.common.model.POIFactory;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.PoiResult;

/**
 * Reads the POIs of a POI name/detail answer ("poi_list": id, name, address, x/y or
 * longitude/latitude) into a PoiResult.
 */
public class PoiDetailNameParser implements URLBuilder.ResultParser {

    @Override
    public PoiResult parse(JSONObject json) {
        PoiResult result = new PoiResult();
        JSONArray list = json == null ? null : json.optJSONArray("poi_list");
        if (list == null) {
            return result;
        }
        for (int i = 0; i < list.length(); i++) {
            JSONObject item = list.optJSONObject(i);
            if (item == null) {
                continue;
            }
            // Decimal longitude and latitude are used when the longitude key is present. Otherwise
            // the integer x and y fields build the point. For example, an item with only x and y
            // uses those ints.
            GeoPoint point = item.has("longitude")
                    ? new GeoPoint(item.optDouble("longitude"), item.optDouble("latitude"))
                    : new GeoPoint(item.optInt("x"), item.optInt("y"));
            POI poi = POIFactory.createPOI(item.optString("name"), point);
            poi.setId(item.optString("id"));
            poi.setAddr(item.optString("address"));
            result.pois.add(poi);
        }
        return result;
    }
}
