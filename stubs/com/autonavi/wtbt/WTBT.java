/*
 * Stand-in for the walking navigation engine (native libwtbt). It plans from the points handed in:
 * a route runs straight from the start (setCarLocation) through the via points to the end, one
 * segment (of one link) per leg, at 5 km/h. Route data pushed in (pushRouteData, receiveNetData)
 * is text, "lon,lat;lon,lat;..." (a point per leg end). GPS fixes are matched to the route; the
 * emulator moves along it once a second. Results go to the host through IFrameForWTBT, posted on
 * the main looper.
 */
package com.autonavi.wtbt;

import android.os.Handler;
import android.os.Looper;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class WTBT {
    private static final double SPEED_MPS = 5 / 3.6;
    private static final int OFF_ROUTE_METERS = 50;
    private static final int ARRIVE_METERS = 10;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<double[]> segs = new ArrayList<double[]>();
    private IFrameForWTBT frame;
    private double carLon, carLat;
    private double[] endPoint;
    private int emulatorSpeed = 5;
    private boolean emulating, gpsNavi, paused;
    private double travelled;
    private int drivenTime;
    private int lastSeg = -1;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!emulating || paused || segs.isEmpty()) {
                return;
            }
            travelled += emulatorSpeed / 3.6;
            drivenTime++;
            if (travelled >= routeLength()) {
                travelled = routeLength();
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

    public int init(IFrameForWTBT frame, String workPath, String key, String flag, String deviceId) {
        this.frame = frame;
        return frame == null ? 0 : 1;
    }

    public void destroy() {
        stopNavi();
        segs.clear();
        if (frame != null) {
            frame.routeDestroy();
        }
        frame = null;
    }

    public void setCarLocation(int coordType, double lon, double lat) {
        carLon = lon;
        carLat = lat;
    }

    public void setNaviEnd(int coordType, double lon, double lat) {
        endPoint = new double[] {lon, lat};
    }

    /** Plans from the car location to the end points (the first pair) through the via points. */
    public int requestRoute(int type, int flags, int endCount, double[] end, int viaCount, double[] via) {
        return requestRouteWithStart(type, flags, 1, new double[] {carLon, carLat}, endCount, end, viaCount, via);
    }

    public int requestRouteWithStart(int type, int flags, int startCount, double[] start, int endCount, double[] end,
            int viaCount, double[] via) {
        // This stub ignores the route type and flags and never calls IFrameForWTBT.requestHttp: it
        // plans at once from the given points, whereas the native engine has the host fetch the
        // route and plans from the answer handed to receiveNetData.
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
        plan(pts);
        post(1);
        return 1;
    }

    public int reroute(int type, int flags) {
        if (endPoint == null) {
            post(0);
            return 0;
        }
        List<double[]> pts = new ArrayList<double[]>();
        pts.add(new double[] {carLon, carLat});
        pts.add(endPoint);
        plan(pts);
        post(1);
        return 1;
    }

    /** Reads a route in the text form above and reports the request state; returns 1 when one was read, else 0. */
    public int pushRouteData(int type, int flags, byte[] data, int size) {
        int read = readRoute(data, size);
        post(read);
        return read;
    }

    private int readRoute(byte[] data, int size) {
        if (data == null) {
            return 0;
        }
        List<double[]> pts = new ArrayList<double[]>();
        String text = new String(data, 0, Math.min(size, data.length), StandardCharsets.UTF_8).trim();
        for (String p : text.split(";")) {
            String[] xy = p.split(",");
            if (xy.length != 2) {
                return 0;
            }
            try {
                pts.add(new double[] {Double.parseDouble(xy[0].trim()), Double.parseDouble(xy[1].trim())});
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        if (pts.size() < 2) {
            return 0;
        }
        plan(pts);
        return 1;
    }

    /**
     * Module and request ids are ignored here, and the answer must be this stub's "lon,lat;..."
     * text rather than the server's route data; anything else reports a failed request.
     */
    public void receiveNetData(int moduleId, int requestId, byte[] data, int size) {
        pushRouteData(0, 0, data, size);
    }

    public void setNetRequestState(int moduleId, int requestId, int state) {
        if (state == 2) {
            post(0);
        }
    }

    public int getSegNum() {
        return segs.size();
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

    /**
     * Indoor flags, link in/out flags and traffic lights are fixed at 0 in this stub rather than
     * read from the route data.
     */
    public int getSegIndoor(int seg) {
        return 0;
    }

    public int getLinkIOFlag(int seg, int link) {
        return 0;
    }

    public int haveTrafficLights(int seg, int link) {
        return 0;
    }

    public int getRouteLength() {
        return (int) Math.round(routeLength());
    }

    public int getRouteTime() {
        return (int) Math.round(routeLength() / SPEED_MPS);
    }

    public NaviGuideItem[] getNaviGuideList() {
        if (segs.isEmpty()) {
            return null;
        }
        NaviGuideItem[] items = new NaviGuideItem[segs.size()];
        for (int i = 0; i < items.length; i++) {
            double[] s = segs.get(i);
            items[i] = new NaviGuideItem();
            // Guide items carry no road names here, the indoor and split fields stay 0, and
            // getNaviGuideSplitList returns this same list.
            items[i].m_Name = "";
            items[i].m_Length = getSegLength(i);
            items[i].m_Icon = turn(i);
            items[i].m_Longitude = s[0];
            items[i].m_Latitude = s[1];
            items[i].m_RealSegID = i;
        }
        return items;
    }

    public NaviGuideItem[] getNaviGuideSplitList() {
        return getNaviGuideList();
    }

    public NaviStaticInfo getNaviStaticInfo() {
        NaviStaticInfo info = new NaviStaticInfo();
        info.m_nDrivenDist = (int) Math.round(travelled);
        info.m_nDrivenTime = drivenTime;
        return info;
    }

    public void startEmulatorNavi() {
        if (segs.isEmpty() || frame == null) {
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

    /** Returns 1 when there is a route to guide along. */
    public int startGPSNavi() {
        gpsNavi = !segs.isEmpty();
        paused = false;
        return gpsNavi ? 1 : 0;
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

    public void setGPSInfo(int coordType, double lon, double lat, double speed, double heading, int year, int month,
            int day, int hour, int minute, int second) {
        setGPSInfo(coordType, 0, 0, lon, lat, speed, heading, year, month, day, hour, minute, second);
    }

    /** A fix: matched to the route, it moves the position and the guidance on. */
    public void setGPSInfo(int coordType, int precision, double compassDir, double lon, double lat, double speed,
            double heading, int year, int month, int day, int hour, int minute, int second) {
        // This stub uses only the position and speed of a fix; precision, compass direction,
        // heading and the date and time fields are ignored.
        carLon = lon;
        carLat = lat;
        if (!gpsNavi || paused || segs.isEmpty() || frame == null) {
            return;
        }
        double[] match = match(lon, lat);
        if (match[1] > OFF_ROUTE_METERS) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (frame != null) {
                        frame.offRoute();
                    }
                }
            });
            return;
        }
        drivenTime++;
        travelled = Math.max(travelled, match[0]);
        report((int) speed);
        if (routeLength() - travelled < ARRIVE_METERS) {
            gpsNavi = false;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (frame != null) {
                        frame.arriveWay(0);
                    }
                }
            });
        }
    }

    private void plan(List<double[]> pts) {
        segs.clear();
        for (int i = 0; i + 1 < pts.size(); i++) {
            double[] a = pts.get(i), b = pts.get(i + 1);
            segs.add(new double[] {a[0], a[1], b[0], b[1]});
        }
        double[] last = pts.get(pts.size() - 1);
        endPoint = new double[] {last[0], last[1]};
        travelled = 0;
        drivenTime = 0;
        lastSeg = -1;
    }

    private double[] seg(int i) {
        return i < 0 || i >= segs.size() ? null : segs.get(i);
    }

    private double routeLength() {
        double sum = 0;
        for (double[] s : segs) {
            sum += length(s);
        }
        return sum;
    }

    private static double length(double[] s) {
        return distance(s[0], s[1], s[2], s[3]);
    }

    private static double bearing(double[] s) {
        double dx = (s[2] - s[0]) * Math.cos(Math.toRadians(s[1])), dy = s[3] - s[1];
        return (Math.toDegrees(Math.atan2(dx, dy)) + 360) % 360;
    }

    /** 2 left, 3 right, 9 straight on, as the walking icons number them; 0 at the last segment. */
    private int turn(int i) {
        double[] a = seg(i), b = seg(i + 1);
        if (a == null || b == null) {
            return 0;
        }
        double t = (bearing(b) - bearing(a) + 540) % 360 - 180;
        return Math.abs(t) < 30 ? 9 : t < 0 ? 2 : 3;
    }

    private static double distance(double lon1, double lat1, double lon2, double lat2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double dp = p2 - p1, dl = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private double[] match(double lon, double lat) {
        double best = Double.MAX_VALUE, along = 0, at = 0;
        for (double[] s : segs) {
            double len = length(s);
            for (int k = 0; k <= 20; k++) {
                double f = k / 20.0;
                double d = distance(lon, lat, s[0] + (s[2] - s[0]) * f, s[1] + (s[3] - s[1]) * f);
                if (d < best) {
                    best = d;
                    along = at + len * f;
                }
            }
            at += len;
        }
        return new double[] {along, best};
    }

    private void report(int speed) {
        double at = 0, inSeg = 0;
        int index = segs.size() - 1;
        for (int i = 0; i < segs.size(); i++) {
            double len = length(segs.get(i));
            if (travelled <= at + len || i == segs.size() - 1) {
                index = i;
                inSeg = Math.min(len, travelled - at);
                break;
            }
            at += len;
        }
        double[] s = segs.get(index);
        double segLen = length(s);
        double f = segLen == 0 ? 1 : inSeg / segLen;
        final CarLocation loc = new CarLocation();
        loc.m_Longitude = s[0] + (s[2] - s[0]) * f;
        loc.m_Latitude = s[1] + (s[3] - s[1]) * f;
        loc.m_CarDir = (int) Math.round(bearing(s));
        loc.m_Speed = speed;
        loc.m_MatchStatus = 1;
        final DGNaviInfo info = new DGNaviInfo();
        info.m_CurRoadName = "";
        info.m_NextRoadName = "";
        info.m_Longitude = loc.m_Longitude;
        info.m_Latitude = loc.m_Latitude;
        info.m_CarDirection = loc.m_CarDir;
        info.m_CurSegNum = index;
        info.m_Icon = turn(index);
        info.m_SegRemainDis = (int) Math.round(segLen - inSeg);
        info.m_SegRemainTime = (int) Math.round(info.m_SegRemainDis / SPEED_MPS);
        info.m_RouteRemainDis = (int) Math.max(0, Math.round(routeLength() - travelled));
        info.m_RouteRemainTime = (int) Math.round(info.m_RouteRemainDis / SPEED_MPS);
        final boolean newSeg = index != lastSeg;
        lastSeg = index;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (frame == null) {
                    return;
                }
                frame.carLocationChange(loc);
                frame.carProjectionChange(loc);
                frame.updateNaviInfo(info);
                if (newSeg) {
                    frame.playNaviSound(1, "前方" + info.m_SegRemainDis + "米");
                }
            }
        });
    }

    private void post(final int state) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (frame != null) {
                    frame.setRouteRequestState(state);
                }
            }
        });
    }
}
