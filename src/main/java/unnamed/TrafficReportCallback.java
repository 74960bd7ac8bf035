/*
 * Builds a TrafficReportRequest for the chosen event type and subtype, fills its position from the
 * helper's recent track or else the map center, adds navigation state and zoom, then submits it
 * through ReportManager and shows a tip with the outcome.
 */
package unnamed;

import android.text.TextUtils;

import com.autonavi.common.CC;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.minimap.map.DPoint;
import com.autonavi.minimap.map.VirtualEarthProjection;
import com.autonavi.minimap.net.manager.callback.SNSBaseCallback;
import com.autonavi.minimap.net.manager.callback.exception.SNSException;
import com.autonavi.navi.tools.AutoNaviEngine;
import com.autonavi.sdk.http.app.ServerException;

import org.json.JSONObject;

/**
 * Sends a traffic event chosen on the navigation screen's report sheet, with the recent track the
 * helper holds, the same way the traffic report page does.
 */
public class TrafficReportCallback {
    private final TrafficJamHelper helper;

    public TrafficReportCallback(TrafficJamHelper helper) {
        this.helper = helper;
    }

    public void report(String typeCode, String subTypeCode) {
        // A live activity is needed for the application context used to submit; without one
        // nothing is sent and no tip is shown.
        if (helper.fragment == null || helper.fragment.getActivity() == null) {
            return;
        }
        TrafficReportRequest request = new TrafficReportRequest(typeCode, subTypeCode);
        request.sourceId = "1";
        request.categoryId = "4";
        // The track is used only when both the latitude and longitude series are non-empty; the
        // speed, bearing and time series are copied as they are, possibly null.
        if (!TextUtils.isEmpty(helper.latitudes) && !TextUtils.isEmpty(helper.longitudes)) {
            request.latitudeList = helper.latitudes;
            request.longitudeList = helper.longitudes;
            request.gpsSpeedList = helper.speeds;
            request.gpsAngleList = helper.bearings;
            request.gpsTimeList = helper.times;
        } else {
            // Fallback to a single point at the map center, given in map pixel coordinates; with
            // no center the user is told a valid position is needed.
            GeoPoint point = AutoNaviEngine.getInstance().getAutoNaviMapCenter();
            if (point == null) {
                CC.showTips("获取有效位置后才能发表");
                return;
            }
            // Converts those pixels to degrees at level 20; x becomes the longitude and y the
            // latitude.
            DPoint geo = VirtualEarthProjection.PixelsToLatLong(point.x, point.y, 20);
            request.longitude = "" + geo.x;
            request.latitude = "" + geo.y;
        }
        // 1 while navigation is running, 0 otherwise.
        request.navigating = AutoNaviEngine.getInstance().isStartingNavi() ? "1" : "0";
        if (helper.fragment.mapView != null) {
            request.zoomLevel = "" + helper.fragment.mapView.getZoomLevel();
        }
        request.sendFlag = true;
        ReportManager.getInstance(helper.fragment.getActivity().getApplicationContext()).submit(request,
                new SNSBaseCallback<JSONObject>() {
                    @Override
                    @ServerException.ExceptionType(SNSException.class)
                    public void error(ServerException e) {
                        String msg = e.getMessage();
                        // A null or blank server message falls back to the generic failure text.
                        CC.showTips(msg == null || msg.trim().equals("") ? "发表失败" : msg);
                    }

                    @Override
                    public void callback(JSONObject data) {
                        CC.showTips("发表成功,正在审核");
                    }
                });
    }
}
