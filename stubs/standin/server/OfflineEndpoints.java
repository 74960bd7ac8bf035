/*
 * Stand-in for the offline-data services of the app's servers (host key aos_url), for the offline
 * part. The cities and their packages come from offline_data.json beside this class; the sizes,
 * versions and MD5s are computed from the bytes that the server serves:
 *   ws/mapapi/map/packages             city list of one category: 1 offline maps (data.map), 19
 *                                      offline navigation (data.route, data.poi), 4 junction
 *                                      pictures (data.enlarge, adcode 0 the national package); admincode picks
 *                                      one city; each package has durl, version, size, size_zip, md5
 *   ws/mapapi/map/offline/file/<adcode>/<map|route|poi|enlarge>   the bytes of one package (a POI package
 *                                      is {"version", "pois"} as the offline POI engine reads it);
 *                                      "Range: bytes=N-" answers the rest from byte N
 *                                      (status 200 with a Content-Range header)
 *   ws/mapapi/voice/dialect            the navigation voice packs: name, subname, url, size,
 *                                      version and md5 of each (bytes at .../file/voice/<subname>)
 *   ws/mapapi/plugin/query/amapversion the offline engine plugin: version and package of the base
 *                                      package, with its md5
 *   ws/mapapi/plugin/query/status      "<name>_<version>" of each plugin id: 1 while that version
 *                                      is the served one, else 0
 */
package standin.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;

public class OfflineEndpoints implements AppServer.Endpoints {
    static final String FILE_PATH = "ws/mapapi/map/offline/file/";

    @Override
    public void register(AppServer server) {
        server.handle("ws/mapapi/map/packages", OfflineEndpoints::packages);
        server.handle(FILE_PATH, OfflineEndpoints::file);
        server.handle("ws/mapapi/voice/dialect", OfflineEndpoints::voices);
        server.handle("ws/mapapi/plugin/query/amapversion", OfflineEndpoints::plugin);
        server.handle("ws/mapapi/plugin/query/status", OfflineEndpoints::pluginStatus);
    }

    static JSONObject data() throws Exception {
        return new JSONObject(new String(Files.readAllBytes(AppServer.dataFile("offline_data.json").toPath()),
                StandardCharsets.UTF_8));
    }

    static JSONObject city(String adcode) throws Exception {
        JSONArray cities = data().getJSONArray("cities");
        for (int i = 0; i < cities.length(); i++) {
            if (cities.getJSONObject(i).optString("adcode").equals(adcode)) {
                return cities.getJSONObject(i);
            }
        }
        return null;
    }

    /** The bytes of one package of a city, or null when the city has no such package. */
    static byte[] content(JSONObject city, String kind) throws Exception {
        if (!city.has(kind)) {
            return null;
        }
        if ("poi".equals(kind)) {
            return new JSONObject().put("version", data().getString("version")).put("pois", city.getJSONArray("poi"))
                    .toString().getBytes(StandardCharsets.UTF_8);
        }
        return city.getString(kind).getBytes(StandardCharsets.UTF_8);
    }

    static String md5(byte[] bytes) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    static JSONObject pkg(AppServer.Request request, JSONObject city, String kind, String version) throws Exception {
        byte[] bytes = content(city, kind);
        if (bytes == null) {
            return null;
        }
        String host = request.header("Host");
        return new JSONObject().put("durl", "http://" + host + "/" + FILE_PATH + city.getString("adcode") + "/" + kind)
                .put("version", version).put("size", bytes.length).put("size_zip", bytes.length)
                .put("gridid", city.getString("adcode")).put("md5", md5(bytes));
    }

    static AppServer.Response packages(AppServer.Request request) throws Exception {
        JSONObject all = data();
        String version = all.getString("version");
        String category = request.param("category", "1");
        String admincode = request.param("admincode");
        JSONArray out = new JSONArray();
        JSONArray cities = all.getJSONArray("cities");
        for (int i = 0; i < cities.length(); i++) {
            JSONObject city = cities.getJSONObject(i);
            if (admincode != null && !admincode.isEmpty() && !admincode.equals(city.getString("adcode"))) {
                continue;
            }
            JSONObject data = new JSONObject();
            if ("4".equals(category)) {
                JSONObject enlarge = pkg(request, city, "enlarge", version);
                if (enlarge != null) {
                    data.put("enlarge", enlarge);
                }
            } else if ("19".equals(category)) {
                JSONObject route = pkg(request, city, "route", version);
                if (route != null) {
                    data.put("route", new JSONArray().put(route.put("index", 1)));
                }
                JSONObject poi = pkg(request, city, "poi", version);
                if (poi != null) {
                    data.put("poi", poi);
                }
            } else {
                JSONObject map = pkg(request, city, "map", version);
                if (map != null) {
                    data.put("map", map);
                }
            }
            if (data.length() == 0) {
                continue;
            }
            out.put(new JSONObject().put("adcode", city.getString("adcode")).put("name", city.getString("name"))
                    .put("pinyin", city.getString("pinyin")).put("jianpin", city.getString("jianpin"))
                    .put("areacode", city.optString("areacode")).put("province", city.optString("province"))
                    .put("hot", city.optBoolean("hot")).put("data", data));
        }
        return AppServer.Response.json(new JSONObject().put("code", 1).put("result", true).put("version", version)
                .put("category", category).put("cities", out));
    }

    /** The voice pack with the subname, or null. */
    static JSONObject voice(String subname) throws Exception {
        JSONArray voices = data().getJSONArray("voices");
        for (int i = 0; i < voices.length(); i++) {
            if (voices.getJSONObject(i).getString("subname").equals(subname)) {
                return voices.getJSONObject(i);
            }
        }
        return null;
    }

    static AppServer.Response voices(AppServer.Request request) throws Exception {
        JSONObject all = data();
        JSONArray voices = all.getJSONArray("voices");
        JSONArray out = new JSONArray();
        for (int i = 0; i < voices.length(); i++) {
            JSONObject voice = voices.getJSONObject(i);
            byte[] bytes = voice.getString("text").getBytes(StandardCharsets.UTF_8);
            out.put(new JSONObject().put("subname", voice.getString("subname")).put("name", voice.getString("name"))
                    .put("url", "http://" + request.header("Host") + "/" + FILE_PATH + "voice/" + voice.getString("subname"))
                    .put("size", bytes.length).put("version", all.getString("version")).put("md5", md5(bytes))
                    .put("image", ""));
        }
        return AppServer.Response.json(new JSONObject().put("code", 1).put("result", true).put("voices", out));
    }

    static AppServer.Response file(AppServer.Request request) throws Exception {
        String[] parts = request.path.substring(request.path.indexOf("file/") + 5).split("/");
        byte[] bytes;
        if (parts.length == 2 && "voice".equals(parts[0])) {
            JSONObject voice = voice(parts[1]);
            bytes = voice == null ? null : voice.getString("text").getBytes(StandardCharsets.UTF_8);
        } else {
            JSONObject city = parts.length == 2 ? city(parts[0]) : null;
            bytes = city == null ? null : content(city, parts[1]);
        }
        if (bytes == null) {
            return AppServer.Response.status(404, "no such package");
        }
        String range = request.header("Range");
        if (range != null && range.startsWith("bytes=")) {
            int from = Integer.parseInt(range.substring(6, range.indexOf('-')));
            if (from >= bytes.length) {
                return AppServer.Response.status(416, "range not satisfiable");
            }
            // Sent with status 200 and a Content-Range header, which tells the client where it starts.
            return AppServer.Response.bytes("application/octet-stream", Arrays.copyOfRange(bytes, from, bytes.length))
                    .header("Content-Range", "bytes " + from + "-" + (bytes.length - 1) + "/" + bytes.length);
        }
        return AppServer.Response.bytes("application/octet-stream", bytes);
    }

    static AppServer.Response plugin(AppServer.Request request) throws Exception {
        JSONObject all = data();
        JSONObject base = city("2");
        JSONObject pkg = pkg(request, base, "route", all.getString("version"));
        return AppServer.Response.json(new JSONObject().put("code", 1).put("result", true)
                .put("plugins", new JSONArray().put(new JSONObject().put("id", "1100").put("name", base.getString("name"))
                        .put("version", all.getString("version")).put("url", pkg.getString("durl"))
                        .put("size", pkg.getInt("size")).put("md5", pkg.getString("md5")))));
    }

    static AppServer.Response pluginStatus(AppServer.Request request) throws Exception {
        String version = data().getString("version");
        JSONObject status = new JSONObject();
        for (String id : request.param("pluginids", "").split(",")) {
            if (!id.isEmpty()) {
                status.put(id, id.endsWith("_" + version) ? 1 : 0);
            }
        }
        return AppServer.Response.json(new JSONObject().put("code", 1).put("result", true).put("status", status));
    }
}
