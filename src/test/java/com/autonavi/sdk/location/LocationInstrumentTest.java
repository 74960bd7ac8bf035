/*
 * Drives the locator and the fence proxy through Robolectric's shadowed LocationManager. Each test
 * pushes fixes with simulateLocation, advances the main looper so posted listeners run, and then
 * reads what CC, the status callbacks or the fence broadcasts report. setUp must run before any
 * locator call: it hands this application to PluginManager by reflection and nulls the static
 * instances of LocationInstrument, LocationManagerProxy and CC.Ext. Both providers start enabled
 * with location permissions granted. Every fix is stamped with the current clocks, so its age
 * grows only as the looper clock is advanced.
 */
package com.autonavi.sdk.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;

import com.amap.api.service.Geofence;
import com.amap.api.service.LocationManagerProxy;
import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.common.impl.Locator;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.plugin.PluginManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.List;

import unnamed.GeofenceMessage;

/**
 * The locator over the system LocationManager: CC's position and its updates, the status
 * callbacks, and the fences of LocationManagerProxy as ScopeMsgHelper adds them.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationInstrumentTest {
    /**
     * The application of this test, whose shadow records the broadcasts that events() filters.
     */
    private Application app;
    /**
     * Shadow of the system LocationManager: toggles providers and feeds fixes to registered
     * listeners.
     */
    private ShadowLocationManager locations;

    /** A fresh host application and locator: the singletons outlive a test's application. */
    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // setApplication is private and static, so it is invoked by reflection with a null
        // receiver.
        Method set = PluginManager.class.getDeclaredMethod("setApplication", Application.class);
        set.setAccessible(true);
        set.invoke(null, app);
        // The application is set first, so whatever creates these objects again already sees this
        // test's application.
        clear(LocationInstrument.class, "instance");
        clear(LocationManagerProxy.class, "instance");
        clear(CC.Ext.class, "locator");
        // Granted before any locator exists, because the locator is only built by the first CC
        // call inside a test.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        locations = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        // Both providers start on, so statusCallbacksHearFixesAndLostProviders can turn them off
        // one at a time.
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
    }

    /**
     * getDeclaredField finds only fields declared on cls itself, and throws NoSuchFieldException
     * if the name is absent; static fields take null as the target.
     */
    private static void clear(Class<?> cls, String name) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /**
     * Builds a fix with 20 m accuracy, stamped with the wall clock and the elapsed-realtime clock
     * that ShadowLooper advances, so idling the looper ages the fix.
     */
    private static Location fix(String provider, double lon, double lat) {
        Location loc = new Location(provider);
        loc.setLongitude(lon);
        loc.setLatitude(lat);
        loc.setAccuracy(20);
        loc.setTime(System.currentTimeMillis());
        loc.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return loc;
    }

    @Test
    public void latestPositionFollowsTheSystemFixes() {
        // This fix reaches the system before any locator is built. The locator is first created by
        // the getLatestPosition call below.
        locations.simulateLocation(fix(LocationManager.NETWORK_PROVIDER, 116.397, 39.909));
        // Known to the system before the locator starts: answered at once.
        assertEquals(new GeoPoint(116.397, 39.909), CC.getLatestPosition());

        locations.simulateLocation(fix(LocationManager.GPS_PROVIDER, 121.473, 31.230));
        // The listener call is posted to the main looper, so nothing changes until it is idled.
        ShadowLooper.idleMainLooper();
        assertEquals(new GeoPoint(121.473, 31.230), CC.getLatestPosition());
        // The argument is an age limit in seconds, which the later lines bear out. Straight after
        // the fix the age is about 0 s, so the limit of 5 passes.
        assertEquals(new GeoPoint(121.473, 31.230), CC.getLatestPosition(5));
        assertEquals(LocationManager.GPS_PROVIDER, CC.Ext.getLocator().getLatestLocation().getProvider());
        // The test expects two fixes to leave a single entry here.
        assertEquals(1, CC.Ext.getLocator().getLatestGeoPoints().size());

        // Older than the asked age: no position.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        // After 10 s of idling, the fix is 10 s old: that is more than 5, so the answer is null,
        // but less than 60, so the next line still gets a point.
        assertNull(CC.getLatestPosition(5));
        assertNotNull(CC.getLatestPosition(60));
    }

    @Test
    public void withoutAnyFixTheSavedMapPositionIsAnswered() {
        // No fix is simulated. The only position is the map centre saved as integers X and Y in
        // "SharedPreferences", which are used unchanged as the GeoPoint.
        app.getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE).edit()
                .putInt("X", 221000000).putInt("Y", 101700000).commit();
        // The saved centre is not a fix, so the age-limited form does not return it.
        assertNull(CC.getLatestPosition(5));
        assertEquals(new GeoPoint(221000000, 101700000), CC.getLatestPosition());
    }

    @Test
    public void statusCallbacksHearFixesAndLostProviders() {
        // Records every status in arrival order.
        final List<Locator.Status> heard = new ArrayList<Locator.Status>();
        Callback<Locator.Status> callback = new Callback<Locator.Status>() {
            @Override
            public void callback(Locator.Status status) {
                heard.add(status);
            }

            @Override
            public void error(Throwable ex, boolean isOnCallback) {
            }
        };
        // The second argument is the test instance itself, passed alongside the callback.
        CC.Ext.getLocator().addStatusCallback(callback, this);
        locations.simulateLocation(fix(LocationManager.GPS_PROVIDER, 113.264, 23.129));
        ShadowLooper.idleMainLooper();
        // The first status after a GPS fix is ON_LOCATION_OK.
        assertEquals(Locator.Status.ON_LOCATION_OK, heard.get(0));

        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        ShadowLooper.idleMainLooper();
        // Network is still on, so losing GPS alone sends no new status and the count stays 1.
        assertEquals(1, heard.size());
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        ShadowLooper.idleMainLooper();
        // With both providers off, the newest status is ON_LOCATION_FAIL.
        assertEquals(Locator.Status.ON_LOCATION_FAIL, heard.get(heard.size() - 1));
        assertTrue(!CC.Ext.getLocator().isProviderEnabled(Locator.Provider.PROVIDER_GPS));

        CC.Ext.getLocator().removeStatusCallback(callback);
        // The count is taken after removal, so anything heard later would raise it.
        int count = heard.size();
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The 2 s idle puts the next GPS fix more than a second after the last one, so it is not
        // held back by pacing. An unchanged count therefore comes from the removal alone.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        locations.simulateLocation(fix(LocationManager.GPS_PROVIDER, 113.27, 23.13));
        ShadowLooper.idleMainLooper();
        assertEquals(count, heard.size());
    }

    @Test
    public void getPositionWaitsForTheNextFixOrTimesOut() {
        // Holds GeoPoints and Throwables in the order they arrive, so the test can see both the
        // kind and the number of answers.
        final List<Object> answers = new ArrayList<Object>();
        Callback<GeoPoint> callback = new Callback<GeoPoint>() {
            @Override
            public void callback(GeoPoint point) {
                answers.add(point);
            }

            @Override
            public void error(Throwable ex, boolean isOnCallback) {
                answers.add(ex);
            }
        };
        // The timeout is in milliseconds. With no fix, idling 9 s passes 8000 ms and exactly one
        // error is delivered.
        CC.getPosition(callback, 8000);
        ShadowLooper.idleMainLooper(9, TimeUnit.SECONDS);
        assertEquals(1, answers.size());
        assertTrue(answers.get(0) instanceof Throwable);

        CC.getPosition(callback, 8000);
        locations.simulateLocation(fix(LocationManager.NETWORK_PROVIDER, 104.066, 30.573));
        // The fix answers the request first. Idling past the 8000 ms afterwards adds no timeout
        // error, so the list ends at two entries.
        ShadowLooper.idleMainLooper(9, TimeUnit.SECONDS);
        assertEquals(new GeoPoint(104.066, 30.573), answers.get(1));
        assertEquals(2, answers.size());
    }

    /** A scope message's fence, added the way ScopeMsgHelper adds it, sends enter and dwell. */
    @Test
    public void scopeMessageFenceSendsItsEvents() {
        // toGeofence builds the scope message's fence; the later assertions show it sends a dwell
        // event after a long stay.
        GeofenceMessage message = new GeofenceMessage("m1", "text", 116.397, 39.909, 2L, "", 0L, 0L, 0L, true);
        Geofence fence = message.toGeofence();
        // A second fence with the same centre and a 2000 m radius that asks only for enter and
        // exit.
        Geofence enterExit = new Geofence.Builder().setSircularRegion(116.397, 39.909, 2000)
                .setRequestId("m2").setTransitionTypes(Geofence.TRANS_ENTER | Geofence.TRANS_EXIT).build();
        // The action is the one events() filters on. FLAG_MUTABLE lets the sender fill in the
        // fenceid and event extras.
        PendingIntent intent = PendingIntent.getBroadcast(app, 1, new Intent("com.autonavi.minimap.geofence.action"),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        LocationManagerProxy proxy = LocationInstrument.getInstance().getProxy();
        assertTrue(proxy.addFence(fence, intent));
        assertTrue(proxy.addFence(enterExit, intent));
        // A fence that has only a request id and no region is refused, so addFence returns false.
        assertTrue(!proxy.addFence(new Geofence.Builder().setRequestId("bad").build(), intent));

        locations.simulateLocation(fix(LocationManager.GPS_PROVIDER, 116.5, 40.2));
        ShadowLooper.idleMainLooper();
        // The first fix lies outside both fences, and no exit is sent for a fence that was never
        // entered.
        assertEquals(0, events().size());

        // Fixes of one provider come at most once a second.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // Only m2 reports entering here; m1 sends nothing on entry.
        locations.simulateLocation(fix(LocationManager.GPS_PROVIDER, 116.398, 39.910));
        ShadowLooper.idleMainLooper();
        assertEquals(1, events().size());
        assertEquals("m2", events().get(0).getStringExtra("fenceid"));
        assertEquals(Geofence.TRANS_ENTER, events().get(0).getIntExtra("event", 0));

        // The scope message's fence asks for a ten-minute stay.
        ShadowLooper.idleMainLooper(11, TimeUnit.MINUTES);
        // Eleven minutes is more than the ten-minute stay, so this fix at the centre makes m1 send
        // TRANS_DWELL as the second event.
        locations.simulateLocation(fix(LocationManager.GPS_PROVIDER, 116.397, 39.909));
        ShadowLooper.idleMainLooper();
        assertEquals(2, events().size());
        assertEquals("m1", events().get(1).getStringExtra("fenceid"));
        assertEquals(Geofence.TRANS_DWELL, events().get(1).getIntExtra("event", 0));

        // A gap over a second keeps the next fix from being dropped by pacing.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        locations.simulateLocation(fix(LocationManager.GPS_PROVIDER, 116.5, 40.2));
        ShadowLooper.idleMainLooper();
        // Leaving the area adds a third broadcast, TRANS_EXIT.
        assertEquals(Geofence.TRANS_EXIT, events().get(2).getIntExtra("event", 0));
    }

    /** New scope messages first drop the old fences: by request id, or all of one intent. */
    @Test
    public void removedFencesSendNothing() {
        PendingIntent intent = PendingIntent.getBroadcast(app, 1, new Intent("com.autonavi.minimap.geofence.action"),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        LocationManagerProxy proxy = LocationInstrument.getInstance().getProxy();
        // Two fences with the same centre and transitions that differ only by id, so the removals
        // below decide which one can still fire.
        for (String id : new String[] {"m1", "m2"}) {
            proxy.addFence(new Geofence.Builder().setSircularRegion(116.397, 39.909, 2000).setRequestId(id)
                    .setTransitionTypes(Geofence.TRANS_ENTER | Geofence.TRANS_EXIT).build(), intent);
        }
        List<String> gone = new ArrayList<String>();
        gone.add("m1");
        // Removal by request id takes out m1 only.
        proxy.removeFence(gone);
        locations.simulateLocation(fix(LocationManager.GPS_PROVIDER, 116.398, 39.910));
        ShadowLooper.idleMainLooper();
        assertEquals(1, events().size());
        // Only m2 reports the entry.
        assertEquals("m2", events().get(0).getStringExtra("fenceid"));

        // Removal by PendingIntent drops every remaining fence sent through this intent. The exit
        // that follows therefore adds nothing, and the count stays 1.
        proxy.removeFence(intent);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        locations.simulateLocation(fix(LocationManager.GPS_PROVIDER, 116.5, 40.2));
        ShadowLooper.idleMainLooper();
        assertEquals(1, events().size());
    }

    /**
     * getBroadcastIntents lists every broadcast since the test began, so the indices used by the
     * callers count from the first fence event.
     */
    private List<Intent> events() {
        List<Intent> found = new ArrayList<Intent>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if ("com.autonavi.minimap.geofence.action".equals(intent.getAction())) {
                found.add(intent);
            }
        }
        return found;
    }
}
