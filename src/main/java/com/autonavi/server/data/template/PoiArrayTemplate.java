package com.autonavi.server.data.template;

import com.autonavi.common.model.POI;
import com.autonavi.server.data.ChildStationPOI;

import java.util.List;

/**
 * A list element of a POI template: child POIs, child stations, the shops of a mall, or the fuel
 * types, prices and units of a gas station.
 */
public class PoiArrayTemplate extends PoiLayoutTemplate {

    private List<POI> childPois;
    private List<ChildStationPOI> childStation;
    private String[] shoppingMallDatas;
    private String[] gas_types;
    private String[] gas_prices;
    private String[] gas_utils;

    public List<POI> getChildPois() {
        return childPois;
    }

    public List<ChildStationPOI> getChildStation() {
        return childStation;
    }

    public String[] getShoppingMallDatas() {
        return shoppingMallDatas;
    }

    public String[] getGas_types() {
        return gas_types;
    }

    public String[] getGas_prices() {
        return gas_prices;
    }

    public String[] getGas_utils() {
        return gas_utils;
    }
}
