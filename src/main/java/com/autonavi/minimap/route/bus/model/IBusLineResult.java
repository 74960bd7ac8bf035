package com.autonavi.minimap.route.bus.model;

import com.autonavi.common.model.POI;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Bus lines found by a search, 10 a page, with the line and station in focus. A POI search result
 * carries its bus lines the same way.
 */
public interface IBusLineResult {
    boolean parse(JSONObject json);

    ArrayList<Bus> getBuslines();

    Bus[] getBusLineArray(int page);

    Bus getBusLine(int index);

    void addBusLine(Bus bus, boolean reset);

    void addBusLineArray(ArrayList<Bus> buses, boolean reset);

    /** The id(s) of the line the search named, comma separated. */
    String getLineID();

    /** 1 when the answer holds stations (POIs) rather than lines. */
    int getResultType();

    ArrayList<POI> getPoiList(int page);

    int getFocusedPoiIndex();

    String getSearchKeyword();

    void setSearchKeyword(String keyword);

    String getCityCode();

    void setCityCode(String cityCode);

    int getCurPoiPage();

    void setCurPoiPage(int page);

    int getTotalPoiPage();

    int getTotalPoiSize();

    void setTotalPoiSize(int size);

    int getFocusBusLineIndex();

    void setFocusBusLineIndex(int index);

    int getFocusStationIndex();

    void setFocusStationIndex(int index);

    void setFocusedPoiIndex(int index);
}
