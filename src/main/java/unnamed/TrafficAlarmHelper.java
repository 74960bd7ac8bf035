/*
 * Keeps one alarm per traffic subscription in the alarm content provider. addAlarm inserts a row
 * built from the item's time and repeat rate and writes the new row id back to item.alarmid.
 * updateAlarm rewrites that row and removeAlarm deletes it. After each change
 * AlarmScheduler.scheduleNextAlarm runs, so the pending alarm follows the provider contents. The
 * work is done in static methods using PluginManager's application context, and the singleton
 * holds no state.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.autonavi.minimap.route.car.alarm.Alarm;
import com.autonavi.minimap.traffic.TrafficSubscribeItem;
import com.autonavi.plugin.PluginManager;

public final class TrafficAlarmHelper {
	private static TrafficAlarmHelper trafficAlarmHelper = null;

	public static synchronized TrafficAlarmHelper getInstance(){
		if (trafficAlarmHelper == null) {
			trafficAlarmHelper = new TrafficAlarmHelper();
		}
		return trafficAlarmHelper;
	}
	
	private TrafficAlarmHelper() {
	}
	
	/**
	 * 添加闹钟
	 */
	public static TrafficSubscribeItem addAlarm(TrafficSubscribeItem item) {
		
		// item.time packs hour and minute as hour*100+minute, so 745 gives hour 7 and minutes 45.
		int hour = item.time / 100;
		int minutes = item.time % 100;
		Alarm.DaysOfWeek repeat = buildAlarmRepeat(item);
		
		AlarmFactory alarmfactory = new AlarmFactory();
		Alarm alarm = AlarmFactory.create(0,hour, minutes, repeat);
		
		Context context = PluginManager.getApplication().getApplicationContext();
		long time;
        ContentValues values = AlarmScheduler.toContentValues(alarm);
        
        // The new row's id is parsed from the returned URI and then stored in item.alarmid, which
        // is the only key updateAlarm and removeAlarm use to find this row.
        Uri uri = context.getContentResolver().insert(Alarm.Columns.CONTENT_URI, values);
        alarm.id = (int) ContentUris.parseId(uri);

        time = AlarmScheduler.computeAlarmTime(alarm);

        if (alarm.enabled) {
            AlarmScheduler.dismissSnoozedBefore(context, time);
        }

        AlarmScheduler.scheduleNextAlarm(context);
		
		item.alarmid = alarm.id;
		return item;
	}
	
	/**
	 * 构造闹钟重复标志
	 */
	private static Alarm.DaysOfWeek buildAlarmRepeat(TrafficSubscribeItem item) {
		int types = 0;
		int repeattype = item.rate;
		// The rates 512, 128 and 127 map to fixed masks. Any other rate moves its lowest bit to
		// 0x40 and shifts the remaining bits down by one, so rate 5 (binary 101) gives 0x40 + 2 =
		// 66.
		if (512 == repeattype) {
			types = 0x60;
		} else if (128 == repeattype) {
			types = 0x1f;
		} else if (127 == repeattype) {
			types = 0x7f;
		} else {
			if ((repeattype & 1) == 1)
				types = 0x40;
			else
				types = 0;

			types += repeattype >> 1;
		}

		Alarm.DaysOfWeek repeat = new Alarm.DaysOfWeek(types);
		return repeat;
	}
	
	/**
	 * 更新闹钟
	 */
	public static void updateAlarm(TrafficSubscribeItem item) {
		
		int hour = item.time / 100;
		int minutes = item.time % 100;
		Alarm.DaysOfWeek repeat = buildAlarmRepeat(item);
		
		try {
			AlarmFactory alarmfactory = new AlarmFactory();
			Alarm alarm = AlarmFactory.create(item.alarmid,hour, minutes, repeat);
			Context context = PluginManager.getApplication()
					.getApplicationContext();
			long time;
			ContentValues values = AlarmScheduler.toContentValues(alarm);
			ContentResolver resolver = context.getContentResolver();
			resolver.update(ContentUris.withAppendedId(
					Alarm.Columns.CONTENT_URI, alarm.id), values, null,
					null);
			time = AlarmScheduler.computeAlarmTime(alarm);

			if (alarm.enabled) {
				// Unlike addAlarm, the row already exists, so AlarmScheduler.dismissSnooze is also
				// called for its id before rescheduling.
				AlarmScheduler.dismissSnooze(context, alarm.id);
				AlarmScheduler.dismissSnoozedBefore(context, time);
			}

			AlarmScheduler.scheduleNextAlarm(context);

			int id = alarm.id;

		} catch (SecurityException ex) {
		}
	}
	
	/**
	 * 移除闹钟
	 */
	public static void removeAlarm(TrafficSubscribeItem item) {
		try {
			AlarmFactory alarmfactory = new AlarmFactory();
			int alarmid = item.alarmid;
			
			//移除数据库中的闹钟
			final ContentResolver resolver;
			final Context context = PluginManager.getApplication().getApplicationContext();
			// An alarmid of -1 marks an item with no row, and nothing is touched. A
			// SecurityException here or in updateAlarm is caught and the caller is not told.
			if(alarmid != -1){
				resolver = context.getContentResolver();
				AlarmScheduler.dismissSnooze(context, alarmid);
				resolver.delete(ContentUris.withAppendedId(Alarm.Columns.CONTENT_URI, alarmid), "", null);
				AlarmScheduler.scheduleNextAlarm(context);
			}
			
		} catch (SecurityException ex) {

		}
	}
}
