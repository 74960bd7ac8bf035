/*
 * Keeps one pending AlarmManager broadcast in step with the alarms stored behind a ContentResolver
 * and with snooze state in the "AMapAlarmClock" preferences. Snoozes are kept as a set of alarm-id
 * strings under "snooze_ids", plus a per-id time under the key that snoozeKey builds. Below API 11
 * that set is read and written through StringSetPrefs. scheduleNextAlarm asks findNextAlarm for a
 * candidate. findNextAlarm merges snoozed and enabled alarms, disables any whose time has passed,
 * and keeps the earliest remaining one. That alarm is then posted as a broadcast, and its time is
 * published as a formatted string. Disabling an alarm always clears its snooze first.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Build;
import android.os.Parcel;
import android.provider.Settings;
import android.text.format.DateFormat;

import com.autonavi.minimap.route.car.alarm.Alarm;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

@SuppressLint({"NewApi"})
public final class AlarmScheduler {
    // Can return null, and every caller checks for that. The caller must close the cursor it gets
    // back.
    private static Cursor queryEnabledAlarms(ContentResolver contentResolver) {
        Alarm.Columns columns = null;
        return contentResolver.query(columns.CONTENT_URI, columns.queryColumns, "enabled=1", null, null);
    }

    // A repeating alarm stores alarmtime 0, so its time is worked out again on each scheduling
    // pass. A one-shot alarm stores the absolute time computed at this moment.
    public static ContentValues toContentValues(Alarm alarm) {
        long alarmTime;
        ContentValues contentValues = new ContentValues(8);
        if (alarm.daysOfWeek.isRepeatSet()) {
            alarmTime = 0;
        } else {
            alarmTime = computeAlarmTime(alarm);
        }
        contentValues.put("enabled", Integer.valueOf(alarm.enabled ? 1 : 0));
        contentValues.put("hour", Integer.valueOf(alarm.hour));
        contentValues.put("minutes", Integer.valueOf(alarm.minutes));
        contentValues.put("alarmtime", Long.valueOf(alarmTime));
        contentValues.put("daysofweek", Integer.valueOf(alarm.daysOfWeek.bits));
        contentValues.put("vibrate", Boolean.valueOf(alarm.vibrate));
        contentValues.put("message", alarm.message);
        return contentValues;
    }

    // Clears each snooze whose stored time is later than the given time. An id with no stored time
    // reads as 0, so it is kept for any non-negative time.
    public static void dismissSnoozedBefore(Context context, long time) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("AMapAlarmClock", 0);
        Set<String> set = Build.VERSION.SDK_INT >= 11 ? sharedPreferences.getStringSet("snooze_ids", new HashSet()) : StringSetPrefs.getStringSet(sharedPreferences, "snooze_ids", new HashSet());
        // Loops over a copy, so removals made by removeSnooze during the loop cannot disturb the
        // iteration.
        for (String snoozeId : new HashSet<String>(set)) {
            if (time < sharedPreferences.getLong(snoozeKey(snoozeId), 0)) {
                removeSnooze(context, sharedPreferences, Integer.parseInt(snoozeId));
            }
        }
    }

    // Returns null when the cursor is null or when no row has this id. The cursor is closed
    // whether or not a row was found.
    public static Alarm queryAlarm(ContentResolver contentResolver, int id) {
        Alarm alarm = null;
        Alarm.Columns columns = null;
        Cursor cursor = contentResolver.query(ContentUris.withAppendedId(columns.CONTENT_URI, id), columns.queryColumns, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                alarm = new Alarm(cursor);
            }
            cursor.close();
        }
        return alarm;
    }

    // A null alarm is ignored. The snooze is cleared before the row is marked disabled, so later
    // passes no longer read a snooze time for this id.
    public static void disableAlarm(Context context, Alarm alarm) {
        if (alarm != null) {
            ContentResolver contentResolver = context.getContentResolver();
            ContentValues contentValues = new ContentValues(2);
            contentValues.put("enabled", 0);
            dismissSnooze(context, alarm.id);
            Alarm.Columns columns = null;
            contentResolver.update(ContentUris.withAppendedId(columns.CONTENT_URI, alarm.id), contentValues, null, null);
        }
    }

    // Side effect: every candidate whose time has already passed is disabled along the way.
    // Returns null when no candidate lies in the future.
    private static Alarm findNextAlarm(Context context) {
        long candidateTime;
        long currentTimeMillis = System.currentTimeMillis();
        SharedPreferences sharedPreferences = context.getSharedPreferences("AMapAlarmClock", 0);
        HashSet<Alarm> hashSet = new HashSet();
        for (String snoozeId : Build.VERSION.SDK_INT >= 11 ? sharedPreferences.getStringSet("snooze_ids", new HashSet<String>()) : StringSetPrefs.getStringSet(sharedPreferences, "snooze_ids", new HashSet<String>())) {
            hashSet.add(queryAlarm(context.getContentResolver(), Integer.parseInt(snoozeId)));
        }
        Cursor enabledAlarms = queryEnabledAlarms(context.getContentResolver());
        if (enabledAlarms != null) {
            try {
                if (enabledAlarms.moveToFirst()) {
                    do {
                        hashSet.add(new Alarm(enabledAlarms));
                    } while (enabledAlarms.moveToNext());
                }
            } finally {
                enabledAlarms.close();
            }
        }
        long earliest = Long.MAX_VALUE;
        Alarm alarm = null;
        for (Alarm candidate : hashSet) {
            // Time 0 marks a repeating alarm (see toContentValues), so its next occurrence is
            // computed from now.
            if (candidate.time == 0) {
                candidate.time = computeAlarmTime(candidate);
            }
            // A snoozed alarm fires at its stored snooze time
            if (isSnoozed(sharedPreferences, candidate.id)) {
                // If the time key is missing, the value is -1. That is below now, so the
                // comparison below disables such an alarm.
                candidate.time = sharedPreferences.getLong(snoozeKey(Integer.toString(candidate.id)), -1);
            }
            // Each branch either keeps the pair (earliest, alarm) or replaces it with this
            // candidate, and candidate is reused as a temporary. Example with now=100 and times
            // 90, 150, 120 in that order: 90 is disabled, 150 becomes the best, then 120 replaces
            // it.
            if (candidate.time < currentTimeMillis) {
                disableAlarm(context, candidate);
                candidateTime = earliest;
                candidate = alarm;
            } else if (candidate.time < earliest) {
                candidateTime = candidate.time;
                alarm = candidate;
            } else {
                candidateTime = earliest;
                candidate = alarm;
            }
            earliest = candidateTime;
            alarm = candidate;
        }
        return alarm;
    }

    // Disables only one-shot alarms whose time has passed. Repeating alarms, stored with time 0,
    // are skipped. Nothing is rescheduled here.
    public static void disableExpiredAlarms(Context context) {
        Cursor enabledAlarms = queryEnabledAlarms(context.getContentResolver());
        if (enabledAlarms != null) {
            long currentTimeMillis = System.currentTimeMillis();
            try {
                if (enabledAlarms.moveToFirst()) {
                    do {
                        Alarm alarm = new Alarm(enabledAlarms);
                        if (alarm.time != 0 && alarm.time < currentTimeMillis) {
                            disableAlarm(context, alarm);
                        }
                    } while (enabledAlarms.moveToNext());
                }
            } finally {
                enabledAlarms.close();
            }
        }
    }

    // When no alarm lies ahead, the pending broadcast is cancelled through an intent with the same
    // action and request code, and the published string is cleared.
    public static void scheduleNextAlarm(Context context) {
        String format;
        Alarm nextAlarm = findNextAlarm(context);
        if (nextAlarm != null) {
            long time = nextAlarm.time;
            AlarmManager alarmManager = (AlarmManager) context.getSystemService("alarm");
            Intent intent = new Intent("com.autonavi.deskclock.ALARM_ALERT");
            Parcel parcel = Parcel.obtain();
            // The alarm is serialized to raw Parcel bytes and sent as an extra, so the receiver
            // must rebuild it from those bytes.
            nextAlarm.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            intent.putExtra("intent.extra.alarm_raw", parcel.marshall());
            // Every call uses the same action and request code 0, so it targets the same broadcast
            // that the cancel branch below matches.
            alarmManager.set(0, time, PendingIntent.getBroadcast(context, 0, intent, 268435456));
            Calendar instance = Calendar.getInstance();
            instance.setTimeInMillis(time);
            // Shows the day name with a 24-hour time, or with a 12-hour time and AM/PM marker,
            // following the user's clock setting.
            if (DateFormat.is24HourFormat(context)) {
                format = "E kk:mm";
            } else {
                format = "E h:mm aa";
            }
            setNextAlarmFormatted(context, instance == null ? "" : DateFormat.format(format, instance).toString());
            return;
        }
        ((AlarmManager) context.getSystemService("alarm"))
                .cancel(PendingIntent.getBroadcast(context, 0, new Intent("com.autonavi.deskclock.ALARM_ALERT"), 268435456));
        setNextAlarmFormatted(context, "");
    }

    // For example, id "7" gives the key "snooze_time7".
    public static String snoozeKey(String alarmId) {
        return "snooze_time" + alarmId;
    }

    public static void dismissSnooze(Context context, int id) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("AMapAlarmClock", 0);
        if (isSnoozed(sharedPreferences, id)) {
            removeSnooze(context, sharedPreferences, id);
        }
    }

    // The notification with the alarm's id is cancelled only when the id is in the stored set. The
    // id and its time key are then removed. apply is used above API 8 and commit otherwise.
    private static void removeSnooze(Context context, SharedPreferences sharedPreferences, int id) {
        String num = Integer.toString(id);
        Set<String> stringSet = Build.VERSION.SDK_INT >= 11 ? sharedPreferences.getStringSet("snooze_ids", new HashSet()) : StringSetPrefs.getStringSet(sharedPreferences, "snooze_ids", new HashSet());
        if (stringSet.contains(num)) {
            ((NotificationManager) context.getSystemService("notification")).cancel(id);
        }
        SharedPreferences.Editor editor = sharedPreferences.edit();
        stringSet.remove(num);
        if (Build.VERSION.SDK_INT >= 11) {
            editor.putStringSet("snooze_ids", stringSet);
        } else {
            StringSetPrefs.putStringSet(editor, "snooze_ids", stringSet);
        }
        editor.remove(snoozeKey(num));
        if (Build.VERSION.SDK_INT > 8) {
            editor.apply();
        } else {
            editor.commit();
        }
    }

    private static boolean isSnoozed(SharedPreferences sharedPreferences, int id) {
        Set<String> stringSet = Build.VERSION.SDK_INT >= 11 ? sharedPreferences.getStringSet("snooze_ids", new HashSet()) : StringSetPrefs.getStringSet(sharedPreferences, "snooze_ids", new HashSet());
        // The null check guards the set read before calling contains.
        if (stringSet == null || !stringSet.contains(Integer.toString(id))) {
            return false;
        }
        return true;
    }

    // Returns the next hour:minutes, with seconds and milliseconds set to zero, moved forward to a
    // day allowed by daysOfWeek. bits 0 means no repeat, so the first upcoming occurrence is used
    // as it is.
    public static long computeAlarmTime(Alarm alarm) {
        int hour = alarm.hour;
        int minutes = alarm.minutes;
        Alarm.DaysOfWeek daysOfWeek = alarm.daysOfWeek;
        Calendar instance = Calendar.getInstance();
        instance.setTimeInMillis(System.currentTimeMillis());
        int nowHour = instance.get(11);
        int nowMinute = instance.get(12);
        // A matching minute counts as already passed, so an alarm set for the current minute goes
        // to the next day.
        if (hour < nowHour || (hour == nowHour && minutes <= nowMinute)) {
            instance.add(6, 1);
        }
        instance.set(11, hour);
        instance.set(12, minutes);
        instance.set(13, 0);
        instance.set(14, 0);
        int daysToAdd;
        if (daysOfWeek.bits == 0) {
            daysToAdd = -1;
        } else {
            // Monday-based index of the calendar's day of week
            int dayIndex = (instance.get(7) + 5) % 7;
            // Scans up to seven days from the target date for the first day whose bit is set, with
            // bit 0 as Monday. Example: target Thursday (index 3) with only bit 0 set. Offsets 0
            // to 3 fail, and offset 4 gives (3+4)%7=0, so four days are added.
            for (daysToAdd = 0; daysToAdd < 7 && ((1 << ((dayIndex + daysToAdd) % 7)) & daysOfWeek.bits) <= 0; daysToAdd++) {
            }
        }
        // Offset 0 keeps the date, and the no-repeat value -1 also skips the add.
        if (daysToAdd > 0) {
            instance.add(7, daysToAdd);
        }
        return instance.getTimeInMillis();
    }

    // Writes the system setting only below API 21. On later versions nothing is published.
    private static void setNextAlarmFormatted(Context context, String formattedTime) {
        if (Build.VERSION.SDK_INT < 21) {
            Settings.System.putString(context.getContentResolver(), "next_alarm_formatted", formattedTime);
        }
    }
}
