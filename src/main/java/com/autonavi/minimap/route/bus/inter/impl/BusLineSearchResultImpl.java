/*
 * Holds one bus line search answer and caches its pages by page number. parse fills the current
 * page's bus lines and POIs from the JSON and keys both under curPage. setBusRequest then moves
 * that page to the request's pagenum, so calling parse before setBusRequest decides which page
 * number the data ends up under. buslines mirrors the page most recently parsed or added, while
 * pages and poiPages keep every page seen. When serialized, every field except the transient
 * request is kept.
 */
package com.autonavi.minimap.route.bus.inter.impl;

import android.graphics.Point;

import com.autonavi.common.model.POI;
import com.autonavi.common.model.POIFactory;
import com.autonavi.minimap.map.VirtualEarthProjection;
import com.autonavi.minimap.route.bus.inter.IBusLineSearchResult;
import com.autonavi.minimap.route.bus.model.Bus;
import com.autonavi.minimap.route.bus.model.BusLineSearchWrapper;
import com.autonavi.minimap.route.bus.model.BusPathSection;
import com.autonavi.minimap.route.bus.model.BusSubwayStation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The bus lines of a bus line search answer, kept page by page (10 a page). parse reads "total"
 * and "busline_list": each line's id, name, key_name, front_name, terminal_name, type, status,
 * start_time/end_time ("hhmm"), interval, basic_price, total_price, length (metres), areacode,
 * realtime, xs/ys (longitudes and latitudes, comma separated), stations (name, station_id,
 * poiid1, xy_coords "lon;lat", status, subways [name, color]) and emergency (description); also
 * "lineid", "result_type" (1: stations, in "poi_list" with id, name, longitude, latitude).
 * Points are kept as pixel coordinates at level 20.
 */
public class BusLineSearchResultImpl implements IBusLineSearchResult, Serializable {
    /**
     * Lines per page; used only to count pages in getTotalPoiPage.
     */
    private static final int PAGE_SIZE = 10;

    /**
     * The bus lines of the page most recently parsed or added; getBusLine and getBusSize read this
     * list.
     */
    private final ArrayList<Bus> buslines = new ArrayList<Bus>();
    /**
     * Bus line arrays keyed by page number, filled by parse and by the add methods.
     */
    private final HashMap<Integer, Bus[]> pages = new HashMap<Integer, Bus[]>();
    /**
     * Transient, so a deserialized result has a null request until setBusRequest is called again.
     */
    private transient BusLineSearchWrapper request;
    private String keyword;
    private String cityCode;
    /**
     * The page number that parse files its data under; starts at 1.
     */
    private int curPage = 1;
    private int totalSize;
    private int focusBusLineIndex;
    /**
     * Starts at -1, while the other focus indices start at 0.
     */
    private int focusStationIndex = -1;
    private int focusedPoiIndex;
    private String lineId;
    private int resultType;
    /**
     * POIs from the answer's "poi_list", keyed by page number like pages.
     */
    private final HashMap<Integer, ArrayList<POI>> poiPages = new HashMap<Integer, ArrayList<POI>>();

    @Override
    public boolean parse(JSONObject json) {
        if (json == null) {
            return false;
        }
        // Missing keys give 0 for total and result_type, and null for lineid.
        totalSize = json.optInt("total");
        lineId = json.optString("lineid", null);
        resultType = json.optInt("result_type");
        ArrayList<POI> pois = new ArrayList<POI>();
        JSONArray poiList = json.optJSONArray("poi_list");
        for (int i = 0; poiList != null && i < poiList.length(); i++) {
            JSONObject item = poiList.optJSONObject(i);
            POI poi = POIFactory.createPOI(item.optString("name"),
                    new com.autonavi.common.model.GeoPoint(item.optDouble("longitude"), item.optDouble("latitude")));
            poi.setId(item.optString("id"));
            pois.add(poi);
        }
        // Stored even when poi_list is absent, so every parsed page has a POI list, possibly
        // empty.
        poiPages.put(curPage, pois);
        JSONArray list = json.optJSONArray("busline_list");
        ArrayList<Bus> page = new ArrayList<Bus>();
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject line = list.optJSONObject(i);
            // Null entries in busline_list are skipped.
            if (line != null) {
                page.add(parseBus(line));
            }
        }
        // Replaces the visible list with this page instead of appending to it.
        buslines.clear();
        buslines.addAll(page);
        pages.put(curPage, page.toArray(new Bus[page.size()]));
        // Returns true whenever json is non-null, even if neither list is present.
        return true;
    }

    /**
     * Reads one line object into a Bus. Absent fields take the defaults given here: key_name falls
     * back to name, type and status to 1, and start_time and end_time to -1.
     */
    static Bus parseBus(JSONObject json) {
        Bus bus = new Bus();
        bus.id = json.optString("id");
        bus.name = json.optString("name");
        bus.key_name = json.optString("key_name", bus.name);
        bus.startName = json.optString("front_name");
        bus.endName = json.optString("terminal_name");
        bus.type = json.optInt("type", 1);
        bus.status = json.optInt("status", 1);
        bus.startTime = json.optInt("start_time", -1);
        bus.endTime = json.optInt("end_time", -1);
        bus.interval = json.optString("interval");
        bus.description = json.optString("description");
        bus.basic_price = json.optString("basic_price");
        bus.total_price = json.optString("total_price");
        bus.length = json.optInt("length");
        bus.areacode = json.optString("areacode");
        bus.isRealTime = json.optInt("realtime") == 1;
        JSONObject irregular = json.optJSONObject("irregular_time");
        if (irregular != null) {
            bus.irregulartime = new BusPathSection.IrregularTime();
            bus.irregulartime.normalday = irregular.optString("normalday");
            bus.irregulartime.workday = irregular.optString("workday");
            bus.irregulartime.holiday = irregular.optString("holiday");
        }
        // xs holds longitudes and ys latitudes, in parallel; for example, xs "116.30,116.40" and
        // ys "39.90,39.95" give two points.
        String[] xs = json.optString("xs").split(",");
        String[] ys = json.optString("ys").split(",");
        // An empty xs still splits into one empty string, so it is treated as no points instead of
        // being parsed; otherwise the shorter of the two lists sets the count.
        int n = json.optString("xs").length() == 0 ? 0 : Math.min(xs.length, ys.length);
        bus.coordX = new int[n];
        bus.coordY = new int[n];
        for (int i = 0; i < n; i++) {
            // LatLongToPixels takes latitude first, hence ys[i] before xs[i]; level 20 is the
            // level all stored pixels use.
            Point p = VirtualEarthProjection.LatLongToPixels(Double.parseDouble(ys[i]), Double.parseDouble(xs[i]), 20);
            bus.coordX[i] = p.x;
            bus.coordY[i] = p.y;
        }
        bus.point_num = n;
        JSONArray stations = json.optJSONArray("stations");
        int count = stations == null ? 0 : stations.length();
        bus.station_num = count;
        bus.stations = new String[count];
        bus.stationIds = new String[count];
        bus.stationpoiid2 = new String[count];
        bus.stationstatus = new int[count];
        bus.stationX = new int[count];
        bus.stationY = new int[count];
        // Subway transfers of all stations go into this one list, each tagged with its station's
        // id and name.
        bus.subwayInfo = new Bus.SubwayInfo();
        for (int i = 0; i < count; i++) {
            JSONObject station = stations.optJSONObject(i);
            bus.stations[i] = station.optString("name");
            bus.stationIds[i] = station.optString("station_id");
            bus.stationpoiid2[i] = station.optString("poiid1");
            bus.stationstatus[i] = station.optInt("status", 1);
            String[] xy = station.optString("xy_coords").split(";");
            // "xy_coords" is "lon;lat", so xy[1] is the latitude; a value that does not split into
            // exactly two parts leaves the station at pixel 0,0.
            if (xy.length == 2) {
                Point p = VirtualEarthProjection.LatLongToPixels(Double.parseDouble(xy[1]), Double.parseDouble(xy[0]), 20);
                bus.stationX[i] = p.x;
                bus.stationY[i] = p.y;
            }
            JSONArray subways = station.optJSONArray("subways");
            for (int j = 0; subways != null && j < subways.length(); j++) {
                BusSubwayStation subway = new BusSubwayStation();
                subway.stationId = bus.stationIds[i];
                subway.stationName = bus.stations[i];
                subway.subwayName = subways.optJSONObject(j).optString("name");
                subway.subwayColor = subways.optJSONObject(j).optString("color");
                bus.subwayInfo.list.add(subway);
            }
        }
        JSONObject emergency = json.optJSONObject("emergency");
        if (emergency != null) {
            bus.emergency = new Bus.Emergency();
            bus.emergency.description = emergency.optString("description");
        }
        return bus;
    }

    @Override
    public int getBusTotalSize() {
        return totalSize;
    }

    @Override
    public int getBusSize() {
        return buslines.size();
    }

    @Override
    public BusLineSearchWrapper getBusReqest() {
        return request;
    }

    @Override
    public void setBusRequest(BusLineSearchWrapper request) {
        this.request = request;
        // parse filed the page under curPage. When the request asks for a different page number,
        // both cached entries move to that number and curPage follows. For example, a fresh result
        // parses into page 1, then a request with pagenum 3 re-files it as page 3.
        if (request != null && request.pagenum != curPage) {
            Bus[] page = pages.remove(curPage);
            ArrayList<POI> pois = poiPages.remove(curPage);
            curPage = request.pagenum;
            if (page != null) {
                pages.put(curPage, page);
            }
            if (pois != null) {
                poiPages.put(curPage, pois);
            }
        }
    }

    @Override
    public ArrayList<Bus> getBuslines() {
        return buslines;
    }

    @Override
    public Bus getBusLine(int index) {
        // An index out of range gives null instead of throwing.
        return index >= 0 && index < buslines.size() ? buslines.get(index) : null;
    }

    @Override
    public void addBusLineArray(ArrayList<Bus> buses, boolean reset) {
        // reset clears the lines and the bus pages but not poiPages.
        if (reset) {
            buslines.clear();
            pages.clear();
        }
        if (buses != null) {
            buslines.addAll(buses);
            // Without reset, the entry for curPage holds only the buses passed in, while buslines
            // also keeps the earlier ones.
            pages.put(curPage, buses.toArray(new Bus[buses.size()]));
        }
    }

    @Override
    public String getLineID() {
        return lineId;
    }

    @Override
    public int getResultType() {
        return resultType;
    }

    @Override
    public ArrayList<POI> getPoiList(int page) {
        return poiPages.get(page);
    }

    @Override
    public int getFocusedPoiIndex() {
        return focusedPoiIndex;
    }

    @Override
    public Bus[] getBusLineArray(int page) {
        return pages.get(page);
    }

    @Override
    public void addBusLine(Bus bus, boolean reset) {
        if (reset) {
            buslines.clear();
            pages.clear();
        }
        buslines.add(bus);
        // Unlike addBusLineArray, the page entry here is a snapshot of the whole buslines list.
        pages.put(curPage, buslines.toArray(new Bus[buslines.size()]));
    }

    @Override
    public String getSearchKeyword() {
        return keyword;
    }

    @Override
    public void setSearchKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public String getCityCode() {
        return cityCode;
    }

    @Override
    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    @Override
    public int getCurPoiPage() {
        return curPage;
    }

    @Override
    public void setCurPoiPage(int page) {
        curPage = page;
    }

    @Override
    public int getTotalPoiPage() {
        // Rounds up: 23 lines give 3 pages, 20 give 2, and 0 give 0.
        return (totalSize + PAGE_SIZE - 1) / PAGE_SIZE;
    }

    @Override
    public int getTotalPoiSize() {
        return totalSize;
    }

    @Override
    public void setTotalPoiSize(int size) {
        totalSize = size;
    }

    @Override
    public int getFocusBusLineIndex() {
        return focusBusLineIndex;
    }

    @Override
    public void setFocusBusLineIndex(int index) {
        focusBusLineIndex = index;
    }

    @Override
    public int getFocusStationIndex() {
        return focusStationIndex;
    }

    @Override
    public void setFocusStationIndex(int index) {
        focusStationIndex = index;
    }

    @Override
    public void setFocusedPoiIndex(int index) {
        focusedPoiIndex = index;
    }
}
