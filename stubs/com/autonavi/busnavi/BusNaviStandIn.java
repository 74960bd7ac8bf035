/*
 * Plain stand-in for the native bus-guidance engine (busnavi library) behind the first commit's JNI
 * class com.autonavi.busnavi.BusNavi, which the ride reminder's BusRideRemindService drives. It keeps
 * the frame it is started with and the plans of the bus route answer it is handed (read by the app's
 * own parser), and compares each position with the chosen plan: walking to the first station, at the
 * station to get on, the stations left on the bus (two left, then the next one: get ready to get
 * off), getting off (to walk on or change) and the end; it reports leaving and regaining the plan's
 * way. Tips and groups are the ones the reminder page reads: group 2n walks to ride n, 2n + 1 rides it.
 */
package com.autonavi.busnavi;

import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.utils.MapUtil;
import com.autonavi.minimap.route.bus.localbus.RouteBusResultData;
import com.autonavi.minimap.route.bus.model.BusPath;
import com.autonavi.minimap.route.bus.model.BusPathSection;
import com.autonavi.minimap.route.bus.model.Station;

import java.util.ArrayList;
import java.util.Arrays;

import unnamed.AlterBusResult;
import unnamed.BusRouteResponse;

public class BusNaviStandIn extends BusNavi {
    /** Metres within which a station or the end counts as reached. */
    static final double NEAR = 80;
    /** Metres from the plan's way beyond which the user is off the route. */
    static final double OFF_ROUTE = 300;

    private IFrameForBusNavi frame;
    private BusPath[] paths;
    private BusPath path;
    private boolean running;
    private boolean offRoute;
    private boolean arrived;
    /** The ride and the station of it reached last; -1 while walking to the first one. */
    private int segment = -1;
    private int station = -1;
    private String lastTip;

    @Override
    public int Init(IFrameForBusNavi frame, String engineIniPath) {
        this.frame = frame;
        return 1;
    }

    @Override
    public void Destroy() {
        frame = null;
        paths = null;
        path = null;
        running = false;
    }

    /** The raw bus route answer: its plans. */
    @Override
    public int PushRouteData(byte[] bytes, int size) {
        RouteBusResultData result = new RouteBusResultData();
        try {
            new BusRouteResponse(result).parser(Arrays.copyOf(bytes, size));
        } catch (Exception e) {
            return 0;
        }
        paths = result.getBusPathsResult() == null ? null : result.getBusPathsResult().mBusPaths;
        return GetRouteNum();
    }

    @Override
    public int GetRouteNum() {
        return paths == null ? 0 : paths.length;
    }

    @Override
    public int SelectRoute(int index) {
        path = paths != null && index >= 0 && index < paths.length ? paths[index] : null;
        segment = -1;
        station = -1;
        lastTip = null;
        arrived = false;
        offRoute = false;
        return path != null ? 1 : 0;
    }

    @Override
    public int StartNavi() {
        running = path != null;
        return running ? 1 : 0;
    }

    @Override
    public void PauseNavi() {
        running = false;
    }

    @Override
    public void ResumeNavi() {
        running = path != null;
    }

    @Override
    public void StopNavi() {
        running = false;
    }

    /** The answer of the alternative line request takes the place of the ride in group trafficIndex. */
    @Override
    public int ChangeBusLine(int index, int trafficIndex, byte[] bytes, int size) {
        AlterBusResult alter = new AlterBusResult();
        try {
            alter.parser(Arrays.copyOf(bytes, size));
        } catch (Exception e) {
            return 0;
        }
        int ride = trafficIndex / 2;
        if (alter.section == null || paths == null || index >= paths.length || ride >= paths[index].mPathSections.length) {
            return 0;
        }
        paths[index].mPathSections[ride] = alter.section;
        return 1;
    }

    /** The route answer carries no alternative lines, so the page asks the server for them. */
    @Override
    public int HasBusLine(int index, int trafficIndex, String szLineId) {
        return 0;
    }

    @Override
    public int ChangeBusLineById(int index, int trafficIndex, String szLineId) {
        return 0;
    }

    /** Its callers hand in the longitude before the latitude. */
    @Override
    public void SetLocationInfo(int used, int accuracy, int coordinate, double lon, double lat, double speed,
                                double direction, int year, int month, int day, int hour, int minute, int second) {
        if (frame == null || path == null || !running || arrived) {
            return;
        }
        GeoPoint here = new GeoPoint(lon, lat);
        boolean onRoute = distanceToRoute(here) <= OFF_ROUTE;
        frame.BusLocationChange(lon, lat, (int) direction, (int) speed, onRoute ? 1 : 0);
        if (onRoute == offRoute) {
            offRoute = !onRoute;
            if (offRoute) {
                frame.OffRoute();
            } else {
                frame.OnRoute();
            }
        }
        int rides = path.mPathSections.length;
        if (MapUtil.getDistance(here, new GeoPoint(path.mendX, path.mendY)) <= NEAR) {
            arrived = true;
            tip(64, 2 * rides, 0, 0, 0, 0);
            frame.ArriveDestination();
            return;
        }
        // The next station reached: the last one reached or one after it.
        for (int s = Math.max(segment, 0); s < rides; s++) {
            Station[] stations = path.mPathSections[s].mStations;
            for (int k = s == segment ? station : 0; k < stations.length; k++) {
                if (MapUtil.getDistance(here, new GeoPoint(stations[k].mX, stations[k].mY)) <= NEAR) {
                    segment = s;
                    station = k;
                    reached(path.mPathSections[s], s, k, rides);
                    return;
                }
            }
        }
        if (segment < 0) {
            tip(1, 0, 0, 0, 0, 0);
        }
    }

    private void reached(BusPathSection ride, int s, int k, int rides) {
        int last = ride.mStations.length - 1;
        int left = last - k;
        if (left > 0) {
            tip(k == 0 ? 2 : left == 1 ? 8 : left == 2 ? 4 : 16, 2 * s + 1, ride.mBusType, k, left,
                    ride.driver_time * left / last);
        } else if (s == rides - 1) {
            tip(48, 2 * s + 1, ride.mBusType, k, 0, 0);
        } else {
            tip(path.mPathSections[s + 1].mFootLength > 0 ? 17 : 18, 2 * s + 2, 0, 0, 0, 0);
        }
    }

    /** Reports a tip once, when it differs from the last one. */
    private void tip(int type, int group, int groupType, int link, int left, int seconds) {
        String key = type + "," + group + "," + link;
        if (key.equals(lastTip)) {
            return;
        }
        lastTip = key;
        BusNaviInfo info = new BusNaviInfo();
        info.m_TipType = type;
        info.m_CurGroupId = group;
        info.m_GroupType = groupType;
        info.m_CurLinkId = link;
        info.m_RemainStopNum = left;
        info.m_BusRemainTime = seconds;
        frame.UpdateNaviInfo(info);
    }

    /** Metres to the plan's way: start, the rides' lines, end. */
    private double distanceToRoute(GeoPoint here) {
        ArrayList<GeoPoint> way = new ArrayList<GeoPoint>();
        way.add(new GeoPoint(path.mstartX, path.mstartY));
        for (BusPathSection ride : path.mPathSections) {
            for (int i = 0; ride.mXs != null && i < ride.mXs.length; i++) {
                way.add(new GeoPoint(ride.mXs[i], ride.mYs[i]));
            }
        }
        way.add(new GeoPoint(path.mendX, path.mendY));
        double best = Double.MAX_VALUE;
        for (int i = 0; i + 1 < way.size(); i++) {
            GeoPoint a = way.get(i);
            GeoPoint b = way.get(i + 1);
            double dx = b.x - a.x;
            double dy = b.y - a.y;
            double t = dx == 0 && dy == 0 ? 0 : ((here.x - a.x) * dx + (here.y - a.y) * dy) / (dx * dx + dy * dy);
            t = Math.max(0, Math.min(1, t));
            best = Math.min(best, MapUtil.getDistance(here, new GeoPoint((int) (a.x + t * dx), (int) (a.y + t * dy))));
        }
        return best;
    }
}
