package com.autonavi.minimap.life.common;

import com.autonavi.common.model.POI;
import com.autonavi.map.template.ITemplate;
import com.autonavi.server.data.template.PoiLayoutTemplate;

/**
 * A POI of the life lists (food rankings, travel recommendations), seen through
 * POI.as(LifePOI.class): its picture, scenic level and lowest price, and its list template.
 */
public interface LifePOI extends POI, ITemplate<PoiLayoutTemplate> {
    String getImageURL();

    void setImageURL(String url);

    String getSceneLevel();

    void setSceneLevel(String level);

    String getMinCost();

    void setMinCost(String cost);
}
