/*
 * Fills the caller's bus route result from the server's answer. The header is read first, and only
 * its success code lets parsing go on, after which errorCode is replaced by the route status. With
 * status 0 every plan is parsed, each ride inside it by parseSection, and coordinates become
 * level-20 pixel points. The filled BusPaths reach the result only when at least one plan came
 * back.
 */
package unnamed;

import android.graphics.Point;

import com.autonavi.minimap.map.VirtualEarthProjection;
import com.autonavi.minimap.route.bus.localbus.RouteBusResultData;
import com.autonavi.minimap.route.bus.model.BusPath;
import com.autonavi.minimap.route.bus.model.BusPathSection;
import com.autonavi.minimap.route.bus.model.BusPaths;
import com.autonavi.minimap.route.bus.model.IBusRouteResult;
import com.autonavi.minimap.route.bus.model.Station;
import com.autonavi.server.AbstractAOSResponser;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the answer of the bus route request into the result handed in. errorCode is then the
 * route status: 0 plans found, 2 the ends are so near that walking is suggested, 201 no bus
 * suits; other values are the server's error code.
 *
 * The answer: "code", "status", "message", "start_name", "end_name", "ticket_show",
 * "taxi_price", "taxi_time", "start" and "end" ("lon,lat") and "buslist", each plan with
 * "expense" (yuan), "expensetime" (s), "alllength", "allfootlength", "footstart", "footend"
 * (metres), "time_tag" and "segmentlist", each ride with "busid", "busname", "bus_key_name",
 * "bustype", "color", "startid", "startname", "endid", "endname", "starttime", "endtime",
 * "interval", "driverlength", "drivertime", "footlength", "foottime", "realtime", "stations"
 * (id, name, "lon,lat") and "xs"/"ys" (longitudes and latitudes, comma separated).
 */
public class BusRouteResponse extends AbstractAOSResponser {
    public IBusRouteResult result;

    public BusRouteResponse(IBusRouteResult result) {
        this.result = result;
    }

    @Override
    public void parser(byte[] data) throws UnsupportedEncodingException, JSONException {
        JSONObject json = parseHeader(data);
        // On a missing body or a header code other than 1, errorCode keeps the header's value and
        // nothing else is read.
        if (json == null || errorCode != 1) {
            return;
        }
        // From here errorCode is the route status, and a missing "status" counts as 0. A status of
        // 2, for instance, returns at once with the result unfilled.
        errorCode = json.optInt("status", 0);
        if (errorCode != 0) {
            return;
        }
        BusPaths paths = new BusPaths();
        paths.mStartDes = json.optString("start_name", null);
        paths.mEndDes = json.optString("end_name", null);
        paths.mTicketShow = json.optInt("ticket_show");
        paths.mtaxiPrice = json.optInt("taxi_price");
        paths.mtaxiTime = json.optInt("taxi_time");
        // An end that is absent or unparsable leaves the matching pixel fields of paths at their
        // defaults.
        Point start = toPixels(json.optString("start"));
        Point end = toPixels(json.optString("end"));
        if (start != null) {
            paths.mstartX = start.x;
            paths.mstartY = start.y;
        }
        if (end != null) {
            paths.mendX = end.x;
            paths.mendY = end.y;
        }
        JSONArray list = json.optJSONArray("buslist");
        // A missing "buslist" gives count 0 and an empty plan array.
        int count = list == null ? 0 : list.length();
        paths.mPathNum = count;
        paths.mBusPaths = new BusPath[count];
        for (int i = 0; i < count; i++) {
            paths.mBusPaths[i] = parsePath(list.getJSONObject(i), paths);
        }
        // Status 0 with no plans is turned into 201, and the result is not filled.
        if (count == 0) {
            errorCode = 201;
            return;
        }
        // The ends and method are read back from the result and passed in again, so they stay
        // whatever the caller set before the request; only a RouteBusResultData also receives the
        // raw answer bytes.
        if (result instanceof RouteBusResultData) {
            ((RouteBusResultData) result).setBusPathsData(result.getFromPOI(), result.getToPOI(), paths,
                    result.getMethod(), data);
        } else {
            result.setBusPathsData(result.getFromPOI(), result.getToPOI(), paths, result.getMethod());
        }
    }

    private static BusPath parsePath(JSONObject json, BusPaths paths) throws JSONException {
        BusPath path = new BusPath();
        // Each plan copies the answer-wide start and end points and, below, the taxi price, since
        // the answer gives them once for all plans.
        path.mstartX = paths.mstartX;
        path.mstartY = paths.mstartY;
        path.mendX = paths.mendX;
        path.mendY = paths.mendY;
        path.expense = json.optInt("expense");
        path.expenseTime = json.optInt("expensetime");
        path.mTotalLength = json.optInt("alllength");
        path.mAllFootLength = json.optInt("allfootlength");
        path.mStartWalkLength = json.optInt("footstart");
        path.mEndWalkLength = json.optInt("footend");
        path.endfoottime = json.optInt("footendtime");
        path.time_tag = json.optInt("time_tag");
        path.taxi_price = paths.mtaxiPrice;
        JSONArray segments = json.optJSONArray("segmentlist");
        int count = segments == null ? 0 : segments.length();
        path.mSectionNum = count;
        path.mPathSections = new BusPathSection[count];
        for (int i = 0; i < count; i++) {
            BusPathSection section = parseSection(segments.getJSONObject(i));
            path.mPathSections[i] = section;
            // totaldriverlength adds up the ride lengths: rides of 3000 and 4500 metres add 7500
            // to the new BusPath's starting value.
            path.totaldriverlength += section.mDriverLength;
        }
        return path;
    }

    static BusPathSection parseSection(JSONObject json) {
        BusPathSection section = new BusPathSection();
        section.bus_id = json.optString("busid");
        section.mSectionName = json.optString("busname");
        // Without "bus_key_name" the exact name falls back to the line name; a missing "bustype"
        // gives 1, a missing "color" gives null, and only a "realtime" of 1 marks real-time data.
        section.mExactSectionName = json.optString("bus_key_name", section.mSectionName);
        section.mBusType = json.optInt("bustype", 1);
        section.mRouteColor = json.optString("color", null);
        section.start_id = json.optString("startid");
        section.mStartName = json.optString("startname");
        section.end_id = json.optString("endid");
        section.mEndName = json.optString("endname");
        section.start_time = json.optString("starttime");
        section.end_time = json.optString("endtime");
        section.intervalDesc = json.optString("interval");
        section.mDriverLength = json.optInt("driverlength");
        section.driver_time = json.optInt("drivertime");
        section.mFootLength = json.optInt("footlength");
        section.foot_time = json.optInt("foottime");
        section.isRealTime = json.optInt("realtime") == 1;
        JSONArray stations = json.optJSONArray("stations");
        int n = stations == null ? 0 : stations.length();
        section.mStationNum = n;
        section.mStations = new Station[n];
        for (int i = 0; i < n; i++) {
            // Each station takes its point from its "xy" field; without a usable one, mX and mY
            // stay at the new Station's defaults.
            JSONObject item = stations.optJSONObject(i);
            Station station = new Station();
            station.id = item.optString("id");
            station.mName = item.optString("name");
            Point p = toPixels(item.optString("xy"));
            if (p != null) {
                station.mX = p.x;
                station.mY = p.y;
            }
            section.mStations[i] = station;
        }
        String xs = json.optString("xs");
        String ys = json.optString("ys");
        // The line shape is filled only when both lists are non-empty; otherwise mPointNum, mXs
        // and mYs keep the new section's defaults.
        if (xs.length() > 0 && ys.length() > 0) {
            String[] lon = xs.split(",");
            String[] lat = ys.split(",");
            // The lists pair up by index and the tail of the longer one is dropped: 5 longitudes
            // and 4 latitudes give 4 points.
            int points = Math.min(lon.length, lat.length);
            section.mPointNum = points;
            section.mXs = new int[points];
            section.mYs = new int[points];
            for (int i = 0; i < points; i++) {
                // Latitude goes in first, then longitude, at level 20, the same scale toPixels
                // uses for the ends and stations.
                Point p = VirtualEarthProjection.LatLongToPixels(Double.parseDouble(lat[i]), Double.parseDouble(lon[i]), 20);
                section.mXs[i] = p.x;
                section.mYs[i] = p.y;
            }
        }
        return section;
    }

    /** "lon,lat" as pixel coordinates at level 20, or null. */
    private static Point toPixels(String lonLat) {
        // A value without a comma, including an empty one, gives no point.
        if (lonLat == null || lonLat.indexOf(',') < 0) {
            return null;
        }
        String[] parts = lonLat.split(",");
        try {
            // The text is "lon,lat", so parts[1] is passed first: "116.4,39.9" becomes
            // LatLongToPixels(39.9, 116.4, 20); a number that does not parse gives null.
            return VirtualEarthProjection.LatLongToPixels(Double.parseDouble(parts[1]), Double.parseDouble(parts[0]), 20);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    @Override
    public String getErrorDesc(int code) {
        // The code passed in is ignored; the text is errorMessage as it stands.
        return errorMessage;
    }
}
