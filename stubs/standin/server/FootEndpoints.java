/*
 * Stand-in for the walking services of the app's servers, for the foot part:
 *   ws/mapapi/navigation/foot              walking route from fromX,fromY to toX,toY (lon/lat),
 *                                          binary as FootRouteResponser and
 *                                          RouteFootResultData.parseData read it: service id 300
 *                                          in a 10-byte header, then the paths. The route is
 *                                          computed from the two points: along the east-west
 *                                          street of the start, then turning onto the north-south
 *                                          street of the end, a point every 50 m. Ends closer than
 *                                          5 m give no path; ends over 100 km apart are no walk
 *                                          (another service id).
 *   ws/ugc/navigation/foot-rank/upload     a finished walk for the walking rank: code 1
 *   ws/ugc/navigation/foot-rank            green-trip reward of a walk: 1 per full km ("earnMoney")
 *   ws/ugc/navigation/bus-rank             green-trip reward of a bus ride: 1 per station ("amount")
 */
package standin.server;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class FootEndpoints implements AppServer.Endpoints {
    static final int SERVICE_FOOT = 300;
    static final double WALK_SPEED = 1.2;
    static final double MAX_WALK = 100000;
    static final double STEP = 50;
    static final long MAP_SIZE = 256L << 20;

    @Override
    public void register(AppServer server) {
        server.handle("ws/mapapi/navigation/foot", FootEndpoints::footRoute);
        server.handle("ws/ugc/navigation/foot-rank/upload", request -> answer("code", 1));
        server.handle("ws/ugc/navigation/foot-rank", request -> answer("earnMoney",
                (int) (Double.parseDouble(request.param("distance", "0")) / 1000)));
        server.handle("ws/ugc/navigation/bus-rank", request -> answer("amount",
                request.param("stations", "").isEmpty() ? 0 : request.param("stations").split(",").length));
    }

    private static AppServer.Response answer(String key, int value) throws Exception {
        return AppServer.Response.json(new JSONObject().put("code", 1).put("result", true)
                .put("message", "Successful.").put(key, value));
    }

    /** Metres between two lon/lat points (haversine). */
    static double distance(double lon1, double lat1, double lon2, double lat2) {
        double r = 6378137;
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * r * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    /** 20-level pixel x, y of a lon/lat point (web Mercator, 256-pixel tiles). */
    static int[] pixel(double lon, double lat) {
        double la = Math.min(Math.max(lat, -85.05112878), 85.05112878);
        double sin = Math.sin(la * Math.PI / 180);
        double px = (lon + 180) / 360;
        double py = 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
        return new int[] {(int) (px * MAP_SIZE + 0.5), (int) (py * MAP_SIZE + 0.5)};
    }

    static AppServer.Response footRoute(AppServer.Request request) throws Exception {
        double fromLon = Double.parseDouble(request.param("fromX"));
        double fromLat = Double.parseDouble(request.param("fromY"));
        double toLon = Double.parseDouble(request.param("toX"));
        double toLat = Double.parseDouble(request.param("toY"));
        ByteBuffer body = ByteBuffer.allocate(1 << 20).order(ByteOrder.LITTLE_ENDIAN);
        double total = distance(fromLon, fromLat, toLon, toLat);
        int service = total > MAX_WALK ? 0 : SERVICE_FOOT;
        if (service == SERVICE_FOOT) {
            writePaths(body, fromLon, fromLat, toLon, toLat, total < 5);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteBuffer header = ByteBuffer.allocate(10).order(ByteOrder.LITTLE_ENDIAN);
        header.putShort((short) service).putInt(body.position()).putInt(0);
        out.write(header.array());
        out.write(body.array(), 0, body.position());
        return AppServer.Response.bytes("application/octet-stream", out.toByteArray());
    }

    /** One path of two legs: east-west to the end's longitude, then north-south to the end. */
    static void writePaths(ByteBuffer body, double fromLon, double fromLat, double toLon, double toLat, boolean none) {
        if (none) {
            body.putInt(0);
            return;
        }
        double[][] corners = {{fromLon, fromLat}, {toLon, fromLat}, {toLon, toLat}};
        List<double[][]> legs = new ArrayList<double[][]>();
        for (int i = 0; i < 2; i++) {
            if (distance(corners[i][0], corners[i][1], corners[i + 1][0], corners[i + 1][1]) >= 1) {
                legs.add(new double[][] {corners[i], corners[i + 1]});
            }
        }
        int length = 0;
        for (double[][] leg : legs) {
            length += (int) Math.round(distance(leg[0][0], leg[0][1], leg[1][0], leg[1][1]));
        }
        boolean eastward = toLon >= fromLon;
        boolean northward = toLat >= fromLat;
        body.putInt(1);
        body.putInt(length);
        body.putInt((int) Math.round(length / WALK_SPEED));
        body.putInt(length < 3000 ? 13 : (int) Math.round(13 + (length - 3000) / 1000.0 * 2.3));
        double[][] first = legs.get(0);
        boolean firstEastWest = first[0][1] == first[1][1];
        body.putInt(firstEastWest ? (eastward ? 0 : 4) : (northward ? 2 : 6));
        body.putInt(legs.size());
        for (int i = 0; i < legs.size(); i++) {
            double[][] leg = legs.get(i);
            boolean eastWest = leg[0][1] == leg[1][1];
            byte action = 0;
            if (i < legs.size() - 1) {
                // turning from the east-west street onto the north-south one: 2 left, 3 right
                action = (byte) (eastward == northward ? 2 : 3);
            }
            body.put(action).put((byte) 0).put((byte) 0);
            int legLength = (int) Math.round(distance(leg[0][0], leg[0][1], leg[1][0], leg[1][1]));
            body.putInt(legLength);
            byte[] name = (eastWest ? "东西向道路" : "南北向道路").getBytes(StandardCharsets.UTF_8);
            body.putShort((short) name.length).put(name);
            int steps = Math.max(1, (int) Math.ceil(legLength / STEP));
            body.putInt(steps + 1);
            for (int s = 0; s <= steps; s++) {
                double t = (double) s / steps;
                int[] p = pixel(leg[0][0] + (leg[1][0] - leg[0][0]) * t, leg[0][1] + (leg[1][1] - leg[0][1]) * t);
                body.putInt(p[0]).putInt(p[1]);
            }
        }
    }
}
