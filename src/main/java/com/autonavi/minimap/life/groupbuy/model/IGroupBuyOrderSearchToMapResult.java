package com.autonavi.minimap.life.groupbuy.model;

import com.autonavi.server.data.life.GroupBuyOrder;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

import unnamed.RequestSetter;

/** The deals found by a group-buy search (around a point, or of one shop). */
public interface IGroupBuyOrderSearchToMapResult extends IGroupBuyResult, RequestSetter {
    void setParams(HashMap<String, String> params);

    HashMap<String, String> getParams();

    void setCurPage(int page);

    void setCurDownloadPage(int page);

    boolean parse(JSONObject json);

    ArrayList<GroupBuyOrder> getOrders();
}
