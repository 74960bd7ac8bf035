/*
 * Opens the route module's pages through CC's fragment start and replace calls, and works on an
 * open RouteResultFragment through the parent of a child fragment. Reopening a saved RouteRecord
 * branches on its numeric routeType: bus line (0), bus route (2), on foot (3) and extended bus
 * (4). When the record carries route coordinates, a one-item result is rebuilt from the saved
 * route and shown directly. Otherwise types 0, 2 and 3 start a new search or plan, and the
 * matching callback receives the record. Other types, and type 4 without coordinates, open
 * nothing.
 */
package com.autonavi.minimap.route.inter.impl;

import android.support.annotation.Nullable;

import com.autonavi.common.CC;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.drive.model.IRouteResultData;
import com.autonavi.minimap.route.bus.busline.fragment.BusLineDetailFragment;
import com.autonavi.minimap.route.bus.inter.impl.BusLineSearchImpl;
import com.autonavi.minimap.route.bus.inter.impl.BusLineSearchResultImpl;
import com.autonavi.minimap.route.bus.inter.impl.BusRouteRequestImpl;
import com.autonavi.minimap.route.bus.localbus.RouteBusResultData;
import com.autonavi.minimap.route.bus.localbus.fragment.RouteBusResultMapFragment;
import com.autonavi.minimap.route.bus.model.Bus;
import com.autonavi.minimap.route.bus.model.BusPath;
import com.autonavi.minimap.route.bus.model.BusPaths;
import com.autonavi.minimap.route.bus.model.ExtBusPath;
import com.autonavi.minimap.route.bus.model.IBusLineResult;
import com.autonavi.minimap.route.bus.model.IBusRouteResult;
import com.autonavi.map.route.RouteFragment;
import com.autonavi.minimap.route.common.fragment.RouteResultFragment;
import com.autonavi.minimap.route.foot.RouteFootResultData;
import com.autonavi.minimap.route.foot.fragment.OnFootNaviMap;
import com.autonavi.minimap.route.foot.inter.impl.FootRouteRequestImpl;
import com.autonavi.minimap.route.foot.model.OnFootNaviPath;
import com.autonavi.minimap.route.foot.model.OnFootNaviResult;
import com.autonavi.minimap.route.inter.IOpenRouteFragment;
import com.autonavi.minimap.route.inter.IRouteTitleView;
import com.autonavi.minimap.route.model.RouteType;

import unnamed.BusLineIdCallback;
import unnamed.BusRouteCallback;
import unnamed.BusRouteUtil;
import unnamed.FootRouteCallback;
import unnamed.ResultCallback;
import unnamed.RouteRecord;

/**
 * 负责路线模块所有相关页面的跳转
 */
public class OpenRouteFragmentImpl implements IOpenRouteFragment {


    @Override
    public final void openRouteFragment(NodeFragmentBundle bundle) {
        CC.startFragment(RouteFragment.class,bundle);
    }

    @Override
    public final void openRouteResultFragment(NodeFragmentBundle bundle) {
        CC.startFragment(RouteResultFragment.class,bundle);
    }

    @Override
    public final void replaceRouteResultFragment(NodeFragmentBundle bundle) {
        CC.replaceFragment(RouteResultFragment.class,bundle);
    }

    @Override
    public final void openRouteHistory(RouteRecord data){
        // Each case casts data.getRoute() to the model saved for that code (Bus, BusPath,
        // OnFootNaviPath or ExtBusPath), so the code and the route object must agree.
        switch (data.routeType) {
            case 0: {
                //bus line  公交线路
                if (!data.hasRouteCoords()) {
                    // 没有保存的线路数据，按线路id重新查询
                    Bus bus = (Bus) data.getRoute();
                    // Without stored coordinates, only the bus id and area code are used to search
                    // again; BusLineIdCallback keeps the record for the reply.
                    BusLineSearchImpl.startIdSearch(bus.id, bus.areacode, new BusLineIdCallback(data));
                    break;
                }
                // Builds a single-line result with one POI, page 1 and focus on index 0, so the
                // detail page shows just this saved line.
                IBusLineResult busLineResult = new BusLineSearchResultImpl();
                busLineResult.setTotalPoiSize(1);
                busLineResult.setCurPoiPage(1);
                busLineResult.setFocusBusLineIndex(0);
                Bus bus = (Bus) data.getRoute();
                // Lengths above 1000 are divided by 1000 and truncated, e.g. 2500 becomes 2 and
                // 1999 becomes 1; a length of 1000 or less is kept as is.
                if (bus.length > 1000) {
                    bus.length = (int) (bus.length / 1000.0);
                }
                busLineResult.addBusLine((Bus) data.getRoute(), true);
                NodeFragmentBundle bundle = new NodeFragmentBundle();
                bundle.putObject("BusLineDetailFragment.IBusLineResult", busLineResult);
                CC.startFragment(BusLineDetailFragment.class, bundle);
            }
            break;
            case 2: {
                //bus route  公交
                if (!data.hasRouteCoords()) {
                    // 没有保存的路线数据，重新规划
                    BusPath busPath = (BusPath) data.getRoute();
                    String busMethod = BusRouteUtil.getBusMethod(CC.getApplication(), "0");
                    // A positive saved request time is reused; zero or a negative value falls back
                    // to the time BusRouteUtil.getRequestTime gives.
                    long startTime = busPath.reqStartTime > 0L ? busPath.reqStartTime : BusRouteUtil.getRequestTime(CC.getApplication());
                    new BusRouteRequestImpl().requestBusRoute(data.getStartPoi(), data.getEndPoi(), busMethod, startTime, new BusRouteCallback(data));
                    break;
                }
                IBusRouteResult busRouteResult = new RouteBusResultData();
                BusPaths busPaths = new BusPaths();
                // The start and end points of the one-path set come from the record's POIs, not
                // from the path itself.
                busPaths.mstartX = data.getStartPoi().getPoint().x;
                busPaths.mstartY = data.getStartPoi().getPoint().y;
                busPaths.mendX = data.getEndPoi().getPoint().x;
                busPaths.mendY = data.getEndPoi().getPoint().y;
                busPaths.mPathNum = 1;
                busPaths.mBusPaths = new BusPath[1];
                busPaths.mBusPaths[0] = (BusPath) data.getRoute();
                // A saved path whose total length is zero or negative takes the record's distance,
                // e.g. 0 with a distance of 3200 becomes 3200.
                if (busPaths.mBusPaths[0] != null && busPaths.mBusPaths[0].mTotalLength <= 0) {
                    busPaths.mBusPaths[0].mTotalLength = data.distance;
                }
                // The bus method is read with default "0"; focus goes to path 0 and station index
                // -1.
                busRouteResult.setBusPathsData(data.getStartPoi(), data.getEndPoi(), busPaths, BusRouteUtil.getBusMethod(CC.getApplication(), "0"));
                busRouteResult.setFocusBusPathIndex(0);
                busRouteResult.setFocusStationIndex(-1);
                NodeFragmentBundle bundle = new NodeFragmentBundle();
                bundle.putObject("bundle_key_result", busRouteResult);
                bundle.putBoolean("key_favorite", true);
                CC.startFragment(RouteBusResultMapFragment.class, bundle);
            }
            break;
            case 3: {
                //foot  步行
                if (!data.hasRouteCoords()) {
                    // 没有保存的路线数据，重新规划
                    FootRouteRequestImpl.requestFootRoute(data.getStartPoi(), data.getEndPoi(), new FootRouteCallback(data), false);
                    break;
                }
                // The on-foot result is rebuilt the same way as the bus one: one path from the
                // record, endpoints from its POIs, then wrapped in RouteFootResultData with "0" as
                // the last argument.
                OnFootNaviResult naviResult = new OnFootNaviResult();
                naviResult.mstartX = data.getStartPoi().getPoint().x;
                naviResult.mstartY = data.getStartPoi().getPoint().y;
                naviResult.mendX = data.getEndPoi().getPoint().x;
                naviResult.mendY = data.getEndPoi().getPoint().y;
                naviResult.mPathNum = 1;
                naviResult.mOnFootNaviPath = new OnFootNaviPath[1];
                naviResult.mOnFootNaviPath[0] = (OnFootNaviPath) data.getRoute();
                RouteFootResultData footResultData = new RouteFootResultData();
                footResultData.setOnFootNaviResult(data.getStartPoi(), data.getEndPoi(), naviResult, "0");
                NodeFragmentBundle bundle = new NodeFragmentBundle();
                // The same result object goes under both OnFootPlanResult and key_result, with
                // key_type set to the on-foot route type value.
                bundle.putObject("OnFootPlanResult", footResultData);
                bundle.putBoolean("key_favorites", true);
                bundle.putInt("key_type", RouteType.ONFOOT.getValue());
                bundle.putObject("key_result", footResultData);
                CC.startFragment(RouteResultFragment.class, bundle);
            }
            break;
            case 4: {
                //ext bus  公交
                if (data.hasRouteCoords()) {
                    // Extended bus results use the ext path list instead of BusPaths. The list is
                    // cleared and filled with the one saved ExtBusPath, and null is passed as the
                    // paths to setBusPathsData.
                    IBusRouteResult busRouteResult = new RouteBusResultData();
                    busRouteResult.setExtBusResultFlag(true);
                    busRouteResult.getExtBusPathList().clear();
                    busRouteResult.getExtBusPathList().add((ExtBusPath) data.getRoute());
                    busRouteResult.setFocusBusPathIndex(0);
                    busRouteResult.setFocusStationIndex(-1);
                    busRouteResult.setBusPathsData(data.getStartPoi(), data.getEndPoi(), null, BusRouteUtil.getBusMethod(CC.getApplication(), "0"));
                    NodeFragmentBundle bundle = new NodeFragmentBundle();
                    bundle.putInt("key_type", RouteType.BUS.getValue());
                    bundle.putObject("key_result", busRouteResult);
                    CC.startFragment(RouteResultFragment.class, bundle);
                }
            }
            break;
            default:
                break;
        }
    }

    @Override
    public final IRouteTitleView getTitleView(NodeFragment fragment) {
        IRouteTitleView titleView = null;
        if(fragment != null) {
            // A non-null fragment must be a child of a RouteResultFragment, because its parent is
            // cast and its titleView read; a null fragment returns null.
            RouteResultFragment routeResultFragment = (RouteResultFragment) fragment.getParentFragment();
            titleView = routeResultFragment.titleView;
        }
        return titleView;
    }

    @Override
    public final void setResultCallback(NodeFragment fragment, ResultCallback callback) {
        // Stores the callback as the parent result page's resultListener; if the fragment has no
        // parent, the callback is dropped.
        RouteResultFragment routeResultFragment = (RouteResultFragment) fragment.getParentFragment();
        if(routeResultFragment != null){
            routeResultFragment.resultListener = callback;
        }
    }

    @Override
    public final void showRouteResult(NodeFragment fragment, IRouteResultData result, RouteType routeType){
        // Hands the result and its route type to the parent RouteResultFragment, so the fragment
        // must sit inside one.
        RouteResultFragment routeResultFragment = (RouteResultFragment) fragment.getParentFragment();
        routeResultFragment.setRouteResult(result, routeType);
    }

    @Override
    public final void openOnFootNaviMap(@Nullable NodeFragmentBundle bundle){
        CC.startFragment(OnFootNaviMap.class,bundle);
    }

}
