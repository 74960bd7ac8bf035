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


/**
 * Starts the real-time bus requests (repeated every 30 s until cancelled) of the plan list, the
 * ride reminder and the real-time bus page, and turns the station POIs of the nearby search into
 * the lines to ask for.
 */
public final class RealTimeBusRequestHelper {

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
        request.enableRepeat();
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

    /**
     * One BusLine for each line of each station POI: the POI extras businfo_lineids,
     * businfo_line_name and businfo_stationids hold the station's line ids, their names
     * ("1路(A--B)", towards B) and the line's stop ids there, "|" between.
     */
    public static ArrayList<BusLine> createBusLines(ArrayList<POI> pois, Context context) {
        ArrayList<BusLine> lines = new ArrayList<BusLine>();
        for (int i = 0; pois != null && i < pois.size(); i++) {
            POI poi = pois.get(i);
            Serializable ids = poi.getPoiExtra() == null ? null : poi.getPoiExtra().get("businfo_lineids");
            if (ids == null || ids.toString().isEmpty()) {
                continue;
            }
            String[] id = ids.toString().split("\\|");
            String[] names = String.valueOf(poi.getPoiExtra().get("businfo_line_name")).split("\\|");
            String[] stations = String.valueOf(poi.getPoiExtra().get("businfo_stationids")).split("\\|");
            for (int j = 0; j < id.length; j++) {
                String name = j < names.length ? names[j] : "";
                int towards = name.lastIndexOf("--");
                BusLine line = new BusLine();
                line.id = id[j];
                line.key = line.id + "," + (j < stations.length ? stations[j] : "");
                line.title = BusRouteUtil.formatLineName(name) + "|" + (towards < 0 ? "" : name.substring(towards + 2).replace(")", ""))
                        + "|" + poi.getCityCode();
                line.poiId = poi.getId();
                line.stationName = poi.getName();
                line.longitude = poi.getPoint().getLongitude();
                line.latitude = poi.getPoint().getLatitude();
                lines.add(line);
            }
        }
        return lines;
    }
}
