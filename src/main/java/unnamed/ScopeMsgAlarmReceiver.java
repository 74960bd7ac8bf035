/*
 * Runs on each tick of the hourly alarm. With no unexpired, unshown message left, it stops the
 * alarm and unregisters both receivers. After three notifications within 24 hours, it moves the
 * alarm to a random time on the next morning and clears the count. Otherwise it refreshes the
 * message list when the city changed and registers the nearest fences, locating first if no recent
 * position is known.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.autonavi.common.CC;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.utils.Logs;
import com.autonavi.map.db.ScopeMsgDao;
import com.autonavi.plugin.task.TaskManager;

import java.util.List;

public class ScopeMsgAlarmReceiver extends BroadcastReceiver {

    final ScopeMsgHelper helper;

    public ScopeMsgAlarmReceiver(ScopeMsgHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        TaskManager.run(new Runnable() {
            @Override
            public final void run() {
                boolean hasMsg = true;
                // 未过期且未展示过的消息
                List<GeofenceMessage> messages = ScopeMsgHelper.getScopeMsgStore(helper).scopeMsgDao.queryBuilder()
                        .where(ScopeMsgDao.Properties.ExpireTime.ge(System.currentTimeMillis()),
                                ScopeMsgDao.Properties.Show.eq(false))
                        .orderAsc(ScopeMsgDao.Properties.Id).build().list();
                // A null or empty result means nothing is left to show.
                if (messages == null || messages.isEmpty()) {
                    hasMsg = false;
                }

                // 判断没有可用热区,则清除Alarm
                if (!hasMsg) {
                    // Any exception in this block, such as the IllegalArgumentException from
                    // unregistering a receiver that is not registered, is ignored, so the log and
                    // return still happen.
                    try {
                        // cancel matches the alarmIntent last built by setRepeatingAlarm, which
                        // stops the repeat.
                        helper.alarmManager.cancel(helper.alarmIntent);
                        if (helper.alarmReceiver != null) {
                            helper.context.unregisterReceiver(helper.alarmReceiver);
                            // Nulling the fields lets ScopeMsgCallback and
                            // registerGeofenceReceiver create and register fresh receivers after
                            // the next successful request.
                            helper.alarmReceiver = null;
                        }
                        if (helper.geofenceReceiver != null) {
                            helper.context.unregisterReceiver(helper.geofenceReceiver);
                            helper.geofenceReceiver = null;
                        }
                    } catch (Exception e) {
                    }
                    Logs.toFileLog("ScopeMsgHelper", "have no available scopemsg,cancel alarm,unregisterReceiver");
                    return;
                }
                boolean isMoreThreeTimes = ScopeMsgHelper.isNotifiedTooMany(helper);
                Logs.toFileLog("ScopeMsgHelper", "onReceive---isMoreThree:" + isMoreThreeTimes);
                //如果热区展示达到3次,下一轮从早上6-9点开始
                if (isMoreThreeTimes) {
                    //闹钟置为早上6-9点,并清空次数
                    ScopeMsgHelper.startAlarm(helper, ScopeMsgHelper.nextMorningClock());
                    ScopeMsgHelper.resetNotifyCount(helper);
                } else {//如果展示次数少于3次
                    // A stored position is used when there is one; with none, LocationCallback
                    // runs the same two steps once a fresh fix arrives.
                    GeoPoint point = CC.getLatestPosition(10);
                    if (point != null) {
                        //判断是否请求电子栅栏的地址列表
                        ScopeMsgHelper.requestIfAdcodeChanged(helper, point);
                        //增加最近的电子栅栏
                        ScopeMsgHelper.addNearbyFences(helper, point);
                    } else {
                        Logs.toFileLog("ScopeMsgHelper", "point is null,startLocate");
                        //定位,结果在回调中处理
                        ScopeMsgHelper.locateThenRequest(helper);
                    }
                }
            }
        });

    }
}
