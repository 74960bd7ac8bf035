/*
 * Stand-in for the POI search service of the app's servers (host key search_aos_url), for the
 * search part. It answers from the small data file search_pois.txt beside this class: the POIs
 * whose name or category matches the keywords, near the point of the request, nearest first,
 * ten a page, in the JSON that PoiSearchResultData.parse reads.
 *   query_type=IDQ     the POI with the given id
 *   a building of the indoor map stand-in also gets the indoor map button and its Cpdata
 *   query_type=RQBXY   around longitude/latitude within range metres (default 3000)
 *   transfer_realtimebus_poi=1 also searches the bus stations of the lines with real-time buses
 *                      (BusEndpoints, category 公交站), each with its lines
 *   query_type=TQUERY  around the centre of geoobj ("lon1|lat1|lon2|lat2", halfway in the map's
 *                      projection), or in the given city,
 *                      within 50 km; with none there, the cities that have matches are suggested;
 *                      keywords that name a city of the file, or "我的位置", get a locate answer
 *                      (locres: the city at the middle of its POIs, or locself; a city other than
 *                      the one the request's map shows is marked as the city the search moves to,
 *                      is_view_city 0 and target_view_city); "A到B" or "从A到B",
 *                      where each end is "我的位置" or has matches within 50 km, gets a from-to
 *                      answer (each end's type, words and matching POIs, nearest first)
 * and, for the result map, the drive time to a POI (ws/mapapi/navigation/traveltime).
 * The input suggestions (ws/mapapi/poi/tips) are the POIs whose name holds the typed keywords,
 * nearest the request's point first; search_type is 1 when the keywords name a category (better
 * searched in the map's rectangle). The hot words of the search pages
 * (ws/transfer/poi/searchhomepage) are the categories of the POIs nearest shp_x/shp_y, most
 * POIs first, four to a row and two rows at most, each a SEARCH for the category; the home page's
 * scene (1) also gets a tip for the nearest POI's category.
 * The quick-navi page's tiles (ws/trip_conf/lists, host key operational_url) are trip_conf.json
 * beside this class with its md5; a request that already holds that md5 gets the md5 alone.
 */
package standin.server;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchEndpoints implements AppServer.Endpoints {
    static final double CITY_RADIUS = 50000;
    static final String DEFAULT_RANGE = "3000";

    /** One line of search_pois.txt. */
    static final class Poi {
        String id, name, category, typecode, address, tel, adcode, citycode, cityname;
        double lon, lat;
        double distance = -1;
        /** More fields of the answer, each with its leading comma. */
        String more = "";
    }

    @Override
    public void register(AppServer server) {
        server.handle("ws/mapapi/poi/info", SearchEndpoints::search);
        server.handle("ws/mapapi/navigation/traveltime", SearchEndpoints::travelTime);
        server.handle("ws/mapapi/poi/tips", SearchEndpoints::tips);
        server.handle("ws/transfer/poi/searchhomepage", SearchEndpoints::hotWords);
        server.handle("ws/trip_conf/lists", SearchEndpoints::tripConfig);
    }

    static AppServer.Response tripConfig(AppServer.Request request) throws IOException, NoSuchAlgorithmException {
        String config = new String(Files.readAllBytes(AppServer.dataFile("trip_conf.json").toPath()), StandardCharsets.UTF_8).trim();
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(config.getBytes(StandardCharsets.UTF_8))));
        String lists = md5.equals(request.param("md5", "")) ? "{\"md5\":\"" + md5 + "\"}"
                : config.substring(0, config.lastIndexOf('}')) + ",\"md5\":\"" + md5 + "\"}";
        return AppServer.Response.json("{\"result\":true,\"code\":1,\"message\":\"Successful.\",\"lists\":" + lists + "}");
    }

    static final int MAX_TIPS = 10;

    static AppServer.Response tips(AppServer.Request request) throws IOException {
        String keywords = request.param("keywords", "").trim().toLowerCase();
        double[] center = center(request);
        List<Poi> found = new ArrayList<Poi>();
        boolean category = false;
        for (Poi p : load()) {
            category |= !keywords.isEmpty() && p.category.equals(keywords);
            if (!keywords.isEmpty() && p.name.toLowerCase().contains(keywords)) {
                p.distance = center == null ? 0 : distance(center[0], center[1], p.lon, p.lat);
                found.add(p);
            }
        }
        found.sort(Comparator.comparingDouble(p -> p.distance));
        StringBuilder json = new StringBuilder("{\"result\":true,\"code\":1,\"message\":\"Successful.\"");
        json.append(",\"search_type\":").append(category ? 1 : 0).append(",\"tip_list\":[");
        for (int i = 0; i < found.size() && i < MAX_TIPS; i++) {
            Poi p = found.get(i);
            json.append(i > 0 ? "," : "").append("{\"name\":").append(str(p.name)).append(",\"poiid\":").append(str(p.id))
                    .append(",\"adcode\":").append(str(p.adcode)).append(",\"district\":").append(str(p.cityname))
                    .append(",\"address\":").append(str(p.address)).append(",\"x\":").append(p.lon)
                    .append(",\"y\":").append(p.lat).append(",\"category\":").append(str(p.category)).append('}');
        }
        return AppServer.Response.json(json.append("]}").toString());
    }

    static AppServer.Response hotWords(AppServer.Request request) throws IOException {
        double lon = parse(request.param("shp_x"), 0);
        double lat = parse(request.param("shp_y"), 0);
        List<Poi> near = new ArrayList<Poi>();
        for (Poi p : load()) {
            p.distance = distance(lon, lat, p.lon, p.lat);
            if (p.distance <= CITY_RADIUS) {
                near.add(p);
            }
        }
        near.sort(Comparator.comparingDouble(p -> p.distance));
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (Poi p : near) {
            Integer n = counts.get(p.category);
            counts.put(p.category, n == null ? 1 : n + 1);
        }
        List<String> categories = new ArrayList<String>(counts.keySet());
        categories.sort((a, b) -> counts.get(b) - counts.get(a));
        categories = categories.subList(0, Math.min(8, categories.size()));
        StringBuilder json = new StringBuilder("{\"result\":true,\"code\":1,\"message\":\"Successful.\",\"tagsetlist\":[");
        if (!categories.isEmpty()) {
            json.append("{\"shp_tags\":[");
            for (int i = 0; i < categories.size(); i++) {
                int row = i / 4;
                int inRow = Math.min(4, categories.size() - row * 4);
                // A row fills four columns: its last tag spans what the others leave.
                int span = i % 4 == inRow - 1 ? 4 - (inRow - 1) : 1;
                json.append(i > 0 ? "," : "").append("{\"name\":").append(str(categories.get(i)))
                        .append(",\"redirect_type\":\"SEARCH\",\"redirect_value\":").append(str(categories.get(i)))
                        .append(",\"log_param\":").append(str(categories.get(i)))
                        .append(",\"color\":\"#333333\",\"font_size\":13,\"row_num\":").append(row)
                        .append(",\"col_span\":").append(span).append('}');
            }
            json.append("],\"shp_tips\":[");
            if ("1".equals(request.param("scene", "1"))) {
                json.append("{\"text\":").append(str("附近的" + near.get(0).category))
                        .append(",\"text_size\":14,\"text_color\":\"#333333\",\"icon_url\":\"\",\"redirect_type\":\"SEARCH\",\"redirect_value\":")
                        .append(str(near.get(0).category)).append('}');
            }
            json.append("]}");
        }
        return AppServer.Response.json(json.append("]}").toString());
    }

    /** Drive time in seconds: the straight distance, a third longer by road, at 30 km/h. */
    static AppServer.Response travelTime(AppServer.Request request) {
        double metres = distance(parse(request.param("start_x"), 0), parse(request.param("start_y"), 0),
                parse(request.param("end_x"), 0), parse(request.param("end_y"), 0)) * 4 / 3;
        long seconds = Math.round(metres / (30000.0 / 3600));
        return AppServer.Response.json("{\"result\":true,\"code\":1,\"message\":\"Successful.\",\"travel_time\":\"" + seconds + "\"}");
    }

    static AppServer.Response search(AppServer.Request request) throws Exception {
        List<Poi> all = load();
        if ("1".equals(request.param("transfer_realtimebus_poi"))) {
            all.addAll(BusEndpoints.stations());
        }
        String type = request.param("query_type", "TQUERY");
        String keywords = request.param("keywords", "").trim();
        String named = cityNamed(all, keywords);
        if ("TQUERY".equals(type) && (named != null || MY_POSITION.equals(keywords))) {
            return AppServer.Response.json(locate(all, named, viewCity(all, request)));
        }
        Matcher ends = FROM_TO.matcher(keywords);
        String route = "TQUERY".equals(type) && ends.matches() ? route(all, center(request), ends) : null;
        if (route != null) {
            return AppServer.Response.json(route);
        }
        List<Poi> found = new ArrayList<Poi>();
        Map<String, Integer> otherCities = new LinkedHashMap<String, Integer>();
        if ("IDQ".equals(type)) {
            for (Poi p : all) {
                if (p.id.equals(request.param("id"))) {
                    found.add(p);
                }
            }
        } else {
            double[] center = center(request);
            String city = request.param("city");
            double range = "RQBXY".equals(type) ? parse(request.param("range", DEFAULT_RANGE), 3000) : CITY_RADIUS;
            for (Poi p : all) {
                if (!matches(p, keywords)) {
                    continue;
                }
                p.distance = center == null ? -1 : distance(center[0], center[1], p.lon, p.lat);
                boolean inCity = city != null && !city.isEmpty() ? city.equals(p.cityname) || city.equals(cityAdcode(p)) || city.equals(p.citycode)
                        : center == null || p.distance <= range;
                if (inCity) {
                    found.add(p);
                } else if (!"RQBXY".equals(type)) {
                    Integer n = otherCities.get(p.cityname);
                    otherCities.put(p.cityname, n == null ? 1 : n + 1);
                }
            }
            found.sort(Comparator.comparingDouble(p -> p.distance));
        }
        int pageSize = (int) parse(request.param("pagesize", "10"), 10);
        int page = Math.max(1, (int) parse(request.param("pagenum", "1"), 1));
        StringBuilder json = new StringBuilder("{\"result\":true,\"code\":1,\"message\":\"Successful.\",\"version\":\"2.0\"");
        json.append(",\"total\":").append(found.size()).append(",\"poi_list\":[");
        for (int i = (page - 1) * pageSize; i < found.size() && i < page * pageSize; i++) {
            json.append(i > (page - 1) * pageSize ? "," : "").append(indoor(found.get(i)));
        }
        json.append("],\"suggestion\":{\"keywords\":[],\"citys\":[");
        if (found.isEmpty()) {
            int i = 0;
            for (Map.Entry<String, Integer> c : otherCities.entrySet()) {
                json.append(i++ > 0 ? "," : "").append("{\"name\":").append(str(c.getKey()))
                        .append(",\"adcode\":").append(str(cityAdcode(first(all, c.getKey())))).append(",\"citycode\":")
                        .append(str(first(all, c.getKey()).citycode)).append(",\"total\":").append(c.getValue()).append('}');
            }
        }
        json.append("]}}");
        return AppServer.Response.json(json.toString());
    }

    static final String MY_POSITION = "我的位置";

    /** "A到B" or "从A到B": its two ends. */
    static final Pattern FROM_TO = Pattern.compile("^从?(.+)到(.+)$");

    static String poi(Poi p) {
        return "{\"id\":" + str(p.id) + ",\"name\":" + str(p.name) + ",\"typecode\":" + str(p.typecode) + ",\"address\":" + str(p.address)
                + ",\"tel\":" + str(p.tel) + ",\"longitude\":" + p.lon + ",\"latitude\":" + p.lat + ",\"adcode\":" + str(p.adcode)
                + ",\"citycode\":" + str(p.citycode) + ",\"cityname\":" + str(p.cityname) + ",\"distance\":" + Math.round(p.distance)
                + ",\"domain_list\":" + templates(p) + p.more + "}";
    }

    /** The row's layout templates (domain_list): its name, its address and, measured from the request's point, its distance. */
    static String templates(Poi p) {
        String distance = p.distance < 0 ? "" : ",{\"id\":2002,\"type\":\"text\",\"value\":"
                + str(p.distance < 1000 ? Math.round(p.distance) + "米" : Math.round(p.distance / 100) / 10.0 + "公里") + "}";
        return "[{\"id\":2001,\"type\":\"text\",\"value\":" + str(p.name) + "},{\"id\":2009,\"type\":\"text\",\"value\":"
                + str(p.address) + "}" + distance + "]";
    }

    /**
     * A from-to answer: each end is the user's own position (type 1) or the places matching it within
     * 50 km of the request's point, nearest first (type 0); null when an end matches none.
     */
    static String route(List<Poi> all, double[] center, Matcher ends) {
        StringBuilder json = new StringBuilder("{\"result\":true,\"code\":1,\"message\":\"Successful.\",\"total\":0,\"poi_list\":[]");
        for (int end = 1; end <= 2; end++) {
            String side = end == 1 ? "start" : "end";
            String words = ends.group(end).trim();
            json.append(",\"").append(side).append("Old\":").append(str(words)).append(",\"").append(side).append("TypeForRoute\":");
            if (MY_POSITION.equals(words)) {
                json.append(1);
                continue;
            }
            List<Poi> found = new ArrayList<Poi>();
            for (Poi p : all) {
                p.distance = center == null ? -1 : distance(center[0], center[1], p.lon, p.lat);
                if (matches(p, words) && p.distance <= CITY_RADIUS) {
                    found.add(p);
                }
            }
            if (found.isEmpty()) {
                return null;
            }
            found.sort(Comparator.comparingDouble(p -> p.distance));
            json.append("0,\"").append(side).append("POIs\":[");
            for (int i = 0; i < found.size(); i++) {
                json.append(i > 0 ? "," : "").append(poi(found.get(i)));
            }
            json.append(']');
        }
        return json.append('}').toString();
    }

    /**
     * The row of a place; a building of the indoor map stand-in (IndoorEndpoints) also has the
     * indoor map button (template 2011, action indoor_flag) and its Cpdata, whose cpid is the building.
     */
    static String indoor(Poi p) throws Exception {
        if (IndoorEndpoints.findBuilding(p.id) == null) {
            return poi(p);
        }
        org.json.JSONObject row = new org.json.JSONObject(poi(p));
        row.getJSONArray("domain_list").put(new org.json.JSONObject().put("id", 2011).put("type", "button").put("action", "indoor_flag"));
        return row.put("Cpdata", new org.json.JSONArray().put(new org.json.JSONObject().put("source", "autonavi").put("cpid", p.id))).toString();
    }

    /** The city of the data file that the keywords name ("上海" or "上海市"), or null. */
    static String cityNamed(List<Poi> all, String keywords) {
        for (Poi p : all) {
            if (!keywords.isEmpty() && (p.cityname.equals(keywords) || p.cityname.equals(keywords + "市"))) {
                return p.cityname;
            }
        }
        return null;
    }

    /**
     * The city the request's map shows: its "city" (name, adcode or citycode), else the city of the
     * place nearest the request's point within 50 km; null when neither is known.
     */
    static String viewCity(List<Poi> all, AppServer.Request request) {
        String city = request.param("city");
        Poi nearest = null;
        double[] center = center(request);
        for (Poi p : all) {
            if (city != null && !city.isEmpty()) {
                if (city.equals(p.cityname) || city.equals(cityAdcode(p)) || city.equals(p.citycode)) {
                    return p.cityname;
                }
            } else if (center != null) {
                p.distance = distance(center[0], center[1], p.lon, p.lat);
                if (p.distance <= CITY_RADIUS && (nearest == null || p.distance < nearest.distance)) {
                    nearest = p;
                }
            }
        }
        return nearest == null ? null : nearest.cityname;
    }

    /**
     * A locate answer: the named city at the middle of its places, or (city null) the user's own
     * position. A named city other than the one the map shows (viewCity) is marked as the city the
     * search moves to (is_view_city 0, target_view_city).
     */
    static String locate(List<Poi> all, String city, String viewCity) {
        StringBuilder json = new StringBuilder("{\"result\":true,\"code\":1,\"message\":\"Successful.\",\"total\":0,\"poi_list\":[],\"locres\":{");
        if (city == null) {
            return json.append("\"locself\":1,\"poi_list\":[]}}").toString();
        }
        double lon = 0, lat = 0;
        int n = 0;
        for (Poi p : all) {
            if (p.cityname.equals(city)) {
                lon += p.lon;
                lat += p.lat;
                n++;
            }
        }
        Poi first = first(all, city);
        if (viewCity != null && !viewCity.equals(city)) {
            json.insert(json.indexOf(",\"locres\""), ",\"is_view_city\":0,\"target_view_city\":" + str(city));
        }
        return json.append("\"locself\":0,\"poi_list\":[{\"name\":").append(str(city)).append(",\"longitude\":").append(lon / n)
                .append(",\"latitude\":").append(lat / n).append(",\"adcode\":").append(str(cityAdcode(first)))
                .append(",\"citycode\":").append(str(first.citycode)).append(",\"cityname\":").append(str(city)).append("}]}}").toString();
    }

    static boolean matches(Poi p, String keywords) {
        if (keywords.isEmpty()) {
            return false;
        }
        String k = keywords.toLowerCase();
        return p.name.toLowerCase().contains(k) || p.category.contains(k) || k.contains(p.category);
    }

    /** The point of a request: longitude/latitude, else the middle of geoobj, else none. */
    static double[] center(AppServer.Request request) {
        String lon = request.param("longitude");
        String lat = request.param("latitude");
        if (lon != null && lat != null && !lon.isEmpty() && !lat.isEmpty()) {
            return new double[] {parse(lon, 0), parse(lat, 0)};
        }
        String geoobj = request.param("geoobj");
        if (geoobj != null) {
            String[] v = geoobj.split("\\|");
            if (v.length == 4) {
                // The middle of the map's rectangle: halfway in the map's (Mercator) projection, so
                // the latitude is not the plain average on a rectangle of a large area.
                return new double[] {(parse(v[0], 0) + parse(v[2], 0)) / 2, fromMercator((toMercator(parse(v[1], 0)) + toMercator(parse(v[3], 0))) / 2)};
            }
        }
        return null;
    }

    static double toMercator(double lat) {
        return Math.log(Math.tan(Math.PI / 4 + Math.toRadians(lat) / 2));
    }

    static double fromMercator(double y) {
        return Math.toDegrees(2 * Math.atan(Math.exp(y)) - Math.PI / 2);
    }

    static Poi first(List<Poi> all, String cityname) {
        for (Poi p : all) {
            if (p.cityname.equals(cityname)) {
                return p;
            }
        }
        return null;
    }

    /** The adcode of the POI's city: its district adcode with the last two digits 00. */
    static String cityAdcode(Poi p) {
        return p.adcode.substring(0, 4) + "00";
    }

    /** Metres between two points on a sphere of the Earth's mean radius. */
    static double distance(double lon1, double lat1, double lon2, double lat2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    static double parse(String s, double fallback) {
        try {
            return Double.parseDouble(s);
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    static String str(String s) {
        StringBuilder b = new StringBuilder("\"");
        for (char c : (s == null ? "" : s).toCharArray()) {
            if (c == '"' || c == '\\') {
                b.append('\\');
            }
            b.append(c);
        }
        return b.append('"').toString();
    }

    static List<Poi> load() throws IOException {
        List<Poi> list = new ArrayList<Poi>();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(AppServer.dataFile("search_pois.txt")), StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                String[] f = line.split("\\|");
                if (line.startsWith("#") || f.length < 11) {
                    continue;
                }
                Poi p = new Poi();
                p.id = f[0];
                p.name = f[1];
                p.category = f[2];
                p.typecode = f[3];
                p.address = f[4];
                p.tel = f[5];
                p.lon = Double.parseDouble(f[6]);
                p.lat = Double.parseDouble(f[7]);
                p.adcode = f[8];
                p.citycode = f[9];
                p.cityname = f[10];
                list.add(p);
            }
        }
        return list;
    }
}
