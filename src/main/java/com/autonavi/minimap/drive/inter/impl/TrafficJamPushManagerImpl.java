package com.autonavi.minimap.drive.inter.impl;

import android.content.Context;

import com.autonavi.minimap.drive.inter.ITrafficJamPushManager;

import unnamed.AlarmScheduler;

/**
 * Sets the commute alarms up again when the app starts: alarms past their time are switched off,
 * and the next one is handed to the AlarmManager.
 */
public class TrafficJamPushManagerImpl implements ITrafficJamPushManager {
    @Override
    public void updateTrafficAlarm(Context context) {
        AlarmScheduler.disableExpiredAlarms(context);
        AlarmScheduler.scheduleNextAlarm(context);
    }
}
