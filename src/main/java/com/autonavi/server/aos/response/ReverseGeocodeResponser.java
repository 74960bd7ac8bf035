package com.autonavi.server.aos.response;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answer of the reverse geocode request: the place at a point. The answer names the city, its
 * phone area code, the road and the nearest POI; desc is the city with the place (POI, else road),
 * shortDesc the place alone, pos the road.
 */
public class ReverseGeocodeResponser extends AbstractAOSResponser {
    private String desc = "";
    private String shortDesc = "";
    private String pos = "";
    private String areaCode = "";

    @Override
    public void parser(byte[] data) throws UnsupportedEncodingException, JSONException {
        JSONObject json = parseHeader(data);
        if (json == null || errorCode != 1) {
            return;
        }
        String city = json.optString("city");
        String road = json.optString("road");
        String poi = json.optString("poi");
        shortDesc = poi.length() > 0 ? poi : road.length() > 0 ? road : city;
        desc = shortDesc.equals(city) ? city : city + shortDesc;
        pos = road.length() > 0 ? road : city;
        areaCode = json.optString("areacode");
    }

    @Override
    public String getErrorDesc(int errorCode) {
        return errorMessage;
    }

    public String getDesc() {
        return desc;
    }

    public String getShortDesc() {
        return shortDesc;
    }

    public String getPos() {
        return pos;
    }

    public String getAreaCode() {
        return areaCode;
    }
}
