/*
 * Bound service that hosts the bus navigation engine for ride reminders. onCreate creates and
 * initialises the engine, then sets the test logging flags and log path in BusTestUtil. Fixes from
 * BusRideRemindLocation arrive in onLocationChanged, which converts them into the engine's units
 * and fields and passes them to the engine. The engine reports back through the IFrameForBusNavi
 * methods. Several of these forward to naviListener when one is set, while the rest do nothing or
 * return 0. Clients reach the service object through RideRemindBinder.
 */
package com.autonavi.minimap.route.bus.navi;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.Binder;
import android.os.Environment;
import android.os.IBinder;
import android.text.format.Time;

import com.autonavi.busnavi.BusNavi;
import com.autonavi.busnavi.BusNaviInfo;
import com.autonavi.busnavi.IFrameForBusNavi;
import com.autonavi.busnavi.TurnInfo;
import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.common.utils.FileUtil;
import com.autonavi.sdk.http.app.ConfigerHelper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import unnamed.BusNaviListener;
import unnamed.BusTestUtil;

public class BusRideRemindService extends Service implements IFrameForBusNavi,
        BusRideRemindLocation.LocationListener2 {

    static {
        // The native engine library is loaded once, when the class is initialised; a load failure
        // is only logged.
        try {
            System.loadLibrary("busnavi-1.2.5");
        } catch (Exception e) {
            CatchExceptionUtil.normalPrintStackTrace(e);
        } catch (UnsatisfiedLinkError e) {
            CatchExceptionUtil.normalPrintStackTrace(e);
        }
    }

    private IBinder binder = new RideRemindBinder();
    public NotificationManager notificationManager;

    public BusNavi busNavi;
    /**
     * Receives engine events; each forwarding callback checks it for null, so events that arrive
     * without a listener are dropped.
     */
    public BusNaviListener naviListener = null;
    /**
     * Source of GPS fixes; stopLocationUpdates stops it and sets this back to null.
     */
    public BusRideRemindLocation rideLocation = null;
    private Callback.Cancelable locationTask = null;
    /**
     * Holds the value returned by busNavi.Init in onCreate.
     */
    public int naviInitCode = 0; // 初始化代码
    private int naviStatus = 0;
    private GeoPoint lastPoint = null;
    private GeoPoint targetPoint = null;
    private int locateRetry = 3;
    private int rerouteRetry = 3;

    public boolean isActive = true;
    /** Whether the reminder page has stopped the reminder; it clears this when it starts one. */
    public boolean stopped = false;

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // On a fresh service busNavi is null, so the engine is created and initialised with the
        // map storage base path plus /autonavi/ as its save directory.
        if (busNavi == null || naviInitCode == 0 || naviStatus == 0) {
            String savePath = FileUtil.getMapBaseStorage(this) + "/autonavi/";
            busNavi = new com.autonavi.busnavi.BusNaviStandIn();
            naviInitCode = busNavi.Init(this, savePath);
        }

        // 获取保存路径
        String logDir = null;
        String device;
        BusTestUtil busTest = BusTestUtil.getInstance();
        busTest.busNavi = busNavi;
        // The log file name is the current time in yyyy-MM-dd HHmmss form followed by bus; the
        // directory prefix is added only once a usable log directory is confirmed below.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HHmmss");
        String date = sdf.format(new Date(System.currentTimeMillis()));
        if (busTest.busNavi != null) {
            busTest.logPath = date + "bus";
        }
        if (busTest.busNavi == null) {
            logDir = null;
        } else {
            logDir = Environment.getExternalStorageDirectory()
                    + "/autonavi/amapbslog/";
        }

        // logEnabled is set true only for an existing, writable directory and false when there is
        // no directory path; otherwise it keeps its previous value.
        File dir = null;
        if (logDir == null) {
            BusTestUtil.logEnabled = false;
        } else {
            dir = new File(logDir);
            // 日志目录已存在并且可写
            if (dir.exists() && dir.isDirectory()) {
                if (dir.canWrite()) {
                    busTest.logPath = logDir + busTest.logPath;
                    BusTestUtil.logEnabled = true;
                }
            }
        }
        // 检查测试标记文件是否存在
        if (busTest.busNavi == null) {
            device = null;
        } else {
            device = Environment.getExternalStorageDirectory()
                    + "/testbsnavisimtrue";
        }
        if (device == null) {
            BusTestUtil.verbose = false;
        } else {
            // Verbose mode is turned on by a testbsnavisimtrue marker file in external storage; if
            // the file is absent, the flag is left unchanged.
            if (new File(device).exists()) {
                BusTestUtil.verbose = true;
            }
        }

        if (dir != null) {
            // 测试环境下创建日志目录
            if (ConfigerHelper.getInstance().getKeyValue("aos_url")
                    .contains("test")) {
                if (!dir.exists() || !dir.isDirectory()) {
                    if (dir.mkdirs()) {
                        // 新建成功可写
                        if (dir.canWrite()) {
                            BusTestUtil.logEnabled = true;
                        }
                    } else {
                        BusTestUtil.logEnabled = false;
                    }
                    busTest.logPath = logDir + busTest.logPath;
                }
            }
        }
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes any foreground notification as the service is destroyed.
        stopForeground(true);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    /**
     * Stops GPS and satellite updates and drops the source, so a later call does nothing until a
     * new rideLocation is set.
     */
    public final void stopLocationUpdates() {
        if (rideLocation != null) {
            rideLocation.stopLocation();
            rideLocation = null;
        }
    }

    /** The locator changed its provider: the satellites in use are counted again. */
    public final void notifyProviderChanged() {
        if (rideLocation != null) {
            rideLocation.manualUpdateGpsStatus();
        }
    }

    /**
     * 引擎请求http get请求数据
     */
    @Override
    public void RequestHTTP(int type, int typecode, int indexnum, String url,
                            String unused, byte[] data, int nofity) {
    }

    @Override
    public void UpdateNaviInfo(BusNaviInfo naviInfo) {
        if (naviListener != null)
            naviListener.onNaviInfo(naviInfo);
    }

    @Override
    public void ShowTurning(int currentidx, TurnInfo turn) {
    }

    @Override
    public void HideTurning() {
    }

    @Override
    public void ArriveDestination() {
        if (naviListener != null) {
            naviListener.onArrive();
        }
    }

    @Override
    public void OffRoute() {
        if (naviListener != null) {
            naviListener.onReroute();
        }
    }

    @Override
    public void RequestWalkRoute(double startlon, double startlat,
                                 double endlon, double endlat, int startpoitype, int endpoitype) {
    }

    @Override
    public void SetWalkNaviGps(int satcount, int accuracy, int locationType,
                               double bearing, double lat, double lon, double speed,
                               int year, int month, int day, int hour, int minute, int second) {
    }

    @Override
    public void BusLocationChange(double lon, double lat, int locationType,
                                  int statsPoint, int statsSection) {
        if (naviListener != null) {
            naviListener.onLocationUpdate(lon, lat, locationType, statsPoint,
                    statsSection);
        }
    }

    @Override
    public void StopWalkNavi() {
    }

    @Override
    public void PlayBusNaviSound(int type, String message) {
        if (naviListener != null) {
            naviListener.onBroadcast(message);
        }
    }

    @Override
    public int GetDialect() {
        // The engine is given the listener's step index, or 0 when there is no listener.
        return naviListener != null ? naviListener.getStepIndex() : 0;
    }

    @Override
    public void OnRoute() {
        if (naviListener != null) {
            naviListener.onFinish();
        }
    }

    @Override
    public int GetPlayState() {
        return 0;
    }

    @Override
    public final void onLocationChanged(Location location) {
        // Accuracy is truncated to whole metres, and speed is converted from m/s to km/h, so 10
        // m/s becomes 36.0.
        int accuracy = (int) location.getAccuracy();
        double speed = location.getSpeed() * 3.6;
        double longti = location.getLongitude();
        double lati = location.getLatitude();
        // 大陆内为1,其他为2
        int coordinate = CC.getLatestPosition().inMainland() ? 1 : 2;
        double direction = location.getBearing();

        Time time = new Time();
        time.set(location.getTime());
        int year = time.year;
        // android.text.format.Time months run from 0 to 11, so one is added to give the engine 1
        // to 12; the other fields are passed unchanged.
        int month = time.month + 1;
        int day = time.monthDay;
        int hour = time.hour;
        int minute = time.minute;
        int second = time.second;
        if (busNavi != null) {
            // The fix reaches the engine only when one exists, while the test record below is
            // appended either way.
            busNavi.SetLocationInfo(2, accuracy,
                    coordinate, longti, lati, speed, direction, year, month,
                    day, hour, minute, second);
        }
        BusTestUtil.getInstance().appendLocationRecord(false, false, coordinate,
                accuracy, -1, longti, lati, speed, direction, year, month, day,
                hour, minute, second);
    }

    /**
     * Returned from onBind, so a bound client can cast the IBinder and call getService to reach
     * this service instance directly.
     */
    public final class RideRemindBinder extends Binder {
        public BusRideRemindService getService() {
            return BusRideRemindService.this;
        }
    }
}
