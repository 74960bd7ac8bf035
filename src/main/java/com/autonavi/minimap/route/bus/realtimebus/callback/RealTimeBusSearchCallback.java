/*
 * Base callback for bus line searches. It shows toasts for server errors and empty results, picks
 * the focused line, and passes results with stations to onResultParseDoneCallback.
 */
package com.autonavi.minimap.route.bus.realtimebus.callback;

import com.autonavi.common.utils.ToastHelper;
import com.autonavi.minimap.route.bus.inter.IBusLineSearchResult;
import com.autonavi.minimap.route.bus.model.Bus;
import com.autonavi.sdk.http.app.BaseCallback;
import com.autonavi.sdk.http.app.ServerException;

import java.util.ArrayList;

public abstract class RealTimeBusSearchCallback extends BaseCallback<IBusLineSearchResult> {

    @Override
    public void error(ServerException e) {
        ToastHelper.showToast(e.getMessage());
    }

    @Override
    public void callback(IBusLineSearchResult result) {
        ArrayList<Bus> busLineList = result.getBuslines();
        if (busLineList == null || busLineList.size() <= 0) {
            ToastHelper.showLongToast("未查找到结果");
            return;
        }
        String busID = result.getLineID();
        if (busID != null) {
            // For a comma-separated line ID, focus goes to the line whose id equals the first
            // part. For example, 123,456 focuses on the line with id 123, and if several lines
            // match, the last one wins.
            if (busID.contains(",")) {
                String ids[] = busID.split(",");
                for (int i = 0; i < busLineList.size(); i++) {
                    if (busLineList.get(i).id.equals(ids[0])) {
                        result.setFocusBusLineIndex(i);
                    }
                }
            }
        }
        // 请求时设定当前页数为第一页
        result.setCurPoiPage(1);
        Bus busLineItem = busLineList.get(0);
        // The result is passed on only when the first line has at least one station.
        if (busLineItem.stations != null && busLineItem.stations.length > 0) {
            onResultParseDoneCallback(result);
        } else {
            ToastHelper.showLongToast("未查找到结果");
        }
    }

    public abstract void onResultParseDoneCallback(IBusLineSearchResult result);

}
