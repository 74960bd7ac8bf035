/*
 * Takes fixes from LocationManagerProxy, keeps the newest one with its arrival time and a rolling
 * history of up to ten, and passes status changes to registered callbacks on the main thread.
 * getInstance builds the single instance and starts updates straight away. setProvider and
 * setInterval re-request updates only while locating is set. Position queries fall back in order:
 * the instance's own fix, then the proxy's last known fix, then the map rectangle's centre, then
 * values saved in the preferences. getPosition waits on the status callbacks with a main-thread
 * timer, and get forwards reverse geocoding by reflection.
 */
package com.autonavi.sdk.location;

import android.content.Context;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.amap.api.service.LocationManagerProxy;
import com.autonavi.adcode.AdCodeMonitor;
import com.autonavi.common.Callback;
import com.autonavi.common.impl.Locator;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.plugin.PluginManager;
import com.autonavi.server.aos.response.ReverseGeocodeResponser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeoutException;

/**
 * The app's locator (CC.Ext.getLocator()). It takes the fixes of LocationManagerProxy, keeps the
 * latest ones and tells the status callbacks; without a fix of its own it answers the newest fix
 * the system holds, then the map centre, then the last map position saved in the preferences.
 */
public final class LocationInstrument implements Locator, LocationListener {
    /**
     * Bounds history: the eleventh fix pushes out the oldest.
     */
    private static final int HISTORY_SIZE = 10;
    private static LocationInstrument instance;

    private final Context context;
    private final LocationManagerProxy proxy;
    private final LocationManager locationManager;
    /**
     * Bound to the main looper, so status callbacks and the getPosition timer always run on the
     * main thread, whatever thread triggered them.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Guarded by its own monitor, not by this. Owners are stored but never read here. Insertion
     * order sets the order of notification, and adding the same callback again replaces its owner
     * without moving it.
     */
    private final Map<Callback<Status>, Object> statusCallbacks = new LinkedHashMap<Callback<Status>, Object>();
    /**
     * Guarded by this; the oldest fix comes first.
     */
    private final LinkedList<Location> history = new LinkedList<Location>();
    private Location latest;
    /**
     * Measured with elapsedRealtime, so changes to the wall clock do not change the computed age
     * of the fix.
     */
    private long latestAt;
    private MapRect mapRect;
    /**
     * Milliseconds between requested updates; getLatestPosition(int) also uses it as slack when
     * judging a fix's age.
     */
    private int interval = 1000;
    /**
     * Bitmask of LocationManagerProxy provider flags; by default it asks for both GPS and network.
     */
    private int providers = LocationManagerProxy.PROVIDER_GPS | LocationManagerProxy.PROVIDER_NETWORK;
    /**
     * True between doStartLocate and doStopLocate; the setters re-request updates only while it is
     * true.
     */
    private boolean locating;

    public static synchronized LocationInstrument getInstance() {
        if (instance == null) {
            instance = new LocationInstrument(PluginManager.getApplication());
            // Updates start inside the synchronized getter, so the first caller already gets an
            // instance that is requesting fixes.
            instance.doStartLocate();
        }
        return instance;
    }

    private LocationInstrument(Context context) {
        // Holds the application context, so the singleton keeps no activity alive.
        this.context = context.getApplicationContext();
        this.proxy = LocationManagerProxy.getInstance(this.context, Looper.getMainLooper());
        // Used only by the three GPS status methods.
        this.locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    public LocationManagerProxy getProxy() {
        return proxy;
    }

    /** The point of loc in map coordinates, or null. */
    public static GeoPoint getOffsetedPoint(Location loc) {
        if (loc == null) {
            return null;
        }
        // Longitude becomes x and latitude becomes y.
        return new GeoPoint(loc.getLongitude(), loc.getLatitude());
    }

    @Override
    public void onLocationChanged(Location location) {
        // latest, latestAt and history change under the same lock the getters take, so readers see
        // them updated together.
        synchronized (this) {
            latest = location;
            latestAt = SystemClock.elapsedRealtime();
            history.addLast(location);
            // Example: the eleventh fix makes the size 11, which is more than 10, so the first
            // entry is removed and the size is back to 10.
            if (history.size() > HISTORY_SIZE) {
                history.removeFirst();
            }
        }
        // Notified outside the lock, so this is not held while callbacks run.
        notifyStatus(Status.ON_LOCATION_OK);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
        // A failure is reported only when GPS and network are both off; turning off one of them
        // while the other is on stays silent.
        if (!proxy.isProviderEnabled(LocationManagerProxy.PROVIDER_GPS)
                && !proxy.isProviderEnabled(LocationManagerProxy.PROVIDER_NETWORK)) {
            notifyStatus(Status.ON_LOCATION_FAIL);
        }
    }

    private void notifyStatus(final Status status) {
        final List<Callback<Status>> callbacks;
        synchronized (statusCallbacks) {
            // The keys are copied under the lock, so a callback can remove itself during the loop
            // (as getPosition's callback does) without disturbing the iteration.
            callbacks = new ArrayList<Callback<Status>>(statusCallbacks.keySet());
        }
        Runnable run = new Runnable() {
            @Override
            public void run() {
                for (Callback<Status> callback : callbacks) {
                    callback.callback(status);
                }
            }
        };
        // Runs at once on the main thread and is posted from any other thread, so callbacks never
        // run off the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            run.run();
        } else {
            handler.post(run);
        }
    }

    @Override
    public synchronized Location getLatestLocation() {
        // The instance's own fix wins; the proxy's last known fix is used only until the first
        // onLocationChanged.
        if (latest != null) {
            return latest;
        }
        return proxy.getLastKnownLocation();
    }

    @Override
    public GeoPoint getLatestPosition() {
        GeoPoint point = getOffsetedPoint(getLatestLocation());
        if (point == null && mapRect != null) {
            point = mapRect.getCenter();
        }
        if (point == null) {
            android.content.SharedPreferences pref = context.getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE);
            // Fixed defaults are used when nothing is saved under "X" or "Y".
            point = new GeoPoint(pref.getInt("X", 221010326), pref.getInt("Y", 101713397));
        }
        return point;
    }

    /**
     * The timeout counts seconds: a fix older than interval + timeout*1000 ms yields null.
     * Example: with interval 1000 and timeout 1, a fix up to 2000 ms old is accepted.
     */
    @Override
    public GeoPoint getLatestPosition(int timeout) {
        Location loc;
        long age;
        synchronized (this) {
            loc = latest;
            age = SystemClock.elapsedRealtime() - latestAt;
        }
        if (loc == null) {
            loc = proxy.getLastKnownLocation();
            // The system's fix carries wall-clock time, so its age is measured against
            // currentTimeMillis rather than elapsedRealtime. A null fix leaves age at 0 but is
            // then rejected by the null check.
            age = loc == null ? 0 : System.currentTimeMillis() - loc.getTime();
        }
        // The multiplication uses 1000L and is done in long.
        if (loc == null || age > interval + timeout * 1000L) {
            return null;
        }
        return getOffsetedPoint(loc);
    }

    /** Answers the next fix, or at once a current one (getLatestPosition(1)); error after timeout ms. */
    @Override
    public void getPosition(final Callback<GeoPoint> callback, int timeout) {
        // Here the timeout is in milliseconds, but the immediate answer allows only one second of
        // slack beyond the interval.
        GeoPoint now = getLatestPosition(1);
        if (now != null) {
            callback.callback(now);
            return;
        }
        // A one-element array lets the callback reach the timer runnable, which is created after
        // the callback.
        final Runnable[] expiry = new Runnable[1];
        final Callback<Status> once = new Callback<Status>() {
            @Override
            public void callback(Status status) {
                // Only ON_LOCATION_OK ends the wait; ON_LOCATION_FAIL is ignored, so after a
                // failure the caller hears nothing until the timer fires.
                if (status == Status.ON_LOCATION_OK) {
                    removeStatusCallback(this);
                    // The callback unregisters itself and cancels the timer, so the caller is
                    // answered only once.
                    handler.removeCallbacks(expiry[0]);
                    callback.callback(getOffsetedPoint(getLatestLocation()));
                }
            }

            @Override
            public void error(Throwable ex, boolean isOnCallback) {
            }
        };
        expiry[0] = new Runnable() {
            @Override
            public void run() {
                // Unregistering on expiry keeps a late fix from answering a caller that has
                // already received the error.
                removeStatusCallback(once);
                callback.error(new TimeoutException("no position within the timeout"), false);
            }
        };
        addStatusCallback(once, null);
        // The status callback and the timer both run on the main thread, so they cannot
        // interleave.
        handler.postDelayed(expiry[0], timeout);
    }

    /**
     * Hands on to the network layer's ReverseGeocodeManager, reached by name like serverkey; the
     * callback gets the address (the answer's desc).
     */
    @Override
    public Callback.Cancelable get(final Callback<? extends Object> callback, GeoPoint point) {
        try {
            // Any failure here, such as a missing class or method, an exception from the invoked
            // method or a failed cast, goes to callback.error, and get then returns null.
            Class<?> manager = Class.forName("com.autonavi.minimap.net.manager.impl.ReverseGeocodeManager");
            // invoke is given a null target, so getReverseGeocodeResult is called as a static
            // method.
            return (Callback.Cancelable) manager.getMethod("getReverseGeocodeResult", GeoPoint.class, Callback.class)
                    .invoke(null, point, new Callback<ReverseGeocodeResponser>() {
                        @SuppressWarnings("unchecked")
                        @Override
                        public void callback(ReverseGeocodeResponser answer) {
                            ((Callback<String>) callback).callback(answer.getDesc());
                        }

                        @Override
                        public void error(Throwable ex, boolean isOnCallback) {
                            callback.error(ex, isOnCallback);
                        }
                    });
        } catch (Exception e) {
            callback.error(e, false);
            return null;
        }
    }

    @Override
    public synchronized List<GeoPoint> getLatestGeoPoints() {
        // Builds a new list each call, oldest first. The four history getters line up by index
        // only when no fix arrives between the calls.
        List<GeoPoint> list = new ArrayList<GeoPoint>();
        for (Location loc : history) {
            list.add(getOffsetedPoint(loc));
        }
        return list;
    }

    @Override
    public synchronized List<Float> getLatestSpeeds() {
        List<Float> list = new ArrayList<Float>();
        for (Location loc : history) {
            list.add(loc.getSpeed());
        }
        return list;
    }

    @Override
    public synchronized List<Float> getLatestBears() {
        List<Float> list = new ArrayList<Float>();
        for (Location loc : history) {
            list.add(loc.getBearing());
        }
        return list;
    }

    @Override
    public synchronized List<Long> getLatestTimes() {
        List<Long> list = new ArrayList<Long>();
        for (Location loc : history) {
            list.add(loc.getTime());
        }
        return list;
    }

    @Override
    public int getAddressCode(int x, int y) {
        // The adcode is narrowed from long to int.
        return (int) AdCodeMonitor.getAdCodeInst().getAdcode(x, y);
    }

    @Override
    public void addStatusCallback(Callback<Status> callback, Object owner) {
        // A null callback is ignored rather than stored.
        if (callback != null) {
            synchronized (statusCallbacks) {
                statusCallbacks.put(callback, owner);
            }
        }
    }

    @Override
    public void removeStatusCallback(Callback<Status> callback) {
        synchronized (statusCallbacks) {
            statusCallbacks.remove(callback);
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void addGpsStatusListener(GpsStatus.Listener listener) {
        try {
            locationManager.addGpsStatusListener(listener);
        } catch (RuntimeException e) {
            // no permission, or the system has no GPS status
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void removeGpsStatusListener(GpsStatus.Listener listener) {
        try {
            locationManager.removeGpsStatusListener(listener);
        } catch (RuntimeException e) {
            // never added
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public GpsStatus getGpsStatus(GpsStatus status) {
        try {
            return locationManager.getGpsStatus(status);
        } catch (RuntimeException e) {
            return null;
        }
    }

    @Override
    public boolean isProviderEnabled(Provider provider) {
        // Any provider other than PROVIDER_GPS maps to the network flag.
        return proxy.isProviderEnabled(provider == Provider.PROVIDER_GPS
                ? LocationManagerProxy.PROVIDER_GPS : LocationManagerProxy.PROVIDER_NETWORK);
    }

    @Override
    public void setProvider(Provider... providers) {
        // No arguments give a mask of 0; passing GPS and network together sets both bits.
        int mask = 0;
        for (Provider provider : providers) {
            mask |= provider == Provider.PROVIDER_GPS
                    ? LocationManagerProxy.PROVIDER_GPS : LocationManagerProxy.PROVIDER_NETWORK;
        }
        this.providers = mask;
        // While not locating, the new mask is only stored and takes effect at the next
        // doStartLocate.
        if (locating) {
            proxy.requestLocationUpdates(this.providers, interval, this);
        }
    }

    @Override
    public void setInterval(int millis) {
        this.interval = millis;
        if (locating) {
            proxy.requestLocationUpdates(providers, interval, this);
        }
    }

    @Override
    public void setMapRect(MapRect mapRect) {
        this.mapRect = mapRect;
    }

    @Override
    public void doStartLocate() {
        locating = true;
        proxy.requestLocationUpdates(providers, interval, this);
    }

    @Override
    public void doStopLocate() {
        locating = false;
        proxy.removeUpdates(this);
    }
}
