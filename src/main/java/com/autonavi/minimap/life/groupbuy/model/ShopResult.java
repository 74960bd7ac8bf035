/*
 * Collects the shops of a group-buy deal answer page by page. setCurrentPage with 1 or less
 * empties the list for a new first page, and addResult then appends each shop, so later pages add
 * to what is there. Total and page size are only stored.
 */
package com.autonavi.minimap.life.groupbuy.model;

import com.autonavi.common.model.POI;
import com.autonavi.sdk.http.app.builder.ParamEntity;

import java.util.ArrayList;
import java.util.List;

/** Shops of a group-buy deal answer (AosShopParser). */
public class ShopResult implements IShopResult {
    private final List<POI> shops = new ArrayList<POI>();
    private ParamEntity request;
    private int currentPage = 1;
    private int pageSize = 10;
    private int total;

    @Override
    public void setRequest(ParamEntity httpRequest) {
        this.request = httpRequest;
    }

    @Override
    public void setCurrentPage(int page) {
        // Page 0 or a negative page also restarts the list; page 2 and above keep the shops
        // already added.
        if (page <= 1) {
            shops.clear();
        }
        this.currentPage = page;
    }

    @Override
    public void setPageSize(int size) {
        this.pageSize = size;
    }

    @Override
    public void setTotal(int total) {
        this.total = total;
    }

    @Override
    public void addResult(POI shop) {
        shops.add(shop);
    }

    @Override
    public List<POI> getShops() {
        return shops;
    }

    @Override
    public int getTotal() {
        return total;
    }
}
