/*
 * Stand-in for the app servers' endpoints of the traffic part's jobs (see AppServer): traffic
 * event reports (aos_sns_url ws/archive/trafficevent_update) kept in memory and answered back as
 * the event tiles of the map (aos_url ws/transfer/auth/clusterservice/messagehandle); accident
 * alarms (ws/archive/traffic_alarm); map error reports (ws/feedback/report), at most
 * REPORTS_PER_DAY a device a day; the message box pull (ws/msgbox/pull2) answered from
 * traffic_msgbox.json beside this file, by city and after the client's cursor; and the traffic
 * top board (ws/traffic/topboard), the congested roads of the city's reports (named from
 * search_pois.txt by position when a report has no address), ranked; booked commute
 * routes (ws/archive/my_traffic_xy_book[_batch|_info]).
 */
package standin.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class TrafficEndpoints implements AppServer.Endpoints {

    static final int REPORTS_PER_DAY = 20;

    /** Traffic events reported so far: their form fields. */
    public static final List<Map<String, String>> EVENTS = new CopyOnWriteArrayList<Map<String, String>>();
    /** Commute routes booked so far, by id. */
    public static final Map<String, JSONObject> ROUTES = new java.util.concurrent.ConcurrentHashMap<String, JSONObject>();
    /** Accident alarms raised so far. */
    public static final List<Map<String, String>> ALARMS = new CopyOnWriteArrayList<Map<String, String>>();
    /** Map error reports so far. */
    public static final List<Map<String, String>> ERROR_REPORTS = new CopyOnWriteArrayList<Map<String, String>>();
    /** Messages a test puts after those of traffic_msgbox.json, such as a withdrawal ("ope":"delete"). */
    public static final List<JSONObject> MORE_MESSAGES = new CopyOnWriteArrayList<JSONObject>();

    @Override
    public void register(AppServer server) {
        server.handle("ws/archive/trafficevent_update", this::trafficEvent);
        server.handle("ws/transfer/auth/clusterservice/messagehandle", this::trafficTiles);
        server.handle("ws/archive/traffic_alarm", this::trafficAlarm);
        server.handle("ws/archive/traffic_alarm_list", this::trafficAlarmList);
        server.handle("ws/archive/traffic_roadinfo", this::roadInfo);
        server.handle("ws/feedback/report", this::errorReport);
        server.handle("ws/archive/my_traffic_xy_book", this::bookRoute);
        server.handle("ws/archive/my_traffic_xy_book_batch", this::bookRoutes);
        server.handle("ws/archive/my_traffic_xy_book_info", this::bookedRoutes);
        server.handle("ws/msgbox/pull2", this::messages);
        server.handle("page/illegal", this::illegalPage);
        server.handle("page/activities", this::activitiesPage);
        server.handle("traffic_alarm", this::alarmPage);
        server.handle("ws/traffic/topboard", this::topBoard);
    }

    static JSONObject answer(boolean ok, int code, String message) throws Exception {
        return new JSONObject().put("result", ok).put("code", code).put("message", message);
    }

    /** The form fields of a query, urlencoded or multipart body (files are left out). */
    static Map<String, String> fields(AppServer.Request request) {
        Map<String, String> fields = new LinkedHashMap<String, String>(request.params());
        String type = request.header("Content-Type");
        if (type == null || !type.startsWith("multipart/") || type.indexOf("boundary=") < 0) {
            return fields;
        }
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "").trim();
        String body = new String(request.body, StandardCharsets.ISO_8859_1);
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) {
                continue;
            }
            String headers = part.substring(0, headerEnd);
            int nameAt = headers.indexOf("name=\"");
            if (nameAt < 0 || headers.contains("filename=")) {
                continue;
            }
            String name = headers.substring(nameAt + 6, headers.indexOf('"', nameAt + 6));
            String value = part.substring(headerEnd + 4);
            if (value.endsWith("\r\n")) {
                value = value.substring(0, value.length() - 2);
            }
            fields.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
        return fields;
    }

    /** A traffic event needs a position and its layer; it gets an id and shows in the tiles. */
    AppServer.Response trafficEvent(AppServer.Request request) throws Exception {
        Map<String, String> event = fields(request);
        if (parse(event.get("longitude")) == null || parse(event.get("latitude")) == null
                || event.get("layerid") == null) {
            return AppServer.Response.json(answer(false, 2, "position and layer required"));
        }
        event.put("id", String.valueOf(EVENTS.size() + 1));
        EVENTS.add(event);
        JSONArray notice = new JSONArray().put(new JSONObject().put("style", "1").put("content", "发表成功,正在审核"));
        return AppServer.Response.json(answer(true, 1, "").put("id", event.get("id")).put("_notice_", notice));
    }

    static Double parse(String number) {
        try {
            return number == null ? null : Double.valueOf(number);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The 20th-level map pixel of a longitude / latitude (Web Mercator, 256-pixel tiles). */
    static long[] pixel20(double lon, double lat) {
        double size = 256.0 * (1 << 20);
        double sin = Math.sin(Math.max(-85.05, Math.min(85.05, lat)) * Math.PI / 180);
        long x = (long) ((lon + 180) / 360 * size);
        long y = (long) ((0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * size);
        return new long[] {x, y};
    }

    /** The reported events in each asked tile ("x,y,level" triples in body.tileids). */
    AppServer.Response trafficTiles(AppServer.Request request) throws Exception {
        JSONObject body = new JSONObject(request.param("body", "{}"));
        String[] ids = body.optString("tileids", "").split(",");
        JSONArray tiles = new JSONArray();
        for (int i = 0; i + 2 < ids.length; i += 3) {
            long tx = Long.parseLong(ids[i].trim());
            long ty = Long.parseLong(ids[i + 1].trim());
            int level = Integer.parseInt(ids[i + 2].trim());
            int shift = 20 - level + 8;
            JSONArray topics = new JSONArray();
            for (Map<String, String> event : EVENTS) {
                long[] p = pixel20(parse(event.get("longitude")), parse(event.get("latitude")));
                if (p[0] >> shift == tx && p[1] >> shift == ty) {
                    topics.put(new JSONObject().put("id", Integer.parseInt(event.get("id"))).put("x", p[0]).put("y", p[1])
                            .put("layertag", parseInt(event.get("layertag"))).put("praise", 0).put("criticism", 0));
                }
            }
            tiles.put(new JSONObject().put("name", tx + "," + ty + "," + level).put("topics", topics));
        }
        return AppServer.Response.json(answer(true, 1, "").put("tiles", tiles));
    }

    static int parseInt(String number) {
        try {
            return number == null ? 0 : Integer.parseInt(number.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** An accident alarm needs an 11-digit mobile and a position; the answer links its page. */
    AppServer.Response trafficAlarm(AppServer.Request request) throws Exception {
        Map<String, String> alarm = fields(request);
        String mobile = alarm.get("mobile");
        if (mobile == null || !mobile.matches("\\d{11}") || parse(alarm.get("lon")) == null || parse(alarm.get("lat")) == null) {
            return AppServer.Response.json(answer(false, 2, "mobile and position required").put("code", "2"));
        }
        alarm.put("id", String.valueOf(ALARMS.size() + 1));
        ALARMS.add(alarm);
        return AppServer.Response.json(answer(true, 1, "").put("code", "1").put("desc", "已报警")
                .put("h5url", AppServer.start().baseUrl() + "traffic_alarm/" + alarm.get("id")));
    }

    static AppServer.Response page(String title, String body) {
        return AppServer.Response.bytes("text/html; charset=utf-8", ("<html><head><title>" + title + "</title></head><body><h1>"
                + title + "</h1>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8));
    }

    /** The car-violation lookup for the city (adcode) and the bound phone, when given. */
    AppServer.Response illegalPage(AppServer.Request request) throws Exception {
        String adcode = request.param("adcode", "");
        boolean phone = request.param("phone") != null;
        return page("违章查询", "<p>城市 " + (adcode.isEmpty() ? "未知" : adcode) + "</p><p>"
                + (phone ? "已绑定手机，暂无违章记录" : "请绑定手机后查询") + "</p>");
    }

    /** The campaigns: the activity messages of the message box data. */
    AppServer.Response activitiesPage(AppServer.Request request) throws Exception {
        JSONArray all = new JSONObject(new String(Files.readAllBytes(AppServer.dataFile("traffic_msgbox.json").toPath()),
                StandardCharsets.UTF_8)).getJSONArray("msgs");
        StringBuilder list = new StringBuilder("<ul>");
        for (int i = 0; i < all.length(); i++) {
            JSONObject msg = all.getJSONObject(i);
            if ("type_activity".equals(msg.optString("type"))) {
                list.append("<li>").append(msg.optString("title")).append("：").append(msg.optString("content")).append("</li>");
            }
        }
        return page("活动", list.append("</ul>").toString());
    }

    /** The page of a raised alarm (traffic_alarm/<id>). */
    AppServer.Response alarmPage(AppServer.Request request) throws Exception {
        String id = request.path.substring(request.path.lastIndexOf('/') + 1);
        for (Map<String, String> alarm : ALARMS) {
            if (id.equals(alarm.get("id"))) {
                return page("事故报警", "<p>报警已受理，编号 " + id + "</p><p>"
                        + ("1".equals(alarm.get("is_hurt")) ? "有人受伤，已通知急救" : "无人受伤") + "</p>");
            }
        }
        return AppServer.Response.status(404, "no such alarm");
    }

    /** The alarms this device (diu) raised, newest first. */
    AppServer.Response trafficAlarmList(AppServer.Request request) throws Exception {
        String device = request.param("diu", "");
        JSONArray alarms = new JSONArray();
        for (int i = ALARMS.size() - 1; i >= 0; i--) {
            Map<String, String> alarm = ALARMS.get(i);
            if (device.equals(alarm.get("diu"))) {
                alarms.put(new JSONObject().put("id", alarm.get("id")).put("type", alarm.get("type"))
                        .put("lon", alarm.get("lon")).put("lat", alarm.get("lat")).put("is_hurt", alarm.get("is_hurt")));
            }
        }
        return AppServer.Response.json(answer(true, 1, "").put("alarms", alarms));
    }

    /** The road at (x, y): the address of the nearest reported event within 500 m. */
    AppServer.Response roadInfo(AppServer.Request request) throws Exception {
        Double x = parse(request.param("x"));
        Double y = parse(request.param("y"));
        if (x == null || y == null) {
            return AppServer.Response.json(answer(false, 2, "x and y required"));
        }
        String name = null;
        double best = 500;
        for (Map<String, String> event : EVENTS) {
            Double lon = parse(event.get("longitude"));
            Double lat = parse(event.get("latitude"));
            if (lon == null || lat == null || event.get("address") == null) {
                continue;
            }
            double dx = (lon - x) * 111320 * Math.cos(Math.toRadians(y));
            double dy = (lat - y) * 110540;
            double meters = Math.sqrt(dx * dx + dy * dy);
            if (meters <= best) {
                best = meters;
                name = event.get("address");
            }
        }
        JSONObject road = new JSONObject().put("name", name == null ? "" : name).put("type", "")
                .put("status", "").put("description", name == null ? "" : "当前位于" + name);
        return AppServer.Response.json(answer(true, 1, "").put("road", road));
    }

    /** A booked commute route needs both ends and a time; it gets an id. */
    static String book(String owner, JSONObject route) throws Exception {
        if (route.optString("start").isEmpty() || route.optString("end").isEmpty() || !route.has("time")) {
            return null;
        }
        String id = route.optString("id", "");
        if (id.isEmpty()) {
            id = "R" + (ROUTES.size() + 1);
        }
        ROUTES.put(id, route.put("id", id).put("owner", owner));
        return id;
    }

    static String owner(AppServer.Request request) {
        return request.param("token", "").isEmpty() ? request.param("tid", "") : request.param("token");
    }

    AppServer.Response bookRoute(AppServer.Request request) throws Exception {
        JSONObject route = new JSONObject();
        for (Map.Entry<String, String> field : request.params().entrySet()) {
            route.put(field.getKey(), field.getValue());
        }
        String id = book(owner(request), route);
        return AppServer.Response.json(id == null ? answer(false, 2, "start, end and time required") : answer(true, 1, "").put("id", id));
    }

    /** The routes of data (a JSON array), in order; "" for each that could not be booked. */
    AppServer.Response bookRoutes(AppServer.Request request) throws Exception {
        JSONArray data = new JSONArray(request.param("data", "[]"));
        JSONArray ids = new JSONArray();
        for (int i = 0; i < data.length(); i++) {
            String id = book(owner(request), data.getJSONObject(i));
            ids.put(id == null ? "" : id);
        }
        return AppServer.Response.json(answer(true, 1, "").put("ids", ids));
    }

    AppServer.Response bookedRoutes(AppServer.Request request) throws Exception {
        String owner = owner(request);
        JSONArray routes = new JSONArray();
        for (JSONObject route : ROUTES.values()) {
            if (owner.equals(route.optString("owner"))) {
                routes.put(route);
            }
        }
        return AppServer.Response.json(answer(true, 1, "").put("routes", routes));
    }

    /** A map error report; code 135 once the device has sent REPORTS_PER_DAY today. */
    AppServer.Response errorReport(AppServer.Request request) throws Exception {
        Map<String, String> report = fields(request);
        String device = report.get("diu");
        long dayStart = System.currentTimeMillis() / 86400000L * 86400000L;
        int today = 0;
        for (Map<String, String> r : ERROR_REPORTS) {
            if (String.valueOf(device).equals(r.get("diu")) && Long.parseLong(r.get("_time")) >= dayStart) {
                today++;
            }
        }
        if (today >= REPORTS_PER_DAY) {
            return AppServer.Response.json(answer(false, 135, "too many reports today"));
        }
        report.put("_time", String.valueOf(System.currentTimeMillis()));
        ERROR_REPORTS.add(report);
        return AppServer.Response.json(answer(true, 1, ""));
    }

    /**
     * The messages of traffic_msgbox.json for the request's city (no adcode: every city) that come
     * after the cursor (vernier, the index of the last message sent), at most pagesize.
     */
    AppServer.Response messages(AppServer.Request request) throws Exception {
        JSONArray all = new JSONObject(new String(Files.readAllBytes(AppServer.dataFile("traffic_msgbox.json").toPath()),
                StandardCharsets.UTF_8)).getJSONArray("msgs");
        for (JSONObject more : MORE_MESSAGES) {
            all.put(more);
        }
        String adcode = request.param("adcode", "");
        int cursor = parseInt(request.param("vernier", "0"));
        int pageSize = Math.max(1, parseInt(request.param("pagesize", "20")));
        JSONArray msgs = new JSONArray();
        int last = cursor;
        for (int i = cursor; i < all.length() && msgs.length() < pageSize; i++) {
            JSONObject msg = all.getJSONObject(i);
            String city = msg.optString("adcode", "");
            if (city.isEmpty() || (adcode.length() >= 4 && adcode.startsWith(city.substring(0, Math.min(4, city.length()))))) {
                msgs.put(msg.put("createdOn", System.currentTimeMillis() - (all.length() - i) * 60000L));
            }
            last = i + 1;
        }
        return AppServer.Response.json(answer(true, 1, "").put("cursor", String.valueOf(last)).put("msgs", msgs));
    }

    /** The place of search_pois.txt nearest the event, within the city radius, or null. */
    static SearchEndpoints.Poi placeOf(Map<String, String> event, List<SearchEndpoints.Poi> places) {
        SearchEndpoints.Poi nearest = null;
        double best = SearchEndpoints.CITY_RADIUS;
        for (SearchEndpoints.Poi p : places) {
            double d = SearchEndpoints.distance(parse(event.get("longitude")), parse(event.get("latitude")), p.lon, p.lat);
            if (d <= best) {
                best = d;
                nearest = p;
            }
        }
        return nearest;
    }

    /**
     * The roads of the city (citycode: the first four adcode digits of the reports' "adcode", or
     * every report) with congestion reports (layer 1055, as the app's report dialog sends them),
     * ranked by their count; listindex 2 ranks by the latest report instead. A report without an
     * address is on the road of the nearest place of search_pois.txt (its address without the
     * house number).
     */
    AppServer.Response topBoard(AppServer.Request request) throws Exception {
        String city = request.param("citycode", "");
        String index = request.param("listindex", "1");
        final Map<String, int[]> roads = new LinkedHashMap<String, int[]>();
        int order = 0;
        List<SearchEndpoints.Poi> places = SearchEndpoints.load();
        for (Map<String, String> event : EVENTS) {
            SearchEndpoints.Poi place = event.get("address") == null ? placeOf(event, places) : null;
            String road = place == null ? event.get("address") : place.address.replaceAll("[0-9-]+号$", "");
            String adcode = event.get("adcode");
            if (road == null || !"1055".equals(event.get("layerid"))
                    || (!city.isEmpty() && adcode != null && !adcode.startsWith(city))) {
                continue;
            }
            int[] stat = roads.get(road);
            if (stat == null) {
                stat = new int[2];
                roads.put(road, stat);
            }
            stat[0]++;
            stat[1] = ++order;
        }
        List<String> ranked = new ArrayList<String>(roads.keySet());
        final int key = "2".equals(index) ? 1 : 0;
        Collections.sort(ranked, (a, b) -> roads.get(b)[key] - roads.get(a)[key]);
        JSONArray items = new JSONArray();
        for (String road : ranked) {
            int count = roads.get(road)[0];
            items.put(new JSONObject().put("name", road).put("description", count + "条拥堵上报")
                    .put("status", count >= 3 ? "拥堵" : count == 2 ? "缓行" : "畅通").put("value", count)
                    .put("jam", String.valueOf(count)).put("speed", String.valueOf(Math.max(5, 40 - 10 * count))));
        }
        JSONObject primary = new JSONObject().put("id", city).put("label", "拥堵").put("value", city)
                .put("title", "拥堵排行").put("content", "实时拥堵排行").put("url", "");
        JSONArray options = new JSONArray().put(new JSONObject().put("label", "上报最多").put("value", "1"))
                .put(new JSONObject().put("label", "最新上报").put("value", "2"));
        return AppServer.Response.json(new JSONObject().put("code", "120000").put("message", "").put("keyword", "拥堵排行")
                .put("primary", primary).put("filters", new JSONArray()).put("options", options)
                .put("groups", new JSONArray().put(new JSONObject().put("key", index).put("items", items))));
    }
}
