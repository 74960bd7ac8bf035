/*
 * Stand-in for the app servers' endpoints of the network part's jobs (see AppServer): scope
 * reminders (operational_url ws/scope_msg/) answered from scope_msgs.json beside this file, and
 * taxi orders (aos_sns_url ws/valueadded/taxi/order/add/ and .../status/) kept in memory.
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

    private final Map<String, Object[]> taxiOrders = new ConcurrentHashMap<String, Object[]>();
    private final AtomicInteger orderSeq = new AtomicInteger(1000);

    @Override
    public void register(AppServer server) {
        server.handle("ws/scope_msg", this::scopeMessages);
        server.handle("ws/valueadded/taxi/order/add", this::taxiOrderAdd);
        server.handle("ws/valueadded/taxi/order/status", this::taxiOrderStatus);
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
        for (int i = 0; i < all.length(); i++) {
            JSONObject msg = all.getJSONObject(i);
            if (msg.optString("adcode").startsWith(adcode.substring(0, 4))) {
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
        return AppServer.Response.json(ok().put("order", order));
    }

    /** Status 1 while waiting; 2 once a driver, placed near the start point, has taken the order. */
    AppServer.Response taxiOrderStatus(AppServer.Request request) throws Exception {
        Object[] order = taxiOrders.get(request.param("order", ""));
        if (order == null) {
            return AppServer.Response.json(fail(6, "no such order"));
        }
        long interval = (System.currentTimeMillis() - (Long) order[0]) / 1000;
        if (System.currentTimeMillis() - (Long) order[0] < TAXI_ACCEPT_MS) {
            return AppServer.Response.json(ok().put("status", 1).put("driver_count", 3));
        }
        JSONObject taxi = new JSONObject().put("driver", "Driver " + request.param("order")).put("license", "A-" + request.param("order").substring(1))
                .put("contact", "13800000000").put("company", "City Taxi").put("source", "local")
                .put("longitude", (Double) order[1] + 0.002).put("latitude", (Double) order[2] + 0.001)
                .put("merit", "4.8").put("desc", "");
        return AppServer.Response.json(ok().put("status", 2).put("driver_count", 3).put("taxi", taxi)
                .put("interval", String.valueOf(interval)));
    }
}
