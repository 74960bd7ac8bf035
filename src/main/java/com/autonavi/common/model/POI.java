/*
 * Declares a place as get/set pairs for id, name, point, address, type, phone, city, adcode,
 * distance, icon, and entrance and exit points. It adds an extra-value map and as(cls), which
 * gives the same place typed as an extension interface such as FavoritePOI.
 */
package com.autonavi.common.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * A place: name, point and address, with extra values in getPoiExtra(). as(X.class) gives the same
 * place seen through an extension interface X (SearchPOI, FavoritePOI, ...).
 */
public interface POI extends Serializable {
    String getId();

    void setId(String id);

    String getName();

    void setName(String name);

    GeoPoint getPoint();

    void setPoint(GeoPoint point);

    String getAddr();

    void setAddr(String addr);

    String getType();

    void setType(String type);

    String getPhone();

    void setPhone(String phone);

    String getCityCode();

    void setCityCode(String cityCode);

    String getCityName();

    void setCityName(String cityName);

    String getAdCode();

    void setAdCode(String adCode);

    int getDistance();

    void setDistance(int distance);

    int getIconId();

    void setIconId(int iconId);

    ArrayList<GeoPoint> getEntranceList();

    void setEntranceList(ArrayList<GeoPoint> entranceList);

    ArrayList<GeoPoint> getExitList();

    void setExitList(ArrayList<GeoPoint> exitList);

    String getIndustry();

    String getIconURL();

    void setIconURL(String iconURL);

    /**
     * In POIImpl this is the live map itself, so values are added by putting into it.
     */
    HashMap<String, Serializable> getPoiExtra();

    <T extends POI> T as(Class<T> cls);

    POI clone();
}
