/*
 * Builds an enabled, non-vibrating Alarm from an id, an hour, minutes and repeat days, leaving its
 * other fields as the no-argument constructor sets them.
 */
package unnamed;

import com.autonavi.minimap.route.car.alarm.Alarm;

public final class AlarmFactory {
    public static Alarm create(int id, int hour, int minutes, Alarm.DaysOfWeek daysOfWeek) {
        Alarm alarm = new Alarm();
        alarm.id = id;
        alarm.enabled = true;
        alarm.hour = hour;
        alarm.minutes = minutes;
        alarm.daysOfWeek = daysOfWeek;
        alarm.vibrate = false;
        return alarm;
    }
}
