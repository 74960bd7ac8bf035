/*
 * Stand-in for the indoor map server (host key indoor_url): the buildings of
 * indoor_building.json beside this file. ws/indoor/building answers one building with its floors
 * (shops, facilities and outlines as offsets from the building origin in millionths of a degree),
 * code 304 when the client already has that version, 404 for an unknown building.
 * ws/indoor/route plans a walk between two shops (or from a located lon/lat and floor to a shop):
 * a straight walk on one floor, or a walk to the lift, the lift, and a walk on the other floor;
 * code 0 with the steps, code 3 when a shop is unknown.
 * ws/indoor/location places the client from the Wi-Fi access points it hears ("bssid:level,...")
 * at the signal-weighted centre of the building's known ones on the floor heard best; code 1 when
 * none is known (method online, as a fix).
 * ws/mapapi/recommend/insidecodepoint answers the indoor marks of the main map: for each block
 * ("x-y-zoom;" as asked) the buildings whose lon/lat lie in that tile, as POIs at their zoom-20
 * pixel point, in tilePoiMap keyed by the block.
 */
package standin.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.nio.file.Files;

public class IndoorEndpoints implements AppServer.Endpoints {

    static JSONObject findBuilding(String id) throws Exception {
        String text = new String(Files.readAllBytes(AppServer.dataFile("indoor_building.json").toPath()),
                StandardCharsets.UTF_8);
        JSONArray buildings = new JSONObject(text).getJSONArray("buildings");
        for (int i = 0; i < buildings.length(); i++) {
            if (buildings.getJSONObject(i).getString("id").equals(id)) {
                return buildings.getJSONObject(i);
            }
        }
        return null;
    }

    @Override
    public void register(AppServer server) {
        server.handle("ws/indoor/building", new AppServer.Handler() {
            @Override
            public AppServer.Response handle(AppServer.Request request) throws Exception {
                JSONObject building = findBuilding(request.param("buildingid", ""));
                JSONObject answer = new JSONObject();
                if (building == null) {
                    return AppServer.Response.json(answer.put("code", 404));
                }
                if (String.valueOf(building.getInt("version")).equals(request.param("version", "0"))) {
                    return AppServer.Response.json(answer.put("code", 304));
                }
                JSONObject copy = new JSONObject(building.toString());
                JSONArray floors = (JSONArray) copy.remove("floors");
                answer.put("code", 200).put("building", copy).put("floors", floors);
                return AppServer.Response.json(answer);
            }
        });
    
        server.handle("ws/indoor/location", new AppServer.Handler() {
            @Override
            public AppServer.Response handle(AppServer.Request request) throws Exception {
                return AppServer.Response.json(locate(request));
            }
        });
        server.handle("ws/mapapi/recommend/insidecodepoint", new AppServer.Handler() {
            @Override
            public AppServer.Response handle(AppServer.Request request) throws Exception {
                return AppServer.Response.json(marks(request.param("blocks", "")));
            }
        });
        server.handle("ws/indoor/route", new AppServer.Handler() {
            @Override
            public AppServer.Response handle(AppServer.Request request) throws Exception {
                return AppServer.Response.json(route(request));
            }
        });
    }

    static JSONObject marks(String blocks) throws Exception {
        String text = new String(Files.readAllBytes(AppServer.dataFile("indoor_building.json").toPath()),
                StandardCharsets.UTF_8);
        JSONArray buildings = new JSONObject(text).getJSONArray("buildings");
        JSONObject tiles = new JSONObject();
        for (String block : blocks.split(";")) {
            String[] xyz = block.split("-");
            if (xyz.length != 3) {
                continue;
            }
            JSONArray pois = new JSONArray();
            int shift = 28 - Integer.parseInt(xyz[2]);
            for (int i = 0; i < buildings.length(); i++) {
                JSONObject b = buildings.getJSONObject(i);
                double sin = Math.sin(Math.toRadians(b.getDouble("lat")));
                long x = (long) ((b.getDouble("lon") + 180) / 360 * (256L << 20));
                long y = (long) ((0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * (256L << 20));
                if ((x >> shift) == Long.parseLong(xyz[0]) && (y >> shift) == Long.parseLong(xyz[1])) {
                    pois.put(new JSONObject().put("id", b.getString("id")).put("name", b.getString("name"))
                            .put("point", new JSONObject().put("x", x).put("y", y)));
                }
            }
            tiles.put(block, pois);
        }
        return new JSONObject().put("code", "1").put("tilePoiMap", tiles);
    }

    static JSONObject locate(AppServer.Request request) throws Exception {
        JSONObject answer = new JSONObject();
        JSONObject building = findBuilding(request.param("buildingid", ""));
        JSONArray aps = building == null ? null : building.optJSONArray("aps");
        double sum = 0, x = 0, y = 0, best = -1000;
        int floor = 0;
        for (String heard : request.param("wifi", "").split(",")) {
            int colon = heard.lastIndexOf(':');
            for (int i = 0; aps != null && colon > 0 && i < aps.length(); i++) {
                JSONObject ap = aps.getJSONObject(i);
                if (ap.getString("bssid").equalsIgnoreCase(heard.substring(0, colon))) {
                    double level = Double.parseDouble(heard.substring(colon + 1));
                    double weight = Math.pow(10, level / 20);
                    sum += weight;
                    x += weight * ap.getDouble("x");
                    y += weight * ap.getDouble("y");
                    if (level > best) {
                        best = level;
                        floor = ap.getInt("floor");
                    }
                }
            }
        }
        if (sum == 0) {
            return answer.put("code", "1").put("method", "online");
        }
        return answer.put("code", "0").put("x", building.getDouble("lon") + x / sum / 1e6)
                .put("y", building.getDouble("lat") + y / sum / 1e6).put("z", floor)
                .put("r", 5).put("a", 0).put("method", "online");
    }

    /** {floorNo, x, y} of a shop or facility by id (offsets), or null. */
    static double[] find(JSONObject building, String id) throws Exception {
        JSONArray floors = building.getJSONArray("floors");
        for (int i = 0; i < floors.length(); i++) {
            JSONObject floor = floors.getJSONObject(i);
            for (String kind : new String[]{"funcs", "pubs"}) {
                JSONArray items = floor.optJSONArray(kind);
                for (int k = 0; items != null && k < items.length(); k++) {
                    if (items.getJSONObject(k).getString("id").equals(id)) {
                        JSONArray g = items.getJSONObject(k).getJSONArray("geometry");
                        double x = 0, y = 0;
                        for (int n = 0; n < g.length(); n++) {
                            x += g.getJSONArray(n).getDouble(0) / g.length();
                            y += g.getJSONArray(n).getDouble(1) / g.length();
                        }
                        return new double[]{floor.getInt("no"), x, y};
                    }
                }
            }
        }
        return null;
    }

    /** The lift of a floor, as offsets, or null. */
    static double[] lift(JSONObject building, int floorNo) throws Exception {
        JSONArray floors = building.getJSONArray("floors");
        for (int i = 0; i < floors.length(); i++) {
            if (floors.getJSONObject(i).getInt("no") == floorNo) {
                JSONArray pubs = floors.getJSONObject(i).optJSONArray("pubs");
                for (int k = 0; pubs != null && k < pubs.length(); k++) {
                    if ("lift".equals(pubs.getJSONObject(k).optString("sndt"))) {
                        return find(building, pubs.getJSONObject(k).getString("id"));
                    }
                }
            }
        }
        return null;
    }

    static JSONObject route(AppServer.Request request) throws Exception {
        JSONObject answer = new JSONObject();
        JSONObject building = findBuilding(request.param("buildingid", ""));
        double[] to = building == null ? null : find(building, request.param("to_id", ""));
        double[] from = null;
        if (building != null && request.param("from_x") != null) {
            double lon0 = building.getDouble("lon"), lat0 = building.getDouble("lat");
            from = new double[]{Integer.parseInt(request.param("from_floor", "0")),
                    (Double.parseDouble(request.param("from_x")) - lon0) * 1e6,
                    (Double.parseDouble(request.param("from_y")) - lat0) * 1e6};
        } else if (building != null) {
            from = find(building, request.param("from_id", ""));
        }
        if (from == null || to == null) {
            return answer.put("code", "3");
        }
        double lon0 = building.getDouble("lon"), lat0 = building.getDouble("lat");
        List<double[][]> legs = new ArrayList<double[][]>();
        if ((int) from[0] == (int) to[0]) {
            legs.add(new double[][]{from, to});
        } else {
            double[] liftFrom = lift(building, (int) from[0]);
            double[] liftTo = lift(building, (int) to[0]);
            if (liftFrom == null || liftTo == null) {
                return answer.put("code", "4");
            }
            legs.add(new double[][]{from, liftFrom});
            legs.add(new double[][]{liftTo, to});
        }
        JSONArray path = new JSONArray();
        int total = 0;
        for (int i = 0; i < legs.size(); i++) {
            double[] a = legs.get(i)[0], b = legs.get(i)[1];
            double dx = (b[1] - a[1]) * 0.11119492 * Math.cos(Math.toRadians(lat0));
            double dy = (b[2] - a[2]) * 0.11119492;
            int meters = (int) Math.round(Math.sqrt(dx * dx + dy * dy));
            total += meters;
            JSONArray points = new JSONArray();
            points.put(new JSONArray().put(lon0 + a[1] / 1e6).put(lat0 + a[2] / 1e6));
            points.put(new JSONArray().put(lon0 + b[1] / 1e6).put(lat0 + b[2] / 1e6));
            path.put(new JSONObject().put("floor", String.valueOf((int) a[0]))
                    .put("mode", i < legs.size() - 1 ? "1" : "0").put("distance", meters).put("points", points));
        }
        return answer.put("code", "0").put("distance", total).put("path", path);
    }
}
