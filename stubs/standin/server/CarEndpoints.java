/*
 * Server stand-in endpoints of the car part: the drive page's article categories and article
 * pages (from car_drive_articles.json beside this file), parking-ticket stretches near a point
 * (car_stickers.json), the cities of the car-owner services (car_service_cities.txt), the sync of
 * subscribed commute routes, the car owner's reminder dates, and car routes.
 *
 * ws/mapapi/navigation/auto answers a car route from fromX,fromY through the viapoints
 * ("lon,lat;...") to toX,toY (lon/lat) as RouteResponser reads it: service id 200 in a 10-byte
 * header, then the body: its length in 3 bytes, the return code in byte 6 (0 found, 13 no route
 * when the ends are the same point) and, after a line break, the route data of the car engine
 * stand-in: a line per route of "lon,lat;..." points. Two routes: the straight one through the
 * via points, and one that first runs east-west to the end's longitude.
 */
package standin.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class CarEndpoints implements AppServer.Endpoints {
    private static final int PAGE_SIZE = 10;

    @Override
    public void register(AppServer server) {
        server.handle("ws/valueadded/drivepage/categories", req -> {
            JSONObject data = articles();
            return AppServer.Response.json(header().put("data", data.getJSONArray("categories")));
        });
        server.handle("ws/valueadded/drivepage/articles", req -> {
            String category = req.param("cate_id", "0");
            int page = Math.max(1, Integer.parseInt(req.param("page_num", "1")));
            JSONArray all = articles().getJSONArray("articles");
            JSONArray matched = new JSONArray();
            for (int i = 0; i < all.length(); i++) {
                JSONObject article = all.getJSONObject(i);
                JSONArray ids = article.getJSONArray("cate_id");
                boolean in = "0".equals(category);
                for (int j = 0; !in && j < ids.length(); j++) {
                    in = category.equals(ids.getString(j));
                }
                if (in) {
                    matched.put(article);
                }
            }
            JSONArray pageItems = new JSONArray();
            for (int i = (page - 1) * PAGE_SIZE; i < Math.min(matched.length(), page * PAGE_SIZE); i++) {
                pageItems.put(matched.get(i));
            }
            return AppServer.Response.json(header().put("data", pageItems).put("total", matched.length()));
        });
        // Parking-ticket stretches within 2 km of the point (car_stickers.json); code 7 when none.
        server.handle("ws/mapapi/illegalparking/around", req -> {
            double x = Double.parseDouble(req.param("x", "0"));
            double y = Double.parseDouble(req.param("y", "0"));
            JSONObject all = new JSONObject(new String(Files.readAllBytes(AppServer.dataFile("car_stickers.json").toPath()),
                    StandardCharsets.UTF_8));
            JSONArray list = all.getJSONArray("list");
            JSONArray near = new JSONArray();
            for (int i = 0; i < list.length(); i++) {
                JSONObject sticker = list.getJSONObject(i);
                if (distance(x, y, sticker.getDouble("x"), sticker.getDouble("y")) <= 2000) {
                    near.put(sticker);
                }
            }
            if (near.length() == 0) {
                return AppServer.Response.json(header().put("code", 7).put("result", false));
            }
            return AppServer.Response.json(header().put("data", new JSONObject().put("title", all.getString("title"))
                    .put("list", near).put("links", all.getJSONArray("links"))));
        });
        server.handle("ws/mapapi/navigation/auto", CarEndpoints::carRoute);
        // The cities of the car-owner services (car_service_cities.txt), for the device named by tid.
        server.handle("ws/car_service/cities", req -> {
            if (req.param("tid", "").isEmpty()) {
                return AppServer.Response.json(header().put("code", 0).put("result", false));
            }
            JSONArray cities = new JSONArray();
            for (String line : Files.readAllLines(AppServer.dataFile("car_service_cities.txt").toPath(), StandardCharsets.UTF_8)) {
                String[] f = line.split("\\|");
                if (!line.startsWith("#") && f.length == 2) {
                    cities.put(new JSONObject().put("adcode", f[0]).put("name", f[1]));
                }
            }
            return AppServer.Response.json(header().put("data", cities));
        });
        // The device keeps the subscriptions it names; the answer confirms the ids it sent.
        server.handle("ws/archive/my_traffic_xy_sync", req -> {
            String ids = req.param("ids", "");
            return AppServer.Response.json(header().put("ids", ids.isEmpty() ? new JSONArray()
                    : new JSONArray(ids.split(","))));
        });
        // The car owner's record, kept per uid: the profile pages (vehicler-add-new) and the
        // reminder pages (vehicler-update-new) send its fields in a JSON body; vehicler-get answers
        // the record, get-memorandum its reminder fields under data.ubi by the memorandum's names.
        server.handle("ws/transfer/auth/traffic/vehicler-add-new", CarEndpoints::saveOwner);
        server.handle("ws/transfer/auth/traffic/vehicler-update-new", CarEndpoints::saveOwner);
        server.handle("ws/transfer/auth/traffic/vehicler-get", req -> {
            JSONObject body = new JSONObject(new String(req.body, StandardCharsets.UTF_8));
            return AppServer.Response.json(header().put("status", 0).put("data", owner(body.optString("uid", ""))));
        });
        server.handle("ws/transfer/auth/integrated/get-memorandum", req -> {
            JSONObject owner = owner(req.param("uid", ""));
            JSONObject ubi = new JSONObject();
            String[][] names = {{"validityPeriod", "validityPeriod"}, {"isCheckReminder", "license_v_flag"},
                    {"driverLicenseDate", "DriverLicenseDate"}, {"isReplaceReminder", "license_d_flag"},
                    {"plateNum", "plateNum"}, {"frameNumbe", "frameNumbe"}, {"engineNumbe", "engineNumbe"}};
            for (String[] name : names) {
                if (owner.has(name[0])) {
                    ubi.put(name[1], owner.get(name[0]));
                }
            }
            return AppServer.Response.json(header().put("data", new JSONObject().put("ubi", ubi)));
        });
    }

    private static final Map<String, JSONObject> OWNERS = new HashMap<String, JSONObject>();

    /** A copy of the owner's record (empty for an unknown uid). */
    static JSONObject owner(String uid) throws Exception {
        synchronized (OWNERS) {
            JSONObject owner = OWNERS.get(uid);
            return owner == null ? new JSONObject() : new JSONObject(owner.toString());
        }
    }

    /** Keeps the fields of the body in the record of its uid (status 14, not logged in, without one). */
    static AppServer.Response saveOwner(AppServer.Request req) throws Exception {
        JSONObject body = new JSONObject(new String(req.body, StandardCharsets.UTF_8));
        String uid = body.optString("uid", "");
        if (uid.isEmpty()) {
            return AppServer.Response.json(header().put("result", false).put("status", 14));
        }
        synchronized (OWNERS) {
            JSONObject owner = OWNERS.get(uid);
            if (owner == null) {
                owner = new JSONObject();
                OWNERS.put(uid, owner);
            }
            for (java.util.Iterator<String> names = body.keys(); names.hasNext(); ) {
                String name = names.next();
                if (!name.equals("sign") && !name.equals("ts") && !name.equals("token") && !name.equals("uid")) {
                    owner.put(name, body.get(name));
                }
            }
        }
        return AppServer.Response.json(header().put("status", 0));
    }

    static AppServer.Response carRoute(AppServer.Request req) throws Exception {
        String from = req.param("fromX") + "," + req.param("fromY");
        String to = req.param("toX") + "," + req.param("toY");
        String via = req.param("viapoints", "");
        StringBuilder routes = new StringBuilder("\n");
        int code = 0;
        if (from.equals(to)) {
            code = 13;
        } else {
            routes.append(from).append(';');
            if (!via.isEmpty()) {
                routes.append(via).append(';');
            }
            routes.append(to).append('\n');
            routes.append(from).append(';').append(req.param("toX")).append(',').append(req.param("fromY"))
                    .append(';').append(to).append('\n');
        }
        byte[] data = routes.toString().getBytes(StandardCharsets.UTF_8);
        int length = 7 + data.length;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[] {(byte) 200, 0, 0, 0, 0, 0, 0, 0, 0, 0});
        out.write(new byte[] {(byte) length, (byte) (length >> 8), (byte) (length >> 16), 0, 0, 0, (byte) code});
        out.write(data);
        return AppServer.Response.bytes("application/octet-stream", out.toByteArray());
    }

    private static double distance(double lon1, double lat1, double lon2, double lat2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double a = Math.pow(Math.sin((p2 - p1) / 2), 2)
                + Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(Math.toRadians(lon2 - lon1) / 2), 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static JSONObject articles() throws Exception {
        return new JSONObject(new String(Files.readAllBytes(AppServer.dataFile("car_drive_articles.json").toPath()),
                StandardCharsets.UTF_8));
    }

    private static JSONObject header() throws Exception {
        return new JSONObject().put("result", true).put("code", 1).put("message", "")
                .put("version", "2.0").put("timestamp", System.currentTimeMillis() / 1000);
    }
}
