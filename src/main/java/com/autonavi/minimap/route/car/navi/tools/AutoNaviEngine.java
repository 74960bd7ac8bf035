/*
 * Wraps one TBT guidance engine as an app-wide singleton. Pages set start, through and end points
 * or pass route data from the server, the engine plans or loads routes, and its callbacks (this
 * class is its IFrameForTBT) update the shared guidance fields and post codes to naviHandler. init
 * must succeed before engine calls; page-facing calls check isInitialized and otherwise do nothing
 * or return null or 0. The engine's selected route is shared, so reading another route's lines or
 * traffic bar changes which one is selected.
 */
package com.autonavi.minimap.route.car.navi.tools;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Message;

import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.model.POI;
import com.autonavi.minimap.map.DPoint;
import com.autonavi.minimap.map.VirtualEarthProjection;
import com.autonavi.tbt.CarLocation;
import com.autonavi.tbt.DGNaviInfo;
import com.autonavi.tbt.IFrameForTBT;
import com.autonavi.tbt.LinkStatus;
import com.autonavi.tbt.ServiceFacilityInfo;
import com.autonavi.tbt.TBT;
import com.autonavi.tbt.TmcBarItem;
import com.autonavi.tbt.ViewCameraInfo;
import com.iflytek.tts.TtsService.Tts;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.NaviPositionListener;
import unnamed.RouteInfo;
import unnamed.RouteSegment;

/**
 * The car navigation engine facade: one TBT engine for the whole app, the route request (start,
 * through and end points), the guidance state the engine reports, and the messages that tell the
 * navigation pages about it. naviHandler gets 1 on new guidance, 5 with service areas, 13 when a
 * simulated drive ends, 17 when a route is ready and 28 when planning failed.
 */
public class AutoNaviEngine implements IFrameForTBT {
    /**
     * Created by the first getInstance call, which is synchronized so that concurrent first
     * callers share one object.
     */
    public static AutoNaviEngine instance;

    public TBT tbt;
    public Context appContext;
    public boolean initialized;
    /**
     * Set only by init: 1 after a successful start, 0 otherwise.
     */
    public int engineState;
    /**
     * Cleared by stopNavi. While it is true, isTmcBarUnavailable returns true.
     */
    public boolean started;
    public boolean routed;
    public boolean naviStarted;
    public boolean naviReady;
    public boolean startingNavi;
    public boolean emulatorStarted;
    public boolean notifyCurrentGps;
    public boolean browsingMap;
    public boolean carPositionOnly;
    public boolean fromScheme;
    public boolean fromSimulatePage;
    public boolean isSearchResultMode;
    public boolean simulateMode;
    public boolean rerouting;
    public int routeStrategy;
    public int routePlan;
    public int compareRouteType;
    public int passedViaCount;
    public int carDirInfo;
    public Handler handler;
    public Handler naviHandler;
    public Object naviListener;
    /**
     * Starts as an empty DGNaviInfo so getCarDirection can read it before any guidance arrives.
     * updateNaviInfo replaces it and releaseNavi resets it.
     */
    public DGNaviInfo naviInfo = new DGNaviInfo();
    public CarLocation carLocation;
    public DGNaviInfo lastGuideInfo;
    public Object lastRouteResult;
    public List<Object> rerouteCache = new ArrayList<Object>();
    /**
     * Holds one entry per segment of the selected route. It is built when a route request succeeds
     * and cleared by releaseNavi or onRerouteSuccess.
     */
    public RouteInfo[] routeInfos;
    public ArrayList<ViewCameraInfo> cameraInfos = new ArrayList<ViewCameraInfo>();
    public List<ViewCameraInfo> edogCameras = new ArrayList<ViewCameraInfo>();
    public ArrayList<GeoPoint> mainCameraPoints = new ArrayList<GeoPoint>();
    public ArrayList<GeoPoint> otherCameraPoints = new ArrayList<GeoPoint>();
    public GeoPoint essPoi;
    public GeoPoint endPoint;
    /**
     * A copy of endPoint's coordinates, left unchanged when setEndPoint receives null.
     */
    public int endX;
    public int endY;

    private GeoPoint startPoint;
    private ArrayList<POI> throughPoints;
    private ArrayList<POI> passPoints;
    private NaviPositionListener positionListener;
    /** The offline voice pack's custom prompts (an OfflineCustomVoiceProvider), or null. */
    private Object voiceProvider;
    /**
     * Records every option set. A value reaches the engine only if the engine was already
     * initialized at the time of setting.
     */
    private final HashMap<String, String> options = new HashMap<String, String>();
    private boolean tbtRoute, gpsNavi, emulatorNavi, naviActive, needReset;
    private int edogConfig;
    /** The id of the planned route picked for navigation, selected again after reading another. */
    private int naviRouteId;

    public static synchronized AutoNaviEngine getInstance() {
        if (instance == null) {
            instance = new AutoNaviEngine();
        }
        return instance;
    }

    /**
     * Starts the engine once; later calls keep the running one. The speech engine starts with it at
     * the app's start, so the voice assistant and the audio guide find it ready when they speak.
     */
    public void init(Context context) {
        Tts.InitializeTTs();
        if (initialized) {
            return;
        }
        // Keeps the application context when there is one, so the long-lived singleton does not
        // hold on to a page.
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        tbt = new TBT();
        // The engine reports success as nonzero. Its working files go under the app's files
        // directory.
        initialized = tbt.init(this, appContext.getFilesDir() + "/autonavi/", "AN_Amap_ADR_FC", "0", "") != 0;
        engineState = initialized ? 1 : 0;
    }

    public boolean isInitialized() {
        return initialized && tbt != null;
    }

    public boolean isTbtInitSuccess() {
        return isInitialized();
    }

    public boolean isStarted() {
        return started;
    }

    /** While a navigation runs the engine holds its route, so it can't plan traffic bars of others. */
    public boolean isTmcBarUnavailable() {
        return started || !isInitialized();
    }

    public void setOption(String key, String value) {
        options.put(key, value);
        // Before init, the value is only recorded in options.
        if (isInitialized()) {
            tbt.setParam(key, value);
        }
    }

    public void setEdogConfig(int config) {
        edogConfig = config;
        if (isInitialized()) {
            // Any nonzero config opens the engine's camera reports; 0 closes them.
            if (config != 0) {
                tbt.openCamera();
            } else {
                tbt.closeCamera();
            }
        }
    }

    public void openTrafficRadio(boolean open) {
        if (isInitialized()) {
            if (open) {
                tbt.openTrafficRadio();
            } else {
                tbt.closeTrafficRadio();
            }
        }
    }

    public void setCustomVoiceProvider(Object provider) {
        voiceProvider = provider;
    }

    public void setPositionListener(NaviPositionListener listener) {
        positionListener = listener;
    }

    public void setStartPoint(GeoPoint point) {
        startPoint = point;
    }

    public void setEndPoint(GeoPoint point) {
        endPoint = point;
        if (point != null) {
            endX = point.x;
            endY = point.y;
        }
    }

    public void setThroughPoints(ArrayList<POI> points) {
        throughPoints = points;
    }

    public void setPassPoints(ArrayList<POI> points) {
        passPoints = points;
        // A new list restarts the count of reached via points that arriveWay increments.
        passedViaCount = 0;
    }

    public void setTbtRoute(boolean fromData) {
        tbtRoute = fromData;
    }

    public void setGpsNavi(boolean gps) {
        gpsNavi = gps;
    }

    public void setEmulatorNavi(boolean emulator) {
        emulatorNavi = emulator;
    }

    public void setNaviActive(boolean active) {
        naviActive = active;
    }

    public void setNeedReset(boolean reset) {
        needReset = reset;
    }

    /** 0 after the page has shown the guidance it was sent. */
    public void setGuideState(int state) {
        // With 0, lastGuideInfo points at the current naviInfo object itself. A later
        // updateNaviInfo swaps naviInfo for a new object and leaves lastGuideInfo on the old one.
        // Any other state clears it.
        lastGuideInfo = state == 0 ? naviInfo : null;
    }

    // ---- planning ----

    /** Plans from start through the via points to dest. */
    public void requestRoute(int strategy, int plan, POI start, ArrayList<POI> via, POI dest) {
        // Returns without sending 28, so a page gets no failure message for a missing start or
        // destination.
        if (!isInitialized() || start == null || dest == null) {
            return;
        }
        routeStrategy = strategy;
        routePlan = plan;
        startPoint = start.getPoint();
        setEndPoint(dest.getPoint());
        // via may be null, and calculate then plans with no through points.
        throughPoints = via;
        calculate(strategy, plan);
    }

    /** Plans from the start, through and end points set before. */
    public void calculateRoute(int type, int flag, int routeId) {
        if (isInitialized() && startPoint != null && endPoint != null) {
            calculate(type, flag);
        }
    }

    /** Navigates the already planned route at index. */
    public void requestRouteByIndex(int strategy, int plan, int index) {
        // moveToRoute returns 1 on success. The id at the same index is kept so that
        // getRouteLineData can select this route again, and state 1 posts 17.
        if (isInitialized() && tbt.moveToRoute(index) == 1) {
            naviRouteId = tbt.getAllRouteID()[index];
            routeStrategy = strategy;
            routePlan = plan;
            setRouteRequestState(1);
        }
    }

    /** Loads route data the server planned, and navigates the route at index. */
    public void requestRouteWithData(int strategy, int plan, byte[] data, int index, POI dest) {
        routeStrategy = strategy;
        routePlan = plan;
        loadRoute(strategy, plan, data, index, dest);
    }

    public void loadRoute(int type, int flag, byte[] data, int routeId, POI dest) {
        if (!isInitialized()) {
            return;
        }
        if (dest != null) {
            setEndPoint(dest.getPoint());
        }
        // Without data nothing is pushed and count stays 0, so the request is reported as failed
        // (28).
        int count = data == null ? 0 : tbt.pushRouteData(type, flag, data, data.length);
        int[] ids = tbt.getAllRouteID();
        // An out-of-range index falls back to the first route; for example, routeId 5 with 3
        // routes selects ids[0].
        int index = routeId >= 0 && routeId < ids.length ? routeId : 0;
        // selectRoute returns the id it selected. Because of the &&, naviRouteId is assigned only
        // when routes were pushed, and success also needs the returned id to match the requested
        // one.
        setRouteRequestState(count > 0 && (naviRouteId = tbt.selectRoute(ids[index])) == ids[index] ? 1 : 0);
    }

    /** The traffic bar of a route of data, over length metres; null while the engine can't be used. */
    public TmcBarItem[] getTmcBarItems(int type, int flag, byte[] data, int routeIndex, int length, POI dest) {
        // The data is pushed before the index is checked, so routes stay loaded in the engine even
        // when null is returned afterwards.
        if (isTmcBarUnavailable() || data == null || tbt.pushRouteData(type, flag, data, data.length) <= 0) {
            return null;
        }
        int[] ids = tbt.getAllRouteID();
        if (routeIndex < 0 || routeIndex >= ids.length || tbt.selectRoute(ids[routeIndex]) != ids[routeIndex]) {
            return null;
        }
        // Traffic info is switched on before the bar is built from 0 to length metres of the
        // selected route.
        tbt.openTMC();
        return tbt.createTmcBar(0, length);
    }

    public void onRerouteSuccess() {
        rerouting = false;
        routeInfos = null;
    }

    // ---- guidance ----

    public void onGpsLocationChanged(Location location) {
        if (location == null || !isInitialized()) {
            return;
        }
        // android.text.format.Time splits the fix time into local calendar fields. Its month
        // counts from 0, hence the +1.
        android.text.format.Time time = new android.text.format.Time();
        time.set(location.getTime());
        // getSpeed is in metres per second; times 3.6 gives km/h, so 10 m/s becomes 36.
        tbt.setGPSInfo(1, location.getLongitude(), location.getLatitude(), location.getSpeed() * 3.6,
                location.getBearing(), time.year, time.month + 1, time.monthDay, time.hour, time.minute, time.second);
    }

    public void resumeNavi() {
        if (isInitialized()) {
            tbt.resumeNavi();
        }
    }

    public void stopNavi() {
        if (isInitialized()) {
            tbt.stopNavi();
        }
        // The flags are cleared even without an initialized engine, so pages see navigation as
        // stopped either way.
        started = false;
        naviStarted = false;
        emulatorStarted = false;
    }

    /** Ends a navigation and drops its route. */
    public void releaseNavi() {
        stopNavi();
        routed = false;
        naviReady = false;
        routeInfos = null;
        // A fresh object rather than null, so getCarDirection keeps working after release.
        naviInfo = new DGNaviInfo();
        carLocation = null;
        cameraInfos.clear();
        edogCameras.clear();
    }

    public void release() {
        releaseNavi();
        positionListener = null;
        voiceProvider = null;
        naviHandler = null;
        handler = null;
    }

    public GeoPoint getCarPosition() {
        if (carLocation != null) {
            return new GeoPoint(carLocation.m_Longitude, carLocation.m_Latitude);
        }
        // Until the engine reports a car location this returns the start point, which may be null.
        return startPoint;
    }

    public GeoPoint getCurrentPosition() {
        return getCarPosition();
    }

    public int getCarDirection() {
        return carLocation != null ? carLocation.m_CarDir : naviInfo.m_CarDirection;
    }

    public int getCarAngle() {
        return getCarDirection();
    }

    public int getRouteLength() {
        return isInitialized() ? tbt.getRouteLength() : 0;
    }

    /**
     * The route's lines by section, in map pixels, with each section's traffic state: the navigated
     * route for -1, else the planned route at that index, after which the navigated route is
     * selected again.
     */
    public ArrayList<RouteSegment> getRouteLineData(int routeIndex) {
        if (!isInitialized()) {
            return null;
        }
        // Any negative index reads the selected route without touching the selection.
        if (routeIndex >= 0) {
            int[] ids = tbt.getAllRouteID();
            // An index past the last route returns null before anything is selected.
            if (routeIndex >= ids.length) {
                return null;
            }
            tbt.selectRoute(ids[routeIndex]);
        }
        ArrayList<RouteSegment> segments = new ArrayList<RouteSegment>();
        for (int i = 0, n = tbt.getSegNum(); i < n; i++) {
            RouteSegment segment = new RouteSegment();
            segment.index = i;
            segment.points = toPoints(tbt.getSegCoor(i));
            segment.count = segment.points.length;
            segment.distance = tbt.getSegLength(i);
            // Uses the traffic status of the segment's first link (index 0). Without one, the
            // state and time are 0.
            LinkStatus status = tbt.getLinkTrafficStatus(i, 0);
            segment.lineState = status == null ? 0 : status.m_Status;
            segment.time = status == null ? 0 : status.m_PassTime;
            segments.add(segment);
        }
        if (routeIndex >= 0) {
            // Reselects the navigated route so that later calls see it again.
            tbt.selectRoute(naviRouteId);
        }
        return segments;
    }

    // ---- engine callbacks ----

    @Override
    public void setRouteRequestState(int state) {
        if (state == 1) {
            // The route infos and flags are set before 17 is posted, so the page handling it finds
            // them ready.
            buildRouteInfos();
            routed = true;
            naviReady = true;
            send(17, null);
        } else {
            send(28, null);
        }
    }

    @Override
    public void updateNaviInfo(DGNaviInfo info) {
        naviInfo = info;
        send(1, null);
    }

    @Override
    public void carLocationChange(CarLocation location) {
        carLocation = location;
        if (positionListener != null) {
            positionListener.onCarLocation(location);
        }
    }

    @Override
    public void arriveWay(int type) {
        // Type 1 counts a reached via point. Any other type ends a real navigation with 13; during
        // a simulated drive the end comes through endEmulatorNavi.
        if (type == 1) {
            passedViaCount++;
        } else if (!emulatorStarted) {
            stopNavi();
            send(13, null);
        }
    }

    @Override
    public void endEmulatorNavi() {
        emulatorStarted = false;
        send(13, null);
    }

    @Override
    public void updateServiceFacility(ServiceFacilityInfo[] facilities) {
        send(5, facilities);
    }

    private void calculate(int type, int flag) {
        double[] start = lonLat(startPoint);
        double[] end = lonLat(endPoint);
        double[] via = null;
        int viaCount = 0;
        if (throughPoints != null && !throughPoints.isEmpty()) {
            // Sized for every through point, but null entries and points are skipped. For example,
            // 3 points with one null give viaCount 2 and leave a trailing pair of zeros.
            via = new double[throughPoints.size() * 2];
            for (POI poi : throughPoints) {
                if (poi != null && poi.getPoint() != null) {
                    double[] p = lonLat(poi.getPoint());
                    via[2 * viaCount] = p[0];
                    via[2 * viaCount + 1] = p[1];
                    viaCount++;
                }
            }
        }
        // Both arrays hold longitude then latitude. The car is placed at the start before the
        // request, which sends one start, one end and viaCount through points.
        tbt.setCarLocation(0, start[0], start[1]);
        tbt.requestRouteWithStart(type, flag, 1, start, 1, end, viaCount, via);
    }

    private void buildRouteInfos() {
        int n = tbt.getSegNum();
        RouteInfo[] infos = new RouteInfo[n];
        for (int i = 0; i < n; i++) {
            infos[i] = new RouteInfo();
            infos[i].points = toPoints(tbt.getSegCoor(i));
            // A segment without coordinates gets an empty points array and a null origin.
            infos[i].origin = infos[i].points.length > 0 ? infos[i].points[0] : null;
        }
        routeInfos = infos;
    }

    private void send(int what, Object obj) {
        // Once release has cleared naviHandler, messages are dropped.
        if (naviHandler != null) {
            Message msg = naviHandler.obtainMessage(what, obj);
            naviHandler.sendMessage(msg);
        }
    }

    private static GeoPoint[] toPoints(double[] coor) {
        // Coordinates come as flat pairs, and an odd trailing value is dropped; 5 values make 2
        // points.
        int count = coor == null ? 0 : coor.length / 2;
        GeoPoint[] points = new GeoPoint[count];
        for (int i = 0; i < count; i++) {
            points[i] = new GeoPoint(coor[2 * i], coor[2 * i + 1]);
        }
        return points;
    }

    private static double[] lonLat(GeoPoint point) {
        return new double[] {point.getLongitude(), point.getLatitude()};
    }

    /** Metres a map pixel spans at level 20 at the given pixel position. */
    public static float getMetersPerUnit(int x, int y) {
        // x and y must be pixel coordinates at level 20, the level the projection is asked for.
        DPoint p = VirtualEarthProjection.PixelsToLatLong(x, y, 20);
        // 256 << 20 is the world's width in pixels at level 20. The equator's length 2π·6378137 m
        // divided by it, scaled by the cosine of the latitude, gives metres per pixel: about 0.149
        // at the equator.
        return (float) (Math.cos(Math.toRadians(p.y)) * 2 * Math.PI * 6378137 / (256 << 20));
    }

    /** The point the given distance in pixels from (x, y) towards (x1, y1). */
    public static GeoPoint getPointOnLine(int x, int y, int x1, int y1, int distance) {
        double length = Math.hypot(x1 - x, y1 - y);
        // Equal points return the start, which avoids dividing by zero.
        if (length == 0) {
            return new GeoPoint(x, y);
        }
        // Moves distance pixels along the unit direction. A distance beyond the length goes past
        // (x1, y1) and a negative one goes backwards; for example, (0,0) towards (6,8) with
        // distance 5 gives (3,4).
        return new GeoPoint((int) Math.round(x + (x1 - x) * distance / length),
                (int) Math.round(y + (y1 - y) * distance / length));
    }
}
