/*
 * Coordinates location-triggered messages. It fetches the message list for the current city, keeps
 * it in ScopeMsgManager, registers geofences for the two active messages nearest the user, and
 * shows a notification when a fence fires. An hourly alarm drives the cycle through
 * ScopeMsgAlarmReceiver, and a city change triggers requestScopeMsg, whose response callback
 * clears old fences, registers receivers and starts the alarm. Preferences hold the last city
 * code, the stored scopever, the notification count and the time of the first notification in the
 * current 24-hour window; together these cap notifications at three per window. The static helpers
 * give the receivers and tasks access to the single instance's private state.
 */
package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.text.TextUtils;

import com.amap.api.service.LocationManagerProxy;
import com.autonavi.adcode.AdCodeMonitor;
import com.autonavi.adcode.model.AdCity;
import com.autonavi.common.CC;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.utils.DateTimeUtil;
import com.autonavi.common.utils.Logs;
import com.autonavi.map.util.MapSharePreference;
import com.autonavi.minimap.controller.PushManager;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.life.scopemsg.net.ScopeMsgConfigParam;
import com.autonavi.plugin.task.TaskManager;
import com.autonavi.sdk.location.LocationInstrument;
import com.autonavi.sdk.log.LogManager;
import com.autonavi.server.request.NetRequestCallback;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class ScopeMsgHelper {

    /**
     * The context passed to the first getInstance call, used to register receivers, build
     * PendingIntents and read resources.
     */
    public Context context;
    /**
     * Set by ScopeMsgCallback and cleared by ScopeMsgAlarmReceiver; null means no alarm receiver
     * is registered.
     */
    public BroadcastReceiver alarmReceiver;
    private LocationManagerProxy locationProxy;
    //控制请求电子栅栏列表时,不能在短时间内重复请求
    private boolean locating = false;
    /**
     * Created on the first registerGeofenceReceiver call and reused after that; nulled when
     * ScopeMsgAlarmReceiver unregisters it.
     */
    public BroadcastReceiver geofenceReceiver;
    public MapSharePreference preferences;
    /**
     * Set once by getInstance; volatile so other threads see the fully constructed object.
     */
    private volatile static ScopeMsgHelper instance;
    /**
     * 热区/栅栏策略管理器
     */
    private ScopeMsgManager scopeMsgStore;

    public static void startAlarm(ScopeMsgHelper helper, long time) {
        helper.setRepeatingAlarm(time);
    }

    /**
     * Requests a new list when no city code has been stored yet, or when the point's code is
     * non-empty and differs from the stored one. Example: a stored empty code always requests;
     * stored A with new B requests; stored A with a new null does not, since getAdcode found
     * nothing. requestScopeMsg then recomputes the code from the latest stored position, not from
     * point.
     */
    public static void requestIfAdcodeChanged(ScopeMsgHelper helper, GeoPoint point) {
        final String lastAdcode = helper.preferences.getStringValue(MapSharePreference.SharePreferenceKeyEnum.scopemsg_adcode, "");
        final String adcode = getAdcode(point);
        if (TextUtils.isEmpty(lastAdcode) || (!lastAdcode.equals(adcode) && !TextUtils.isEmpty(adcode))) {
            Logs.toFileLog("ScopeMsgHelper", "requestScopeMsgByAdcode,lastAdcode:" + lastAdcode + ",latestAdcode:" + adcode);
            helper.requestScopeMsg(helper.preferences.getStringValue(MapSharePreference.SharePreferenceKeyEnum.scopemsg_scopever, ""));
        }
    }

    /**
     * 展示位置提醒栏目
     */
    public static void showNotification(ScopeMsgHelper helper, GeofenceMessage inside) {
        // A null message does nothing.
        if (inside != null) {
            List<GeofenceMessage> list = helper.scopeMsgStore.queryActiveMessages();
            for (GeofenceMessage message : list) {
                Logs.toFileLog("ScopeMsgHelper", message.toString());
            }
            Logs.toFileLog("ScopeMsgHelper", "showNotification");
            PushManager.sendBadgeNumberWithNotifaction(helper.context, helper.context.getResources().getString(R.string.location_alert_notifi_title), inside.content, "", "", inside.uri);
            String logLabel = inside.id;

            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("type", logLabel);
                LogManager.actionLogV2("P00120", "B005", jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The first notification of a window (count 0) records the time that isNotifiedTooMany
            // measures 24 hours from, and then the count rises by one. Example: counts 0, 1 and 2
            // become 1, 2 and 3, and the third makes isNotifiedTooMany return true.
            int count = helper.preferences.getIntValue(MapSharePreference.SharePreferenceKeyEnum.scopemsg_notifi_count, 0);
            if (count == 0) {
                long inTime = Calendar.getInstance().getTimeInMillis();
                helper.preferences.putLongValue(MapSharePreference.SharePreferenceKeyEnum.scopemsg_notifi_time, inTime);
            }
            helper.preferences.putIntValue(MapSharePreference.SharePreferenceKeyEnum.scopemsg_notifi_count, ++count);
            // The mark task sets show and insideTime and saves the message, so GeofenceEventTask
            // and the alarm query skip it afterwards.
            TaskManager.run(new ScopeMsgMarkTask(helper, inside));
        }
    }

    /**
     * 返回下一个上午6-9点的随机时间
     */
    public static long nextMorningClock() {
        Calendar currentTime = Calendar.getInstance();
        // The current hour is read before the field is overwritten below, and it alone decides
        // today or tomorrow.
        int hour = currentTime.get(Calendar.HOUR_OF_DAY);
        Random r = new Random();
        // nextInt(3) + 6 gives hour 6, 7 or 8.
        currentTime.set(Calendar.HOUR_OF_DAY, r.nextInt(3) + 6);
        // An hour of 6 or later moves to tomorrow; earlier keeps today. Example: at 14:30, with
        // draws 1 and 20, the result is 07:20:00.000 tomorrow; at 03:10, the result is a time
        // later today.
        if (hour >= 6) {
            currentTime.add(Calendar.DAY_OF_MONTH, +1);
        }
        // nextInt(59) gives minute 0 to 58, so results fall between 6:00 and 8:58.
        currentTime.set(Calendar.MINUTE, r.nextInt(59));
        currentTime.set(Calendar.SECOND, 0);
        currentTime.set(Calendar.MILLISECOND, 0);
        Logs.toFileLog("ScopeMsgHelper", "getAm6To9Clock:" + DateTimeUtil.getDateTimeString(new Date(currentTime.getTimeInMillis())));
        return currentTime.getTimeInMillis();
    }

    /**
     * Registers fences for at most two active messages whose edge lies within 3000 m of point.
     * margin is the straight-line distance from the fence centre minus radius * 1000, so it is
     * negative inside a fence. The loop keeps the smallest margin in nearestFence and the next
     * smallest in secondFence, with -1 marking an empty slot. Example: margins 500, 200 and 800
     * give A = 500, then A = 200 and B = 500, and 800 is dropped.
     */
    public static void addNearbyFences(ScopeMsgHelper helper, GeoPoint point) {
        // A call that finds locating set returns at once; the finally block clears it even if a
        // query or addFence throws.
        if (!helper.locating) {
            helper.locating = true;
            try {
                GeofenceMessage nearestFence = null;
                GeofenceMessage secondFence = null;
                final float fenceRegion = 3000;
                GeofenceMessage[] geofenceMessages = new GeofenceMessage[2];

                List<GeofenceMessage> source = helper.scopeMsgStore.queryActiveMessages();

                float aMargin = -1;
                float bMargin = -1;
                for (GeofenceMessage item : source) {
                    float[] result = new float[1];
                    Double latitude = item.latitude;
                    Double longitude = item.longitude;
                    long radius = item.radius;
                    Double currentLatitude = point.getLatitude();
                    Double currentLongitude = point.getLongitude();
                    // distanceBetween writes the distance in metres into result[0].
                    Location.distanceBetween(latitude, longitude, currentLatitude, currentLongitude, result);
                    Logs.toFileLog("ScopeMsgHelper", "currentLat:"
                            + currentLatitude + ",currentLon:" + currentLongitude + ",lat:" + latitude + ",lon" + longitude
                            + ",distanceBetween,results[0]:" + result[0] + ",radius * 1000=" + radius * 1000L);
                    // Example: 4200 m from the centre with radius 1 gives margin 3200, outside the
                    // 3000 m limit, so that message is skipped.
                    float margin = result[0] - item.radius * 1000.0f;
                    if (margin <= fenceRegion) {
                        if (aMargin == -1) {
                            //A为空
                            aMargin = margin;
                            nearestFence = item;
                        } else {
                            //A存在,B为空
                            if (bMargin == -1) {
                                if (margin < aMargin) {
                                    //A置入B,item置入A
                                    bMargin = aMargin;
                                    secondFence = nearestFence;

                                    aMargin = margin;
                                    nearestFence = item;
                                } else {
                                    //item置入B
                                    bMargin = margin;
                                    secondFence = item;
                                }
                            } else {
                                //A,B都存在,与A、B分别比较,置入其中
                                if (margin < aMargin) {
                                    //A置入B,item置入A
                                    bMargin = aMargin;
                                    secondFence = nearestFence;

                                    aMargin = margin;
                                    nearestFence = item;
                                } else {
                                    if (margin < bMargin) {
                                        //item置入B
                                        bMargin = margin;
                                        secondFence = item;
                                    }
                                }
                            }
                        }
                    }

                }
                geofenceMessages[0] = nearestFence;
                geofenceMessages[1] = secondFence;


                if (geofenceMessages[0] != null) {
                    // Both fences use the same broadcast PendingIntent; GeofenceEventTask reads
                    // which fence fired from the "fenceid" extra.
                    PendingIntent pendingIntent = helper.buildGeofenceIntent();
                    boolean result = helper.locationProxy.addFence(geofenceMessages[0].toGeofence(), pendingIntent);
                    Logs.toFileLog("ScopeMsgHelper", "LocationProxy.addFence1,result:" + result +
                            "," + geofenceMessages[0].toString());
                }
                if (geofenceMessages[1] != null) {
                    PendingIntent pendingIntent = helper.buildGeofenceIntent();
                    boolean result = helper.locationProxy.addFence(geofenceMessages[1].toGeofence(), pendingIntent);
                    Logs.toFileLog("ScopeMsgHelper", "LocationProxy.addFence2,result:" + result +
                            "," + geofenceMessages[1].toString());
                }
            } finally {
                helper.locating = false;
            }
        }
    }

    public static ScopeMsgManager getScopeMsgStore(ScopeMsgHelper helper) {
        return helper.scopeMsgStore;
    }

    /**
     * 24小时内通知次数是否已达3次;超过24小时则清除通知次数
     */
    public static boolean isNotifiedTooMany(ScopeMsgHelper helper) {
        // With no stored time firstDay is 0, so the elapsed time exceeds a day and the method
        // returns false without clearing. Within 24 hours it returns whether the count is at least
        // 3; example: a first notice at 09:00 and a third at 15:00 make a 16:00 check true. After
        // 24 hours only the count is removed, and the old time stays until the next notification
        // sees count 0 and stores a new one.
        long firstDay = helper.preferences.getLongValue(MapSharePreference.SharePreferenceKeyEnum.scopemsg_notifi_time, 0);
        long durationToday = Calendar.getInstance().getTimeInMillis() - firstDay;
        // 24 * 60 * 60 * 1000 = 86,400,000 ms, within int range before widening to long.
        long oneDay = 24 * 60 * 60 * 1000;
        if (durationToday <= oneDay) {
            int notifyCount = helper.preferences.getIntValue(MapSharePreference.SharePreferenceKeyEnum.scopemsg_notifi_count, 0);
            if (notifyCount >= 3) {
                return true;
            } else {
                return false;
            }
        }

        {
            if (firstDay != 0) {
                helper.clearNotifyCount();
            }
        }
        return false;
    }

    /**
     * 重置通知次数
     */
    public static void resetNotifyCount(ScopeMsgHelper helper) {
        helper.clearNotifyCount();
    }


    /**
     * 定位再请求电子栅栏信息
     */
    public static void locateThenRequest(ScopeMsgHelper helper) {
        // 等待网络定位 最多15s
        final int NETWORK_LOCATION_DURATION = 10 * 1500;
        //定位,结果在回调中处理
        CC.getPosition(new LocationCallback(helper), NETWORK_LOCATION_DURATION);
    }

    public static LocationManagerProxy getLocationProxy(ScopeMsgHelper helper) {
        return helper.locationProxy;
    }

    public static PendingIntent getGeofenceIntent(ScopeMsgHelper helper) {
        return helper.buildGeofenceIntent();
    }

    public static void registerGeofenceReceiverFor(ScopeMsgHelper helper) {
        helper.registerGeofenceReceiver();
    }

    private ScopeMsgHelper(Context app) {
        this.context = app;
        this.preferences = new MapSharePreference(MapSharePreference.SharePreferenceName.SharedPreferences);
        this.scopeMsgStore = ScopeMsgManager.getInstance();

        this.locationProxy = LocationInstrument.getInstance().getProxy();
    }

    /**
     * The first call's context is kept; later calls return the same instance and ignore their
     * argument.
     */
    public static synchronized ScopeMsgHelper getInstance(Context app) {
        if (instance == null) {
            synchronized (ScopeMsgHelper.class) {
                instance = new ScopeMsgHelper(app);
            }
        }
        return instance;
    }

    /**
     * Rebuilt by each setRepeatingAlarm call and used by ScopeMsgAlarmReceiver to cancel the
     * alarm.
     */
    public PendingIntent alarmIntent;
    public AlarmManager alarmManager;

    /**
     * Schedules an hourly RTC alarm, starting at time, with the action that ScopeMsgCallback's
     * receiver listens for. Request code 1 and FLAG_UPDATE_CURRENT give an equal PendingIntent on
     * every call, so AlarmManager replaces any earlier schedule instead of adding another. RTC
     * does not wake the device, so a tick due during sleep waits for the next wake. A
     * SecurityException from setRepeating is ignored.
     */
    public final void setRepeatingAlarm(long time) {
        Intent regIntent = new Intent();
        regIntent.setAction("com.autonavi.minimap.location.compare.action");
        alarmIntent = PendingIntent.getBroadcast(context, 1, regIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        if (alarmManager == null) {
            alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        }
        //每小时重复的闹钟
        try {
            alarmManager.setRepeating(AlarmManager.RTC, time, AlarmManager.INTERVAL_HOUR, alarmIntent);
        } catch (SecurityException e) {
        }
    }

    /**
     * 请求电子栅栏
     */
    public final void requestScopeMsg(final String scopever) {
        // The work runs through TaskManager. Only a non-empty code is stored and sent, so with no
        // recent position nothing is requested and the stored code stays as it was.
        // ScopeMsgResponser parses the response, replacing the stored messages, and then
        // ScopeMsgCallback receives it.
        TaskManager.run(new Runnable() {
            @Override
            public final void run() {
                GeoPoint latestPosition = CC.getLatestPosition(10);
                String adcode = getAdcode(latestPosition);
                Logs.toFileLog("ScopeMsgHelper", "requestScopeMsg,adcode:" + adcode);
                if (!TextUtils.isEmpty(adcode)) {
                    preferences.putStringValue(MapSharePreference.SharePreferenceKeyEnum.scopemsg_adcode, adcode);

                    final ScopeMsgConfigParam param = new ScopeMsgConfigParam();
                    param.adcode = adcode;
                    param.scopever = scopever;

                    CC.get(new NetRequestCallback(new ScopeMsgResponser(context), new ScopeMsgCallback(ScopeMsgHelper.this)), param);
                }
            }
        });
    }

    /**
     * Request code 1 with this action yields an equal PendingIntent on every call, so the intent
     * ScopeMsgCallback passes to removeFence equals the one used in addFence.
     */
    private PendingIntent buildGeofenceIntent() {
        Intent intent = new Intent("com.autonavi.minimap.geofence.action");
        return PendingIntent.getBroadcast(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * The filter matches the action of buildGeofenceIntent, so fence alerts arrive in
     * GeofenceReceiver.
     */
    public final void registerGeofenceReceiver() {
        /*
         * 用BroadcastReceiver来监听电子栅栏信息
         */
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.autonavi.minimap.geofence.action");
        if (geofenceReceiver == null) {
            geofenceReceiver = new GeofenceReceiver(this);
        }
        context.registerReceiver(geofenceReceiver, filter);
    }

    /**
     * Returns null for a null point, or when AdCodeMonitor finds no city at point.x, point.y;
     * otherwise it returns the city code as a decimal string.
     */
    private static String getAdcode(GeoPoint point) {
        String adCode = null;
        if (point != null) {
            AdCity adcodeInfo = AdCodeMonitor.getAdCodeInst().getAdCity(point.x, point.y);
            if (adcodeInfo != null) {
                adCode = String.valueOf(adcodeInfo.getCityAdcode());
            }
        }
        return adCode;
    }

    /**
     * Only the count is removed; the stored first-notification time remains.
     */
    private void clearNotifyCount() {
        preferences.remove(MapSharePreference.SharePreferenceKeyEnum.scopemsg_notifi_count);
        Logs.toFileLog("ScopeMsgHelper", "clearCount");
    }


}
