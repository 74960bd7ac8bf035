/*
 * Starts route planning between POIs and opens the result page on success. requestRoute picks the
 * bus, on-foot or drive request by route type, and sends CAR and any unlisted type to the drive
 * service. requestRouteFromMyLocation builds a start POI from the latest position and plans with
 * the last used route type. Without a position it opens the planning page with the end POI and an
 * auto-route flag instead, and returns null.
 */
package com.autonavi.minimap.route.inter.impl;

import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.model.POI;
import com.autonavi.common.model.POIFactory;
import com.autonavi.common.utils.ToastHelper;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.drive.inter.IDriveRouteRequestManager;
import com.autonavi.minimap.drive.model.IRouteResultData;
import com.autonavi.minimap.route.bus.inter.impl.BusRouteRequestImpl;
import com.autonavi.map.route.RouteFragment;
import com.autonavi.minimap.route.common.fragment.RouteResultFragment;
import com.autonavi.minimap.route.foot.inter.impl.FootRouteRequestImpl;
import com.autonavi.minimap.route.foot.model.IFootRouteResult;
import com.autonavi.minimap.route.inter.IRouteRequestHelper;
import com.autonavi.minimap.route.model.RouteType;

import java.util.ArrayList;

import unnamed.RouteHistoryHelper;
import unnamed.RouteResultListener;

public class RouteRequestHelperImpl implements IRouteRequestHelper{


    @Override
    public final Callback.Cancelable requestRouteFromMyLocation(final POI stopPos) {

        // Asks CC for the latest position with argument 5; a null result sends the user to the
        // planning page below.
        GeoPoint loc = CC.getLatestPosition(5);
        Callback.Cancelable cancelable = null;

        if (loc != null) {

            // The start POI is final so that both the listener and the on-foot fallback inside it
            // can reach it.
            final POI startPoi = POIFactory.createPOI("我的位置", loc);

            final RouteResultListener routeResultListener = new RouteResultListener() {
                @Override
                public void callback(IRouteResultData response, RouteType routeType) {
                    //规划结果
                    NodeFragmentBundle bundle = new NodeFragmentBundle();
                    // The result page reads key_type and key_result, the same keys the on-foot
                    // fallback below and OpenRouteFragmentImpl use.
                    bundle.putInt("key_type",routeType.getValue());
                    bundle.putObject("key_result",response);
                    CC.startFragment(RouteResultFragment.class,bundle);
                }

                @Override
                public void error(RouteType routeType, ArrayList<POI> pois, POI poi, Throwable throwable, boolean isFailOver) {
                    //规划错误
                    ToastHelper.showLongToast(CC.getApplication().getString(R.string.voice_tips_no_result));
                }

                @Override
                public void errorCallback(RouteType routeType, int errorCode, String errorMessage) {
                    //规划错误,错误码为2或201时改用步行规划
                    if (errorCode == 2 || errorCode == 201) {
                        ToastHelper.showLongToast(errorMessage);

                        FootRouteRequestImpl.requestFootRoute(startPoi, stopPos, new Callback<IFootRouteResult>() {
                            @Override
                            public void callback(IFootRouteResult result) {
                                // A null on-foot result opens nothing and shows nothing.
                                if (result != null) {
                                    //步行规划成功，跳转
                                    NodeFragmentBundle bundle = new NodeFragmentBundle();
                                    bundle.putObject("key_result",result);
                                    bundle.putInt("key_type",RouteType.ONFOOT.getValue());
                                    CC.startFragment(RouteResultFragment.class,bundle);
                                }
                            }

                            @Override
                            public void error(Throwable throwable, boolean b) {
                                // Shows a toast only when the throwable is non-null.
                                if (throwable != null) {
                                    ToastHelper.showLongToast(throwable.getMessage());
                                }
                            }
                        }, false);
                    } else {
                        ToastHelper.showLongToast(
                                CC.getApplication().getString(R.string.voice_tips_no_result));
                    }
                }
            };

            // The route type comes from saved history, so the planned mode follows the last
            // choice; the returned handle lets the caller cancel the request.
            RouteType routeType = RouteHistoryHelper.getLastRouteType();
            cancelable = requestRoute(routeType, startPoi, stopPos, routeResultListener);
        }else{
            // Without a location, no request is made: the planning page opens with only the end
            // POI and bundle_key_auto_route set to true, and null is returned.
            NodeFragmentBundle bundle = new NodeFragmentBundle();
            bundle.putObject("bundle_key_poi_end",stopPos);
            bundle.putBoolean("bundle_key_auto_route",true);

            CC.startFragment(RouteFragment.class,bundle);
        }
        return cancelable;
    }

    @Override
    public final Callback.Cancelable requestRoute(RouteType routeType, POI stPoi, POI endPoi, RouteResultListener routeResultListener) {

        Callback.Cancelable cancelable = null;

        switch (routeType) {

            case BUS:
                // 公交
                cancelable = BusRouteRequestImpl.requestDefaultBusRoute(stPoi, endPoi, routeResultListener);
                break;
            case ONFOOT:
                // 步行
                cancelable = FootRouteRequestImpl.requestDefaultFootRoute(stPoi, endPoi, routeResultListener);
                break;
            // CAR and every other route type go to the drive service; if CC has no
            // IDriveRouteRequestManager, nothing is requested and null is returned.
            case CAR:
            default:
                // 汽车
                IDriveRouteRequestManager driveRouteRequestManager = CC.getService(IDriveRouteRequestManager.class);
                if (driveRouteRequestManager != null) {
                    cancelable = driveRouteRequestManager.requestCar(stPoi, endPoi,  null, routeResultListener, null);
                }
                break;
        }


        return cancelable;
    }

}
