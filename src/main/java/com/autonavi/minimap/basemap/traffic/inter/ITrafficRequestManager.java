/*
 * Declares the traffic network calls: report upload, alarm list and archive, event data, road info
 * and map tiles. Each call hands its result to the supplied callback and returns a
 * Callback.Cancelable so the caller can abort it. The ProGuard annotations keep the names of the
 * interface and its implementations.
 */
package com.autonavi.minimap.basemap.traffic.inter;

import com.autonavi.common.Callback;
import com.autonavi.minimap.net.manager.callback.entities.TileArrayList;
import com.autonavi.minimap.net.manager.callback.SNSBaseCallback;

import org.json.JSONObject;

import proguard.annotation.KeepImplementations;
import proguard.annotation.KeepName;

import unnamed.TileLayerParams;
import unnamed.TrafficReportInfo;
import unnamed.TrafficRoadInfo;

@KeepName
@KeepImplementations
public interface ITrafficRequestManager {
    Callback.Cancelable uploadTrafficReport(TrafficReportInfo report, SNSBaseCallback<JSONObject> callback);

    Callback.Cancelable getTrafficAlarmList(SNSBaseCallback<JSONObject> callback);

    /**
     * The three strings are passed in the same order to the request that builds the event-share
     * URL.
     */
    Callback.Cancelable getTrafficData(String first, String second, String third, SNSBaseCallback<JSONObject> callback);

    Callback.Cancelable getTrafficRoadInfo(String x, String y, SNSBaseCallback<TrafficRoadInfo> callback);

    Callback.Cancelable getTrafficTiles(TileLayerParams tileLayerParams, Callback<TileArrayList> callback);

    Callback.Cancelable archiveTrafficAlarm(TrafficReportInfo report, SNSBaseCallback<JSONObject> callback);
}
