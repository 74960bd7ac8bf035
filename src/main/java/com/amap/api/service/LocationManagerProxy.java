/*
 * Keeps one proxy per process over the system LocationManager. The first getInstance call fixes
 * the context and looper, and the constructor starts AMapService. Fixes flow from the system into
 * a SystemSource listener, through its GpsProvider or NetworkProvider, and into dispatchLocation.
 * dispatchLocation stores the fix, evaluates every fence under the fences lock, and only then
 * calls the registered listeners. IndoorLocator is separate from this flow: a thread that polls a
 * server and reads the volatile indoor fields. Because those fields are volatile,
 * initIndoorLocation and destroyIndoorLocation can change them while the thread runs.
 */
package com.amap.api.service;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The location service as the app reaches it. It runs a GPS and a network provider over the
 * system LocationManager, hands every fix they report (dispatchLocation) to the listeners of
 * requestLocationUpdates and checks it against the fences of addFence: a fence event is sent to
 * the fence's PendingIntent with the extras "fenceid" (the request id) and "event"
 * (Geofence.TRANS_ENTER, TRANS_EXIT or TRANS_DWELL).
 */
public class LocationManagerProxy {
    /**
     * Bit values for the providers mask of requestLocationUpdates. 3 (1 | 2) runs both providers
     * and 0 runs neither.
     */
    public static final int PROVIDER_GPS = 1;
    public static final int PROVIDER_NETWORK = 2;

    /**
     * Created once and never replaced, so the context and looper of any later getInstance call are
     * ignored.
     */
    private static LocationManagerProxy instance;

    public final Context appContext;
    private final LocationManager locationManager;
    private final Looper looper;
    private final GpsProvider gpsProvider;
    private final NetworkProvider networkProvider;
    /**
     * Copy-on-write, so the dispatch loops iterate a snapshot. A listener added or removed during
     * a callback takes effect from the next fix, and the loop does not throw.
     */
    private final List<LocationListener> listeners = new CopyOnWriteArrayList<LocationListener>();
    /**
     * Guarded by its own monitor. Insertion order decides the order in which fences are checked
     * and their intents sent.
     */
    private final Map<Geofence, FenceState> fences = new LinkedHashMap<Geofence, FenceState>();
    /**
     * Shared by both system sources. It is read only when a source registers, so a new value
     * applies only after restart.
     */
    private long minTime = 1000;
    /**
     * Volatile so that getLastKnownLocation, called from any thread, sees the fix last written by
     * dispatchLocation.
     */
    private volatile Location lastLocation;

    /** looper: where providers report and listeners are called; null means the main looper. */
    public static synchronized LocationManagerProxy getInstance(Context context, Looper looper) {
        if (instance == null) {
            // The application context, so the long-lived singleton holds no Activity.
            instance = new LocationManagerProxy(context.getApplicationContext(), looper);
        }
        return instance;
    }

    private LocationManagerProxy(Context context, Looper looper) {
        this.appContext = context;
        // Both system sources register on this looper, so fixes, fence checks and listener calls
        // all run on its thread.
        this.looper = looper != null ? looper : Looper.getMainLooper();
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        this.gpsProvider = new SystemGpsProvider(this);
        this.networkProvider = new SystemNetworkProvider(this);
        // The service hosts the SDK's background work (the fence status polling).
        context.startService(new Intent().setClassName(context, "com.amap.api.service.AMapService"));
    }

    /** type: PROVIDER_GPS or PROVIDER_NETWORK. */
    public boolean isProviderEnabled(int type) {
        // A RuntimeException from the system, such as an unknown provider, is answered as disabled
        // instead of reaching the caller.
        try {
            return locationManager.isProviderEnabled(type == PROVIDER_GPS
                    ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER);
        } catch (RuntimeException e) {
            return false;
        }
    }

    /**
     * Starts the providers named in the mask providers (PROVIDER_GPS | PROVIDER_NETWORK) with
     * minTime milliseconds between fixes, stops the others, and adds listener.
     */
    public void requestLocationUpdates(int providers, long minTime, LocationListener listener) {
        // Set before the restarts below so that the sources register with the new interval.
        this.minTime = minTime;
        // The same listener passed twice is kept once, so one removeUpdates drops it.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
        // Each call stops and re-registers both providers. For example, a mask of 2 on a running
        // GPS provider disables and stops GPS.
        restart(gpsProvider, (providers & PROVIDER_GPS) != 0);
        restart(networkProvider, (providers & PROVIDER_NETWORK) != 0);
    }

    /** Drops listener; with no listener left the providers stop. */
    public void removeUpdates(LocationListener listener) {
        listeners.remove(listener);
        // Other listeners keep the providers running. Only the last removal stops them.
        if (listeners.isEmpty()) {
            gpsProvider.disable();
            gpsProvider.stop();
            networkProvider.disable();
            networkProvider.stop();
        }
    }

    private void restart(LocationProvider provider, boolean on) {
        // Stopping first drops any earlier registration, so a running source re-registers with the
        // current minTime.
        provider.stop();
        if (on) {
            provider.enable();
            provider.start();
        } else {
            provider.disable();
        }
    }

    /**
     * Volatile because the IndoorLocator thread reads them while the app thread may set or clear
     * them.
     */
    private volatile String indoorUrl;
    private volatile Handler indoorHandler;
    private volatile IndoorLocator indoorLocator;

    /** Where indoor fixes are asked for (config key indoor_wifi_location_url) and who gets them. */
    public void initIndoorLocation(String url, Handler handler) {
        // Only records the settings. startIndoorLocation does nothing while either value is null.
        indoorUrl = url;
        indoorHandler = handler;
    }

    /** Asks the indoor location server every 2 s for this building; fixes go to the handler as message 3, failures as 8. */
    public synchronized void startIndoorLocation(String buildingId) {
        // Ends any previous locator first, so at most one polling thread runs.
        stopIndoorLocation();
        if (indoorUrl != null && indoorHandler != null) {
            indoorLocator = new IndoorLocator(buildingId);
            indoorLocator.start();
        }
    }

    public synchronized void stopIndoorLocation() {
        if (indoorLocator != null) {
            // The thread leaves its loop at the next isInterrupted check or during its sleep. An
            // answer still in flight is not posted, because of the isInterrupted check before
            // sending.
            indoorLocator.interrupt();
            indoorLocator = null;
        }
    }

    public void destroyIndoorLocation() {
        stopIndoorLocation();
        // With the handler cleared, startIndoorLocation does nothing until initIndoorLocation runs
        // again.
        indoorHandler = null;
    }

    /**
     * Sends the Wi-Fi access points in range (bssid:level) and the building; an answer with code
     * "0" carries the fix {x, y, z, r, a, method} (message 3), any other or none is a failed fix
     * {method} (message 8).
     */
    private final class IndoorLocator extends Thread {
        private final String buildingId;

        IndoorLocator(String buildingId) {
            super("indoor-locator");
            this.buildingId = buildingId;
        }

        @Override
        public void run() {
            // Each round takes the Wi-Fi list, asks the server once, posts one message and waits
            // 2000 ms.
            while (!isInterrupted()) {
                try {
                    StringBuilder aps = new StringBuilder();
                    android.net.wifi.WifiManager wifi = (android.net.wifi.WifiManager)
                            appContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                    // getScanResults returns the system's latest scan. This thread starts no scan.
                    // A missing WifiManager gives an empty list.
                    List<android.net.wifi.ScanResult> scans = wifi == null ? null : wifi.getScanResults();
                    for (int i = 0; scans != null && i < scans.size(); i++) {
                        // Example: two access points give "bssidA:-60,bssidB:-72", with no
                        // separator before the first entry.
                        aps.append(i == 0 ? "" : ",").append(scans.get(i).BSSID).append(':').append(scans.get(i).level);
                    }
                    // A url that already has a query gets "&buildingid=…", one without gets
                    // "?buildingid=…". Both values are URL-encoded so the commas and colons of the
                    // list survive.
                    String url = indoorUrl + (indoorUrl.contains("?") ? "&" : "?") + "buildingid="
                            + java.net.URLEncoder.encode(buildingId, "UTF-8")
                            + "&wifi=" + java.net.URLEncoder.encode(aps.toString(), "UTF-8");
                    java.net.HttpURLConnection conn = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
                    java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
                    try {
                        java.io.InputStream in = conn.getInputStream();
                        try {
                            byte[] buffer = new byte[2048];
                            // Copies the body until the stream reports its end.
                            for (int n; (n = in.read(buffer)) > 0; ) {
                                out.write(buffer, 0, n);
                            }
                        } finally {
                            // Both finally blocks run even when reading throws, so the stream is
                            // closed and the connection released before the error reaches the
                            // outer catch.
                            in.close();
                        }
                    } finally {
                        conn.disconnect();
                    }
                    // A body that is not JSON throws here and is answered by the failure message
                    // in the catch below.
                    org.json.JSONObject json = new org.json.JSONObject(out.toString("UTF-8"));
                    // A local copy of the volatile field, so destroyIndoorLocation cannot null it
                    // between the check and the send.
                    Handler handler = indoorHandler;
                    if (handler != null && !isInterrupted()) {
                        // The whole server object is the message's obj. It is message 3 only when
                        // "code" is exactly the string "0".
                        handler.obtainMessage("0".equals(json.optString("code")) ? 3 : 8, json).sendToTarget();
                    }
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    return;
                } catch (Exception e) {
                    // Network, encoding and parse errors all end here. They post a failed fix
                    // whose only field is method "online", then wait the same 2000 ms before
                    // retrying.
                    Handler handler = indoorHandler;
                    if (handler != null && !isInterrupted()) {
                        handler.obtainMessage(8, new org.json.JSONObject(java.util.Collections.singletonMap("method", "online"))).sendToTarget();
                    }
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException ie) {
                        return;
                    }
                }
            }
        }
    }

    /** The newest fix the system still holds of either provider, or null. */
    public Location getLastKnownLocation() {
        // Starts from the last dispatched fix and keeps whichever candidate has the newest
        // getTime. Example: a dispatched fix at time 1000 and a cached GPS fix at 1500 give the
        // GPS fix.
        Location best = lastLocation;
        for (String name : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            try {
                Location loc = locationManager.getLastKnownLocation(name);
                if (loc != null && (best == null || loc.getTime() > best.getTime())) {
                    best = loc;
                }
            } catch (RuntimeException e) {
                // no permission or no such provider
            }
        }
        return best;
    }

    public void dispatchLocation(Location loc) {
        if (loc == null) {
            return;
        }
        // Stored before fences and listeners run, so a listener that calls getLastKnownLocation
        // sees this fix.
        lastLocation = loc;
        // Fence intents for this fix are sent before any listener is called.
        checkFences(loc);
        for (LocationListener listener : listeners) {
            listener.onLocationChanged(loc);
        }
    }

    /**
     * Called by SystemSource when registration fails, when a one-shot read fails, or when the
     * system reports the provider off.
     */
    void dispatchProviderDisabled(String provider) {
        for (LocationListener listener : listeners) {
            listener.onProviderDisabled(provider);
        }
    }

    /** Watches fence from now on; false when it has no id or no region. */
    public boolean addFence(Geofence fence, PendingIntent intent) {
        // A radius of zero or less is rejected, as is a null fence, intent or request id.
        if (fence == null || intent == null || fence.getRequestId() == null || fence.radius <= 0) {
            return false;
        }
        synchronized (fences) {
            // A fence with the same request id is replaced. Its entry is dropped, so expiry and
            // dwell timing restart from this call.
            Iterator<Geofence> it = fences.keySet().iterator();
            while (it.hasNext()) {
                if (it.next().getRequestId().equals(fence.getRequestId())) {
                    it.remove();
                }
            }
            fences.put(fence, new FenceState(intent));
        }
        return true;
    }

    /** Stops watching the fences of the given request ids. */
    public void removeFence(List<String> requestIds) {
        if (requestIds == null) {
            return;
        }
        synchronized (fences) {
            Iterator<Geofence> it = fences.keySet().iterator();
            while (it.hasNext()) {
                // Matches ids with equals. An empty list removes nothing.
                if (requestIds.contains(it.next().getRequestId())) {
                    it.remove();
                }
            }
        }
    }

    /** Stops watching every fence that reports to intent. */
    public void removeFence(PendingIntent intent) {
        synchronized (fences) {
            Iterator<FenceState> it = fences.values().iterator();
            while (it.hasNext()) {
                // PendingIntent equality holds for any PendingIntent standing for the same
                // operation, not only for the same object.
                if (it.next().intent.equals(intent)) {
                    it.remove();
                }
            }
        }
    }

    private void checkFences(Location loc) {
        // Expiry and dwell are timed by elapsedRealtime at the check, not by the fix's own time.
        long now = SystemClock.elapsedRealtime();
        synchronized (fences) {
            Iterator<Map.Entry<Geofence, FenceState>> it = fences.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<Geofence, FenceState> entry = it.next();
                Geofence fence = entry.getKey();
                FenceState state = entry.getValue();
                // getExp is counted in milliseconds from addFence. Example: exp 60000 and added at
                // 10000 mean removal, without any event, at the first fix after 70000.
                if (fence.getExp() != Geofence.NEVER_EXPIRE && now - state.added > fence.getExp()) {
                    it.remove();
                    continue;
                }
                float[] distance = new float[1];
                // Writes the great-circle distance in metres into distance[0].
                Location.distanceBetween(loc.getLatitude(), loc.getLongitude(), fence.latitude, fence.longitude, distance);
                // The boundary counts as inside: a distance equal to the radius is STATUS_IN.
                int status = distance[0] <= fence.radius ? Geofence.STATUS_IN : Geofence.STATUS_OUT;
                fence.timestamp = loc.getTime();
                // Stays true when nothing is sent. It turns false only when the intent turns out
                // to be cancelled.
                boolean sent = true;
                if (status != fence.status) {
                    int event = status == Geofence.STATUS_IN ? Geofence.TRANS_ENTER : Geofence.TRANS_EXIT;
                    // The first fix outside a fence is no exit.
                    if (fence.status != Geofence.STATUS_UNKNOWN || event == Geofence.TRANS_ENTER) {
                        sent = send(fence, state, event);
                    }
                    // Status, since and dwelled are reset on every change, even when no event was
                    // sent. The dwell timer therefore starts at the fix that entered.
                    fence.status = status;
                    state.since = now;
                    state.dwelled = false;
                }
                // A negative delay counts as 0. With delay 0, the first inside fix sends ENTER and
                // then DWELL, since now minus since is 0.
                long delay = Math.max(fence.getLoiteringdelay(), 0);
                // A failed ENTER send skips DWELL, and the fence is dropped below.
                if (sent && status == Geofence.STATUS_IN && !state.dwelled && now - state.since >= delay) {
                    state.dwelled = true;
                    sent = send(fence, state, Geofence.TRANS_DWELL);
                }
                // A cancelled intent drops its fence for good, without any exit or dwell events.
                if (!sent) {
                    it.remove();
                }
            }
        }
    }

    /** Sends event when the fence asks for it; false once the intent is cancelled. */
    private boolean send(Geofence fence, FenceState state, int event) {
        // Events are checked as bits of the fence's transType mask. An event the fence did not ask
        // for counts as sent, and no intent fires.
        if ((fence.getTransType() & event) == 0) {
            return true;
        }
        Intent fill = new Intent();
        fill.putExtra("fenceid", fence.getRequestId());
        fill.putExtra("event", event);
        try {
            // The fill-in intent adds the fenceid and event extras to the ones the PendingIntent
            // already carries. The result code is 0.
            state.intent.send(appContext, 0, fill);
            return true;
        } catch (PendingIntent.CanceledException e) {
            return false;
        }
    }

    /**
     * Per-fence timing kept next to each fence. It is created fresh by every addFence.
     */
    private static final class FenceState {
        final PendingIntent intent;
        /**
         * The elapsedRealtime when addFence stored the fence, used for expiry.
         */
        final long added = SystemClock.elapsedRealtime();
        /**
         * The elapsedRealtime of the last status change, used for the dwell delay.
         */
        long since;
        /**
         * Set once DWELL has been attempted for the current stay inside, so it fires at most once
         * per stay.
         */
        boolean dwelled;

        FenceState(PendingIntent intent) {
            this.intent = intent;
        }
    }

    /** Feeds one system provider's fixes to its LocationProvider. */
    private final class SystemSource implements LocationListener {
        private final String name;
        private final LocationProvider owner;

        SystemSource(String name, LocationProvider owner) {
            this.name = name;
            this.owner = owner;
        }

        void start() {
            try {
                // A minimum distance of 0 means only minTime throttles fixes. Callbacks arrive on
                // the proxy's looper.
                locationManager.requestLocationUpdates(name, minTime, 0, this, looper);
            } catch (RuntimeException e) {
                // no permission or no such provider: the provider stays silent
                dispatchProviderDisabled(name);
            }
        }

        void stop() {
            // Removes only this source's registration, so the other provider keeps running.
            locationManager.removeUpdates(this);
        }

        /**
         * Reports the system's cached fix of this provider without asking for a new one.
         */
        void locate() {
            try {
                Location loc = locationManager.getLastKnownLocation(name);
                if (loc != null) {
                    owner.reportLocation(loc);
                }
            } catch (RuntimeException e) {
                dispatchProviderDisabled(name);
            }
        }

        @Override
        public void onLocationChanged(Location location) {
            // Fixes arriving while the owner is not enabled are dropped. restart and removeUpdates
            // disable a provider as they stop it.
            if (owner.isEnabled()) {
                owner.reportLocation(location);
            }
        }

        /**
         * Status and enable changes are not forwarded to the proxy's listeners.
         */
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
            // Passed on to every listener of the proxy.
            dispatchProviderDisabled(provider);
        }
    }

    /**
     * Forwards every lifecycle call to one SystemSource. destroy only unregisters it.
     */
    private final class SystemGpsProvider extends GpsProvider {
        private final SystemSource source = new SystemSource(LocationManager.GPS_PROVIDER, this);

        SystemGpsProvider(LocationManagerProxy proxy) {
            super(proxy);
        }

        @Override
        public void locate() {
            source.locate();
        }

        @Override
        public void start() {
            source.start();
        }

        @Override
        public void stop() {
            source.stop();
        }

        @Override
        public void destroy() {
            source.stop();
        }
    }

    private final class SystemNetworkProvider extends NetworkProvider {
        private final SystemSource source = new SystemSource(LocationManager.NETWORK_PROVIDER, this);

        SystemNetworkProvider(LocationManagerProxy proxy) {
            super(proxy);
        }

        @Override
        public void locate() {
            source.locate();
        }

        @Override
        public void start() {
            source.start();
        }

        @Override
        public void stop() {
            source.stop();
        }

        @Override
        public void destroy() {
            source.stop();
        }

        /**
         * Answers from the system's own provider setting, through isProviderEnabled.
         */
        @Override
        public boolean isEnabledBySystem() {
            return proxy.isProviderEnabled(PROVIDER_NETWORK);
        }
    }
}
