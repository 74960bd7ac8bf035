/*
 * Relays the result of an offline car-route query back to a RouteResultFragment. A successful,
 * non-null result is handed to the fragment's callback as a car route. Every other outcome only
 * shows a tip text chosen from OfflineMsgCode.
 */
package com.autonavi.map.route;

import com.autonavi.common.CC;
import com.autonavi.map.offline.engine.OfflineNaviQueryMgr;
import com.autonavi.minimap.drive.model.ICarRouteResult;
import com.autonavi.minimap.offline.Offline.util.OfflineMsgCode;

final class OfflineRouteCallback implements OfflineNaviQueryMgr.NaviQueryListener {
    /**
     * Receives successful results through its callback, which shows the matching result page.
     */
    final RouteResultFragment routeFragment;

    OfflineRouteCallback(RouteResultFragment routeResultFragment) {
        this.routeFragment = routeResultFragment;
    }

    @Override
    public final void onNaviResponse(OfflineNaviQueryMgr.EnumNaviResponseType naviResponseType, ICarRouteResult result) {
        switch (naviResponseType) {
            case SUCCESS:
                // A SUCCESS with a null result shows no tip and does not reach the fragment.
                if (result != null) {
                    CC.showTips(OfflineMsgCode.CODE_NATIVE_TBT_SUCCESS.getStrCodeMsg());
                    this.routeFragment.callback(result, RouteType.CAR);
                }
                break;
            case FAIL:
                CC.showTips(OfflineMsgCode.CODE_NATIVE_TBT_NORESULT.getStrCodeMsg());
                break;
            case NEEDREBOOT:
                CC.showTips(OfflineMsgCode.CODE_NATIVE_TBT_NEEDREBOOT.getStrCodeMsg());
                break;
            case NOENGINE:
                CC.showTips(OfflineMsgCode.CODE_NATIVE_TBT_NODATA.getStrCodeMsg());
                break;
            // FAIL and NODATA show the same no-result text, while NOENGINE uses the no-data text.
            case NODATA:
                CC.showTips(OfflineMsgCode.CODE_NATIVE_TBT_NORESULT.getStrCodeMsg());
                break;
            default:
                break;
        }
    }
}
