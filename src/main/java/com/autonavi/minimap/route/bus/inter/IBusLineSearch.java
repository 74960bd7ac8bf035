package com.autonavi.minimap.route.bus.inter;

import com.autonavi.common.Callback;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;

import proguard.annotation.KeepImplementations;
import proguard.annotation.KeepName;

/**
 * Entry point for searching bus lines by keyword or id and for opening the line detail, station
 * list and station map pages. Search results arrive through the Callback; the show methods only
 * navigate.
 */
@KeepImplementations
@KeepName
public interface IBusLineSearch {
    /**
     * 搜索公交线路
     *
     * @param keywords 查询关键字
     * @param city 城市编码
     * @param pageNum
     */
    public void searchByKeywords(String keywords, int pageNum, String city,
            Callback<IBusLineSearchResult> callback);

    /**
     * 搜索公交线路
     *
     * @param id 公交编号
     * @param cityCode 城市编码
     */
    public void searchById(String id, String cityCode,
            Callback<IBusLineSearchResult> callback);

    /**
     * 显示公交线路详情
     *
     * @param req
     */
    public void showLineDetail(NodeFragmentBundle req);

    /**
     * 显示公交线路所有站点列表
     *
     * @param req
     */
    public void showStationList(NodeFragment from, NodeFragmentBundle req);

    /**
     * 显示公交线路所有站点地图
     *
     * @param req
     */
    public void showStationMap(NodeFragment from, NodeFragmentBundle req);


}
