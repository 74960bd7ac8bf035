/*
 * Stand-in for the app servers' endpoints of the voice part's jobs (see AppServer): the voice
 * search (search_aos_url ws/mapapi/poi/voicesearch) and the voice page's example tips
 * (ws/mapapi/poi/voicesearch/tips). The voice search reads the recognised text (keywords) and
 * answers {"code":1, "voice_result":{task_type, sub_task_type, task_result, voice_text, ...}} with
 * the task the text asks for: go home / go to work ("back"), where am I ("locate"), traffic of a
 * city (named, or at the request's point) or from A to B with the car route between them
 * ("traffic", "traffic_ab"), navigation or a route to a place ("navi", "route",
 * the places of that name in the search data file, several when the name is not exact), a chat
 * reply ("talk"), else a POI search ("search", with the POIs of SearchEndpoints for the keywords;
 * "support_joint" when the text names one of them, which a second turn takes as its place). Empty
 * text, and text that names no command and no place of the search data, answer code 7 without a
 * route: no result.
 */
package standin.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class VoiceEndpoints implements AppServer.Endpoints {

    @Override
    public void register(AppServer server) {
        server.handle("ws/mapapi/poi/voicesearch", VoiceEndpoints::voiceSearch);
        server.handle("ws/mapapi/poi/voicesearch/tips", VoiceEndpoints::tips);
    }

    static AppServer.Response tips(AppServer.Request request) throws Exception {
        JSONArray tips = new JSONArray();
        if ("1".equals(request.param("mode"))) {
            tips.put("Navigate to the airport").put("Go home").put("How is the traffic ahead");
        } else {
            tips.put("Coffee nearby").put("Where am I").put("Route to the railway station");
        }
        return AppServer.Response.json(new JSONObject().put("code", 1).put("tips", tips));
    }

    static AppServer.Response voiceSearch(AppServer.Request request) throws Exception {
        String text = request.param("keywords", "").trim();
        String lower = text.toLowerCase(Locale.ROOT);
        JSONObject result = new JSONObject().put("keyword", text).put("session_id", "s" + Math.abs(text.hashCode()));
        JSONObject answer = new JSONObject().put("code", 1).put("voice_result", result);
        if (text.isEmpty()) {
            result.put("route_not_found", "0");
            return AppServer.Response.json(answer.put("code", 7));
        }
        if (lower.matches(".*\\b(go|take me|back) home\\b.*") || text.contains("回家")) {
            task(result, "back", "back_home", "Going home");
        } else if (lower.matches(".*\\b(go to|back to) (work|the office|company)\\b.*") || text.contains("去公司")) {
            task(result, "back", "back_company", "Going to work");
        } else if (lower.contains("where am i") || text.contains("我在哪")) {
            task(result, "locate", "", "Here is your position");
        } else if (lower.contains("traffic") || text.contains("路况")) {
            traffic(result, text, lower, request);
        } else if (lower.startsWith("navigate to ") || lower.startsWith("route to ") || text.startsWith("导航到")) {
            boolean navi = lower.startsWith("navigate") || text.startsWith("导航");
            String place = text.substring(navi ? (text.startsWith("导航到") ? 3 : 12) : 9).trim();
            route(result, navi ? "navi" : "route", place, request);
        } else if (lower.matches("(hello|hi|thanks|thank you)\\b.*") || text.startsWith("你好")) {
            task(result, "talk", "", "Hello, where would you like to go?");
        } else {
            AppServer.Response found = SearchEndpoints.search(request);
            JSONObject search = new JSONObject(new String(found.body, StandardCharsets.UTF_8));
            JSONObject suggestion = search.optJSONObject("suggestion");
            JSONArray cities = suggestion == null ? null : suggestion.optJSONArray("citys");
            if (search.optInt("total", -1) == 0 && (cities == null || cities.length() == 0)) {
                result.put("route_not_found", "0");
                return AppServer.Response.json(answer.put("code", 7));
            }
            // a search that names a place of the data may join a navigation waiting for its place
            task(result, "search", place(text) != null ? "support_joint" : "", "Here is " + text);
            for (java.util.Iterator<String> keys = search.keys(); keys.hasNext(); ) {
                String key = keys.next();
                if (!answer.has(key)) {
                    answer.put(key, search.get(key));
                }
            }
        }
        return AppServer.Response.json(answer);
    }

    private static void task(JSONObject result, String type, String subType, String voiceText) throws Exception {
        result.put("task_type", type).put("sub_task_type", subType).put("task_result", "SUCCESS").put("voice_text", voiceText);
    }

    /**
     * "traffic from A to B" gives the A-to-B traffic of the two places (navidata: the answer of the
     * car route endpoint between them, Base64; a path per route), else the traffic of
     * the city the words name or, failing that, of the city within 50 km of the request's point.
     */
    private static void traffic(JSONObject result, String text, String lower, AppServer.Request request) throws Exception {
        int from = lower.indexOf(" from ");
        int to = lower.lastIndexOf(" to ");
        if (from >= 0 && to > from) {
            SearchEndpoints.Poi a = place(text.substring(from + 6, to).trim());
            SearchEndpoints.Poi b = place(text.substring(to + 4).trim());
            if (a == null || b == null) {
                task(result, "traffic_ab", "", "Those places were not found");
                result.put("task_result", "FAILURE");
                return;
            }
            task(result, "traffic_ab", "", "Traffic from " + a.name + " to " + b.name);
            byte[] route;
            try (java.io.InputStream in = new java.net.URL("http://127.0.0.1:" + AppServer.configuredPort() + "/ws/mapapi/navigation/auto?fromX="
                    + a.lon + "&fromY=" + a.lat + "&toX=" + b.lon + "&toY=" + b.lat).openStream()) {
                route = in.readAllBytes();
            }
            // a path per route of the answer (a line of "lon,lat;..." after its 17-byte head), with its length
            JSONArray paths = new JSONArray();
            for (String line : new String(route, 17, route.length - 17, StandardCharsets.UTF_8).trim().split("\n")) {
                String[] points = line.split(";");
                if (line.isEmpty()) {
                    continue;
                }
                double km = 0;
                for (int i = 1; i < points.length; i++) {
                    String[] p = points[i - 1].split(","), q = points[i].split(",");
                    km += SearchEndpoints.distance(Double.parseDouble(p[0]), Double.parseDouble(p[1]), Double.parseDouble(q[0]), Double.parseDouble(q[1])) / 1000;
                }
                paths.put(new JSONObject().put("color", "#00B050").put("length", String.format(Locale.ROOT, "%.1f km", km))
                        .put("statusdesc", "Clear").put("traveltime", Math.max(1, Math.round(km * 2)) + " min"));
            }
            String navidata = java.util.Base64.getEncoder().encodeToString(route);
            result.put("traffic", new JSONObject().put("startLon", a.lon).put("startLat", a.lat).put("startAddr", a.name)
                    .put("endLon", b.lon).put("endLat", b.lat).put("endAddr", b.name).put("navidata", navidata).put("paths", paths));
            return;
        }
        List<SearchEndpoints.Poi> all = SearchEndpoints.load();
        String city = null;
        for (SearchEndpoints.Poi p : all) {
            if (text.contains(p.cityname.replace("市", ""))) {
                city = p.cityname;
            }
        }
        double[] here = SearchEndpoints.center(request);
        for (SearchEndpoints.Poi p : all) {
            if (city == null && here != null && SearchEndpoints.distance(here[0], here[1], p.lon, p.lat) <= SearchEndpoints.CITY_RADIUS) {
                city = p.cityname;
            }
        }
        if (city == null) {
            task(result, "traffic", "", "No traffic data");
            result.put("task_result", "CITY_NOT_SUPPORT");
            return;
        }
        // the city's middle: the middle of its places
        JSONObject centre = new JSONObject(SearchEndpoints.locate(all, city, null)).getJSONObject("locres").getJSONArray("poi_list").getJSONObject(0);
        task(result, "traffic", "", "Traffic in " + city);
        result.put("traffic", new JSONObject().put("longitude", centre.getDouble("longitude")).put("latitude", centre.getDouble("latitude"))
                .put("descriptions", new JSONArray().put("Traffic in " + city + " is clear")));
    }

    /** The destination candidates go in "to"; with several the app asks which one is meant. */
    private static void route(JSONObject result, String type, String place, AppServer.Request request) throws Exception {
        List<SearchEndpoints.Poi> found = places(place);
        if (found.isEmpty()) {
            task(result, "twice", "twice_" + type, "No place called " + place + " was found");
            result.put("route_not_found", "1");
            return;
        }
        task(result, type, "", found.size() > 1 ? "Which " + place + "?"
                : (type.equals("navi") ? "Navigating to " : "Route to ") + found.get(0).name);
        JSONArray to = new JSONArray();
        for (SearchEndpoints.Poi p : found) {
            to.put(new JSONObject().put("name", p.name).put("address", p.address == null ? "" : p.address)
                    .put("x", String.valueOf(p.lon)).put("y", String.valueOf(p.lat)).put("poiid", p.id));
        }
        result.put("navigation", new JSONObject().put("navi_type", "car").put("from", new JSONArray()).put("to", to));
    }

    /**
     * The place named exactly, else the places whose name holds the words (ten at most), else the
     * place that the words name.
     */
    private static List<SearchEndpoints.Poi> places(String words) throws Exception {
        String w = words.toLowerCase(Locale.ROOT);
        List<SearchEndpoints.Poi> found = new ArrayList<SearchEndpoints.Poi>();
        for (SearchEndpoints.Poi p : SearchEndpoints.load()) {
            if (p.name != null && p.name.equalsIgnoreCase(words)) {
                return Collections.singletonList(p);
            }
            if (p.name != null && !w.isEmpty() && p.name.toLowerCase(Locale.ROOT).contains(w) && found.size() < 10) {
                found.add(p);
            }
        }
        SearchEndpoints.Poi named = found.isEmpty() ? place(words) : null;
        if (named != null) {
            found.add(named);
        }
        return found;
    }

    /** The first POI of the search data whose name holds the words. */
    private static SearchEndpoints.Poi place(String words) throws Exception {
        String w = words.toLowerCase(Locale.ROOT);
        for (SearchEndpoints.Poi p : SearchEndpoints.load()) {
            if (p.name != null && !w.isEmpty() && (p.name.toLowerCase(Locale.ROOT).contains(w) || w.contains(p.name.toLowerCase(Locale.ROOT)))) {
                return p;
            }
        }
        return null;
    }
}
