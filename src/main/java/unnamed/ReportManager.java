/*
 * Keeps one lazily created ReportManager and one AccountManager, and turns a TrafficReportRequest
 * into a TrafficReportInfo for the traffic service. submit looks up ITrafficRequestManager through
 * CC.getService and returns null without sending when none is registered. Otherwise it returns the
 * service's cancelable upload. init, onVerifyProduct and getInstance(Context) only make sure the
 * instance exists, and none of them uses its Context.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.minimap.basemap.traffic.inter.ITrafficRequestManager;
import com.autonavi.minimap.net.manager.callback.SNSBaseCallback;

import org.json.JSONObject;

/**
 * Sends the reports made on the SNS host. A traffic report from the map goes out as a traffic
 * event upload (ITrafficRequestManager) with its picture and voice clip.
 */
public final class ReportManager {
    private static ReportManager instance;

    /**
     * Synchronised, so concurrent first calls cannot create two instances.
     */
    public static synchronized ReportManager getInstance() {
        if (instance == null) {
            instance = new ReportManager();
        }
        return instance;
    }

    public static ReportManager getInstance(Context context) {
        return getInstance();
    }

    public static void init(Context context) {
        getInstance();
    }

    /** Sets the reporter up before a group-buy payment check is sent. */
    public static void onVerifyProduct(Context context) {
        init(context);
    }

    private static com.autonavi.minimap.net.manager.impl.AccountManager accountManager;

    /** The account server's requests, made once. */
    public static synchronized com.autonavi.minimap.net.manager.impl.AccountManager getAccountManager(android.app.Application application) {
        // The application argument is not used; the first call creates the manager and every later
        // call returns that same one.
        if (accountManager == null) {
            accountManager = new com.autonavi.minimap.net.manager.impl.AccountManager();
        }
        return accountManager;
    }

    public Callback.Cancelable submit(TrafficReportRequest request, SNSBaseCallback<JSONObject> callback) {
        ITrafficRequestManager manager = CC.getService(ITrafficRequestManager.class);
        if (manager == null) {
            return null;
        }
        return manager.uploadTrafficReport(toReportInfo(request), callback);
    }

    /**
     * Copies the request field by field into a new report; the request is left unchanged.
     */
    static TrafficReportInfo toReportInfo(TrafficReportRequest request) {
        TrafficReportInfo report = new TrafficReportInfo();
        report.layerId = request.layerId;
        report.layerTag = request.layerTag;
        report.source = request.sourceId;
        report.longitude = request.longitude;
        report.latitude = request.latitude;
        report.gpsX = request.longitudeList;
        report.gpsY = request.latitudeList;
        report.speed = request.gpsSpeedList;
        report.direction = request.gpsAngleList;
        report.gpsTime = request.gpsTimeList;
        // When no position is given but a GPS trace is, the last point of the comma-separated
        // lists becomes the position. For example, "116.1,116.2" and "39.9,40.0" give longitude
        // "116.2" and latitude "40.0".
        if (TextUtils.isEmpty(report.longitude) && !TextUtils.isEmpty(report.gpsX)) {
            String[] xs = report.gpsX.split(",");
            String[] ys = report.gpsY.split(",");
            report.longitude = xs[xs.length - 1];
            report.latitude = ys[ys.length - 1];
        }
        report.onTbt = request.navigating;
        report.level = request.zoomLevel;
        report.displayName = request.nickname;
        report.picType = request.format;
        // The picture is attached only when its file exists; otherwise imageFile stays unset.
        if (request.picture != null && request.picture.exists()) {
            report.imageFile = request.picture;
        }
        // audio is preferred to audioFile, and audioSeconds to audioDuration. Each falls back to
        // the second field only when the first is null.
        report.audioFile = request.audio != null ? request.audio : request.audioFile;
        report.audioLength = request.audioSeconds != null ? request.audioSeconds : request.audioDuration;
        return report;
    }
}
