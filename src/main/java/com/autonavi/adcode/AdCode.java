package com.autonavi.adcode;

import java.util.ArrayList;

/** City lookup on the adcode tables. x, y are map coordinates; lon, lat degrees. */
public interface AdCode {

    /** The city of adcode; a district's code finds its city. */
    AdCity getAdCity(long adcode);

    AdCity getAdCity(int x, int y);

    AdCity getAdCity(double lon, double lat);

    AdCity getAdCityName(String name);

    /** The adcode of the city at the point, 0 when no city is known. */
    int getAdcode(int x, int y);

    int getAdcode(double lon, double lat);

    ArrayList<AdProvince> getProvinceList();
}
