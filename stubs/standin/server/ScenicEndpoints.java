/*
 * Stand-in for the real-scene photo and audio-guide endpoints of the app's servers, part of the
 * AppServer stand-in. Photos, their users and areas come from scenic_photos.json, audio guides
 * (a scenic POI and its child spots) from scenic_guides.json. Likes, deletions and uploads are
 * kept in memory until the server restarts. Lists are paged from page_number/pagesize; photo
 * addresses point back at this server, which answers each with the uploaded picture (an upload
 * without its photo file part is refused), else a plain PNG of the photo's size.
 */
package standin.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

public class ScenicEndpoints implements AppServer.Endpoints {
    private final Set<String> liked = Collections.synchronizedSet(new HashSet<String>());
    private final Set<String> deleted = Collections.synchronizedSet(new HashSet<String>());
    private final List<JSONObject> uploaded = Collections.synchronizedList(new ArrayList<JSONObject>());
    /** The pictures of the uploads, by img_id. */
    public static final Map<String, byte[]> PHOTO_FILES = new java.util.concurrent.ConcurrentHashMap<String, byte[]>();

    @Override
    public void register(AppServer server) {
        server.handle("ws/mapapi/poi/audioguide", req -> audioGuide(req.param("poiid", "")));
        server.handle("ws/ugc/photo/feed/areas", req -> {
            String adcode = req.param("adcode", "");
            Map<String, JSONObject> areas = new LinkedHashMap<String, JSONObject>();
            for (JSONObject p : photos()) {
                if (adcode.isEmpty() || p.optString("adcode").startsWith(city(adcode))) {
                    areas.put(p.optString("area_id"), new JSONObject().put("area_id", p.optString("area_id"))
                            .put("area_name", p.optString("area_name")).put("adcode", p.optString("adcode")));
                }
            }
            int size = num(req.param("pagesize"), 20);
            int page = num(req.param("page_number"), 1);
            List<JSONObject> list = new ArrayList<JSONObject>(areas.values());
            return AppServer.Response.json(ok().put("adcode", adcode).put("total", list.size())
                    .put("pagenum", page).put("num_pages", Math.max(1, (list.size() + size - 1) / size))
                    .put("next_adcode", "").put("original_adcode", req.param("original_adcode", adcode))
                    .put("original_area_id", req.param("original_area_id", "")).put("original_img_id", req.param("original_img_id", ""))
                    .put("area_list", page(list, page, size)));
        });
        server.handle("ws/ugc/photo/feed/imgs", req -> photoPage(req, "area_id", req.param("area_id", "")));
        server.handle("ws/ugc/photo/user/imgs", req -> photoPage(req, "uid", req.param("user_id", "")));
        server.handle("ws/ugc/photo/feed/tiles", req -> {
            JSONArray tiles = new JSONArray();
            for (String tile : req.param("tile_ids", "").split(",")) {
                String[] t = tile.split("-");
                if (t.length != 3) {
                    continue;
                }
                JSONArray inTile = new JSONArray();
                for (JSONObject p : photos()) {
                    int z = Integer.parseInt(t[2]);
                    if (tileX(p.optDouble("x"), z) == Integer.parseInt(t[0]) && tileY(p.optDouble("y"), z) == Integer.parseInt(t[1])) {
                        inTile.put(new JSONObject().put("url", url(req, p)).put("adcode", p.optString("adcode"))
                                .put("x", String.valueOf(p.optDouble("x"))).put("y", String.valueOf(p.optDouble("y")))
                                .put("poi_id", p.optString("img_id")).put("area_id", p.optString("area_id")));
                    }
                }
                if (inTile.length() > 0) {
                    tiles.put(new JSONObject().put("tileid", tile).put("tile_img_list", inTile));
                }
            }
            return AppServer.Response.json(ok().put("img_list", tiles));
        });
        server.handle("ws/ugc/photo/detail", req -> {
            JSONObject p = photo(req.param("img_id", ""));
            if (p == null) {
                return AppServer.Response.json(new JSONObject().put("code", 7));
            }
            JSONObject user = user(p.optString("uid"));
            return AppServer.Response.json(ok().put("img_id", p.optString("img_id")).put("url", url(req, p))
                    .put("created_time", p.optString("created_time")).put("adcode", p.optString("adcode"))
                    .put("likes", String.valueOf(likes(p))).put("is_liked", liked.contains(p.optString("img_id")) ? "1" : "0")
                    .put("poi_name", p.optString("poi_name")).put("description", p.optString("description"))
                    .put("profile", new JSONObject().put("uid", p.optString("uid")).put("username", p.optString("uid"))
                            .put("nickname", user == null ? "" : user.optString("nickname")).put("avatar", user == null ? "" : user.optString("avatar")))
                    .put("activity_list", activities(p)));
        });
        server.handle("ws/ugc/photo/like", req -> AppServer.Response.json(mark(req.param("img_id", ""), true)));
        server.handle("ws/ugc/photo/unlike", req -> AppServer.Response.json(mark(req.param("img_id", ""), false)));
        server.handle("ws/ugc/photo/delete", req -> {
            boolean any = false;
            for (String id : req.param("img_ids", "").split(",")) {
                if (photo(id) != null) {
                    deleted.add(id);
                    any = true;
                }
            }
            return AppServer.Response.json(new JSONObject().put("code", any ? 1 : 7));
        });
        server.handle("ws/ugc/photo/user/info", req -> {
            String uid = req.param("user_id", "");
            JSONObject user = user(uid);
            if (user == null) {
                // No user given and nobody signed in.
                return AppServer.Response.json(new JSONObject().put("code", uid.isEmpty() ? 14 : 7));
            }
            int images = 0, likes = 0;
            Set<String> cities = new HashSet<String>();
            for (JSONObject p : photos()) {
                if (uid.equals(p.optString("uid"))) {
                    images++;
                    likes += likes(p);
                    cities.add(city(p.optString("adcode")));
                }
            }
            return AppServer.Response.json(ok().put("user_profile", new JSONObject().put("uid", uid)
                    .put("avatar", user.optString("avatar")).put("nickname", user.optString("nickname"))
                    .put("city_count", String.valueOf(cities.size())).put("like_count", String.valueOf(likes))
                    .put("img_count", String.valueOf(images))));
        });
        server.handle("ws/ugc/photo/upload/tips", req -> {
            double x = Double.parseDouble(req.param("x", "0")), y = Double.parseDouble(req.param("y", "0"));
            JSONArray data = new JSONArray();
            JSONArray acts = data();
            for (int i = 0; i < acts.length(); i++) {
                JSONObject a = acts.getJSONObject(i);
                if (meters(x, y, a.optDouble("x"), a.optDouble("y")) <= a.optDouble("radius_m")) {
                    data.put(new JSONObject().put("id", a.optString("id")).put("name", a.optString("name")));
                }
            }
            return AppServer.Response.json(ok().put("data", data));
        });
        server.handle("ws/ugc/photo/upload", req -> {
            if (req.file("photo") == null) {
                return AppServer.Response.json(new JSONObject().put("code", 2).put("message", "photo required"));
            }
            String id = "up" + (uploaded.size() + 1);
            PHOTO_FILES.put(id, req.file("photo"));
            JSONObject p = new JSONObject().put("img_id", id).put("uid", req.param("uid", "u1001"))
                    .put("poi_name", req.param("poi_name", "")).put("adcode", req.param("adcode", ""))
                    .put("x", num(req.param("photo_x"))).put("y", num(req.param("photo_y")))
                    .put("width", 640).put("height", 480).put("likes", 0).put("description", req.param("description", ""))
                    .put("created_time", req.param("photo_time", "")).put("acts", new JSONArray());
            uploaded.add(p);
            return AppServer.Response.json(ok().put("message", "").put("version", "1").put("img_id", id)
                    .put("url", url(req, p)).put("img_count", String.valueOf(uploaded.size()))
                    .put("img", new JSONObject().put("img_id", id)));
        });
        server.handle("ws/ugc/photo/file", req -> {
            String name = req.path.substring(req.path.lastIndexOf('/') + 1).replace(".png", "");
            if (PHOTO_FILES.containsKey(name)) {
                return AppServer.Response.bytes("image/jpeg", PHOTO_FILES.get(name));
            }
            JSONObject p = photo(name);
            int w = p == null ? 64 : p.optInt("width", 64), h = p == null ? 64 : p.optInt("height", 64);
            BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics g = image.getGraphics();
            g.setColor(new Color(0x3A7BD5 + name.hashCode() % 0x40));
            g.fillRect(0, 0, w, h);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return AppServer.Response.bytes("image/png", out.toByteArray());
        });
    }

    /** The guide of a scenic POI, asked by its own id or the id of one of its spots. */
    AppServer.Response audioGuide(String poiId) throws Exception {
        JSONArray guides = new JSONArray(read("scenic_guides.json"));
        for (int i = 0; i < guides.length(); i++) {
            JSONObject guide = guides.getJSONObject(i);
            JSONArray children = guide.optJSONArray("children");
            boolean match = poiId.equals(guide.optString("poiid"));
            for (int c = 0; !match && children != null && c < children.length(); c++) {
                match = poiId.equals(children.getJSONObject(c).optString("poiid"));
            }
            if (match) {
                JSONObject poi = new JSONObject(guide.toString());
                poi.remove("children");
                JSONArray list = new JSONArray();
                for (int c = 0; children != null && c < children.length(); c++) {
                    list.put(new JSONObject(children.getJSONObject(c).toString()).put("src_name", guide.optString("src_name")));
                }
                return AppServer.Response.json(ok().put("poi", poi).put("poi_list", list));
            }
        }
        return AppServer.Response.json(new JSONObject().put("code", 7).put("message", "no guide for " + poiId));
    }

    private AppServer.Response photoPage(AppServer.Request req, String key, String value) throws Exception {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject p : photos()) {
            if (value.equals(p.optString(key))) {
                list.add(new JSONObject().put("img_id", p.optString("img_id")).put("url", url(req, p))
                        .put("poi_name", p.optString("poi_name")).put("width", p.optInt("width")).put("height", p.optInt("height"))
                        .put("adcode", p.optString("adcode")).put("activity_list", activities(p)));
            }
        }
        int size = num(req.param("pagesize"), 20);
        int page = num(req.param("page_number"), 1);
        return AppServer.Response.json(ok().put("total", list.size()).put("img_list", page(list, page, size)));
    }

    private JSONObject mark(String imgId, boolean like) throws Exception {
        if (photo(imgId) == null) {
            return new JSONObject().put("code", 7);
        }
        if (like) {
            liked.add(imgId);
        } else {
            liked.remove(imgId);
        }
        return ok();
    }

    private int likes(JSONObject p) {
        return p.optInt("likes") + (liked.contains(p.optString("img_id")) ? 1 : 0);
    }

    private JSONArray activities(JSONObject p) throws Exception {
        JSONArray out = new JSONArray();
        JSONArray ids = p.optJSONArray("acts");
        JSONArray acts = data();
        for (int i = 0; ids != null && i < ids.length(); i++) {
            for (int a = 0; a < acts.length(); a++) {
                if (ids.getString(i).equals(acts.getJSONObject(a).optString("id"))) {
                    out.put(new JSONObject().put("id", acts.getJSONObject(a).optString("id")).put("name", acts.getJSONObject(a).optString("name")));
                }
            }
        }
        return out;
    }

    private List<JSONObject> photos() throws Exception {
        JSONArray all = new JSONObject(read("scenic_photos.json")).getJSONArray("photos");
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (int i = 0; i < all.length(); i++) {
            if (!deleted.contains(all.getJSONObject(i).optString("img_id"))) {
                out.add(all.getJSONObject(i));
            }
        }
        synchronized (uploaded) {
            out.addAll(uploaded);
        }
        return out;
    }

    private JSONObject photo(String id) throws Exception {
        for (JSONObject p : photos()) {
            if (p.optString("img_id").equals(id)) {
                return p;
            }
        }
        return null;
    }

    private JSONObject user(String uid) throws Exception {
        JSONArray users = new JSONObject(read("scenic_photos.json")).getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            if (users.getJSONObject(i).optString("uid").equals(uid)) {
                return users.getJSONObject(i);
            }
        }
        return null;
    }

    private JSONArray data() throws Exception {
        return new JSONObject(read("scenic_photos.json")).getJSONArray("activities");
    }

    private static String url(AppServer.Request req, JSONObject p) {
        String host = req.header("Host");
        return "http://" + (host == null ? "127.0.0.1" : host) + "/ws/ugc/photo/file/" + p.optString("img_id") + ".png";
    }

    /** The city part of an adcode: "110101" belongs to "1101". */
    private static String city(String adcode) {
        return adcode.length() >= 4 ? adcode.substring(0, 4) : adcode;
    }

    private static JSONArray page(List<JSONObject> list, int page, int size) {
        JSONArray out = new JSONArray();
        for (int i = (page - 1) * size; i >= 0 && i < list.size() && i < page * size; i++) {
            out.put(list.get(i));
        }
        return out;
    }

    private static int tileX(double lon, int z) {
        return (int) Math.floor((lon + 180) / 360 * (1 << z));
    }

    private static int tileY(double lat, int z) {
        double r = Math.toRadians(lat);
        return (int) Math.floor((1 - Math.log(Math.tan(r) + 1 / Math.cos(r)) / Math.PI) / 2 * (1 << z));
    }

    private static double meters(double x1, double y1, double x2, double y2) {
        double dx = Math.toRadians(x2 - x1) * Math.cos(Math.toRadians((y1 + y2) / 2));
        double dy = Math.toRadians(y2 - y1);
        return Math.sqrt(dx * dx + dy * dy) * 6371000;
    }

    private static int num(String s, int fallback) {
        try {
            return s == null || s.isEmpty() ? fallback : Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static double num(String s) {
        try {
            return s == null ? 0 : Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static JSONObject ok() throws Exception {
        return new JSONObject().put("code", 1);
    }

    private static String read(String name) throws Exception {
        return new String(Files.readAllBytes(AppServer.dataFile(name).toPath()), StandardCharsets.UTF_8);
    }
}
