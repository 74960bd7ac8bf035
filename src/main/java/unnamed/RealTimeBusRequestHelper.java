package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.autonavi.common.Callback;
import com.autonavi.common.model.POI;
import com.autonavi.minimap.route.bus.model.IBusRouteResult;
import com.autonavi.minimap.route.bus.realtimebus.model.RealTimeBusAndStationMatchup;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Starts the real-time bus requests (repeated every 30 s until cancelled) of the plan list, the
 * ride reminder and the real-time bus page, and turns the station POIs of the nearby search into
 * the lines to ask for.
 */
public final class RealTimeBusRequestHelper {
    /** The POI extra of a station that lists its real-time lines (JSON array of id, name, direction, areacode, station_id). */
    public static final String EXTRA_REALTIME_LINES = "realtime_lines";

    private RealTimeBusRequestHelper() {
    }

    private static Handler mainHandler() {
        return new Handler(Looper.getMainLooper());
    }

    /** The real-time buses of every plan of a route result. */
    public static PeriodicRequest requestRealTimeBus(IBusRouteResult result, Callback<BusRealTimeParser> callback,
                                                     String sourceType) {
        PeriodicRequest request = new PeriodicRequest.RouteRealTimeRequest(mainHandler(), callback, result, true, sourceType);
        request.enableRepeat();
        request.restart();
        return request;
    }

    /** The real-time buses of the plan in focus (ride reminder). */
    public static PeriodicRequest request(IBusRouteResult result, Callback<BusRealTimeParser> callback, String sourceType) {
        PeriodicRequest request = new PeriodicRequest.RouteRealTimeRequest(mainHandler(), callback, result, false, sourceType);
        request.enableRepeat();
        request.restart();
        return request;
    }

    /** The next buses of the followed (or nearby) lines. */
    public static Callback.Cancelable queryRealTime(List<BusLine> lines, Callback<RealTimeBusQueryResult> callback,
                                                    String sourceType) {
        ArrayList<RealTimeBusAndStationMatchup> matchups = new ArrayList<RealTimeBusAndStationMatchup>(
                createMatchupsMap(lines).values());
        PeriodicRequest request = new PeriodicRequest.RealTimeLineRequest(mainHandler(), callback, matchups, sourceType);
        request.restart();
        return request;
    }

    /** The lines by their key ("lineId,stationId"). */
    public static HashMap<String, RealTimeBusAndStationMatchup> createMatchupsMap(List<BusLine> lines) {
        HashMap<String, RealTimeBusAndStationMatchup> map = new HashMap<String, RealTimeBusAndStationMatchup>();
        if (lines != null) {
            for (BusLine line : lines) {
                map.put(line.key, new RealTimeBusAndStationMatchup(line));
            }
        }
        return map;
    }

    /** One BusLine for each real-time line of each station POI. */
    public static ArrayList<BusLine> createBusLines(ArrayList<POI> pois, Context context) {
        ArrayList<BusLine> lines = new ArrayList<BusLine>();
        for (int i = 0; pois != null && i < pois.size(); i++) {
            POI poi = pois.get(i);
            Serializable extra = poi.getPoiExtra() == null ? null : poi.getPoiExtra().get(EXTRA_REALTIME_LINES);
            if (extra == null) {
                continue;
            }
            try {
                JSONArray array = new JSONArray(extra.toString());
                for (int j = 0; j < array.length(); j++) {
                    JSONObject item = array.getJSONObject(j);
                    BusLine line = new BusLine();
                    line.id = item.optString("id");
                    line.key = line.id + "," + item.optString("station_id");
                    line.title = item.optString("name") + "|" + item.optString("direction") + "|" + item.optString("areacode");
                    line.poiId = poi.getId();
                    line.stationName = poi.getName();
                    line.longitude = poi.getPoint().getLongitude();
                    line.latitude = poi.getPoint().getLatitude();
                    lines.add(line);
                }
            } catch (Exception e) {
                // a station whose list can't be read offers no line
            }
        }
        return lines;
    }
}
