/*
 * Hosts a native walking-navigation engine inside an Android service and connects it to the rest
 * of the app. Clients bind, get the instance through the binder, register a NaviListener, set
 * start and end or request a route, then call startWEngine. The engine calls back through the
 * IFrameForWTBT methods, which log and forward to the single registered listener, and its HTTP
 * requests are posted and answered back into it. Location fixes arrive through onLocationChange,
 * are filtered, fed to the engine and sampled into passedPoint. Every engine call checks mWTbt for
 * null; onCreate creates it and stopWEngine destroys it, so afterwards the engine-backed methods
 * return defaults.
 */
package com.autonavi.minimap.route.foot.footnavi;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.location.Location;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.text.TextUtils;
import android.text.format.Time;

import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.common.utils.FileUtil;
import com.autonavi.common.utils.Logs;
import com.autonavi.common.utils.MapUtil;
import com.autonavi.common.utils.PlayNaviSoundUtils;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.map.VirtualEarthProjection;
import com.autonavi.minimap.map.vmap.Projection;
import com.autonavi.minimap.net.NetworkParam;
import com.autonavi.sdk.http.app.ConfigerHelper;
import com.autonavi.wtbt.CarLocation;
import com.autonavi.wtbt.DGNaviInfo;
import com.autonavi.wtbt.IFrameForWTBT;
import com.autonavi.wtbt.NaviGuideItem;
import com.autonavi.wtbt.NaviStaticInfo;
import com.autonavi.wtbt.WTBT;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.BusTestUtil;
import unnamed.TrackPoint;
import unnamed.GeoPointList;
import unnamed.NaviListener;

public class FootNaviService extends Service implements
        FootNaviLocation.LocationListener, IFrameForWTBT {

    /**
     * Native engine; null before onCreate and after stopWEngine, and each method checks it before
     * use.
     */
    private WTBT mWTbt = null;
    private IBinder mBinder = new FootNaviBinder();
    /**
     * Only one listener is kept; registering another replaces it, and every forwarded engine
     * callback goes to it.
     */
    private NaviListener mFrameForFootNaviListener = null;
    private FootNaviLocation mFootNaviLocationListener = null;
    /**
     * Handle of the latest HTTP request posted by requestHttp; a newer request overwrites it
     * without cancelling the older one, so cancelNetWorkRequest reaches only the latest.
     */
    private Callback.Cancelable mNetCancel = null;
    private NotificationManager mNotificationManager;
    /**
     * Last icon, title and text shown in the background notification, compared in
     * updateBackStageInfo to decide whether the old notification is cancelled first.
     */
    private int mCurIconResId;
    private String mCurTitle;
    private String mCurContent;

    /**
     * Indicates a simulated navigation.
     */
    public boolean isSimlaterNavi = false;

    static {
        // Loads the native engine library once, when the class is initialized and before any WTBT
        // is made; exceptions and link errors are only printed, so class loading goes on if the
        // library is absent.
        try {
            System.loadLibrary("wtbt-1.4.4");
        } catch (Exception e) {
            CatchExceptionUtil.normalPrintStackTrace(e);
        } catch (UnsatisfiedLinkError e) {
            CatchExceptionUtil.normalPrintStackTrace(e);
        }
    }

    @Override
    public IBinder onBind(final Intent intent) {
        return mBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initEngine();

        // Hands the engine to the test utility and builds a log file name from the current time in
        // yyyy-MM-dd HHmmss form plus "foot"; that name is set only when the engine was created.
        BusTestUtil busTestUtil = BusTestUtil.getInstance();
        busTestUtil.navEngine = mWTbt;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HHmmss");
        String logpath = sdf.format(new Date(System.currentTimeMillis()));
        if (this.mWTbt != null) {
            busTestUtil.externalLogPath = logpath + "foot";
        }

        File tmp_dir = null;
        // The log directory counts only if it already exists, is a directory and is writable; then
        // the file name gets it as prefix and logging is turned on. Without an engine, logging is
        // turned off.
        logpath = (this.mWTbt == null) ? null : Environment
                .getExternalStorageDirectory() + "/autonavi/amapftlog/"; // log
                                                                         // 保存路径
        if (logpath == null) {
            BusTestUtil.logEnabled = false;
        } else {
            tmp_dir = new File(logpath);
            if (tmp_dir.exists() && tmp_dir.isDirectory() && tmp_dir.canWrite()) { // 如果创建了目标目录
                busTestUtil.externalLogPath = logpath
                        + busTestUtil.externalLogPath;
                BusTestUtil.logEnabled = true;
            }
        }

        // Simulated GPS is enabled just by the presence of a flag file in external storage;
        // without an engine the flag is forced false.
        String simFlagPath = (this.mWTbt == null) ? null : Environment
                .getExternalStorageDirectory() + "/testftnavisimtrue"; // 模拟导航标记文件存放路径
        if (simFlagPath == null) {
            BusTestUtil.simulating = false;
        } else {
            File file = new File(simFlagPath);
            if (file.exists()) { // 如果创建了此标记文件则进行模拟导航
                BusTestUtil.simulating = true;
            }
        }

        // Log enabled by default under test environment.
        if (tmp_dir != null
                && !(!ConfigerHelper.getInstance().getKeyValue("aos_url")
                        .contains("test") || (tmp_dir.exists() && tmp_dir
                        .isDirectory()))) {
            // Reached only when the configured server URL contains "test" and the log directory
            // does not yet exist as a directory. Logging then depends on mkdirs succeeding and the
            // result being writable, and the file name gets the directory prefix either way.
            if (tmp_dir.mkdirs()) {
                if (tmp_dir.canWrite()) {
                    BusTestUtil.logEnabled = true;
                }
            } else {
                BusTestUtil.logEnabled = false;
            }
            busTestUtil.externalLogPath = logpath
                    + busTestUtil.externalLogPath;
        }

        // First log line, written after the log path and flags are settled.
        writeLog("initEngine");
    }

    @Override
    public void onStart(final Intent intent, final int startId) {
        super.onStart(intent, startId);
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags,
            final int startId) {
        startForeground(0, null);
        return super.onStartCommand(intent, Service.START_STICKY, startId);
    }

    @Override
    public void onDestroy() {
        stopForeground(true);
        super.onDestroy();
    }

    @Override
    public boolean onUnbind(final Intent intent) {
        return super.onUnbind(intent);
    }

    /**
     * getService returns this running instance, so bound clients call its public methods directly.
     */
    public final class FootNaviBinder extends Binder {
        public FootNaviService getService() {
            return FootNaviService.this;
        }
    }

    /**
     * Creates the engine only once; within this class only onCreate calls it. The data directory
     * lies under the app's map storage, and the init result is logged but not checked. Clearing
     * passedPoint starts a new walked track for the new engine.
     */
    private void initEngine() {
        if (mWTbt == null) {
            mWTbt = new WTBT();
			String BasePath = FileUtil.getMapBaseStorage(this) + "/autonavi/";
			
			int su = mWTbt.init(this, BasePath + "/wtbt", "AN_Amap_ADR_FC", "0", NetworkParam.getDiu());
            Logs.e("FootNaviService", "-- initEngine su = " + su);
            passedPoint.clear();
        }
    }

    /**
     * 开始导航
     */
    public void startWEngine() {
        writeLog("startWEngine");

        if (this.mWTbt != null) {
            // isSimlaterNavi picks the engine's emulator at speed 50 or real GPS navigation; the
            // simulating flag set in onCreate additionally starts the test utility's polling.
            if (isSimlaterNavi) {
                this.mWTbt.setEmulatorSpeed(50);
                this.mWTbt.startEmulatorNavi(); // start fake navi
            } else {
                if (BusTestUtil.simulating) { // driving gps simulator
                    BusTestUtil.getInstance().startPolling();
                }

                this.mWTbt.startGPSNavi(); // 设置导航状态为开始状态
            }
        }

        // Location updates start whether or not the engine exists; the FootNaviLocation is made
        // once and reused, and passing this registers the service as listener, so fixes reach
        // onLocationChange.
        if (mFootNaviLocationListener == null) {
            mFootNaviLocationListener = new FootNaviLocation();
        }
        mFootNaviLocationListener.startLocation(this);
    }

    /**
     * 结束导航
     */
    public void stopWEngine() {
        writeLog("stopWEngine");

        // Pending HTTP is cancelled before the engine is destroyed; a response that still arrives
        // finds mWTbt null in the callback and is dropped.
        cancelNetWorkRequest();
        writeLog("cancel request route");

        if (this.mWTbt != null) {
            // The stop call must match the mode chosen in startWEngine, emulator or GPS
            // navigation.
            if (isSimlaterNavi) {
                this.mWTbt.stopEmulatorNavi();
            } else {
                // 设置导航状态为结束状态
                this.mWTbt.stopNavi();
            }
            writeLog("mWTbt stopNavi");

            // After destroy the field is nulled; onCreate is the only path that rebuilds the
            // engine, so a later startWEngine on this instance only restarts location.
            this.mWTbt.destroy(); // 销毁引擎
            writeLog("mWTbt destroy");
            // 释放空间
            mWTbt = null;
        }
        if (mFootNaviLocationListener != null) {
            mFootNaviLocationListener.stopLocation();
        }
        PlayNaviSoundUtils.clear();
    }

    /**
     * 立即停止网络请求
     */
    public void cancelNetWorkRequest() {
        // Nulling the handle after cancel makes a second call do nothing.
        if (mNetCancel != null && !mNetCancel.isCancelled()) {
            mNetCancel.cancel();
            mNetCancel = null;
        }
    }

    public void reRoute(final int calcType, final int distance) {
        writeLog("reRoute calcType: " + calcType + " flag: " + distance);

        // Both values go to the engine unchanged; the log calls the second one a flag.
        if (this.mWTbt != null) {
            this.mWTbt.reroute(calcType, distance);
        }
    }

    public void requestRoute(final GeoPoint startPoi, final double[] endPos,
            final int orietime, final int requestMode) {
        // endPos is read at [0] and [1] here, so it must hold at least two values; it is passed to
        // the engine whole with a count of 1.
        writeLog("requestRoute startPoi.x = " + startPoi.x);
        writeLog("requestRoute startPoi.y = " + startPoi.y);
        writeLog("requestRoute endPos[0] = " + endPos[0]);
        writeLog("requestRoute endPos[1] = " + endPos[1]);

        if (this.mWTbt != null) {
            // The start is set as car location, with the same type value 2 as setStartInfo, before
            // the route request so the engine plans from it.
            this.mWTbt.setCarLocation(2, startPoi.getLongitude(),
                    startPoi.getLatitude());

            this.mWTbt.requestRoute(orietime, requestMode, 1, endPos, 0, null);
        }
    }

    public void setStartInfo(final GeoPoint startPoi) {
        if (startPoi != null) {
            writeLog("setStartInfo startPoi.Longitude = " + startPoi.getLongitude());
            writeLog("setStartInfo startPoi.getLatitude = " + startPoi.getLatitude());
        }

        if (this.mWTbt != null) {
            this.mWTbt.setCarLocation(2, startPoi.getLongitude(),
                    startPoi.getLatitude());
        }
    }

    public void setEndInfo(GeoPoint endPoi) {
        if (endPoi != null) {
            writeLog("setEndInfo endPoi.Longitude = " + endPoi.getLongitude());
            writeLog("setEndInfo endPoi.getLatitude = " + endPoi.getLatitude());
        }

        if (this.mWTbt != null) {
            this.mWTbt.setNaviEnd(2, endPoi.getLongitude(),
                    endPoi.getLatitude());
        }
    }

    /**
     * A null route reports state 0 through setRouteRequestState, which reaches the listener's
     * onSegmentChanged; otherwise the bytes go to the engine and only a return of 1 counts as
     * success. Without an engine it returns false and reports nothing.
     */
    public boolean pushRouteData(final byte[] routeData) {
        writeLog("pushRouteData");

        if (mWTbt != null) {
            if (routeData == null) {
                setRouteRequestState(0);
                return false;
            }

            final int su = mWTbt.pushRouteData(0, 0, routeData, routeData.length);
            return (su == 1);
        }
        return false;
    }

    /**
     * 取符合Map格式的路径数据。
     * 
     * @return ArrayList<GeoPointList>, 如果引擎端尚未规划路径返回 null。
     */
    public ArrayList<GeoPointList> getWtbtRouteData() {
        if (mWTbt == null)
            return null;

        final int segNum = mWTbt.getSegNum();
        if (segNum <= 0)
            return null;

        // One point list per outdoor segment; segments flagged indoor or with no coordinates are
        // skipped, so the list can be empty even when segNum is positive.
        final ArrayList<GeoPointList> routeData = new ArrayList<GeoPointList>();
        for (int i = 0; i < segNum; i++) {
            if (mWTbt.getSegIndoor(i) == 1) // filter indoor segments
                continue;

            final GeoPointList list = new GeoPointList();
            final double[] coor = mWTbt.getSegCoor(i);
            if (coor == null || coor.length == 0)
                continue;

            // Convert from WGS84 into mercator
            list.xs = new int[coor.length / 2];
            list.ys = new int[coor.length / 2];
            // Coordinates are interleaved longitude, latitude pairs; six values run j = 0, 2, 4
            // and fill three points, with latitude coor[j+1] passed first to LatLongToPixels at
            // level 20.
            for (int j = 0; j < coor.length; j += 2) {
                Point pos = VirtualEarthProjection.LatLongToPixels(coor[j + 1],
                        coor[j], 20);
                list.xs[j / 2] = pos.x;
                list.ys[j / 2] = pos.y;
            }

            // The fallback point is the segment's last converted point.
            list.fallbackPoint = new GeoPoint();
            list.fallbackPoint.x = list.xs[list.xs.length - 1];
            list.fallbackPoint.y = list.ys[list.ys.length - 1];

            routeData.add(list);
        }

        return routeData;
    }

    /**
     * Returns "" for null or empty input, the "building" value for valid JSON (optString gives ""
     * when the key is absent), and the raw string when parsing fails.
     */
    private String parseBuildingName(final String jsonString) {
        if (TextUtils.isEmpty(jsonString)) {
            return "";
        }

        JSONObject object = null;
        try {
            object = new JSONObject(jsonString);
            return object.optString("building");
        } catch (JSONException e) {
            // keep the raw name
        }
        return jsonString;
    }

    /**
     * 获取导航指南信息
     * 
     * @return 导航指南信息
     */
    public List<NaviGuideItem> getNaviGuideList() {
        if (mWTbt == null)
            return null;

        // Null without an engine, but an empty list when the engine returns no items.
        final NaviGuideItem[] items = mWTbt.getNaviGuideSplitList();
        final List<NaviGuideItem> naviGuideItems = new ArrayList<NaviGuideItem>();

        if (items == null)
            return naviGuideItems;

        // Names of items with icon 36 are rewritten in place on the engine's own item objects
        // before they are added.
        for (NaviGuideItem nGuide : items) {
            if (nGuide.m_Name != null && nGuide.m_Icon == 36) {
                nGuide.m_Name = parseBuildingName(nGuide.m_Name);
            }
            naviGuideItems.add(nGuide);
        }

        return naviGuideItems;
    }

    /**
     * Returns 0 without an engine, the same default as getSegLength.
     */
    public int isIndoorSegment(final int seg) {
        return (mWTbt == null) ? 0 : this.mWTbt.getSegIndoor(seg);
    }

    /**
     * 获取路线汇总信息
     * 
     * @return 路线汇总信息
     */
    public NaviStaticInfo getNaviStaticInfo() {
        return (mWTbt == null) ? null : mWTbt.getNaviStaticInfo();
    }

    public int getSegLength(final int seg) {
        return (mWTbt == null) ? 0 : mWTbt.getSegLength(seg);
    }

    public void registerFootNaviListener(final NaviListener naviListener) {
        this.mFrameForFootNaviListener = naviListener;
    }

    public void unregisterFootNaviListener() {
        this.mFrameForFootNaviListener = null;
    }

    @Override
    public void requestHttp(final int seqType, final int seqId, final int type,
            final String url, final String AuthParam, final byte[] data,
            final int timeout) {
        // The body bytes are decoded with the platform default charset and sent as one parameter
        // under a null key, merged with the common network parameters; the engine's url is
        // appended to the server base URL.
        String request = new String(data);

        writeLog("requestHttp:" + request);

        final Map<String, Object> params = new HashMap<String, Object>();
        params.put(null, request);
        params.putAll(NetworkParam.getNetworkParamMap());

        // The engine matches replies by seqType and seqId, so both are captured and handed back on
        // success with the whole response, or on error with state 2.
        mNetCancel = CC.post(new Callback<byte[]>() {

            @Override
            public void callback(final byte[] value) {
                if (mWTbt != null) {
                    writeLog("requestHttp: success to call receiveNetData");

                    mWTbt.receiveNetData(seqType, seqId, value, value.length);
                }

            }

            @Override
            public void error(final Throwable ex, final boolean isOnCallback) {
                if (mWTbt != null) {
                    writeLog("requestHttp: error to call setNetRequestState");

                    mWTbt.setNetRequestState(seqType, seqId, 2);
                }
            }
        }, NetworkParam.getAosServerUrl() + url, params);
    }

    @Override
    public void updateNaviInfo(final DGNaviInfo pGuideinfo) {
        // Logs each guidance field, then forwards the whole object to the listener.
        writeLog("updateNaviInfo");
        writeLog("当前道路名称: " + pGuideinfo.m_CurRoadName);
        writeLog("下条道路名称: " + pGuideinfo.m_NextRoadName);
        writeLog("路径剩余距离（单位米）: " + pGuideinfo.m_RouteRemainDis);
        writeLog("路径剩余时间（单位秒）: " + pGuideinfo.m_RouteRemainTime);
        writeLog("当前导航段剩余距离（单位米）: " + pGuideinfo.m_SegRemainDis);
        writeLog("当前导航段剩余时间（单位秒）: " + pGuideinfo.m_SegRemainTime);
        writeLog("当前GPS精度: " + pGuideinfo.m_Longitude);
        writeLog("当前GPS纬度: " + pGuideinfo.m_Latitude);
        writeLog("当前自车方向: " + pGuideinfo.m_CarDirection);
        writeLog("下一个动作: " + pGuideinfo.m_SAPAType);

        if (mFrameForFootNaviListener != null) {
            mFrameForFootNaviListener.onNaviInfoUpdate(pGuideinfo);
        }
    }

    @Override
    public void playNaviSound(final int cmd, final String soundStr) {
        // The sound command is ignored; only the text reaches the listener's onBroadcast.
        writeLog("playNaviSound: " + soundStr);

        if (mFrameForFootNaviListener != null) {
            mFrameForFootNaviListener.onBroadcast(soundStr);
        }
    }

    @Override
    public void endEmulatorNavi() {
        writeLog("endEmulatorNavi ");

        if (mFrameForFootNaviListener != null) {
            mFrameForFootNaviListener.onNaviStarted();
        }
    }

    @Override
    public void arriveWay(final int pathWayID) {
        writeLog("arriveWay  wayId: " + pathWayID);

        if (mFrameForFootNaviListener != null) {
            mFrameForFootNaviListener.onNaviStopped();
        }
    }

    /**
     * Answers the engine's dialect query with the listener's getState value, or 0 when no listener
     * is registered.
     */
    @Override
    public int GetDialect() {
        return (mFrameForFootNaviListener == null) ? 0
                : mFrameForFootNaviListener.getState();
    }

    @Override
    public void offRoute() {
        writeLog("offRoute ");

        if (mFrameForFootNaviListener != null) {
            mFrameForFootNaviListener.onArrived();
        }
    }

    /**
     * Nothing is done when the engine destroys its route.
     */
    @Override
    public void routeDestroy() {
    }

    @Override
    public void carLocationChange(final CarLocation carLoc) {
        writeLog("carLocationChange");
        writeLog("CarLocation 自车经度： " + carLoc.m_Longitude);
        writeLog("CarLocation 自车纬度： " + carLoc.m_Latitude);
        writeLog("CarLocation 自车方向： " + carLoc.m_CarDir);
        writeLog("CarLocation 自车速度： " + carLoc.m_Speed);
        writeLog("CarLocation 自车匹配： " + carLoc.m_MatchStatus);

        if (mFrameForFootNaviListener != null) {
            mFrameForFootNaviListener.onLocationUpdate(carLoc);
        }
    }

    @Override
    public void setRouteRequestState(final int state) {
        writeLog("setRouteRequestState state: " + state);

        if (mFrameForFootNaviListener != null) {
            mFrameForFootNaviListener.onSegmentChanged(state);
        }
    }

    /**
     * Always reports play state 0 to the engine.
     */
    @Override
    public int getPlayState() {
        return 0;
    }

    /**
     * Lock screen tip.
     */
    @Override
    public void lockScreenNaviTips(final String soundStr, final int iconID,
            final int flag) {
        writeLog("lockScreenNaviTips  soundStr:" + soundStr);

        if (mFrameForFootNaviListener != null) {
            mFrameForFootNaviListener.onMessage(soundStr);
        }
    }

    @Override
    public void vibratePhoneTips(final int type1, final int type2) {
        writeLog("vibratePhoneTip ");

        if (mFrameForFootNaviListener != null) {
            mFrameForFootNaviListener.onRerouteStarted();
        }
    }

    /**
     * Converts an Android fix for the engine: speed from m/s to km/h, so 2 m/s gives 7.2, and
     * accuracy truncated to int. The coordinate type is 1 inside mainland and 2 otherwise, judged
     * from the app's latest position rather than this fix.
     */
    @Override
    public void onLocationChange(final int satelliteNumber, final Location loc) {
        writeLog("onLocationChange ");
        final int accuracy = (int) loc.getAccuracy();
        final double speed = loc.getSpeed() * 3.6; // km/h
        final double longitude = loc.getLongitude();
        final double latitude = loc.getLatitude();

        final int coord_type = CC.getLatestPosition().inMainland() ? 1 : 2;

        // Bearing is kept before the accuracy filter, so a dropped fix still updates
        // lastFixDirection, and a fix without bearing reuses the previous one.
        if (loc.hasBearing()) {
            lastFixDirection = loc.getBearing();
        }

        // Fixes reporting accuracy over 100 are dropped entirely, including from the record below;
        // fixes with no accuracy pass.
        if (loc.hasAccuracy() && accuracy > 100) {
            return;
        }

        final Time t = new Time();
        t.set(loc.getTime());
        final int year = t.year;
        // Time.month is zero-based, hence the +1.
        final int month = t.month + 1;
        final int day = t.monthDay;
        final int hour = t.hour;
        final int min = t.minute;
        final int sec = t.second;

        // In simulated navigation the emulator drives the engine, so real fixes are not fed to it;
        // they are still recorded with the first flag true, while setGPSInfo records with false.
        if (!isSimlaterNavi && mWTbt != null) {
            this.setGPSInfo(coord_type, longitude, latitude, speed, lastFixDirection,
                    year, month, day, hour, min, sec, accuracy);
        }
        BusTestUtil.getInstance().appendLocationRecord(true, true, coord_type,
                accuracy, compassDir, longitude, latitude, speed,
                lastFixDirection, year, month, day, hour, min, sec);
    }

    /**
     * 设置GPS数据
     */
    private void setGPSInfo(final int coord_type, final double longitude,
            final double latitude, final double speed, final double dir,
            final int year, final int month, final int day, final int hour,
            final int minute, final int ss, final int precision) {

        // The same fix is given to the engine both as GPS info and as car location.
        mWTbt.setGPSInfo(coord_type, precision, compassDir, longitude,
                latitude, speed, dir, year, month, day, hour, minute, ss);
        mWTbt.setCarLocation(coord_type, longitude, latitude);

        BusTestUtil.getInstance().appendLocationRecord(false, true, coord_type,
                precision, compassDir, longitude, latitude, speed, dir,
                year, month, day, hour, minute, ss);

        // Only fixes with precision under 50 and non-zero speed extend the walked track; the point
        // is projected at level 20 and offset by Projection before the spacing check against
        // lastSavedPoint.
        if (precision < 50 && speed != 0.0) {
            Point pos = VirtualEarthProjection.LatLongToPixels(latitude,
                    longitude, 20);
            GeoPoint mCurPoint = Projection.offsetCoordinat(pos.x, pos.y);
            // 前后两点距离超过设定，如2米
            if (lastSavedPoint == null
                    || MapUtil.getDistance(lastSavedPoint, mCurPoint) >= 2) {
                lastSavedPoint = mCurPoint;

                TrackPoint point = new TrackPoint();
                point.lon = mCurPoint.getLongitude();
                point.lat = mCurPoint.getLatitude();
                point.bearing = dir;
                point.speed = speed;
                // Seconds since midnight of the fix, e.g. 10:05:30 gives 36000 + 300 + 30 = 36330.
                point.time = hour * 3600 + minute * 60 + ss;
                passedPoint.add(point);
            }
        }
    }

    @Override
    public void carProjectionChange(final CarLocation curPoint) {
        writeLog("carProjectionChange ");

        if (mFrameForFootNaviListener != null) {
            mFrameForFootNaviListener.onLocationMatched(curPoint);
        }
    }

    public int getRouteLength() {
        writeLog("getRouteLength ");
        return (mWTbt == null) ? 0 : mWTbt.getRouteLength();
    }

    public int getRouteTime() {
        writeLog("getRouteTime ");

        return (mWTbt == null) ? 0 : mWTbt.getRouteTime();
    }

    public void stopNavi() {
        writeLog("stopNavi ");

        if (mWTbt != null) {
            this.mWTbt.stopNavi();
        }
    }

    /**
     * Stops the engine's navigation before reading the summary, so calling it also ends guidance;
     * returns null without an engine.
     */
    public NaviStaticInfo getRouteStaticInfo() {
        writeLog("getRouteStaticInfo ");

        NaviStaticInfo rs = null;
        if (mWTbt != null) {
            mWTbt.stopNavi();

            rs = mWTbt.getNaviStaticInfo(); // 获取路线汇总信息
        }
        return rs;
    }

    /**
     * Compass heading passed with every fix to the engine and the test record; starts at -1 and is
     * not changed in this class.
     */
    public int compassDir = -1;

    @Override
    public void onSatNumberChanged(final int nSatNum) {
        writeLog("onSatNumberChanged  nSatNum: " + nSatNum);

        if (mFrameForFootNaviListener != null) {
            mFrameForFootNaviListener.onGpsSignalChanged(nSatNum);
        }
    }

    /**
     * Walked track filled by setGPSInfo; cleared only when initEngine creates an engine.
     */
    public ArrayList<TrackPoint> passedPoint = new ArrayList<TrackPoint>();

    /**
     * Collects all points of segments 0 to index-1 plus points 0 to index2 of segment index, in
     * pixel coordinates. For index 1 and index2 2, segment 0 is taken whole and maxLen 6 takes
     * three points of segment 1; index2 must lie within that segment's points.
     */
    public ArrayList<GeoPoint> getPassedPathPoints(int index, int index2) {
        final ArrayList<GeoPoint> segment = new ArrayList<GeoPoint>();

        if (mWTbt != null) {
            // 获取起点导航段到当前导航段之间的经纬度坐标串
            for (int i = 0; i <= index; i++) {
                final double[] coords = mWTbt.getSegCoor(i);
                if (coords == null || coords.length == 0)
                    continue;
                    
                int maxLen = coords.length;
                if (i == index) {
                    maxLen = (index2 + 1) * 2; // 前进到index2，则保留index2前
                }

                // 将wgs84坐标转换成墨卡托坐标
                for (int j = 0; j < maxLen; j = j + 2) {
                    Point pos = VirtualEarthProjection.LatLongToPixels(
                            coords[j + 1], coords[j], 20);
                    segment.add(new GeoPoint(pos.x, pos.y));
                }
            }
        }

        return segment;
    }

    /**
     * Last known bearing, 0 until a fix carries one.
     */
    private double lastFixDirection = 0;

    /**
     * Last point added to passedPoint; the distance check in setGPSInfo measures from it.
     */
    private GeoPoint lastSavedPoint = null;

    /**
     * Removes the notification posted by updateBackStageInfo and resets the cached content, so the
     * next update is treated as changed.
     */
    public void clearPush() {
        if (mNotificationManager != null) {
            mNotificationManager
                    .cancel(R.string.route_foot_navi_background_running);
        }
        mCurIconResId = 0;
        mCurTitle = "";
        mCurContent = "";
    }
    
    /**
     * One notification id, the string resource id, is reused; a change in icon, title or text
     * cancels the old one before posting, while identical content is re-posted without cancelling.
     */
    public void updateBackStageInfo(int iconResId, String caption, String message) {
		if (mNotificationManager == null) {
			mNotificationManager = (NotificationManager) CC
					.getApplication().getSystemService(
							Context.NOTIFICATION_SERVICE);
		}
		// Non-positive icon ids fall back to a default drawable.
		if (iconResId <= 0) {
			iconResId = R.drawable.notification_amap;
		}
		if (mCurIconResId != iconResId || !TextUtils.equals(caption, mCurTitle)
				|| !TextUtils.equals(message, mCurContent)) {
			mNotificationManager
					.cancel(R.string.route_foot_navi_background_running);
		}
		mCurIconResId = iconResId;
		mCurTitle = caption;
		mCurContent = message;
		// Tapping opens the class of whichever activity is on top at call time, with SINGLE_TOP
		// and CLEAR_TOP so an existing instance is brought forward; the OWNER extra marks it as
		// walking navigation.
		Intent resultIntent = new Intent(CC.getApplication(), CC
				.getTopActivity().getClass());
		resultIntent.putExtra("OWNER", "foot_navi");
		resultIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent resultPendingIntent = PendingIntent.getActivity(
				CC.getApplication(), 0, resultIntent, 0);
		Notification.Builder mBuilder = new Notification.Builder(
				CC.getApplication()).setSmallIcon(iconResId)
				.setTicker(caption).setWhen(System.currentTimeMillis())
				.setContentTitle(caption).setContentText(message)
				.setContentIntent(resultPendingIntent);
		Notification notification = null;
		// build() exists from API 16; older versions use getNotification.
		if (Build.VERSION.SDK_INT >= 16) {
			notification = mBuilder.build();
		} else {
			notification = mBuilder.getNotification();
		}
		// Auto cancel removes the notification when it is tapped.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		mNotificationManager.notify(R.string.route_foot_navi_background_running,
				notification);

	}

    /**
     * 日志输出。
     */
    private void writeLog(String msg) {
        // Every log line of the class goes through the test utility's raw log.
        BusTestUtil.getInstance().appendRawLine(true, msg);
    }

}
