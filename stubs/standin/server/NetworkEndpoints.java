/*
 * Stand-in for the app servers' endpoints of the network part's jobs (see AppServer): scope
 * reminders (operational_url ws/scope_msg/) answered from scope_msgs.json beside this file, and
 * taxi orders (aos_sns_url ws/valueadded/taxi/order/add/ and .../status/) kept in memory with
 * their voice recording, and
 * reverse geocoding (aos_url ws/mapapi/geo/reversecode/): the nearest POI of search_pois.txt, and
 * the home map's requests: the device report (ws/mapapi/device/auth/), a POI by name at a point
 * (search_aos_url ws/mapapi/poidetail/mps/), the POI marks of map tiles (ws/mapapi/poi/mark/) and
 * the wake-up report (ws/mapapi/wakeup/), all from search_pois.txt; and the app-start config
 * (ws/mapapi/appinit): data versions from offline_data.json and scope_msgs.json, the splash
 * campaigns of splash_events.json with dates from today and pictures on this server, and the
 * function switches of FUNCTIONS_ON; short links
 * (ws/shorturl/) kept in memory, each answered at s/<key> by a redirect to its address; and
 * geocoding (ws/mapapi/geo/code/): the POIs of search_pois.txt whose address or name holds the
 * asked address, in the adcode's city.
 */
package standin.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class NetworkEndpoints implements AppServer.Endpoints {

    /** A taxi order is taken by a driver this long after it was placed. */
    static final long TAXI_ACCEPT_MS = 3000;

    private final Map<String, String> shortLinks = new ConcurrentHashMap<String, String>();
    private final Map<String, Object[]> taxiOrders = new ConcurrentHashMap<String, Object[]>();
    private final AtomicInteger orderSeq = new AtomicInteger(1000);

    /** The functions this server has switched on (bus_collect, cashout, log_rew): none until a test's own call. */
    public static final java.util.Set<String> FUNCTIONS_ON = ConcurrentHashMap.newKeySet();
    /** The voice recording that came with each taxi order, by order. */
    public static final Map<String, byte[]> TAXI_VOICES = new ConcurrentHashMap<String, byte[]>();

    @Override
    public void register(AppServer server) {
        server.handle("ws/scope_msg", this::scopeMessages);
        server.handle("ws/valueadded/taxi/order/add", this::taxiOrderAdd);
        server.handle("ws/valueadded/taxi/order/status", this::taxiOrderStatus);
        server.handle("ws/mapapi/geo/reversecode", NetworkEndpoints::reverseGeocode);
        server.handle("ws/mapapi/device/auth", NetworkEndpoints::deviceAuth);
        server.handle("ws/mapapi/poidetail/mps", NetworkEndpoints::poiByName);
        server.handle("ws/mapapi/poi/mark", NetworkEndpoints::poiMarks);
        server.handle("ws/mapapi/appinit", NetworkEndpoints::appInit);
        server.handle("ws/shorturl", this::shortUrl);
        server.handle("ws/mapapi/geo/code", NetworkEndpoints::geocode);
        server.handle("s", req -> {
            String address = shortLinks.get(req.path.substring(req.path.lastIndexOf('/') + 1));
            return address == null ? AppServer.Response.status(404, "no such link")
                    : AppServer.Response.status(302, "").header("Location", address);
        });
        server.handle("ws/mapapi/wakeup", req -> AppServer.Response.json(ok().put("time", req.param("time", ""))));
    }

    /**
     * The city at the point (the adcode of its nearest POI); a city with scenic spots is a tourist
     * city, and a tourist city the device has just come to gets a welcome message.
     */
    static AppServer.Response deviceAuth(AppServer.Request request) throws Exception {
        double lon = SearchEndpoints.parse(request.param("longitude"), Double.NaN);
        double lat = SearchEndpoints.parse(request.param("latitude"), Double.NaN);
        JSONObject answer = ok();
        SearchEndpoints.Poi nearest = null;
        double best = SearchEndpoints.CITY_RADIUS;
        for (SearchEndpoints.Poi p : SearchEndpoints.load()) {
            double d = SearchEndpoints.distance(lon, lat, p.lon, p.lat);
            if (d <= best) {
                best = d;
                nearest = p;
            }
        }
        if (nearest == null) {
            return AppServer.Response.json(answer.put("is_tourist_city", 0).put("display_msg", 0));
        }
        String city = SearchEndpoints.cityAdcode(nearest);
        boolean tourist = false;
        for (SearchEndpoints.Poi p : SearchEndpoints.load()) {
            tourist |= SearchEndpoints.cityAdcode(p).equals(city) && "风景名胜".equals(p.category);
        }
        boolean welcome = tourist && "1".equals(request.param("adcode_changed"));
        return AppServer.Response.json(answer.put("resident_adcode", city).put("current_adcode", city)
                .put("current_city", nearest.cityname).put("is_tourist_city", tourist ? 1 : 0)
                .put("display_msg", welcome ? 1 : 0).put("msg_content", welcome ? "欢迎来到" + nearest.cityname : ""));
    }

    /** The POIs of that name within PLACE_RADIUS of the point, nearest first. */
    static AppServer.Response poiByName(AppServer.Request request) throws Exception {
        double lon = SearchEndpoints.parse(request.param("longitude"), 0);
        double lat = SearchEndpoints.parse(request.param("latitude"), 0);
        String name = request.param("name", "");
        java.util.List<SearchEndpoints.Poi> found = new java.util.ArrayList<SearchEndpoints.Poi>();
        for (SearchEndpoints.Poi p : SearchEndpoints.load()) {
            p.distance = SearchEndpoints.distance(lon, lat, p.lon, p.lat);
            if (p.name.equals(name) && p.distance <= PLACE_RADIUS) {
                found.add(p);
            }
        }
        found.sort(java.util.Comparator.comparingDouble(p -> p.distance));
        return AppServer.Response.json(ok().put("total", found.size()).put("poi_list", poiList(found)));
    }

    /** For each tile "x-y-zoom" of the request, the POIs in it that match the keywords or category. */
    static AppServer.Response poiMarks(AppServer.Request request) throws Exception {
        String words = request.param("keywords", "");
        String category = request.param("category", "");
        JSONArray blocks = new JSONArray();
        for (String tile : request.param("tiles", "").split(";")) {
            String[] xyz = tile.split("-");
            if (xyz.length != 3) {
                continue;
            }
            int x = Integer.parseInt(xyz[0]), y = Integer.parseInt(xyz[1]), z = Integer.parseInt(xyz[2]);
            java.util.List<SearchEndpoints.Poi> in = new java.util.ArrayList<SearchEndpoints.Poi>();
            for (SearchEndpoints.Poi p : SearchEndpoints.load()) {
                boolean wanted = SearchEndpoints.matches(p, words) || category.length() > 0 && p.typecode.startsWith(category);
                if (wanted && tileX(p.lon, z) == x && tileY(p.lat, z) == y) {
                    in.add(p);
                }
            }
            blocks.put(new JSONObject().put("id", tile).put("poi_list", poiList(in)));
        }
        return AppServer.Response.json(ok().put("blocks", blocks));
    }

    /** Web Mercator tile column and row of 256-pixel tiles at the zoom. */
    static int tileX(double lon, int zoom) {
        return (int) Math.floor((lon + 180) / 360 * (1 << zoom));
    }

    static int tileY(double lat, int zoom) {
        double sin = Math.sin(Math.toRadians(lat));
        return (int) Math.floor((0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * (1 << zoom));
    }

    /** POIs in the form of the POI search's poi_list. */
    static JSONArray poiList(java.util.List<SearchEndpoints.Poi> pois) throws Exception {
        JSONArray list = new JSONArray();
        for (SearchEndpoints.Poi p : pois) {
            list.put(new JSONObject().put("id", p.id).put("name", p.name).put("typecode", p.typecode)
                    .put("address", p.address).put("tel", p.tel).put("longitude", p.lon).put("latitude", p.lat)
                    .put("adcode", p.adcode).put("citycode", p.citycode).put("cityname", p.cityname)
                    .put("distance", Math.round(Math.max(p.distance, 0))));
        }
        return list;
    }

    /** Places whose address or name holds the address (code 7 for none), nearest the city's first. */
    static AppServer.Response geocode(AppServer.Request request) throws Exception {
        String address = request.param("address", "").trim();
        String adcode = request.param("adcode", "");
        String city = adcode.length() >= 4 ? adcode.substring(0, 4) : "";
        java.util.List<SearchEndpoints.Poi> found = new java.util.ArrayList<SearchEndpoints.Poi>();
        for (SearchEndpoints.Poi p : SearchEndpoints.load()) {
            boolean named = address.length() > 0 && (p.address.contains(address) || p.address.length() > 0 && address.contains(p.address)
                    || p.name.contains(address));
            if (named && p.adcode.startsWith(city)) {
                found.add(p);
            }
        }
        if (found.isEmpty()) {
            return AppServer.Response.json(fail(7, "address not found"));
        }
        return AppServer.Response.json(ok().put("total", found.size()).put("poi_list", poiList(found)));
    }

    /** A short link of the address: the same address always gets the same key. */
    AppServer.Response shortUrl(AppServer.Request request) throws Exception {
        String address = request.param("address", "");
        if (!address.startsWith("http://") && !address.startsWith("https://")) {
            return AppServer.Response.json(fail(3, "address must be a web address"));
        }
        String key = Integer.toString(address.hashCode() & 0x7fffffff, 36);
        shortLinks.put(key, address);
        String host = request.header("Host");
        return AppServer.Response.json(ok().put("url", "http://" + (host != null ? host : "127.0.0.1") + "/s/" + key));
    }

    /**
     * The start config: the current map data version (offline_data.json's) against the client's
     * mapver, the offline data versions, the scope-message version, the trip entrance and the splash
     * campaigns.
     */
    static AppServer.Response appInit(AppServer.Request request) throws Exception {
        String version = new JSONObject(new String(Files.readAllBytes(AppServer.dataFile("offline_data.json").toPath()),
                StandardCharsets.UTF_8)).optString("version");
        String scopever = new JSONObject(new String(Files.readAllBytes(AppServer.dataFile("scope_msgs.json").toPath()),
                StandardCharsets.UTF_8)).optString("scopever");
        JSONObject functions = new JSONObject();
        for (String name : FUNCTIONS_ON) {
            functions.put(name, 1);
        }
        return AppServer.Response.json(ok()
                .put("map", new JSONObject().put("current_ver", request.param("mapver", version)).put("online_ver", version))
                .put("offline", new JSONObject().put("navi_data_ver", version).put("voice_ver", version)
                        .put("road_enlarge_ver", version).put("mode2_ver", version))
                .put("scope_ver", scopever).put("bus_error_report", "")
                .put("trip_entrance", new JSONObject().put("tips", "").put("title", ""))
                .put("allow_use_pay_entrance", "0").put("activities", splashCampaigns(request))
                .put("function_support", functions));
    }

    /**
     * The campaigns of splash_events.json, each running from start_day to end_day counted from
     * today, their pictures (pic[].file) at splash/<file> on the host the request went to.
     */
    static JSONArray splashCampaigns(AppServer.Request request) throws Exception {
        JSONArray campaigns = new JSONArray(new String(Files.readAllBytes(AppServer.dataFile("splash_events.json").toPath()),
                StandardCharsets.UTF_8));
        String host = request.header("Host");
        java.time.LocalDate today = java.time.LocalDate.now();
        for (int i = 0; i < campaigns.length(); i++) {
            JSONObject c = campaigns.getJSONObject(i);
            c.put("start_time", today.plusDays(c.optInt("start_day")) + " 00:00:00");
            c.put("end_time", today.plusDays(c.optInt("end_day")) + " 23:59:59");
            JSONArray pics = c.getJSONArray("pic");
            for (int j = 0; j < pics.length(); j++) {
                JSONObject pic = pics.getJSONObject(j);
                pic.put("url", "http://" + (host != null ? host : "127.0.0.1") + "/splash/" + pic.optString("file"));
            }
        }
        return campaigns;
    }

    /** A POI this near names the place; farther ones within the city radius give the city and road. */
    static final double PLACE_RADIUS = 1000;

    /** The city, area code and road of the nearest POI, and its name when it is near; code 7 far from all. */
    static AppServer.Response reverseGeocode(AppServer.Request request) throws Exception {
        double lon = SearchEndpoints.parse(request.param("longitude"), 0);
        double lat = SearchEndpoints.parse(request.param("latitude"), 0);
        SearchEndpoints.Poi nearest = null;
        double best = Double.MAX_VALUE;
        for (SearchEndpoints.Poi p : SearchEndpoints.load()) {
            double d = SearchEndpoints.distance(lon, lat, p.lon, p.lat);
            if (d < best) {
                best = d;
                nearest = p;
            }
        }
        if (nearest == null || best > SearchEndpoints.CITY_RADIUS) {
            return AppServer.Response.json(fail(7, "no address at this point"));
        }
        return AppServer.Response.json(ok().put("city", nearest.cityname).put("adcode", nearest.adcode)
                .put("areacode", nearest.citycode).put("road", nearest.address.replaceAll("[0-9-]+号$", ""))
                .put("poi", best <= PLACE_RADIUS ? nearest.name : "").put("distance", Math.round(best)));
    }

    static JSONObject ok() throws Exception {
        return new JSONObject().put("code", 1).put("result", true).put("message", "");
    }

    static JSONObject fail(int code, String message) throws Exception {
        return new JSONObject().put("code", code).put("result", false).put("message", message);
    }

    /** The reminders of the request's city (same first four adcode digits), and the data version. */
    AppServer.Response scopeMessages(AppServer.Request request) throws Exception {
        String adcode = request.param("adcode", "");
        if (adcode.length() < 4) {
            return AppServer.Response.json(fail(2, "adcode required"));
        }
        JSONObject data = new JSONObject(new String(Files.readAllBytes(AppServer.dataFile("scope_msgs.json").toPath()),
                StandardCharsets.UTF_8));
        JSONArray all = data.getJSONArray("msgs");
        JSONArray msgs = new JSONArray();
        // The messages of the city: its first four digits, or two for a city that is a province (110000).
        String city = adcode.substring(0, adcode.startsWith("00", 2) ? 2 : 4);
        for (int i = 0; i < all.length(); i++) {
            JSONObject msg = all.getJSONObject(i);
            if (msg.optString("adcode").startsWith(city)) {
                msgs.put(msg);
            }
        }
        return AppServer.Response.json(ok().put("scopever", data.optString("scopever")).put("msgs", msgs));
    }

    AppServer.Response taxiOrderAdd(AppServer.Request request) throws Exception {
        String mobile = request.param("mobile", "");
        String slon = request.param("slon");
        String slat = request.param("slat");
        if (mobile.length() != 11 || slon == null || slat == null) {
            return AppServer.Response.json(fail(3, "mobile and start required"));
        }
        String order = "T" + orderSeq.incrementAndGet();
        taxiOrders.put(order, new Object[]{System.currentTimeMillis(), Double.parseDouble(slon), Double.parseDouble(slat)});
        if (request.file("voice") != null) {
            TAXI_VOICES.put(order, request.file("voice"));
        }
        return AppServer.Response.json(ok().put("order", order));
    }

    /**
     * Status 0 while waiting; 1 once a driver, placed near the start point, has taken the order (the taxi map's codes);
     * a taken ride is paid in the app (pflag 1).
     */
    AppServer.Response taxiOrderStatus(AppServer.Request request) throws Exception {
        Object[] order = taxiOrders.get(request.param("order", ""));
        if (order == null) {
            return AppServer.Response.json(fail(6, "no such order"));
        }
        long interval = (System.currentTimeMillis() - (Long) order[0]) / 1000;
        if (System.currentTimeMillis() - (Long) order[0] < TAXI_ACCEPT_MS) {
            return AppServer.Response.json(ok().put("status", 0).put("driver_count", 3));
        }
        JSONObject taxi = new JSONObject().put("driver", "Driver " + request.param("order")).put("license", "A-" + request.param("order").substring(1))
                .put("contact", "13800000000").put("company", "City Taxi").put("source", "local")
                .put("longitude", (Double) order[1] + 0.002).put("latitude", (Double) order[2] + 0.001)
                .put("merit", "4.8").put("desc", "");
        return AppServer.Response.json(ok().put("status", 1).put("driver_count", 3).put("taxi", taxi)
                .put("interval", String.valueOf(interval)).put("pflag", 1));
    }
}
