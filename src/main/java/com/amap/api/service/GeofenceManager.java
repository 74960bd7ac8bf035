/*
 * Polls a fence-status endpoint in the background and broadcasts any fence data it returns.
 * start() arms a FileObserver on the app's shared_prefs folder and, if the stored status allows
 * it, starts "geofence_thread", whose Handler runs statusPoller. Each poll reads a location from
 * AMapService, posts it (encoded) with device and app fields, maps the reply to a message code and
 * reschedules itself after requestInterval. parseResponse and the failure paths reset
 * requestInterval as a side effect. Writes to the AmapSevGeofenceXML preferences drive start, stop
 * and release through the observer.
 */
package com.amap.api.service;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.FileObserver;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.autonavi.aps.amapapi.Core;
import com.autonavi.aps.amapapi.locate.ApsLocator;
import com.autonavi.aps.amapapi.util.ReflectionHelper;

import java.net.HttpURLConnection;

import org.json.JSONObject;

/**
 * 地理围栏服务，后台定时请求地理围栏服务端并广播返回的数据
 */
public class GeofenceManager {
    /**
     * Guards creation and clearing of the singleton; release() nulls instance under it so a later
     * getInstance builds a fresh manager.
     */
    static private Object lock = new Object();
    /**
     * Cleared by release(), so a released manager is never handed out again.
     */
    static private GeofenceManager instance = null;
    //    HTTP请求结束/异常后的下次重试间隔
    private final int retryIntervalMs = 3 * 60 * 1000;
    //     定时任务
    private Runnable statusPoller = null;
    //    HTTP请求结果处理线程
    private Handler handler = null;
    //    HTTP请求线程
    private HandlerThread thread = null;
    //    循环间隔
    private long requestInterval = 24 * 60 * 60 * 1000;
    //    线程循环状态
    private boolean running = false;
    //    应用上下文
    private Context context;
    //    AmapService实例
    private AMapService service = null;
    //    配置文件监听
    private FileObserver observer = null;
    //    应用配置文件所在路径
    private String prefsDir = "";

    //    应用版本信息
    private String version = "";
    //    应用TID
    private String tid = "";
    //    其它设备信息
    private String diu2 = "";
    private String diu3 = "";
    private String dic = "";
    private String dibv = "";
    //    pref
    private SharedPreferences prefs = null;

    //    地理围栏定位信息
    class FenceLocation {
        /**
         * Fields stay 0.0 when the location JSON lacks a key, and a 0.0/0.0 pair is later rejected
         * by isValidLocation.
         */
        private double longitude = 0.0;
        private double latitude = 0.0;
        private double precision = 0.0;

        private FenceLocation() {}
    }

    /**
     * Returns null instead of throwing when either argument is null. Once an instance exists,
     * later arguments are ignored and the first context and service are kept.
     */
    protected static GeofenceManager getInstance(Context context, AMapService service) {
        if (context == null || service == null)
            return null;
        if (instance == null)
            synchronized (lock) {
                if (instance == null) {
                    instance = new GeofenceManager(context, service);
                }
            }
        return instance;
    }

    private GeofenceManager(Context context, AMapService service) {
        this.context = context;
        this.service = service;
    }

    /**
     * 地理围栏/起
     */
    protected void start() {
        startThread();
    }

    /**
     * 地理围栏/停
     */
    protected void stop()  {
        stopThread();
    }

    /**
     * 地理围栏/清理资源
     */
    protected void release() {
        // Order matters: stop() removes the poller and quits the thread, then the prefs observer
        // is dropped, so no file event can restart the released manager.
        this.stop();
        stopObserving();
        synchronized (lock) {
            instance = null;
        }
    }

    /**
     * 启动子线程
     */
    private void startThread() {
        // A second start() while the poller thread is live does nothing, so at most one poller
        // thread runs per instance.
        if (this.running)
            return;
        // The observer is armed before the status check, so a stored status other than 1 still
        // leaves the manager listening for a later write of 1.
        this.startObserving();
        SharedPreferences prefs = this.context.getSharedPreferences("AmapSevGeofenceXML", 4);
        // A missing status counts as 1 (enabled); version and tid are only loaded from prefs while
        // still empty.
        int status = prefs.getInt("geofence_status", 1);
        if (this.version.equals(""))
            this.version = prefs.getString("geofence_amap_version", "");
        if (this.tid.equals(""))
            this.tid = prefs.getString("geofence_amap_tid", "");
        if (status != 1)
            return;
        // Runs on geofence_thread because it is posted to a Handler bound to that thread's looper,
        // and reschedules itself after each run.
        this.statusPoller =new Runnable() {
            @Override
            public void run() {
                try {
                    Handler serverHandler = GeofenceManager.this.handler;
                    Message message = null;
                    // stopThread() nulls handler, so a poll already underway at that point returns
                    // here without rescheduling and the cycle ends.
                    if (serverHandler == null)
                        return;
                    // Without a service no location can be read; the interval drops to the
                    // 3-minute retry, though this path does not repost itself.
                    if (GeofenceManager.this.service == null) {
                        GeofenceManager.this.requestInterval = (long) (3 * 60 * 1000);
                        return;
                    }
                    FenceLocation loc = GeofenceManager.this.readLocation();
                    message = serverHandler.obtainMessage();
                    // An invalid location skips the HTTP call and goes to the else branch below,
                    // which sends code -2 and sets the 3-minute retry.
                    if (GeofenceManager.this.isValidLocation(loc)) {
                        String body = GeofenceManager.this.fetchResponse(loc);
                        String result = GeofenceManager.this.parseResponse(body);
                        // Codes sent to the handler: "" (failed request or unusable reply) and
                        // "-2" become -2 with a 180000 ms retry; "-1" releases the manager and
                        // stops polling; "0" becomes 0 and keeps the interval parseResponse left;
                        // any other string is fence data and becomes 1.
                        if (result.equals("")) {
                            message.what = -2;
                            GeofenceManager.this.requestInterval = (long) (3 * 60 * 1000);
                        } else if (result.equals("-1")) {
                            message.what = -1;
                            // Returns before sendMessage and postDelayed, so no further poll is
                            // scheduled once the server answers -1.
                            GeofenceManager.this.release();
                            return;
                        } else if (result.equals("-2")) {
                            message.what = -2;
                            GeofenceManager.this.requestInterval = (long) (3 * 60 * 1000);
                        } else if (result.equals("0")) {
                            message.what = 0;
                        } else {
                            message.what = 1;
                        }
                        Bundle data = new Bundle();
                        data.putString("MSG", result);
                        message.setData(data);
                    } else {
                        message.what = -2;
                        Bundle data = new Bundle();
                        data.putString("MSG", "");
                        message.setData(data);
                        GeofenceManager.this.requestInterval = (long) (3 * 60 * 1000);
                    }
                    serverHandler.sendMessage(message);
                    // Reposts with whatever requestInterval now holds; for example a reply with
                    // next_request_time 600 sets 600000 ms, so the next poll runs ten minutes
                    // later.
                    serverHandler.postDelayed(this, GeofenceManager.this.requestInterval);
                } catch (Throwable e) {
                }
            }
        };
        try {
            // The Handler is built in onLooperPrepared because the thread's looper only exists
            // once the thread is running; the first poll is posted from there.
            this.thread = new HandlerThread("geofence_thread") {
                @Override
                protected void onLooperPrepared() {
                    try {
                        HandlerThread thread = GeofenceManager.this.thread;
                        if (thread != null) {
                            GeofenceManager.this.handler = new Handler(thread.getLooper()) {
                                @Override
                                public void handleMessage(Message msg) {
                                    // Only code 1 reaches other components: the fence string is
                                    // broadcast with action com.amap.api.server.geofence and
                                    // geofence_status 1.
                                    if (msg != null && msg.what == 1) {
                                        Bundle data = msg.getData();
                                        if (data == null)
                                            return;
                                        String info = data.getString("MSG");
                                        Intent intent = new Intent();
                                        intent.setAction("com.amap.api.server.geofence");
                                        intent.putExtra("geofence_status", 1);
                                        intent.putExtra("geofence_msg", info);
                                        GeofenceManager.this.context.sendBroadcast(intent);
                                        return;
                                    }
                                    // Codes -2 and 0 are dropped here; only -1 triggers release().
                                    if ((msg == null || msg.what != -2) && (msg == null || msg.what != 0)) {
                                        if (msg != null && msg.what == -1)
                                            GeofenceManager.this.release();
                                    }
                                }
                            };
                            GeofenceManager.this.handler.post(GeofenceManager.this.statusPoller);
                        }
                    } catch (Throwable e) {
                    }
                }
            };
            this.thread.start();
            // Set after start() returns while the looper is prepared asynchronously, so handler
            // may still be null briefly after running becomes true.
            this.running = true;
        } catch (Throwable e) {
        }
    }

    /**
     * 停止子线程
     */
    private void stopThread() {
        try {
            if (this.handler != null) {
                // Removing the pending callback before quitting keeps a delayed poll from firing
                // on a dying looper.
                this.handler.removeCallbacks(this.statusPoller);
                this.handler = null;
            }
            if (this.thread != null) {
                this.thread.quit();
                this.thread.interrupt();
                this.thread = null;
            }
            // Restores the 24-hour default (86400000 ms) so a later start does not inherit a retry
            // or server-chosen interval.
            this.requestInterval = 24 * 60 * 60 * 1000;
            this.running = false;
        } catch (Throwable e) {
        }
    }

    /**
     * 添加文件监听
     */
    private void startObserving() {
        try {
            if (this.observer == null) {
                // Watches the whole shared_prefs folder; events are filtered by file name in
                // onEvent.
                this.prefsDir = this.context.getApplicationContext().getFilesDir().getParent() + "/shared_prefs";
                this.observer = new FileObserver(this.prefsDir) {
                    @Override
                    public void onEvent(int event, String path) {
                        // 8 = CLOSE_WRITE：配置文件写入完成
                        if (event != 8 || path.indexOf("AmapSevGeofenceXML") < 0)
                            return;
                        // FileObserver delivers events on its own thread, so this handler calls
                        // start, stop and release off the poller thread. A missing status reads as
                        // -2, which matches no case and changes nothing.
                        SharedPreferences prefs = GeofenceManager.this.context.getSharedPreferences("AmapSevGeofenceXML", 4);
                        int status = prefs.getInt("geofence_status", -2);
                        GeofenceManager.this.version = prefs.getString("geofence_amap_version", "");
                        GeofenceManager.this.tid = prefs.getString("geofence_amap_tid", "");
                        // Status -1 releases the manager, 0 stops polling but keeps the observer,
                        // and 1 starts polling; other values are ignored.
                        switch (status) {
                            default:
                                break;
                            case -1:
                                GeofenceManager.this.release();
                                break;
                            case 0:
                                GeofenceManager.this.stop();
                                break;
                            case 1:
                                GeofenceManager.this.start();
                                break;
                        }
                    }
                };
            }
            // startWatching runs on each call, including when the observer already existed from an
            // earlier start.
            if (this.observer != null)
                this.observer.startWatching();
        } catch (Throwable e) {
        }
    }

    /**
     * 去除文件监听
     */
    private void stopObserving()  {
        try {
            if (this.observer != null) {
                this.observer.stopWatching();
                this.observer = null;
            }
        } catch (Throwable e) {
        }
    }

    /**
     * 解析地理围栏服务器数据
     *
     * @param response JSONString
     * @return "" - 异常; "-1" - 后续不再发起请求; "-2" - 重试;
     * "0" - 下次再发起请求; others - 地理围栏服务端返回的数据结构
     */
    private String parseResponse(String response) {
        String result = "";
        // A null or empty body, as fetchResponse returns on connection failure, yields "" and so a
        // -2 retry in the poller.
        if (response == null || response.equals(""))
            return result;
        // "-2" is fetchResponse's marker for a body that could not be built, and passes straight
        // through.
        if (response.equals("-2"))
            return "-2";
        try {
            JSONObject rootObj = new JSONObject(response);
            if (rootObj.has("msg")) {
                JSONObject msgObj = rootObj.getJSONObject("msg");
                if (msgObj.has("data")) {
                    JSONObject dataObj = msgObj.getJSONObject("data");
                    if (dataObj.has("status")) {
                        // Only msg.data.status drives the result: -1 stops polling for good, 1 may
                        // carry fence data, and any other value or missing level sets the 3-minute
                        // retry and returns "".
                        int status = dataObj.getInt("status");
                        if (status == -1) {
                            return "-1";
                        } else if (status == 1) {
                            if (dataObj.has("next_request_time")) {
                                // The server gives seconds; multiplying by 1000 converts to
                                // milliseconds, and zero or negative falls back to 180000 ms. If
                                // the key is absent, requestInterval keeps its previous value.
                                long nextReqInterval = dataObj.getLong("next_request_time") * 1000L;
                                if (nextReqInterval > 0L) {
                                    this.requestInterval = nextReqInterval;
                                } else {
                                    this.requestInterval = (long) (3 * 60 * 1000);
                                }
                            }
                            // Status 1 without a fence field returns "0", a successful poll with
                            // nothing to broadcast.
                            if (dataObj.has("fence")) {
                                result = dataObj.getString("fence");
                            } else {
                                result = "0";
                            }
                        } else {
                            this.requestInterval = (long) (3 * 60 * 1000);
                        }
                    } else {
                        this.requestInterval = (long) (3 * 60 * 1000);
                    }
                } else {
                    this.requestInterval = (long) (3 * 60 * 1000);
                }
            } else {
                this.requestInterval = (long) (3 * 60 * 1000);
            }
        } catch (Throwable e) {
            this.requestInterval = (long) (3 * 60 * 1000);
        }
        return result;
    }

    /**
     * 地理围栏服务端HTTP请求
     *
     * @param loc 坐标
     * @return 服务端返回结果
     */
    private String fetchResponse(FenceLocation loc) {
        String result = "";
        try {
            String url = this.buildUrl();
            byte[] post = this.buildRequestBody(loc);
            // A null body means IMEI, version or encoding was unavailable, reported as "-2" so the
            // poller retries in three minutes.
            if (post == null) {
                result = "-2";
                return result;
            }
            HttpURLConnection conn = ApsLocator.getInstance().openPostConnection(this.context, url, null, post);
            // A missing connection or response leaves result as "", which parseResponse also turns
            // into a retry.
            if (conn == null)
                return result;
            StringBuilder sb = ApsLocator.readResponse(conn);
            if (sb == null)
                return result;
            result = sb.toString();
        } catch (Throwable e) {
        }
        return result;
    }

    /**
     * 构建请求URL
     *
     * @return URL
     */
    private String buildUrl() {
        String result = "";
        try {
            String cid = ReflectionUtil.getImei(this.context);
            // Without a device id no URL is built and "" is returned; that empty URL is still
            // handed to openPostConnection.
            if (cid.equals("")) {
                return result;
            }
            StringBuilder temp = new StringBuilder();
            temp.append("https://sns.amap.com/ws/transfer/auth/aps/fence/status/").append("?");
            StringBuilder extras = new StringBuilder();
            extras.append("channel=amap7")
                    .append("&dip=Unknown")
                    .append("&div=Unknown")
                    .append("&die=Unknown")
                    .append("&did=Unknown")
                    .append("&dic=Unknown")
                    .append("&diu=Unknown")
                    .append("&diu2=Unknown")
                    .append("&diu3=Unknown")
                    .append("&cifa=Unknown")
                    .append("&dibv=Unknown")
                    .append("&session=Unknown")
                    .append("&stepid=Unknown")
                    .append("&spm=Unknown")
                    .append("&appstartid=Unknown")
                    .append("&cid=").append(cid);
            // The sign parameter is appended last, after cid, so it is part of the string that
            // gets encoded.
            String sign = Core.saos("amap7", "", "");
            extras.append("&sign=").append(sign);
            String enc = this.encode(extras.toString());
            // When encoding fails the query goes out in clear text; otherwise the encoded string
            // is percent-escaped and sent as the in parameter with ent=2 and is_bin=1.
            if (TextUtils.isEmpty(enc)) {
                temp.append(extras);
            } else {
                enc = Uri.encode(enc);
                temp.append("in=").append(enc).append("&ent=2");
                temp.append("&is_bin=1");
            }
            extras.delete(0, extras.length());
            result = temp.toString();
            temp.delete(0, temp.length());
        } catch (Throwable e) {
        }
        return result;
    }

    /**
     * 构建请求BODY
     *
     * @param loc 坐标
     * @return BODY
     */
    private byte[] buildRequestBody(FenceLocation loc) {
        byte[] result = null;
        try {
            String imei = ReflectionUtil.getImei(this.context);
            // The request body cannot be built without an IMEI, and null makes fetchResponse
            // return "-2".
            if (imei.equals(""))
                return result;
            if (this.prefs == null)
                this.prefs = this.context.getSharedPreferences("AmapSevGeofenceXML", 4);
            // Version is the only prefs value whose absence aborts the body; tid, dic, diu2, diu3
            // and dibv may stay empty and are sent as "".
            if (this.version.equals("")) {
                this.version = this.prefs.getString("geofence_amap_version", "");
                if (this.version.equals(""))
                    return result;
            }
            if (this.tid.equals(""))
                this.tid = this.prefs.getString("geofence_amap_tid", "");
            if (this.dic.equals(""))
                this.dic = this.prefs.getString("geofence_amap_dic", "");
            if (this.diu2.equals(""))
                this.diu2 = this.prefs.getString("geofence_amap_diu2", "");
            if (this.diu3.equals(""))
                this.diu3 = this.prefs.getString("geofence_amap_diu3", "");
            if (this.dibv.equals(""))
                this.dibv = this.prefs.getString("geofence_amap_dibv", "");

            // The body carries the location as x, y and pc, plus device and app fields; IMEI is
            // sent both as imei and diu, and version as app_ver and div.
            JSONObject jsonObj = new JSONObject();
            JSONObject object = jsonObj;
            String key = "ak";
            String value = "YOUR_API_KEY";
            object.put(key, value);
            object = jsonObj;
            key = "lic";
            value = "YOUR_LICENSE_KEY";
            object.put(key, value);
            object = jsonObj;
            key = "x";
            double longitude = loc.longitude;
            object.put(key, longitude);
            object = jsonObj;
            key = "y";
            double latitude = loc.latitude;
            object.put(key, latitude);
            object = jsonObj;
            key = "pc";
            double precision = loc.precision;
            object.put(key, precision);
            jsonObj.put("imei", imei);
            object = jsonObj;
            key = "imsi";
            String imsi = ReflectionUtil.getImsi(this.context);
            object.put(key, imsi);
            jsonObj.put("tid", this.tid);
            jsonObj.put("app_ver", this.version);
            object = jsonObj;
            key = "dev_name";
            String model = Build.MODEL;
            object.put(key, model);
            object = jsonObj;
            key = "pkn";
            String pkn = ReflectionUtil.getPackageName(this.context);
            object.put(key, pkn);
            jsonObj.put("diu", imei);
            jsonObj.put("div", this.version);
            jsonObj.put("dic", this.dic);
            jsonObj.put("diu2", this.diu2);
            jsonObj.put("diu3", this.diu3);
            jsonObj.put("dibv", this.dibv);
            // The JSON text is encoded with the same reflective encoder as the URL; if encoding
            // fails the whole body becomes null.
            String content = this.encode(jsonObj.toString());
            if (TextUtils.isEmpty(content))
                return result;
            // getBytes() uses the platform default charset.
            result = content.getBytes();
        } catch (Throwable e) {}
        return result;
    }


    /**
     * encode报文
     *
     * @param response 原始报文
     * @return 编码后的报文，失败时为null
     */
    private synchronized String encode(String response) {
        // Synchronized, so concurrent callers such as the poller and any other thread reach the
        // reflective encoder one at a time.
        String enc = null;
        Object result = null;
        Object[] eParams = new Object[]{response};
        Class[] eType = new Class[]{String.class};
        try {
            String cName = "com.autonavi.server.aos.serverkey";
            String mName = "amapEncode";
            // Calls a static String-taking method looked up by class and method name at run time;
            // any failure, including the class being absent, leaves result null.
            result = ReflectionHelper.invokeStatic(cName, mName, eParams, eType);
        } catch (Throwable e) {}
        // A non-null result is turned into text with String.valueOf; a null result is returned as
        // null, which callers treat as encoding failure.
        if (result != null)
            enc = String.valueOf(result);
        return enc;
    }

    /**
     * 读取定位位置
     *
     * @return 坐标
     */
    private GeofenceManager.FenceLocation readLocation() {
        FenceLocation loc = new FenceLocation();
        try {
            // A null JSON or a lookup error is caught and returns the zeroed location, which
            // isValidLocation then rejects.
            JSONObject locationJson = this.service.getLocationJson("geofence");
            if (locationJson.has("x")) {
                loc.longitude = locationJson.getDouble("x");
            }
            if (locationJson.has("y")) {
                loc.latitude = locationJson.getDouble("y");
            }
            if (locationJson.has("precision")) {
                loc.precision = locationJson.getDouble("precision");
            }
        } catch (Throwable e) {
        }
        return loc;
    }

    /**
     * 判断坐标合法性
     *
     * @param loc 坐标
     * @return true - 合法; false - 非法
     */
    private boolean isValidLocation(FenceLocation loc) {
        boolean result = false;
        if (loc == null)
            return result;
        try {
            double lon = loc.longitude;
            double lat = loc.latitude;
            // Exactly 0.0/0.0 is treated as no fix, and values outside ±180 longitude or ±90
            // latitude fail; for example 116.4, 39.9 passes while 200.0, 10.0 fails.
            if (((lon == 0.0) && (lat == 0.0)) || ((lon > 180.0)) || ((lat > 90.0)) || ((lon < -180.0)) || ((lat < -90.0))) {
                result = false;
                return result;
            }
            // NaN fails every comparison above, so it slips past the range test and is caught only
            // by this check.
            if (Double.isNaN(lat) || Double.isNaN(lon))
                result = false;
            else
                result = true;
        } catch (Throwable e) {
        }
        return result;
    }
}
