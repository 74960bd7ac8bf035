package com.autonavi.minimap.spotguide.bean;

import com.autonavi.common.model.POI;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

import unnamed.JsonFieldUtil;

/**
 * A travel guide's tips as the guide web page hands them over: its title ("guide_title") and its
 * points ("poi_list", each in the web pages' POI form), in order.
 */
public class TravellingTipsData implements Serializable {
    private final String title;
    private final ArrayList<POI> mPOIdataSet = new ArrayList<POI>();

    public TravellingTipsData(JSONObject data) {
        title = data == null ? "" : data.optString("guide_title");
        JSONArray pois = data == null ? null : data.optJSONArray("poi_list");
        for (int i = 0; pois != null && i < pois.length(); i++) {
            JSONObject item = pois.optJSONObject(i);
            POI poi = item == null ? null : JsonFieldUtil.poiFromJson(item.toString());
            if (poi != null) {
                mPOIdataSet.add(poi);
            }
        }
    }

    public String getTitle() {
        return title;
    }

    public ArrayList<POI> getmPOIdataSet() {
        return mPOIdataSet;
    }
}
