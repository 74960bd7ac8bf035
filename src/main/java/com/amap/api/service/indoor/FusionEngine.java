/*
 * Merges GPS, network and indoor location providers into one stream of fixes for a single
 * LocationListener, and switches between them using an indoor/outdoor detector. A caller gets the
 * singleton and calls start, which launches a timer thread whose handler runs the delayed tasks.
 * Fixes then enter through onLocation, which uses the shared state field to pick the outdoor or
 * indoor dispatch path. The detector callback moves state to 1 (indoor) or 2 (outdoor) and stops
 * or starts the outdoor providers. If no fix arrives in state 1 within the wait interval, message
 * 242 moves state to 8 and restarts the outdoor providers. FusionHandler runs on the supplied
 * looper, or the main looper, while the DelayedTask subclasses run on the timer thread, which is
 * why several fields are volatile.
 */
package com.amap.api.service.indoor;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.amap.api.service.GpsProvider;
import com.amap.api.service.IndoorLocationProvider;
import com.amap.api.service.LogUtil2;
import com.amap.api.service.NetworkProvider;
import com.amap.api.service.ReflectionUtil;
import com.autonavi.indoor.constant.Configuration;
import com.autonavi.indoor.entity.LocationResult;
import com.autonavi.indooroutdoordetectorsdk.IndoorOutdoorDetector;

import org.json.JSONObject;

public class FusionEngine {
    /**
     * The one shared instance; later getInstance calls reuse it and overwrite its providers,
     * context, options and handlers.
     */
    private static FusionEngine instance = null;
    private Context context = null;
    private GpsProvider gpsProvider;
    private NetworkProvider networkProvider;
    private IndoorLocationProvider indoorProvider;
    private String options = null;
    /**
     * Set by startIndoorDetection and cleared by stopIndoorDetection; it is read from the detector
     * callback and from the handler.
     */
    private volatile IndoorOutdoorDetector detector = null;
    /**
     * Created once and reused across detector restarts, so unregisterListener receives the same
     * object that was registered.
     */
    private IndoorOutdoorDetector.DetectListener detectListener = null;
    // 0: initial, 1: indoor, 2: outdoor, 8: indoor updates stopped, outdoor providers restarted
    private volatile int state = 0;
    private IndoorWaitTask indoorWaitTask = null;
    private DetectorResetTask detectorResetTask = null;
    private FusionTimerThread timerThread = null;
    private SystemCheckTask systemCheckTask = null;
    private Handler handler = null;
    /**
     * Bound to the timer thread's looper; it is null before onLooperPrepared runs and after stop,
     * and while it is null DelayedTask posts are skipped.
     */
    private volatile Handler taskHandler = null;
    /**
     * Bit mask: value 1 enables the periodic GPS system check, 2 allows message 241 to restart the
     * network provider, and 4 turns on indoor detection.
     */
    private int mode = 2;
    /**
     * Set when a GPS fix reaches handler message 240; cleared by message 241, resetGps, stop and
     * reset.
     */
    private volatile boolean gpsFixed = false;
    private volatile LocationListener locationListener;
    private volatile boolean running = false;

    private FusionEngine(Context context, JSONObject options, Looper looper,
            GpsProvider gpsProvider, NetworkProvider networkProvider, IndoorLocationProvider indoorProvider) {
        this.gpsProvider = gpsProvider;
        this.networkProvider = networkProvider;
        this.indoorProvider = indoorProvider;
        this.context = context;
        // The options are kept as JSON text and later passed to the detector as its AOS parameter;
        // null becomes the empty string.
        this.options = options == null ? "" : options.toString();
        initHandlers(looper);
    }

    public synchronized static FusionEngine getInstance(Context context, JSONObject options, Looper looper,
            GpsProvider gpsProvider, NetworkProvider networkProvider, IndoorLocationProvider indoorProvider) {
        if (instance == null) {
            instance = new FusionEngine(context, options, looper,
                        gpsProvider, networkProvider, indoorProvider);
        }else{
            // On an existing instance every argument replaces the old value, and initHandlers
            // rebuilds the handler and tasks and sets state back to 0; the timer thread is left
            // running.
            instance.gpsProvider = gpsProvider;
            instance.networkProvider = networkProvider;
            instance.indoorProvider = indoorProvider;
            instance.context = context;
            instance.options = options == null ? "" : options.toString();
            instance.initHandlers(looper);
        }
        return instance;
    }

    public void setOptions(JSONObject options) {
        this.options = options == null ? "" : options.toString();
    }

    /**
     * Calls stop, then clears handler messages and flags again, leaving the listener and providers
     * in place.
     */
    public void reset() {
        stop();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        gpsFixed = false;
        running = false;
        state = 0;
    }

    /**
     * Bit 1 of newMode schedules or cancels the system check, and a change in bit 4 starts or
     * stops indoor detection; mode is assigned last, so hasMode still reads the previous value
     * during this call.
     */
    public void updateMode(int oldMode, int newMode) {
        if ((newMode & 1) == 1) {
            systemCheckTask.scheduleTask();
        } else {
            if (gpsFixed) {
                gpsFixed = false;
            }
            if (systemCheckTask != null) {
                systemCheckTask.cancelTask();
            }
        }

        // Example: oldMode 3 and newMode 7 give 7&4=4 and 3&4=0, so indoor detection starts.
        int newInMode = newMode & 4;
        int oldInMode = oldMode & 4;
        if (newInMode == 4 &&
                oldInMode != 4) {
            //开启室内定位检测
            startIndoorDetection();
        } else if (newInMode != 4 &&
                oldInMode == 4) {
            //关闭室内定位检测
            state = 2;
            // State is forced to 2 before this, so later fixes take the outdoor path; both indoor
            // timers are cancelled before the detector listener is removed.
            if (indoorWaitTask != null) {
                indoorWaitTask.cancelTask();
            }
            if (detectorResetTask != null) {
                detectorResetTask.cancelTask();
            }
            stopIndoorDetection();
        }
        mode = newMode;
    }

    /**
     * A fix is routed only when the first condition holds and the engine is running; states 0 and
     * 2 go outdoor, states 1 and 8 go indoor with that state passed along, and any other state
     * drops the fix.
     */
    public void onLocation(Location location) {
        if (com.autonavi.aps.amapapi.k.f.a(location) && running == true) {
            switch (state) {
                case 0: {
                    dispatchOutdoor(location);
                }
                break;
                case 1: {
                    dispatchIndoor(location, 1);
                }
                break;
                case 2: {
                    dispatchOutdoor(location);
                }
                break;
                case 8: {
                    dispatchIndoor(location, 8);
                }
                break;
            }
        }
    }

    public void onProviderUpdate(String provider) {
    }

    /**
     * The event string is dereferenced, so it must be non-null; a "gps" event while running takes
     * the same 241 path as the periodic system check.
     */
    public void onGpsEvent(String event) {
        if (event.equals("gps") && running == true) {
            handler.obtainMessage(241).sendToTarget();
        }
    }

    public void setLocationListener(LocationListener locationListener) {
        this.locationListener = locationListener;
    }

    /**
     * Discards the previous task handler and quits the old timer thread before starting a new one;
     * taskHandler stays null until the new thread's onLooperPrepared runs, so a task scheduled in
     * that gap is flagged as scheduled but not posted.
     */
    public void start() {
        if (taskHandler != null) {
            taskHandler.removeCallbacksAndMessages(null);
            taskHandler = null;
        }
        if (timerThread != null) {
            timerThread.quit();
        }
        timerThread = new FusionTimerThread();
        timerThread.start();
        running = true;
    }

    /**
     * Pending messages, the detector listener, the system check, the task handler and the timer
     * thread are all torn down before state, gpsFixed and running are cleared.
     */
    public void stop() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        stopIndoorDetection();
        if (systemCheckTask != null) {
            systemCheckTask.resetTask();
        }
        if (taskHandler != null) {
            taskHandler.removeCallbacksAndMessages(null);
            taskHandler = null;
        }
        if (timerThread != null) {
            timerThread.quit();
        }
        state = 0;
        gpsFixed = false;
        running = false;
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * The handler falls back to the main looper when none is given; each old task is reset, which
     * unflags it and removes it from taskHandler, before it is replaced.
     */
    private void initHandlers(Looper looper) {
        if (looper != null) {
            handler = new FusionHandler(looper);
        } else {
            handler = new FusionHandler(Looper.getMainLooper());
        }

        if (systemCheckTask != null) {
            systemCheckTask.resetTask();
        }
        systemCheckTask = new SystemCheckTask();

        if (indoorWaitTask != null) {
            indoorWaitTask.resetTask();
        }
        indoorWaitTask = new IndoorWaitTask();

        if (detectorResetTask != null) {
            detectorResetTask.resetTask();
        }
        detectorResetTask = new DetectorResetTask();

        state = 0;
    }

    /**
     * True only when every bit of m is set: with mode 6, m=2 gives 6&2=2 and returns true, while
     * m=1 gives 0 and returns false.
     */
    private boolean hasMode(int m) {
        return (mode & m) == m;
    }

    /**
     * Maps a mode bit (1 GPS, 2 network, 4 indoor) to that provider's system-enabled flag; any
     * other value returns false.
     */
    private boolean isProviderEnabled(int provider) {
        boolean enabled = false;
        switch (provider) {
            case 1: {
                enabled = gpsProvider.isEnabledBySystem();
            }
            break;
            case 2: {
                enabled = networkProvider.isEnabledBySystem();
            }
            break;
            case 4: {
                enabled = indoorProvider.isEnabledBySystem();
            }
            break;
        }
        return enabled;
    }

    private void resetGps() {
        if (gpsFixed) {
            gpsFixed = false;
        }
    }

    /**
     * Starts only the providers that report themselves enabled; scheduleTask does nothing if the
     * system check is already flagged.
     */
    private void startProviders() {
        if (gpsProvider.isEnabled()) {
            gpsProvider.start();
        }

        if (networkProvider.isEnabled()) {
            networkProvider.start();
        }

        systemCheckTask.scheduleTask();
    }

    /**
     * Cancels the system check before stopping the providers, then clears gpsFixed.
     */
    private void stopProviders() {
        systemCheckTask.cancelTask();
        gpsProvider.stop();
        networkProvider.stop();
        resetGps();
    }

    /**
     * Removes any earlier registration first, then configures the shared detector with the options
     * text, a fixed server and a 1000 ms report interval; returns true when registerListener
     * returns 0.
     */
    private boolean startIndoorDetection() {
        stopIndoorDetection();
        detector = IndoorOutdoorDetector.getInstance();
        // Configuration and registration below use this local copy, so they act on one detector
        // even if the field changes meanwhile.
        IndoorOutdoorDetector detector = this.detector;
        Configuration.Builder builder = new Configuration.Builder(context);
        String key = options;
        builder.setAOSParam(key, null);
        builder.setServer(Configuration.ServerType.SERVER_AOS, "aos.example");
        builder.setReportInterval(1000);
        if (detectListener == null)
            detectListener = new IndoorOutdoorDetector.DetectListener() {
                @Override
                public void detectorStatus(boolean isIndoor, String poiid, int supportedIndrType, LocationResult result) {
                    IndoorOutdoorDetector current = FusionEngine.this.detector;
                    if (current != null) {
                        // The detector's N1 and N2 values are multiplied by 1000 to give
                        // millisecond delays, so N1=15 sets a 15000 ms indoor wait; a value of 0
                        // or less keeps the previous interval, which defaults to 20000 ms.
                        int n1 = current.getN1() * 1000;
                        int n2 = current.getN2() * 1000;
                        LogUtil2.log("FusionEngine", String.format("IndoorOutdoorDetector detectorStatus N1=%d, N2=%d", n1, n2));
                        if (n1 > 0) {
                            indoorWaitTask.setInterval(n1);
                        }
                        if (n2 > 0) {
                            detectorResetTask.setInterval(n2);
                        }
                        // Indoor: state becomes 1, the outdoor providers stop, the wait timeout is
                        // armed, the indoor provider is given the POI id and type, and the
                        // detector's own result is delivered at once through onLocation.
                        if (isIndoor) {
                            state = 1;
                            stopProviders();
                            indoorWaitTask.scheduleTask();
                            detectorResetTask.cancelTask();
                            indoorProvider.setPoiid(poiid);
                            indoorProvider.setSupportedIndrType(supportedIndrType);
                            indoorProvider.start();
                            onLocation(ReflectionUtil.toLocation(result));
                        } else {
                            // Outdoor: both timers are cancelled, state becomes 2, the indoor
                            // provider stops and the outdoor providers start again.
                            indoorWaitTask.cancelTask();
                            detectorResetTask.cancelTask();
                            state = 2;
                            indoorProvider.stop();
                            startProviders();
                        }
                    }
                }
            };
        detector.initDetect(builder.build());
        return detector.registerListener(detectListener) == 0;
    }

    /**
     * Unregisters using the same listener object, then clears the field, so callbacks already in
     * flight find null and do nothing.
     */
    private void stopIndoorDetection() {
        if (detector != null) {
            detector.unregisterListener(detectListener);
            detector = null;
        }
    }

    /**
     * Each GPS fix restarts the system-check delay, so that check runs one full interval after the
     * latest GPS fix. The fix is then passed to the detector as an outdoor position (longitude
     * before latitude), posted to the handler as message 240 with its provider name, and finally
     * delivered to the listener.
     */
    private void dispatchOutdoor(Location location) {
        if (LocationManager.GPS_PROVIDER.equals(location.getProvider())) {
            if (systemCheckTask != null) {
                systemCheckTask.restartTask();
            }
        }
        if (detector != null) {
            detector.setOutdoorLocation(true,
                    location.getLongitude(),
                    location.getLatitude());
        }
        handler.obtainMessage(240, location.getProvider()).sendToTarget();
        if (locationListener != null) {
            locationListener.onLocationChanged(location);
        }
    }
    private void dispatchIndoor(Location location, int currentState) {
        // In state 1 every fix restarts the indoor wait timeout, but only fixes from the "indoor"
        // provider are delivered; any other fix just stops the outdoor providers.
        if (currentState == 1) {
            indoorWaitTask.restartTask();
            if (!"indoor".equals(location.getProvider())) {
                stopProviders();
            } else {
                handler.obtainMessage(240, location.getProvider()).sendToTarget();
                if (locationListener != null) {
                    locationListener.onLocationChanged(location);
                }
            }
        } else if (currentState == 8) {
            if ("indoor".equals(location.getProvider())) {
                stopProviders();
                state = 1;
                indoorWaitTask.restartTask();
                detectorResetTask.cancelTask();
            } else {
                location.setProvider("indoor");
                ReflectionUtil.fillLocation(location);
            }
            handler.obtainMessage(240, location.getProvider()).sendToTarget();
            if (locationListener != null) {
                locationListener.onLocationChanged(location);
            }
        }
    }

    /**
     * A Runnable posted to taskHandler after interval ms. scheduleTask and cancelTask act only
     * when the scheduled flag changes, resetTask always clears it, and restartTask reposts without
     * touching it; subclasses check the flag in run.
     */
    abstract class DelayedTask implements Runnable {
        protected boolean scheduled = false;
        /**
         * Delay in milliseconds; setInterval ignores values of 0 or less.
         */
        public volatile int interval = 20000;

        public void setInterval(int i) {
            if (i > 0)
                interval = i;
        }

        public void restartTask() {
            removeCallbacks();
            postTask();
        }

        public void resetTask() {
            scheduled = false;
            removeCallbacks();
        }

        public void cancelTask() {
            if (scheduled) {
                scheduled = false;
                removeCallbacks();
            }
        }

        protected void postTask() {
            if (taskHandler != null) {
                taskHandler.postDelayed(this, interval);
            }
        }

        public void scheduleTask() {
            if (!scheduled) {
                scheduled = true;
                if (taskHandler != null) {
                    taskHandler.postDelayed(this, interval);
                }
            }
        }

        private void removeCallbacks() {
            if (taskHandler != null) {
                taskHandler.removeCallbacks(this);
            }
        }
    }

    /**
     * While GPS is enabled by the system, mode bit 1 is set, the engine is running and the task is
     * flagged, it posts 241 and re-posts itself every interval. When any condition fails the chain
     * ends without clearing the flag, and exceptions are swallowed.
     */
    class SystemCheckTask extends DelayedTask {
        @Override
        public void run() {
            try {
                if (isProviderEnabled(1) &&
                        hasMode(1) &&
                        running &&
                        scheduled) {
                    handler.obtainMessage(241).sendToTarget();
                    postTask();
                }
            } catch (Exception ex) {
            }
        }
    }

    /**
     * One-shot task: if still flagged when the interval elapses, posts 242.
     */
    class IndoorWaitTask extends DelayedTask {
        @Override
        public void run() {
            if (scheduled) {
                handler.obtainMessage(242).sendToTarget();
            }
        }
    }

    /**
     * One-shot task: if still flagged when the interval elapses, posts 243.
     */
    class DetectorResetTask extends DelayedTask {
        @Override
        public void run() {
            if (scheduled) {
                handler.obtainMessage(243).sendToTarget();
            }
        }
    }

    class FusionHandler extends Handler {
        public FusionHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 240: {
                    String provider = (String) msg.obj;
                    // Message 240: the first GPS fix from an enabled GPS provider sets gpsFixed,
                    // and a GPS fix stops the network provider while both providers are enabled.
                    if ("gps".equals(provider)) {
                        if (!gpsFixed && gpsProvider.isEnabled()) {
                            gpsFixed = true;
                        }
                        if (networkProvider.isEnabled() && gpsProvider.isEnabled()) {
                            networkProvider.stop();
                        }
                    }
                }
                break;
                case 241: {
                    // Message 241: clears gpsFixed, and if the engine is running with mode bit 2
                    // set, starts the network provider again when it is enabled.
                    resetGps();
                    if (running && hasMode(2)) {
                        if (networkProvider.isEnabled()) {
                            networkProvider.start();
                        }
                        if (gpsFixed) {
                            gpsFixed = false;
                        }
                    }
                }
                break;
                case 242: {
                    // Message 242: the indoor wait has expired, so state 8 keeps fixes labelled
                    // indoor while the outdoor providers restart and the reset timer is armed.
                    state = 8;
                    detectorResetTask.scheduleTask();
                    startProviders();
                }
                break;
                case 243: {
                    // Message 243: passes -1 to setIndoorOutdoorState on the current detector, if
                    // there is one.
                    if (detector != null) {
                        detector.setIndoorOutdoorState(-1);
                    }
                }
                break;
            }
        }
    }

    /**
     * Once its looper is ready, publishes taskHandler and schedules the system check; start and
     * stop quit it.
     */
    class FusionTimerThread extends HandlerThread {
        public FusionTimerThread() {
            super("FusionTimerThread");
        }

        @Override
        protected void onLooperPrepared() {
            super.onLooperPrepared();
            taskHandler = new Handler(getLooper());
            if (systemCheckTask != null) {
                systemCheckTask.scheduleTask();
            }
        }
    }
}
