/*
 * Stand-in for the bus services of the app's servers (host key aos_url), for the bus part. Lines
 * and stations come from the small data file bus_lines.json beside this class (Beijing, city code
 * 010); everything else is computed from the request:
 *   ws/mapapi/poi/busline               bus line search: query_type TQUERY (keywords in the name,
 *                                       ten a page) or IDQ (the line with the id)
 *   ws/mapapi/navigation/bus            bus plans from x1,y1 to x2,y2: rides on the lines whose
 *                                       stations lie near both ends, else a line computed along the
 *                                       way; status 2 (walk) when the ends are under 500 m apart
 *   ws/mapapi/navigation/bus/alterlist  the ride on a line between two of its stations
 *   ws/mapapi/realtimebus/lines         next buses of lines at stations (parallel lists)
 *   ws/mapapi/realtimebus/linesex       every bus running on a line
 *   (POI search)                        the bus stations of the lines with real-time buses, each
 *                                       with its lines (SearchEndpoints asks for them)
 *   page/subway                         the subway map page (subway_url): lists the subway lines
 *                                       and stations of the city whose adcode follows '#'
 * Buses leave the first station every interval (the middle of the line's "3-5分钟") counted from
 * midnight and run 2 minutes a station, so the answers follow the clock.
 */
package standin.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.io.IOException;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BusEndpoints implements AppServer.Endpoints {
    static final int SECONDS_PER_STATION = 120;
    static final double WALK_SPEED = 1.2;
    static final double MAX_WALK = 2000;
    static final String[] CITY = {"010", "110000", "110100"};

    @Override
    public void register(AppServer server) {
        server.handle("ws/mapapi/poi/busline", BusEndpoints::searchLines);
        server.handle("ws/mapapi/navigation/bus", BusEndpoints::routePlans);
        server.handle("ws/mapapi/navigation/bus/alterlist", BusEndpoints::alterList);
        server.handle("ws/mapapi/realtimebus/lines", BusEndpoints::realTime);
        server.handle("ws/mapapi/realtimebus/linesex", BusEndpoints::realTimeLine);
        server.handle("page/subway", BusEndpoints::subwayPage);
    }

    static JSONArray lines() throws Exception {
        return new JSONArray(new String(Files.readAllBytes(AppServer.dataFile("bus_lines.json").toPath()),
                StandardCharsets.UTF_8));
    }

    static JSONObject ok() throws Exception {
        return new JSONObject().put("code", 1).put("result", true).put("message", "Successful.");
    }

    static boolean inCity(String city) {
        if (city == null || city.isEmpty()) {
            return true;
        }
        for (String c : CITY) {
            if (c.equals(city)) {
                return true;
            }
        }
        return false;
    }

    /** Metres between two points (longitude, latitude). */
    static double distance(double lon1, double lat1, double lon2, double lat2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * 6378137.0 * Math.asin(Math.min(1.0, Math.sqrt(a)));
    }

    static double stationLength(JSONArray stations, int from, int to) throws Exception {
        double length = 0;
        for (int i = from; i < to; i++) {
            JSONArray a = stations.getJSONArray(i);
            JSONArray b = stations.getJSONArray(i + 1);
            length += distance(a.getDouble(2), a.getDouble(3), b.getDouble(2), b.getDouble(3));
        }
        return length;
    }

    /** The middle of "3-5分钟", in seconds. */
    static int interval(JSONObject line) throws Exception {
        String[] parts = line.optString("interval", "5").replaceAll("[^0-9-]", "").split("-");
        int sum = 0;
        for (String p : parts) {
            sum += p.isEmpty() ? 5 : Integer.parseInt(p);
        }
        return Math.max(1, sum / parts.length) * 60;
    }

    // ---- bus line search ----

    static JSONObject lineJson(JSONObject line) throws Exception {
        JSONArray stations = line.getJSONArray("stations");
        JSONObject json = new JSONObject();
        for (String key : new String[]{"id", "name", "key_name", "front_name", "terminal_name", "type", "start_time",
                "end_time", "interval", "basic_price", "total_price", "areacode", "realtime"}) {
            json.put(key, line.get(key));
        }
        StringBuilder xs = new StringBuilder();
        StringBuilder ys = new StringBuilder();
        JSONArray list = new JSONArray();
        for (int i = 0; i < stations.length(); i++) {
            JSONArray s = stations.getJSONArray(i);
            xs.append(i > 0 ? "," : "").append(s.getDouble(2));
            ys.append(i > 0 ? "," : "").append(s.getDouble(3));
            list.put(new JSONObject().put("station_id", s.getString(0)).put("poiid1", s.getString(0))
                    .put("name", s.getString(1)).put("xy_coords", s.getDouble(2) + ";" + s.getDouble(3)).put("status", 1));
        }
        json.put("xs", xs.toString()).put("ys", ys.toString()).put("stations", list);
        json.put("length", (int) stationLength(stations, 0, stations.length() - 1));
        return json;
    }

    static AppServer.Response searchLines(AppServer.Request request) throws Exception {
        JSONArray all = lines();
        List<JSONObject> found = new ArrayList<JSONObject>();
        String type = request.param("query_type", "TQUERY");
        String keywords = request.param("keywords", "").trim();
        if (inCity(request.param("city"))) {
            for (int i = 0; i < all.length(); i++) {
                JSONObject line = all.getJSONObject(i);
                boolean match = "IDQ".equals(type) ? line.getString("id").equals(request.param("id"))
                        : !keywords.isEmpty() && (line.getString("name").contains(keywords)
                        || keywords.contains(line.getString("key_name")));
                if (match) {
                    found.add(line);
                }
            }
        }
        int size = Math.max(1, Integer.parseInt(request.param("pagesize", "10")));
        int page = Math.max(1, Integer.parseInt(request.param("pagenum", "1")));
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * size; i < Math.min(found.size(), page * size); i++) {
            list.put(lineJson(found.get(i)));
        }
        JSONObject answer = ok().put("total", found.size()).put("busline_count", list.length()).put("busline_list", list);
        if ("IDQ".equals(type)) {
            answer.put("lineid", request.param("id", ""));
        }
        return AppServer.Response.json(answer);
    }

    /**
     * The stations of the lines with real-time buses, as POIs (category 公交站): businfo_lineids,
     * businfo_line_name and businfo_stationids give the lines' ids, names and stop ids there, "|"
     * between.
     */
    static List<SearchEndpoints.Poi> stations() throws IOException {
        Map<String, SearchEndpoints.Poi> found = new LinkedHashMap<String, SearchEndpoints.Poi>();
        Map<String, String[]> lines = new LinkedHashMap<String, String[]>();
        try {
            JSONArray all = lines();
            for (int i = 0; i < all.length(); i++) {
                JSONObject line = all.getJSONObject(i);
                JSONArray stations = line.getJSONArray("stations");
                for (int j = 0; line.optInt("realtime") == 1 && j < stations.length(); j++) {
                    JSONArray s = stations.getJSONArray(j);
                    String[] at = lines.get(s.getString(0));
                    if (at == null) {
                        SearchEndpoints.Poi p = new SearchEndpoints.Poi();
                        p.id = s.getString(0);
                        p.name = s.getString(1);
                        p.category = "公交站";
                        p.typecode = "150700";
                        p.address = p.tel = "";
                        p.lon = s.getDouble(2);
                        p.lat = s.getDouble(3);
                        p.adcode = CITY[2];
                        p.citycode = CITY[0];
                        p.cityname = "北京市";
                        found.put(p.id, p);
                        lines.put(p.id, at = new String[]{line.getString("id"), line.getString("name"), p.id});
                    } else {
                        at[0] += "|" + line.getString("id");
                        at[1] += "|" + line.getString("name");
                        at[2] += "|" + s.getString(0);
                    }
                }
            }
        } catch (Exception e) {
            throw new IOException(e);
        }
        for (SearchEndpoints.Poi p : found.values()) {
            String[] at = lines.get(p.id);
            p.more = ",\"businfo_lineids\":" + SearchEndpoints.str(at[0]) + ",\"businfo_line_name\":"
                    + SearchEndpoints.str(at[1]) + ",\"businfo_stationids\":" + SearchEndpoints.str(at[2]);
        }
        return new ArrayList<SearchEndpoints.Poi>(found.values());
    }

    // ---- bus plans ----

    /** A ride on line from station index on to off (on < off), with the walk before it. */
    static JSONObject section(JSONObject line, int on, int off, double walk) throws Exception {
        JSONArray stations = line.getJSONArray("stations");
        JSONArray first = stations.getJSONArray(on);
        JSONArray last = stations.getJSONArray(off);
        double ride = stationLength(stations, on, off);
        boolean subway = line.getInt("type") == 2 || line.getInt("type") == 3 || line.getInt("type") == 10;
        JSONObject json = new JSONObject();
        json.put("busid", line.getString("id")).put("busname", line.getString("name"))
                .put("bus_key_name", line.getString("key_name")).put("bustype", line.getInt("type"))
                .put("color", subway ? "#c23a30" : "#3385ff")
                .put("startid", first.getString(0)).put("startname", first.getString(1))
                .put("endid", last.getString(0)).put("endname", last.getString(1))
                .put("starttime", hhmm(line.getString("start_time"))).put("endtime", hhmm(line.getString("end_time")))
                .put("interval", line.optString("interval")).put("realtime", line.optInt("realtime"))
                .put("driverlength", (int) ride).put("drivertime", (off - on) * SECONDS_PER_STATION)
                .put("footlength", (int) walk).put("foottime", (int) (walk / WALK_SPEED));
        JSONArray list = new JSONArray();
        StringBuilder xs = new StringBuilder();
        StringBuilder ys = new StringBuilder();
        for (int i = on; i <= off; i++) {
            JSONArray s = stations.getJSONArray(i);
            list.put(new JSONObject().put("id", s.getString(0)).put("name", s.getString(1))
                    .put("xy", s.getDouble(2) + "," + s.getDouble(3)));
            xs.append(i > on ? "," : "").append(s.getDouble(2));
            ys.append(i > on ? "," : "").append(s.getDouble(3));
        }
        return json.put("stations", list).put("xs", xs.toString()).put("ys", ys.toString());
    }

    static String hhmm(String time) {
        return time.length() == 4 ? time.substring(0, 2) + ":" + time.substring(2) : time;
    }

    /** Nearest station of the line to the point: {index, metres}. */
    static double[] nearest(JSONArray stations, double lon, double lat) throws Exception {
        double[] best = {-1, Double.MAX_VALUE};
        for (int i = 0; i < stations.length(); i++) {
            JSONArray s = stations.getJSONArray(i);
            double d = distance(lon, lat, s.getDouble(2), s.getDouble(3));
            if (d < best[1]) {
                best[0] = i;
                best[1] = d;
            }
        }
        return best;
    }

    /** A line along the way, with a station every kilometre or so. */
    static JSONObject computedLine(double x1, double y1, double x2, double y2) throws Exception {
        int n = Math.max(2, (int) Math.round(distance(x1, y1, x2, y2) / 1000)) + 1;
        int number = (int) (Math.abs(Math.round(x1 * 1000) * 31 + Math.round(y2 * 1000)) % 900) + 100;
        JSONArray stations = new JSONArray();
        for (int i = 0; i < n; i++) {
            double t = i / (double) (n - 1);
            stations.put(new JSONArray().put("SYN" + number + "_" + i).put(number + "路" + (i + 1) + "站")
                    .put(x1 + (x2 - x1) * t).put(y1 + (y2 - y1) * t));
        }
        return new JSONObject().put("id", "SYN" + number).put("name", number + "路").put("key_name", number + "路")
                .put("type", 1).put("start_time", "0600").put("end_time", "2200").put("interval", "8-12分钟")
                .put("basic_price", "2").put("realtime", 0).put("stations", stations);
    }

    static AppServer.Response routePlans(AppServer.Request request) throws Exception {
        double x1 = Double.parseDouble(request.param("x1", "0"));
        double y1 = Double.parseDouble(request.param("y1", "0"));
        double x2 = Double.parseDouble(request.param("x2", "0"));
        double y2 = Double.parseDouble(request.param("y2", "0"));
        double direct = distance(x1, y1, x2, y2);
        JSONObject answer = ok().put("start", x1 + "," + y1).put("end", x2 + "," + y2);
        if (direct < 500) {
            return AppServer.Response.json(answer.put("status", 2).put("buslist", new JSONArray()));
        }
        int minute = requestMinute(request.param("time"));
        JSONArray all = lines();
        JSONArray plans = new JSONArray();
        for (int i = 0; i < all.length() && plans.length() < 3; i++) {
            JSONObject line = all.getJSONObject(i);
            JSONArray stations = line.getJSONArray("stations");
            double[] on = nearest(stations, x1, y1);
            double[] off = nearest(stations, x2, y2);
            if (on[0] < off[0] && on[1] < MAX_WALK && off[1] < MAX_WALK) {
                plans.put(plan(line, (int) on[0], (int) off[0], on[1], off[1], minute));
            }
        }
        if (plans.length() == 0) {
            JSONObject line = computedLine(x1, y1, x2, y2);
            plans.put(plan(line, 0, line.getJSONArray("stations").length() - 1, 0, 0, minute));
        }
        int taxiKm = (int) Math.ceil(direct / 1000);
        return AppServer.Response.json(answer.put("status", 0).put("buslist", plans)
                .put("taxi_price", 13 + (int) (Math.max(0, taxiKm - 3) * 2.3)).put("taxi_time", (int) (direct / 8)));
    }

    static JSONObject plan(JSONObject line, int on, int off, double walkStart, double walkEnd, int minute) throws Exception {
        JSONObject section = section(line, on, off, walkStart);
        int ride = section.getInt("drivertime");
        int walk = (int) ((walkStart + walkEnd) / WALK_SPEED);
        int start = Integer.parseInt(line.getString("start_time"));
        int end = Integer.parseInt(line.getString("end_time"));
        int hhmm = minute / 60 * 100 + minute % 60;
        return new JSONObject().put("expense", Integer.parseInt(line.optString("basic_price", "2")))
                .put("expensetime", ride + walk + interval(line) / 2)
                .put("alllength", (int) (section.getInt("driverlength") + walkStart + walkEnd))
                .put("allfootlength", (int) (walkStart + walkEnd)).put("footstart", (int) walkStart)
                .put("footend", (int) walkEnd).put("footendtime", (int) (walkEnd / WALK_SPEED))
                .put("time_tag", hhmm < start || hhmm > end ? 2 : 0)
                .put("segmentlist", new JSONArray().put(section));
    }

    /** Minute of the day of "H-m", else of now. */
    static int requestMinute(String time) {
        if (time != null && time.matches("\\d{1,2}-\\d{1,2}")) {
            String[] p = time.split("-");
            return Integer.parseInt(p[0]) * 60 + Integer.parseInt(p[1]);
        }
        Calendar now = Calendar.getInstance();
        return now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
    }

    static AppServer.Response alterList(AppServer.Request request) throws Exception {
        JSONArray all = lines();
        for (int i = 0; i < all.length(); i++) {
            JSONObject line = all.getJSONObject(i);
            if (!line.getString("id").equals(request.param("line"))) {
                continue;
            }
            JSONArray stations = line.getJSONArray("stations");
            int on = -1;
            int off = -1;
            for (int j = 0; j < stations.length(); j++) {
                String id = stations.getJSONArray(j).getString(0);
                on = id.equals(request.param("sstid")) ? j : on;
                off = id.equals(request.param("tstid")) ? j : off;
            }
            if (on >= 0 && on < off) {
                return AppServer.Response.json(ok().put("segment", section(line, on, off, 0)));
            }
        }
        return AppServer.Response.json(new JSONObject().put("code", 7).put("result", false).put("message", "No record found."));
    }

    // ---- real-time buses ----

    /** Seconds until the next buses reach station index of the line, the nearest first. */
    static int[] arrivals(JSONObject line, int index, int count) throws Exception {
        int every = interval(line);
        Calendar now = Calendar.getInstance();
        int seconds = now.get(Calendar.HOUR_OF_DAY) * 3600 + now.get(Calendar.MINUTE) * 60 + now.get(Calendar.SECOND);
        int travel = index * SECONDS_PER_STATION;
        int sinceLast = Math.floorMod(seconds - travel, every);
        int[] result = new int[count];
        for (int k = 0; k < count; k++) {
            result[k] = (every - sinceLast) % every + k * every;
        }
        return result;
    }

    static JSONObject trip(JSONArray stations, int index, int arrival) throws Exception {
        int left = (arrival + SECONDS_PER_STATION - 1) / SECONDS_PER_STATION;
        int at = Math.max(0, index - left);
        JSONArray where = stations.getJSONArray(at);
        return new JSONObject().put("arrival", arrival).put("station_left", left).put("speed", 20).put("speed_avg", 18)
                .put("dis", (int) stationLength(stations, at, index)).put("x", where.getDouble(2)).put("y", where.getDouble(3));
    }

    static AppServer.Response realTime(AppServer.Request request) throws Exception {
        String[] lineIds = request.param("lines", "").split(",");
        String[] stationIds = request.param("stations", "").split(",");
        JSONArray all = lines();
        JSONArray buses = new JSONArray();
        for (int k = 0; k < Math.min(lineIds.length, stationIds.length); k++) {
            for (int i = 0; i < all.length(); i++) {
                JSONObject line = all.getJSONObject(i);
                if (!line.getString("id").equals(lineIds[k]) || line.optInt("realtime") != 1) {
                    continue;
                }
                JSONArray stations = line.getJSONArray("stations");
                for (int j = 0; j < stations.length(); j++) {
                    if (stations.getJSONArray(j).getString(0).equals(stationIds[k])) {
                        JSONArray trips = new JSONArray();
                        for (int arrival : arrivals(line, j, 2)) {
                            if ((arrival + SECONDS_PER_STATION - 1) / SECONDS_PER_STATION <= j) {
                                trips.put(trip(stations, j, arrival));
                            }
                        }
                        buses.put(new JSONObject().put("line", lineIds[k]).put("station", stationIds[k]).put("trip", trips));
                    }
                }
            }
        }
        return AppServer.Response.json(ok().put("buses", buses));
    }

    static AppServer.Response realTimeLine(AppServer.Request request) throws Exception {
        JSONArray all = lines();
        JSONArray buses = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject line = all.getJSONObject(i);
            if (!line.getString("id").equals(request.param("lines")) || line.optInt("realtime") != 1) {
                continue;
            }
            JSONArray stations = line.getJSONArray("stations");
            int last = stations.length() - 1;
            JSONArray trips = new JSONArray();
            JSONArray st = new JSONArray();
            int[] toEnd = arrivals(line, last, last * SECONDS_PER_STATION / interval(line) + 1);
            for (int t = 0; t < toEnd.length; t++) {
                int stationsLeft = (toEnd[t] + SECONDS_PER_STATION - 1) / SECONDS_PER_STATION;
                if (stationsLeft > last) {
                    continue;
                }
                int atIndex = last - stationsLeft;
                JSONArray at = stations.getJSONArray(atIndex);
                JSONArray next = stations.getJSONArray(Math.min(last, atIndex + 1));
                trips.put(new JSONObject().put("i", String.valueOf(t + 1)).put("x", String.valueOf(at.getDouble(2)))
                        .put("y", String.valueOf(at.getDouble(3))).put("stid", next.getString(0)).put("s", "1")
                        .put("d", "0").put("t", "0"));
            }
            for (int j = 0; j < stations.length(); j++) {
                JSONArray td = new JSONArray();
                int[] next = arrivals(line, j, 1);
                int left = (next[0] + SECONDS_PER_STATION - 1) / SECONDS_PER_STATION;
                if (left <= j) {
                    td.put(new JSONObject().put("ti", "1").put("d", String.valueOf((int) stationLength(stations, j - left, j)))
                            .put("t", String.valueOf(next[0])).put("ls", String.valueOf(left)));
                }
                st.put(new JSONObject().put("id", stations.getJSONArray(j).getString(0))
                        .put("tw", left == 0 ? "1" : "0").put("ta", String.valueOf(td.length())).put("td", td));
            }
            buses.put(new JSONObject().put("line", line.getString("id")).put("trip", trips).put("st", st));
        }
        return AppServer.Response.json(ok().put("buses", buses));
    }

    // ---- subway map page ----

    /** The subway lines of the data file by adcode (its city code 010 is Beijing, 110000). */
    static AppServer.Response subwayPage(AppServer.Request request) throws Exception {
        JSONArray all = lines();
        JSONObject byCity = new JSONObject();
        JSONArray beijing = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject line = all.getJSONObject(i);
            int type = line.getInt("type");
            if (type == 2 || type == 3 || type == 10) {
                JSONArray names = new JSONArray();
                JSONArray stations = line.getJSONArray("stations");
                for (int j = 0; j < stations.length(); j++) {
                    names.put(stations.getJSONArray(j).getString(1));
                }
                beijing.put(new JSONObject().put("name", line.getString("name")).put("stations", names));
            }
        }
        byCity.put("110000", beijing);
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>地铁图</title></head><body>"
                + "<div id=\"map\"></div><script>var data=" + byCity + ";"
                + "var code=(location.hash||'#').substring(1).split('&')[0];var lines=data[code]||[];"
                + "var out=lines.length?'':'<p>暂无该城市的地铁图</p>';"
                + "for(var i=0;i<lines.length;i++){out+='<h3>'+lines[i].name+'</h3><p>'+lines[i].stations.join(' - ')+'</p>';}"
                + "document.getElementById('map').innerHTML=out;</script></body></html>";
        return AppServer.Response.bytes("text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
    }
}
