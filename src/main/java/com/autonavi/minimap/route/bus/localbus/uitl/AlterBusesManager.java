package com.autonavi.minimap.route.bus.localbus.uitl;

import com.autonavi.common.Callback;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.model.POI;
import com.autonavi.common.model.POIFactory;
import com.autonavi.minimap.route.bus.model.BusPath;
import com.autonavi.minimap.route.bus.model.BusPathSection;

import java.util.ArrayList;

import unnamed.AlterBusResult;
import unnamed.BusRouteRequests;

/**
 * Changes a ride of a plan to one of its alternative lines: at once when the alternative carries
 * its stations, else after asking the server for the ride on that line. The ride taken before
 * becomes an alternative of the new one.
 */
public class AlterBusesManager {
    private final BusPath busPath;

    public AlterBusesManager(BusPath busPath) {
        this.busPath = busPath;
    }

    /** What the ride reminder hears of a request. */
    public interface AlterBusCallback {
        void onNetworkError();

        void onCancel();

        void onSuccess(AlterBusResult result, boolean fromCache);
    }

    /** What the alternatives dialog hears of a request. */
    public interface OnAlterBusListener {
        void onResult(AlterBusResult result, boolean needSendLog);

        void onFailed();

        void onFinished();
    }

    /** Puts alternative in place of the ride at index; false when it is no alternative of it. */
    public boolean alterBuses(BusPathSection alternative, int index) {
        if (busPath == null || busPath.mPathSections == null || index < 0 || index >= busPath.mPathSections.length) {
            return false;
        }
        BusPathSection current = busPath.mPathSections[index];
        BusPathSection[] alters = current.alter_list;
        int at = -1;
        for (int i = 0; alters != null && i < alters.length; i++) {
            if (alters[i] == alternative) {
                at = i;
            }
        }
        if (at < 0) {
            return false;
        }
        alters[at] = current;
        current.alter_list = null;
        alternative.alter_list = alters;
        busPath.mPathSections[index] = alternative;
        return true;
    }

    public boolean switchBus(BusPathSection alternative, int index) {
        return alterBuses(alternative, index);
    }

    /** Asks for the ride on the other line, then puts it in place of the alternative and switches. */
    public Callback.Cancelable requestAlterBus(GeoPoint start, String busId, String startId, String endId,
                                               final int index, final int alterIndex,
                                               final ArrayList<BusPathSection> alterList,
                                               final AlterBusCallback callback) {
        POI poi = start == null ? null : POIFactory.createPOI("", start);
        return BusRouteRequests.requestAlterList(busId, startId, endId, poi, new Callback<AlterBusResult>() {
            @Override
            public void callback(AlterBusResult result) {
                if (result == null || result.section == null) {
                    callback.onNetworkError();
                    return;
                }
                fill(result, index, alterIndex, alterList);
                callback.onSuccess(result, false);
            }

            @Override
            public void error(Throwable ex, boolean isCallbackError) {
                callback.onNetworkError();
            }
        });
    }

    public Callback.Cancelable requestAlterBuses(GeoPoint start, String busId, String startId, String endId,
                                                 final int index, final int alterIndex,
                                                 final ArrayList<BusPathSection> alterList,
                                                 final OnAlterBusListener listener) {
        POI poi = start == null ? null : POIFactory.createPOI("", start);
        return BusRouteRequests.requestAlterList(busId, startId, endId, poi, new Callback<AlterBusResult>() {
            @Override
            public void callback(AlterBusResult result) {
                if (result == null || result.section == null) {
                    listener.onFailed();
                } else {
                    fill(result, index, alterIndex, alterList);
                    listener.onResult(result, true);
                }
                listener.onFinished();
            }

            @Override
            public void error(Throwable ex, boolean isCallbackError) {
                listener.onFailed();
                listener.onFinished();
            }
        });
    }

    /** The alternative at alterIndex gets the stations and points of the answer, then is taken. */
    private void fill(AlterBusResult result, int index, int alterIndex, ArrayList<BusPathSection> alterList) {
        if (alterList == null || alterIndex < 0 || alterIndex >= alterList.size()) {
            return;
        }
        BusPathSection alternative = alterList.get(alterIndex);
        BusPathSection got = result.section;
        alternative.mStations = got.mStations;
        alternative.mStationNum = got.mStationNum;
        alternative.mXs = got.mXs;
        alternative.mYs = got.mYs;
        alternative.mPointNum = got.mPointNum;
        alternative.isNeedRequest = false;
        alterBuses(alternative, index);
    }
}
