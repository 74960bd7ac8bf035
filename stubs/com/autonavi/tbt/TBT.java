/*
 * Stand-in for the car navigation engine (native libtbt). It plans from the points handed in: a
 * route runs straight from start through the via points to the end, one segment (of one link) per
 * leg, at 60 km/h with clear traffic. Route data pushed in (pushRouteData) is text, one route a
 * line, each "lon,lat;lon,lat;..." (a point per leg end). GPS fixes (setGPSInfo) are matched to
 * the selected route; the emulator moves a car along it once a second. Results and guidance go to
 * the host through IFrameForTBT, posted on the main looper. Within 300 m of a manoeuvre (a leg's
 * end that is not the destination) the engine shows the lanes that lead into its turn and a plain
 * picture of the junction, and hides both once the car is past it.
 */
package com.autonavi.tbt;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the planned routes, the selected one and the metres travelled along it, which the queries
 * and reports read. On success, requestRouteWithStart and pushRouteData replace the routes and
 * reset the trip figures; reroute swaps in a single route from the car but carries the metres
 * driven so far into drivenBefore. The emulator tick and each matched GPS fix raise travelled and
 * call report, which finds the current leg, posts the position and guidance, and compares guideSeg
 * before and after to hide or show the lanes and junction. Guidance needs init with a frame and a
 * route first, and GPS guidance also needs startGPSNavi.
 */
public class TBT {
    private static final double SPEED_MPS = 60 / 3.6;
    private static final int OFF_ROUTE_METERS = 80;
    private static final int ARRIVE_METERS = 20;
    private static final int GUIDE_METERS = 300;

    private static class Route {
        int id;
        int strategy;
        final List<double[]> segs = new ArrayList<double[]>();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Route> routes = new ArrayList<Route>();
    private final List<GPSDataInfo> recentGps = new ArrayList<GPSDataInfo>();
    private IFrameForTBT frame;
    private Route route;
    private int nextId = 1;
    private double carLon, carLat;
    private double[] endPoint;
    private int emulatorSpeed = 60;
    private boolean emulating, gpsNavi, paused, tmc, trafficRadio, camera;
    /** Metres along the route; and the metres driven on the routes before the last reroute. */
    private double travelled, drivenBefore;
    private int drivenTime, highestSpeed, rerouteCount;
    private int lastSeg = -1;
    /** The leg whose end manoeuvre has its lanes and junction shown, else -1. */
    private int guideSeg = -1;
    private final java.util.Map<String, String> params = new java.util.HashMap<String, String>();

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!emulating || paused || route == null) {
                return;
            }
            travelled += emulatorSpeed / 3.6;
            drivenTime++;
            if (travelled >= routeLength(route)) {
                travelled = routeLength(route);
                report(emulatorSpeed);
                emulating = false;
                frame.arriveWay(0);
                frame.endEmulatorNavi();
                return;
            }
            report(emulatorSpeed);
            handler.postDelayed(this, 1000);
        }
    };

    public int init(IFrameForTBT frame, String workPath, String key, String flag, String deviceId) {
        this.frame = frame;
        params.put("workPath", workPath);
        return frame == null ? 0 : 1;
    }

    public void destroy() {
        stopNavi();
        routes.clear();
        route = null;
        frame = null;
    }

    public void setParam(String name, String value) {
        params.put(name, value);
    }

    // ---- planning ----

    public int requestRouteWithStart(int calcType, int flags, int startCount, double[] start, int endCount,
            double[] end, int viaCount, double[] via) {
        if (start == null || end == null || start.length < 2 || end.length < 2) {
            post(0);
            return 0;
        }
        List<double[]> pts = new ArrayList<double[]>();
        pts.add(new double[] {start[0], start[1]});
        for (int i = 0; via != null && i < viaCount && 2 * i + 1 < via.length; i++) {
            pts.add(new double[] {via[2 * i], via[2 * i + 1]});
        }
        pts.add(new double[] {end[0], end[1]});
        endPoint = new double[] {end[0], end[1]};
        routes.clear();
        route = newRoute(pts, calcType);
        routes.add(route);
        resetTrip();
        post(1);
        return 1;
    }

    /** Re-plans from the car to the end; 0 when the request was taken, 1 without a route to redo. */
    public int reroute(int calcType, int flags) {
        if (route == null || endPoint == null) {
            post(0);
            return 1;
        }
        List<double[]> pts = new ArrayList<double[]>();
        pts.add(new double[] {carLon, carLat});
        pts.add(endPoint);
        routes.clear();
        route = newRoute(pts, calcType < 0 ? route.strategy : calcType);
        routes.add(route);
        drivenBefore += travelled;
        travelled = 0;
        lastSeg = -1;
        rerouteCount++;
        post(1);
        return 0;
    }

    /** Reads routes in the text form above; returns how many were read. */
    public int pushRouteData(int type, int flags, byte[] data, int size) {
        if (data == null) {
            return 0;
        }
        List<Route> read = new ArrayList<Route>();
        for (String line : new String(data, 0, Math.min(size, data.length), StandardCharsets.UTF_8).split("\n")) {
            List<double[]> pts = new ArrayList<double[]>();
            for (String p : line.trim().split(";")) {
                String[] xy = p.split(",");
                if (xy.length == 2) {
                    try {
                        pts.add(new double[] {Double.parseDouble(xy[0].trim()), Double.parseDouble(xy[1].trim())});
                    } catch (NumberFormatException e) {
                        pts.clear();
                        break;
                    }
                }
            }
            if (pts.size() >= 2) {
                read.add(newRoute(pts, type));
            }
        }
        if (read.isEmpty()) {
            return 0;
        }
        routes.clear();
        routes.addAll(read);
        route = read.get(0);
        double[] last = route.segs.get(route.segs.size() - 1);
        endPoint = new double[] {last[last.length - 2], last[last.length - 1]};
        resetTrip();
        return read.size();
    }

    public int[] getAllRouteID() {
        int[] ids = new int[routes.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = routes.get(i).id;
        }
        return ids;
    }

    /** Returns the id when that route exists, else -1. */
    public int selectRoute(int id) {
        for (Route r : routes) {
            if (r.id == id) {
                route = r;
                return id;
            }
        }
        return -1;
    }

    /** Makes the route at index the navigated one; 1 when it exists. */
    public int moveToRoute(int index) {
        if (index < 0 || index >= routes.size()) {
            return 0;
        }
        route = routes.get(index);
        travelled = 0;
        return 1;
    }

    /** Switches to the next alternative route; 1 when there was one. */
    public int switchNaviRoute(int flag) {
        if (routes.size() < 2 || route == null) {
            return 0;
        }
        route = routes.get((routes.indexOf(route) + 1) % routes.size());
        return 1;
    }

    public void setCarLocation(int code, double lon, double lat) {
        carLon = lon;
        carLat = lat;
    }

    // ---- route data ----

    public int getSegNum() {
        return route == null ? 0 : route.segs.size();
    }

    public double[] getSegCoor(int seg) {
        return seg(seg);
    }

    public int getSegLength(int seg) {
        double[] s = seg(seg);
        return s == null ? 0 : (int) Math.round(length(s));
    }

    public int getSegLinkNum(int seg) {
        return seg(seg) == null ? 0 : 1;
    }

    public double[] getLinkCoor(int seg, int link) {
        return link == 0 ? seg(seg) : null;
    }

    public LinkStatus getLinkTrafficStatus(int seg, int link) {
        if (link != 0 || seg(seg) == null) {
            return null;
        }
        LinkStatus status = new LinkStatus();
        status.m_LinkLen = getSegLength(seg);
        status.m_PassTime = (int) Math.round(status.m_LinkLen / SPEED_MPS);
        status.m_Status = tmc ? 1 : 0;
        return status;
    }

    public String getLinkRoadName(int seg, int link) {
        return seg(seg) == null ? null : "";
    }

    public int getLinkType(int seg, int link) {
        return 0;
    }

    public int getLinkOwnershipEx(int seg, int link, int def) {
        return seg(seg) == null ? def : 0;
    }

    public int getLinkRoadClassEx(int seg, int link, int def) {
        return seg(seg) == null ? def : 0;
    }

    public int haveTrafficLights(int seg, int link) {
        return 0;
    }

    public int getSegTollCost(int seg) {
        return 0;
    }

    public String getSegTollPathName(int seg) {
        return "";
    }

    public NaviAction getSegNaviAction(int seg) {
        NaviAction action = new NaviAction();
        double[] a = seg(seg), b = seg(seg + 1);
        if (a != null && b != null) {
            double turn = (bearing(b) - bearing(a) + 540) % 360 - 180;
            action.m_MainAction = Math.abs(turn) < 20 ? 9 : Math.abs(turn) < 60 ? (turn < 0 ? 3 : 4) : (turn < 0 ? 1 : 2);
        }
        return action;
    }

    public int getRouteLength() {
        return route == null ? 0 : (int) Math.round(routeLength(route));
    }

    public int getRouteTime() {
        return (int) Math.round(getRouteLength() / SPEED_MPS);
    }

    public int getRouteStrategy() {
        return route == null ? 0 : route.strategy;
    }

    public int getRouteVersion() {
        return 1;
    }

    public int getBypassLimitedRoad() {
        return 0;
    }

    public int getDiffToTMCRoute() {
        return 0;
    }

    public GroupSegment[] getGroupSegmentList() {
        if (route == null) {
            return null;
        }
        GroupSegment group = new GroupSegment();
        group.m_GroupName = "";
        group.m_nSegCount = route.segs.size();
        group.m_nDistance = getRouteLength();
        group.m_nSpeed = 60;
        group.m_nStatus = tmc ? 1 : 0;
        return new GroupSegment[] {group};
    }

    public JamInfo[] getJamInfoList() {
        return new JamInfo[0];
    }

    public AvoidJamArea getAvoidJamArea() {
        return null;
    }

    public RouteIncident[] getRouteIncident() {
        return new RouteIncident[0];
    }

    public Camera[] getAllCamera() {
        return new Camera[0];
    }

    public NaviGuideItem[] getNaviGuideList() {
        if (route == null) {
            return null;
        }
        NaviGuideItem[] items = new NaviGuideItem[route.segs.size()];
        for (int i = 0; i < items.length; i++) {
            double[] s = route.segs.get(i);
            items[i] = new NaviGuideItem();
            items[i].m_Name = "";
            items[i].m_Length = getSegLength(i);
            items[i].m_UseTime = (int) Math.round(items[i].m_Length / SPEED_MPS);
            items[i].m_Icon = getSegNaviAction(i).m_MainAction;
            items[i].m_Longitude = s[0];
            items[i].m_Latitude = s[1];
        }
        return items;
    }

    /** Traffic bar pieces, one per segment, of the stretch after passed metres up to remain metres. */
    public TmcBarItem[] createTmcBar(int passed, int remain) {
        if (route == null) {
            return null;
        }
        List<TmcBarItem> items = new ArrayList<TmcBarItem>();
        double at = 0;
        for (int i = 0; i < route.segs.size(); i++) {
            double len = length(route.segs.get(i));
            double from = Math.max(at, passed), to = Math.min(at + len, passed + (double) remain);
            if (to > from) {
                TmcBarItem item = new TmcBarItem();
                item.m_Length = (int) Math.round(to - from);
                item.m_Status = tmc ? 1 : 0;
                items.add(item);
            }
            at += len;
        }
        return items.toArray(new TmcBarItem[0]);
    }

    public NaviStaticInfo getNaviStaticInfo() {
        NaviStaticInfo info = new NaviStaticInfo();
        info.m_nDrivenDist = (int) Math.round(drivenBefore + travelled);
        info.m_nDrivenTime = drivenTime;
        info.m_nEstimateTime = getRouteTime();
        info.m_nAverageSpeed = drivenTime == 0 ? 0 : (int) Math.round((drivenBefore + travelled) / drivenTime * 3.6);
        info.m_nHighestSpeed = highestSpeed;
        info.m_nRerouteCount = rerouteCount;
        return info;
    }

    public GPSDataInfo[] getRecentGPS(int maxSeconds, int minDistance, int count) {
        int from = Math.max(0, recentGps.size() - count);
        return recentGps.subList(from, recentGps.size()).toArray(new GPSDataInfo[0]);
    }

    /** The engine draws no manoeuvre icons; callers fall back to their bundled pictures. */
    public byte[] getManeuverIcon(int engine, int icon, int width, int height, int background, int arrowColor,
            int borderColor) {
        return null;
    }

    /** The car heading the sensors give, in whole degrees. */
    public int getCarDirInfo(float degree) {
        return Math.round((degree % 360 + 360) % 360);
    }

    // ---- guidance ----

    public void startEmulatorNavi() {
        if (route == null || frame == null) {
            return;
        }
        emulating = true;
        paused = false;
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, 1000);
    }

    public void stopEmulatorNavi() {
        emulating = false;
        handler.removeCallbacks(tick);
    }

    public void startGPSNavi() {
        gpsNavi = route != null;
        paused = false;
    }

    public void stopNavi() {
        stopEmulatorNavi();
        gpsNavi = false;
    }

    public void pauseNavi() {
        paused = true;
    }

    public void resumeNavi() {
        paused = false;
        if (emulating) {
            handler.removeCallbacks(tick);
            handler.postDelayed(tick, 1000);
        }
    }

    public void setEmulatorSpeed(int kmh) {
        emulatorSpeed = kmh;
    }

    public void setDetectedMode(int mode) {
        params.put("detectedMode", String.valueOf(mode));
    }

    public void setMotionData(MotionVector3D acc, MotionVector3D gyro, MotionVector3D mag, double time) {
    }

    /** A fix from the receiver: matched to the route, it moves the car and the guidance on. */
    public void setGPSInfo(int type, double lon, double lat, double speed, double track, int year, int month,
            int day, int hour, int minute, int second) {
        GPSDataInfo fix = new GPSDataInfo();
        fix.lon = lon;
        fix.lat = lat;
        fix.speed = speed;
        fix.angle = track;
        fix.year = year;
        fix.month = month;
        fix.day = day;
        fix.hour = hour;
        fix.minute = minute;
        fix.second = second;
        recentGps.add(fix);
        if (recentGps.size() > 60) {
            recentGps.remove(0);
        }
        carLon = lon;
        carLat = lat;
        highestSpeed = Math.max(highestSpeed, (int) speed);
        if (!gpsNavi || paused || route == null || frame == null) {
            return;
        }
        double[] match = match(lon, lat);
        if (match[1] > OFF_ROUTE_METERS) {
            post(new Runnable() {
                @Override
                public void run() {
                    frame.offRoute();
                }
            });
            return;
        }
        drivenTime++;
        travelled = Math.max(travelled, match[0]);
        report((int) speed);
        if (routeLength(route) - travelled < ARRIVE_METERS) {
            gpsNavi = false;
            post(new Runnable() {
                @Override
                public void run() {
                    frame.arriveWay(0);
                }
            });
        }
    }

    public int playNaviManual() {
        if (route == null || frame == null) {
            return 0;
        }
        final String text = "剩余" + Math.max(0, Math.round(routeLength(route) - travelled)) + "米";
        post(new Runnable() {
            @Override
            public void run() {
                frame.playNaviSound(1, text);
            }
        });
        return 1;
    }

    public int playTrafficRadioManual(int type) {
        return trafficRadio ? 1 : 0;
    }

    public void openTMC() {
        tmc = true;
    }

    public void closeTMC() {
        tmc = false;
    }

    public void openTrafficRadio() {
        trafficRadio = true;
    }

    public void closeTrafficRadio() {
        trafficRadio = false;
    }

    public void openCamera() {
        camera = true;
    }

    public void closeCamera() {
        camera = false;
    }

    // ---- inner work ----

    private Route newRoute(List<double[]> pts, int strategy) {
        Route r = new Route();
        r.id = nextId++;
        r.strategy = strategy;
        for (int i = 0; i + 1 < pts.size(); i++) {
            double[] a = pts.get(i), b = pts.get(i + 1);
            r.segs.add(new double[] {a[0], a[1], b[0], b[1]});
        }
        return r;
    }

    private void resetTrip() {
        travelled = 0;
        drivenBefore = 0;
        rerouteCount = 0;
        drivenTime = 0;
        highestSpeed = 0;
        lastSeg = -1;
        guideSeg = -1;
    }

    private double[] seg(int i) {
        return route == null || i < 0 || i >= route.segs.size() ? null : route.segs.get(i);
    }

    private static double routeLength(Route r) {
        double sum = 0;
        for (double[] s : r.segs) {
            sum += length(s);
        }
        return sum;
    }

    private static double length(double[] s) {
        double sum = 0;
        for (int i = 0; i + 3 < s.length; i += 2) {
            sum += distance(s[i], s[i + 1], s[i + 2], s[i + 3]);
        }
        return sum;
    }

    private static double bearing(double[] s) {
        double dx = (s[2] - s[0]) * Math.cos(Math.toRadians(s[1])), dy = s[3] - s[1];
        return (Math.toDegrees(Math.atan2(dx, dy)) + 360) % 360;
    }

    static double distance(double lon1, double lat1, double lon2, double lat2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double dp = p2 - p1, dl = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** {metres along the route of the nearest point, metres away from it}. */
    private double[] match(double lon, double lat) {
        double best = Double.MAX_VALUE, along = 0, at = 0;
        for (double[] s : route.segs) {
            double len = length(s), k = Math.cos(Math.toRadians(lat));
            double dx = (s[2] - s[0]) * k, dy = s[3] - s[1];
            // The nearest point of the leg: the fix projected on it, held within its ends.
            double f = dx == 0 && dy == 0 ? 0 : Math.max(0, Math.min(1, ((lon - s[0]) * k * dx + (lat - s[1]) * dy) / (dx * dx + dy * dy)));
            double d = distance(lon, lat, s[0] + (s[2] - s[0]) * f, s[1] + (s[3] - s[1]) * f);
            if (d < best) {
                best = d;
                along = at + len * f;
            }
            at += len;
        }
        return new double[] {along, best};
    }

    /** Sends the car position and the guidance for the distance travelled. */
    private void report(int speed) {
        double at = 0;
        int segIndex = route.segs.size() - 1;
        double inSeg = 0;
        for (int i = 0; i < route.segs.size(); i++) {
            double len = length(route.segs.get(i));
            if (travelled <= at + len || i == route.segs.size() - 1) {
                segIndex = i;
                inSeg = Math.min(len, travelled - at);
                break;
            }
            at += len;
        }
        double[] s = route.segs.get(segIndex);
        double segLen = length(s);
        double f = segLen == 0 ? 1 : inSeg / segLen;
        final CarLocation car = new CarLocation();
        car.m_Longitude = s[0] + (s[2] - s[0]) * f;
        car.m_Latitude = s[1] + (s[3] - s[1]) * f;
        car.m_CarDir = (int) Math.round(bearing(s));
        car.m_Speed = speed;
        car.m_MatchStatus = 1;
        carLon = car.m_Longitude;
        carLat = car.m_Latitude;
        final DGNaviInfo info = new DGNaviInfo();
        info.m_CurRoadName = "";
        info.m_NextRoadName = "";
        info.m_Longitude = car.m_Longitude;
        info.m_Latitude = car.m_Latitude;
        info.m_CarDirection = car.m_CarDir;
        info.m_CurSegNum = segIndex;
        info.m_Icon = getSegNaviAction(segIndex).m_MainAction;
        info.m_SegRemainDis = (int) Math.round(segLen - inSeg);
        info.m_SegRemainTime = (int) Math.round(info.m_SegRemainDis / SPEED_MPS);
        info.m_RouteRemainDis = (int) Math.max(0, Math.round(routeLength(route) - travelled));
        info.m_RouteRemainTime = (int) Math.round(info.m_RouteRemainDis / SPEED_MPS);
        final boolean newSeg = segIndex != lastSeg;
        lastSeg = segIndex;
        final int shownSeg = guideSeg;
        final int turnSeg = segIndex + 1 < route.segs.size() && info.m_SegRemainDis <= GUIDE_METERS ? segIndex : -1;
        guideSeg = turnSeg;
        post(new Runnable() {
            @Override
            public void run() {
                if (frame == null) {
                    return;
                }
                frame.carLocationChange(car);
                frame.updateNaviInfo(info);
                if (newSeg) {
                    frame.playNaviSound(1, "前方" + info.m_SegRemainDis + "米");
                }
                if (shownSeg != turnSeg && shownSeg >= 0) {
                    frame.hideLaneInfo();
                    frame.hideCross();
                }
                if (shownSeg != turnSeg && turnSeg >= 0) {
                    showJunction(info.m_Icon);
                }
            }
        });
    }

    /**
     * Three lanes, left, straight on and right, of which the one on the side of the turn (the middle
     * one for straight on) leads there; and the junction: the roads in grey on green, the arrow in
     * blue from the road in to the road out.
     */
    private void showJunction(int action) {
        int side = action == 1 || action == 3 ? 0 : action == 2 || action == 4 ? 2 : 1;
        byte[] back = {1, 0, 3, 15};
        byte[] select = {15, 15, 15, 15};
        select[side] = back[side];
        frame.showLaneInfo(back, select);
        int w = 400, h = 300, road = 60;
        Paint paint = new Paint();
        Bitmap roads = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(roads);
        canvas.drawColor(0xFF5B8C5A);
        paint.setColor(0xFF9E9E9E);
        canvas.drawRect(0, (h - road) / 2, w, (h + road) / 2, paint);
        canvas.drawRect((w - road) / 2, 0, (w + road) / 2, h, paint);
        Bitmap arrow = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(arrow);
        canvas.drawColor(0xFFFF00FF);
        paint.setColor(0xFF2A7FFF);
        int lane = road / 3;
        canvas.drawRect((w - lane) / 2, h / 2 - lane / 2, (w + lane) / 2, h, paint);
        if (side == 0) {
            canvas.drawRect(0, (h - lane) / 2, w / 2, (h + lane) / 2, paint);
        } else if (side == 2) {
            canvas.drawRect(w / 2, (h - lane) / 2, w, (h + lane) / 2, paint);
        } else {
            canvas.drawRect((w - lane) / 2, 0, (w + lane) / 2, h / 2, paint);
        }
        frame.showCross(png(roads), png(arrow));
    }

    private static byte[] png(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        bitmap.recycle();
        return out.toByteArray();
    }

    private void post(final int state) {
        post(new Runnable() {
            @Override
            public void run() {
                if (frame != null) {
                    frame.setRouteRequestState(state);
                }
            }
        });
    }

    private void post(Runnable r) {
        handler.post(r);
    }
}
