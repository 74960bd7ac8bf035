package com.autonavi.minimap.life.hotel.model;

import com.autonavi.common.model.POI;

import java.util.List;

/** Hotels found by a hotel search, page by page, with the request they answer. */
public interface IHotelSearchToMapResult {
    HotelRequestParam getRequest();

    boolean isHotelvpOpen();

    int getSearchPage();

    void setSearchPage(int page);

    int getLastSearchPage();

    int getTotal();

    /** The hotels of one page (1-based); null when that page is not loaded. */
    List<POI> getPoiList(int page);
}
