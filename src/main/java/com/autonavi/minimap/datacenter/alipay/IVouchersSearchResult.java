/*
 * Declares a paged voucher list result. It exposes valid, invalid and total order counts, the
 * parsed order lists in two element types, the current page, and resetAll to clear the accumulated
 * lists.
 */
package com.autonavi.minimap.datacenter.alipay;

import com.autonavi.minimap.datacenter.IResultData;
import com.autonavi.server.data.order.IOrderListEntity;
import com.autonavi.server.data.order.VouchersEntity;

import java.util.ArrayList;

import org.json.JSONObject;

public interface IVouchersSearchResult extends IResultData {
    /**
     * Page size of 10 that implementers and callers can share when requesting voucher pages.
     */
    public static final int SHOW_NUM_ONCE = 10;

    int getInvalidOrderSize();

    int getPage();

    int getTotalOrderSize();

    ArrayList<IOrderListEntity> getTotalOrdersList();

    ArrayList<VouchersEntity> getTotalOrdersListOld();

    int getVailidOrderSize();

    boolean isHasResultData();

    boolean parse(JSONObject json);

    void resetAll();

    void setPage(int page);
}
