/*
 * Checks three rules: the JSON a subscription sends to the server, the next trigger time of a
 * weekly repeating alarm, and the whole-day counts that reminders show.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.autonavi.minimap.route.car.alarm.Alarm;
import com.autonavi.minimap.traffic.TrafficSubscribeItem;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.Date;

/**
 * The rules traffic-jam subscriptions, their alarms and the car-owner reminders rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class TrafficRemindRulesTest {

    @Test
    public void serverFormSendsTheIdOnlyForUpdates() throws Exception {
        TrafficSubscribeItem item = new TrafficSubscribeItem();
        item.id = "42";
        item.start = "家";
        item.end = "公司";
        item.rate = 128;
        // The false argument gives the add form, which leaves out the id; the true argument gives
        // the update form, which carries it.
        JSONObject added = item.toServerJSONObject(false);
        JSONObject updated = item.toServerJSONObject(true);
        assertFalse(added.has("id"));
        assertEquals("42", updated.getString("id"));
        assertEquals("家", added.getString("start"));
        assertTrue(item.isWorkdayItem());
        item.rate = 127;
        assertFalse(item.isWorkdayItem());
    }

    @Test
    public void repeatingAlarmGoesOffOnTheNextChosenDay() {
        Calendar now = Calendar.getInstance();
        // Bit 0 is Monday; the alarm repeats only on the day after tomorrow, at midnight.
        int today = (now.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        // On a Saturday (index 5) the chosen bit is (5+2)%7 = 0, which is Monday, two days on.
        Alarm alarm = AlarmFactory.create(1, 0, 0, new Alarm.DaysOfWeek(1 << ((today + 2) % 7)));
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(AlarmScheduler.computeAlarmTime(alarm));

        Calendar expected = Calendar.getInstance();
        // add rolls across the year end, so the day-of-year comparison still holds late in
        // December.
        expected.add(Calendar.DAY_OF_YEAR, 2);
        assertEquals(expected.get(Calendar.DAY_OF_YEAR), at.get(Calendar.DAY_OF_YEAR));
        assertEquals(0, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, at.get(Calendar.MINUTE));
    }

    @Test
    public void reminderDaysCountWholeDaysEitherWay() {
        Calendar c = Calendar.getInstance();
        // About 9 days and 2 minutes pass between the two times, yet 10 is expected, so
        // daysBetween counts calendar dates crossed, not 24-hour spans.
        c.set(2024, Calendar.MARCH, 1, 23, 59);
        Date from = c.getTime();
        c.set(2024, Calendar.MARCH, 11, 0, 1);
        Date to = c.getTime();
        assertEquals(10, DialogHelper.daysBetween(from, to));
        assertEquals(-10, DialogHelper.daysBetween(to, from));
        // Overdue days are passed as a negative count, and the text drops the sign.
        assertEquals("10天", DialogHelper.formatDaysOverdue(-10));
    }
}
