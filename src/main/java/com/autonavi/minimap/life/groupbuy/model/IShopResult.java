package com.autonavi.minimap.life.groupbuy.model;

import com.autonavi.common.model.POI;

import java.util.List;

import unnamed.RequestSetter;

/** The shops where a group-buy deal can be used, page by page. */
public interface IShopResult extends RequestSetter {
    void setCurrentPage(int page);

    void setPageSize(int size);

    void setTotal(int total);

    void addResult(POI shop);

    List<POI> getShops();

    int getTotal();
}
