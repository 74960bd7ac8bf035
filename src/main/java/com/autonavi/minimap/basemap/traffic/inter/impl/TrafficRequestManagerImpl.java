/*
 * Sends the traffic requests behind ITrafficRequestManager. Event data and tiles build a request
 * object and pass its URL to CC.get, while road info and the alarm list pass parameter objects
 * straight to CC.get. Report upload and alarm archive first build a TrafficEventUpdateRequest from
 * the report's coordinates, then post a form map that starts with its signature. The only shared
 * state is the application context.
 */
package com.autonavi.minimap.basemap.traffic.inter.impl;

import android.content.Context;
import android.text.TextUtils;

import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.minimap.net.manager.callback.entities.TileArrayList;
import com.autonavi.minimap.basemap.traffic.inter.ITrafficRequestManager;
import com.autonavi.minimap.net.NetworkParam;
import com.autonavi.minimap.net.manager.callback.SNSBaseCallback;
import com.autonavi.server.data.TrafficRoadinfoParam;
import com.autonavi.server.data.template.TrafficAlarmParam;

import java.io.File;
import java.util.LinkedHashMap;

import org.json.JSONObject;

import unnamed.MessageRequest;
import unnamed.TileLayerParams;
import unnamed.TrafficEventShareRequest;
import unnamed.TrafficEventUpdateRequest;
import unnamed.TrafficReportInfo;
import unnamed.TrafficRoadInfo;

public class TrafficRequestManagerImpl implements ITrafficRequestManager {

    /**
     * The application context is taken once per instance and shared by every request builder; it
     * is not tied to any page.
     */
    public final Context context = CC.getApplication();

    @Override
    public final Callback.Cancelable getTrafficData(String first, String second, String third, SNSBaseCallback<JSONObject> callback) {
        return CC.get(callback, new TrafficEventShareRequest(this.context, first, second, third).getURL());
    }

    @Override
    public final Callback.Cancelable uploadTrafficReport(TrafficReportInfo report, SNSBaseCallback<JSONObject> callback) {
        // Later entries use the signature and coordinates held by this request object, not the
        // report's raw longitude and latitude.
        TrafficEventUpdateRequest trafficEventUpdateRequest = new TrafficEventUpdateRequest(this.context, report.longitude, report.latitude);
        // LinkedHashMap keeps insertion order, so the form fields go out in the order they are
        // put. The raw type lets strings and File values share one map.
        LinkedHashMap linkedHashMap = new LinkedHashMap();
        linkedHashMap.put("sign", trafficEventUpdateRequest.signature);
        linkedHashMap.put("longitude", trafficEventUpdateRequest.longitude);
        linkedHashMap.put("latitude", trafficEventUpdateRequest.latitude);
        linkedHashMap.put("appid", report.appId);
        linkedHashMap.put("layerid", report.layerId);
        linkedHashMap.put("layertag", report.layerTag);
        // Each optional text field is added only when it is non-null and non-empty, so a blank
        // value leaves its key out entirely.
        if (!TextUtils.isEmpty(report.address)) {
            linkedHashMap.put("address", report.address);
        }
        if (!TextUtils.isEmpty(report.content)) {
            linkedHashMap.put("content", report.content);
        }
        if (!TextUtils.isEmpty(report.direct)) {
            linkedHashMap.put("direct", report.direct);
        }
        if (!TextUtils.isEmpty(report.way)) {
            linkedHashMap.put("way", report.way);
        }
        if (!TextUtils.isEmpty(report.picType)) {
            linkedHashMap.put("pictype", report.picType);
        }
        if (!TextUtils.isEmpty(report.extend)) {
            linkedHashMap.put("extend", report.extend);
        }
        if (!TextUtils.isEmpty(report.audioLength)) {
            linkedHashMap.put("audiolen", report.audioLength);
        }
        if (!TextUtils.isEmpty(report.displayName)) {
            linkedHashMap.put("displayname", report.displayName);
        }
        // Pad each comma-separated series to at least three values by repeating its last entry
        if (!TextUtils.isEmpty(report.gpsX)) {
            // Example: gpsX "7" becomes "7,7,7", and "1,2" becomes "1,2,2". Values with three or
            // more entries pass unchanged. The report's own field is rewritten, so the caller's
            // object keeps the padded text, and a second call adds nothing.
            String[] split = report.gpsX.split(",");
            // The string is split again on each pass because it grows. String.split drops trailing
            // empty strings, so "4," counts as one value and becomes "4,,4".
            while (report.gpsX.split(",").length < 3) {
                report.gpsX += "," + split[split.length - 1];
            }
            linkedHashMap.put("gpsx", report.gpsX);
        }
        if (!TextUtils.isEmpty(report.gpsY)) {
            // gpsY is padded the same way as gpsX.
            String[] split2 = report.gpsY.split(",");
            while (report.gpsY.split(",").length < 3) {
                report.gpsY += "," + split2[split2.length - 1];
            }
            linkedHashMap.put("gpsy", report.gpsY);
        }
        if (!TextUtils.isEmpty(report.onTbt)) {
            linkedHashMap.put("ontbt", report.onTbt);
        }
        if (!TextUtils.isEmpty(report.isMainRoad)) {
            linkedHashMap.put("ismainroad", report.isMainRoad);
        }
        if (!TextUtils.isEmpty(report.speed)) {
            // Speed, direction and gps time use the same three-value padding as the coordinates.
            String[] split3 = report.speed.split(",");
            while (report.speed.split(",").length < 3) {
                report.speed += "," + split3[split3.length - 1];
            }
            linkedHashMap.put("speed", report.speed);
        }
        if (!TextUtils.isEmpty(report.direction)) {
            String[] split4 = report.direction.split(",");
            while (report.direction.split(",").length < 3) {
                report.direction += "," + split4[split4.length - 1];
            }
            linkedHashMap.put("direction", report.direction);
        }
        if (!TextUtils.isEmpty(report.gpsTime)) {
            String[] split5 = report.gpsTime.split(",");
            while (report.gpsTime.split(",").length < 3) {
                report.gpsTime += "," + split5[split5.length - 1];
            }
            linkedHashMap.put("gpstime", report.gpsTime);
        }
        if (!TextUtils.isEmpty(report.rawId)) {
            linkedHashMap.put("rawid", report.rawId);
        }
        if (!TextUtils.isEmpty(report.source)) {
            linkedHashMap.put("source", report.source);
        }
        if (!TextUtils.isEmpty(report.level)) {
            linkedHashMap.put("level", report.level);
        }
        if (!TextUtils.isEmpty(report.expireTime)) {
            linkedHashMap.put("expiretime", report.expireTime);
        }
        // Anonymous is always sent; string concatenation turns its value into text.
        linkedHashMap.put("anonymous", "" + report.anonymous);
        // The common parameters come after the report fields. A key already in the map keeps its
        // position but takes the common value.
        linkedHashMap.putAll(trafficEventUpdateRequest.getCommonParamMap());
        // The image, audio, accuracy and mode entries are added without the empty checks used for
        // the text fields.
        linkedHashMap.put("file", report.imageFile);
        linkedHashMap.put("audio", report.audioFile);
        linkedHashMap.put("fake", new File("/fake"));
        // The network type is sent as its decimal text.
        linkedHashMap.put("client_network_class", String.valueOf(NetworkParam.getNetWorkType(CC.getApplication())));
        linkedHashMap.put("accuracy", report.accuracy);
        linkedHashMap.put("mode", report.mode);
        // The map is posted to the update request's own URL, and the returned handle lets the
        // caller cancel the upload.
        return CC.post(callback, trafficEventUpdateRequest.getURL(), linkedHashMap);
    }

    @Override
    public final Callback.Cancelable getTrafficTiles(TileLayerParams tileLayerParams, Callback<TileArrayList> callback) {
        // The tile parameters travel as their JSON text inside the request URL.
        return CC.get(callback, new MessageRequest(this.context, tileLayerParams.json.toString()).getURL());
    }

    @Override
    public final Callback.Cancelable getTrafficRoadInfo(String x, String y, SNSBaseCallback<TrafficRoadInfo> callback) {
        // The road-info query takes the parameter object directly rather than a prebuilt URL.
        TrafficRoadinfoParam trafficRoadinfoParam = new TrafficRoadinfoParam();
        trafficRoadinfoParam.x = x;
        trafficRoadinfoParam.y = y;
        return CC.get(callback, trafficRoadinfoParam);
    }

    @Override
    public final Callback.Cancelable getTrafficAlarmList(SNSBaseCallback<JSONObject> callback) {
        TrafficAlarmParam trafficAlarmParam = new TrafficAlarmParam();
        // The alarm list is requested for this device, identified by the diu and div values from
        // NetworkParam.
        trafficAlarmParam.diu = NetworkParam.getDiu();
        trafficAlarmParam.div = NetworkParam.getDiv();
        return CC.get(callback, trafficAlarmParam);
    }

    @Override
    public final Callback.Cancelable archiveTrafficAlarm(TrafficReportInfo report, SNSBaseCallback<JSONObject> callback) {
        // Signing works the same way as in uploadTrafficReport.
        TrafficEventUpdateRequest trafficEventUpdateRequest = new TrafficEventUpdateRequest(this.context, report.longitude, report.latitude);
        LinkedHashMap linkedHashMap = new LinkedHashMap();
        linkedHashMap.put("sign", trafficEventUpdateRequest.signature);
        // Unlike the upload, the common parameters are put before the alarm fields here, so a
        // shared key keeps the alarm value.
        linkedHashMap.putAll(trafficEventUpdateRequest.getCommonParamMap());
        linkedHashMap.put("images", report.imageFile);
        linkedHashMap.put("precision", report.accuracy);
        linkedHashMap.put("lon", trafficEventUpdateRequest.longitude);
        linkedHashMap.put("lat", trafficEventUpdateRequest.latitude);
        linkedHashMap.put("is_hurt", report.isHurt);
        linkedHashMap.put("type", report.type);
        linkedHashMap.put("username", report.displayName);
        linkedHashMap.put("mobile", report.content);
        // The endpoint is the request's base URL with a fixed archive path appended, not the
        // address returned by getURL.
        return CC.post(callback, trafficEventUpdateRequest.getBaseUrl() + "ws/archive/traffic_alarm", linkedHashMap);
    }
}
