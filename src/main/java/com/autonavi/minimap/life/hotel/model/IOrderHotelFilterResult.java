package com.autonavi.minimap.life.hotel.model;

import java.util.List;

import org.json.JSONObject;

import unnamed.HotelFilterCondition;

/** The hotel filter groups the server offers for a hotel search. */
public interface IOrderHotelFilterResult {
    String getKey();

    void parseFilter(JSONObject json);

    List<HotelFilterCondition> getConditions();
}
