/*
 * Stand-in endpoints of the car navigation part (package navi), on the server stand-in: the
 * along-route POI search that the navigation screen sends (AutoNaviAlongSearchParam,
 * search_aos_url ws/mapapi/poi/linearound/). It answers from search_pois.txt beside this class:
 * the POIs of the asked categories within 1 km of the route line, in the order of the line. And
 * the compensation check of the navigation end page (ApplyCheckParams, aos_url
 * ws/valueadded/compensation/check/): trips of 3 km and more with a destination may apply, at
 * 0.1 yuan a km up to 20 yuan. And the end report of a navigation (AutoNaviParam, aos_url
 * ws/mapapi/navigation/report/): the trip scores 100 less 10 for each drift off the route (not
 * below 0), and counts as on the recommended route (focus_route 1) when it reached the destination
 * without a drift.
 */
package standin.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class NaviEndpoints implements AppServer.Endpoints {
    static final double RANGE_METERS = 1000;

    @Override
    public void register(AppServer server) {
        server.handle("ws/mapapi/poi/linearound", NaviEndpoints::alongRoute);
        server.handle("ws/valueadded/compensation/check", NaviEndpoints::compensationCheck);
        server.handle("ws/mapapi/navigation/report", NaviEndpoints::naviReport);
    }

    static AppServer.Response naviReport(AppServer.Request request) throws Exception {
        int drifts = Integer.parseInt(request.param("drift_count", "0"));
        boolean finished = "1".equals(request.param("finished", "0"));
        return AppServer.Response.json(new JSONObject().put("code", 1).put("result", true)
                .put("score", String.valueOf(Math.max(0, 100 - 10 * drifts)))
                .put("focus_route", finished && drifts == 0 ? 1 : 0));
    }

    static AppServer.Response compensationCheck(AppServer.Request request) throws Exception {
        int distance = Integer.parseInt(request.param("distance", "0"));
        if (request.param("poiid", "").isEmpty() || distance < 3000) {
            return AppServer.Response.json(new JSONObject().put("code", 101).put("result", false)
                    .put("message", "not applicable"));
        }
        double account = Math.min(20.0, Math.round(distance / 1000.0) * 0.1);
        return AppServer.Response.json(new JSONObject().put("code", 1).put("result", true)
                .put("account", Math.round(account * 10) / 10.0)
                .put("timestamp", String.valueOf(System.currentTimeMillis() / 1000.0)));
    }

    /** category: "a|b" names, categories or type code prefixes; geoline: "lon;lat;lon;lat...". */
    static AppServer.Response alongRoute(AppServer.Request request) throws Exception {
        String[] categories = request.param("category", "").split("\\|");
        String[] coords = request.param("geoline", "").split(";");
        List<double[]> line = new ArrayList<double[]>();
        for (int i = 0; i + 1 < coords.length; i += 2) {
            line.add(new double[] {Double.parseDouble(coords[i]), Double.parseDouble(coords[i + 1])});
        }
        JSONArray pois = new JSONArray();
        if (!line.isEmpty()) {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(
                    new FileInputStream(AppServer.dataFile("search_pois.txt")), StandardCharsets.UTF_8))) {
                String row;
                while ((row = in.readLine()) != null) {
                    if (row.startsWith("#") || row.trim().isEmpty()) {
                        continue;
                    }
                    String[] f = row.split("\\|");
                    if (f.length < 8 || !matches(categories, f[1], f[2], f[3])) {
                        continue;
                    }
                    double lon = Double.parseDouble(f[6]);
                    double lat = Double.parseDouble(f[7]);
                    int side = nearSide(line, lon, lat);
                    if (side < 0) {
                        continue;
                    }
                    pois.put(new JSONObject().put("pguid", f[0]).put("name", f[1]).put("typecode", f[3])
                            .put("address", f[4]).put("x", lon).put("y", lat).put("left_right", String.valueOf(side)));
                }
            }
        }
        return AppServer.Response.json(new JSONObject().put("code", 1).put("result", true)
                .put("message", "Successful.").put("total", pois.length()).put("pois", pois));
    }

    static boolean matches(String[] categories, String name, String category, String typecode) {
        for (String c : categories) {
            c = c.trim();
            if (!c.isEmpty() && (name.contains(c) || category.contains(c) || typecode.startsWith(c))) {
                return true;
            }
        }
        return false;
    }

    /** 1 left of the line, 2 right, -1 when farther than RANGE_METERS from every segment. */
    static int nearSide(List<double[]> line, double lon, double lat) {
        double best = Double.MAX_VALUE;
        int side = -1;
        double k = 111320 * Math.cos(Math.toRadians(lat));
        for (int i = 0; i < line.size(); i++) {
            double[] a = line.get(i);
            double[] b = i + 1 < line.size() ? line.get(i + 1) : a;
            double ax = (a[0] - lon) * k, ay = (a[1] - lat) * 110540;
            double bx = (b[0] - lon) * k, by = (b[1] - lat) * 110540;
            double dx = bx - ax, dy = by - ay;
            double len = dx * dx + dy * dy;
            double t = len == 0 ? 0 : Math.max(0, Math.min(1, -(ax * dx + ay * dy) / len));
            double px = ax + t * dx, py = ay + t * dy;
            double d = Math.sqrt(px * px + py * py);
            if (d < best) {
                best = d;
                // The cross product of the segment and the point (at the origin) gives the side.
                side = (dx * (-ay) - dy * (-ax)) > 0 ? 1 : 2;
            }
        }
        return best <= RANGE_METERS ? side : -1;
    }
}
