package com.autonavi.server.data;

import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.model.POI;
import com.autonavi.map.template.ITemplate;
import com.autonavi.server.data.template.PoiLayoutTemplate;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import unnamed.KeyValueEntry;

/**
 * A POI of a search answer, through POI.as: besides the POI's own data, its layout templates,
 * child POIs and stations, indoor floor, marker style, map-label rendering and travel-time data.
 */
public interface SearchPOI extends POI, ITemplate<PoiLayoutTemplate> {

    String getParentId();

    String getShortName();

    int getFloorNo();

    int getMarkerBGRes();

    int getRecommendFlag();

    int getReferenceRltFlag();

    String getDistence();

    String getDeepinfo();

    /** 1 for child POIs, 2 for child stations. */
    int getChildType();

    List<POI> getChildPois();

    Collection<ChildStationPOI> getChildStations();

    Collection<SearchPOI> getGeoChildPois();

    void setGeoChildPois(Collection<SearchPOI> geoChildPois);

    List<SearchAtlasPoi> getPoiAtlas();

    ArrayList<GeoPoint> getCoords();

    GeoPoint getDisplayPoint();

    boolean getBDrawBKPOI();

    boolean getIsShowName();

    int getDisplayIconNameState();

    int getHeatMapFlag();

    int getNeedArriveTimeCost();

    String getCostTime();

    void setCostTime(String costTime);

    int getAnchor();

    int getRenderStyleMain();

    int getRenderStyleSubKey();

    int getMinizoom();

    int getRenderRank();

    /** Which side of the road the POI is on. */
    void setLeftOrRight(int leftOrRight);

    /** The floor of an indoor POI. */
    void setFnona(String fnona);

    /** A gas station's fuel types with their prices. */
    void setGasInfo(KeyValueEntry[] gasInfo);
}
