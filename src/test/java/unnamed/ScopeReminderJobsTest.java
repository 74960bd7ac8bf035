/*
 * Runs the app start against AppServer with a simulated GPS fix, then checks each stage of the
 * reminder flow in order: the repeating alarm, the fence set when that alarm fires, and the
 * notification after a long stay. The steps share static singletons and the reminder database.
 * Both are cleared around each test so one test's state does not carry into the next. The fixes
 * used are 0.0001 degrees apart, about 11 m of latitude or 8.5 m of longitude here, so the user
 * never leaves the park.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;

import com.amap.api.service.LocationManagerProxy;
import com.autonavi.adcode.AdCodeMonitor;
import com.autonavi.common.CC;
import com.autonavi.map.activity.StartTest;
import com.autonavi.sdk.location.LocationInstrument;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import standin.server.AppServer;

/**
 * Scope reminders as the start sets them up: the app-start config names a new reminder version, the
 * reminders of the user's city are fetched, the hourly check puts fences round the nearest, and a
 * ten-minute stay inside one posts its notification.
 */
@RunWith(RobolectricTestRunner.class)
public class ScopeReminderJobsTest {

    @Before
    public void setUp() throws Exception {
        // The server must be up before the start runs, because the start fetches the config and
        // the reminders from it.
        AppServer.start();
        reset();
        // Clears stored reminders so each run fetches and stores them afresh.
        DatabaseReset.reset(ScopeMsgManager.class);
    }

    @After
    public void tearDown() {
        reset();
    }

    /** The locator and the reminder helper keep the application of the test that made them. */
    private static void reset() {
        ReflectionHelpers.setStaticField(LocationInstrument.class, "instance", null);
        ReflectionHelpers.setStaticField(LocationManagerProxy.class, "instance", null);
        ReflectionHelpers.setStaticField(CC.Ext.class, "locator", null);
        ReflectionHelpers.setStaticField(ScopeMsgHelper.class, "instance", null);
        ReflectionHelpers.setStaticField(AdCodeMonitor.class, "instance", null);
    }

    /**
     * Enables the GPS provider and pushes one fix with 20 m accuracy, stamped on both the wall
     * clock and the elapsed-realtime clock. Idling the main looper afterwards delivers the fix to
     * listeners that run there before the caller goes on.
     */
    private static void fix(double lon, double lat) {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLongitude(lon);
        fix.setLatitude(lat);
        fix.setAccuracy(20);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(lm).simulateLocation(fix);
        ShadowLooper.idleMainLooper();
    }

    /**
     * Polls up to 400 times at 25 ms, about 10 s of real time, idling the main looper each round
     * so posted work can run. On timeout it returns quietly and leaves the following assert to
     * fail.
     */
    private static void waitUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 400 && !condition.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
    }

    @Test
    public void aStayAtAReminderPlacePostsItsNotification() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The user is at the park of reminder m1 when the app starts.
        fix(116.4806, 39.9968);
        StartTest.startToHome();

        final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // The start schedules its alarm only after the reminders are fetched, so this waits for
        // background work to finish.
        waitUntil(() -> alarms.peekNextScheduledAlarm() != null);
        ShadowAlarmManager.ScheduledAlarm check = alarms.peekNextScheduledAlarm();
        assertNotNull("the reminders were fetched and the hourly check set", check);
        // An hourly repeat interval marks this alarm as the reminder check rather than some other
        // alarm.
        assertEquals(AlarmManager.INTERVAL_HOUR, check.interval);

        // The hourly check, with the user still there, puts a fence round the nearest reminder.
        final Map<?, ?> fences = ReflectionHelpers.getField(LocationInstrument.getInstance().getProxy(), "fences");
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        fix(116.4807, 39.9969);
        alarms.fireAlarm(check);
        waitUntil(() -> !fences.isEmpty());
        // Exactly one fence shows that only the nearest reminder is fenced.
        assertEquals(1, fences.size());

        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        fix(116.4806, 39.9969);
        // Eleven minutes moves the clock past the ten-minute stay. The fix that follows gives the
        // stay check a position still inside the fence.
        ShadowLooper.idleMainLooper(11, TimeUnit.MINUTES);
        fix(116.4806, 39.9968);
        final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        waitUntil(() -> !shadowOf(notifications).getAllNotifications().isEmpty());
        List<Notification> posted = shadowOf(notifications).getAllNotifications();
        // Exactly one notification, carrying the text of the park reminder.
        assertEquals(1, posted.size());
        assertEquals("Park entrance: free guided walk today",
                String.valueOf(posted.get(0).extras.getCharSequence(Notification.EXTRA_TEXT)));
    }
}
