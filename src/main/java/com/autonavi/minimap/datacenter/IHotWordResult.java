package com.autonavi.minimap.datacenter;

import com.autonavi.server.data.HotWordBin;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Hot words of the search pages: the bins parsed from a hot-word response.
 */
public interface IHotWordResult {
    ArrayList<HotWordBin> getBins();

    boolean parse(JSONObject json);

    void setIsAvailable(boolean isAvailable);

    boolean getIsAvailable();
}
