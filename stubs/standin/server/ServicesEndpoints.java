/*
 * Stand-in for the app servers' endpoints of the services part's jobs (see AppServer): taxi
 * verify codes, vacant taxis, driver position, cancel/comment/pay/history of taxi orders, train
 * number and station lookup (trains.json beside this file), the wallet (account, trade list,
 * cash-out; wallet_trades.json beside this file) and the group-buy payment check. Everything is
 * computed from the request and kept in memory. Taxi order add/status are in NetworkEndpoints.
 */
package standin.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ServicesEndpoints implements AppServer.Endpoints {

    /** Taxis placed around a requested point, at most this many. */
    public static final int VACANT_COUNT = 5;

    private final Map<String, String> verifyCodes = new ConcurrentHashMap<String, String>();
    private final Map<String, JSONObject> doneOrders = new ConcurrentHashMap<String, JSONObject>();
    private final List<JSONObject> cashouts = new ArrayList<JSONObject>();
    private volatile double lastLon;
    private volatile double lastLat;

    @Override
    public void register(AppServer server) {
        server.handle("ws/auth/request-verifycode", this::requestVerifyCode);
        server.handle("ws/auth/verify-taxi-mobile", this::verifyMobile);
        server.handle("ws/valueadded/taxi/vacant", this::vacant);
        server.handle("ws/valueadded/taxi/position", this::position);
        server.handle("ws/valueadded/taxi/order/cancel", req -> finishOrder(req, "cancel"));
        server.handle("ws/valueadded/taxi/order/comment", this::comment);
        server.handle("ws/valueadded/taxi/order/pay", this::pay);
        server.handle("ws/valueadded/taxi/order/history", this::history);
        server.handle("ws/valueadded/train/index", this::trainNo);
        server.handle("ws/valueadded/train/station", this::trainStation);
        server.handle("ws/wallet/info", this::walletInfo);
        server.handle("ws/wallet/tradelog/list", this::tradeList);
        server.handle("ws/wallet/cashout/request", this::cashout);
        server.handle("ws/auth/get-alipay-info", this::alipayInfo);
        server.handle("ws/boss/group/buy_check", this::buyCheck);
    }

    static JSONObject ok() throws Exception {
        return new JSONObject().put("code", 1).put("result", true).put("message", "");
    }

    static AppServer.Response fail(int code, String message) throws Exception {
        return AppServer.Response.json(new JSONObject().put("code", code).put("result", false).put("message", message));
    }

    static JSONObject data(String name) throws Exception {
        return new JSONObject(new String(Files.readAllBytes(AppServer.dataFile(name).toPath()), StandardCharsets.UTF_8));
    }

    /** The code sent to a mobile: four digits computed from the number. */
    public static String codeFor(String mobile) {
        return String.format("%04d", Math.abs(mobile.hashCode()) % 10000);
    }

    AppServer.Response requestVerifyCode(AppServer.Request request) throws Exception {
        String mobile = request.param("relater", "");
        if (!mobile.matches("1\\d{10}")) {
            return fail(3, "手机号码无效");
        }
        verifyCodes.put(mobile, codeFor(mobile));
        return AppServer.Response.json(ok());
    }

    AppServer.Response verifyMobile(AppServer.Request request) throws Exception {
        String sent = verifyCodes.get(request.param("mobile", ""));
        if (sent == null || !sent.equals(request.param("code", ""))) {
            return fail(2, "验证码错误");
        }
        return AppServer.Response.json(ok());
    }

    /** VACANT_COUNT taxis spread evenly within dist metres of the point; code 7 without a point. */
    AppServer.Response vacant(AppServer.Request request) throws Exception {
        String lon = request.param("longitude");
        String lat = request.param("latitude");
        if (lon == null || lat == null) {
            return fail(7, "没有空车");
        }
        lastLon = Double.parseDouble(lon);
        lastLat = Double.parseDouble(lat);
        double dist = Double.parseDouble(request.param("dist", "1000"));
        JSONArray vacant = new JSONArray();
        for (int i = 0; i < VACANT_COUNT; i++) {
            double metres = dist * (i + 1) / (VACANT_COUNT + 1);
            double angle = 2 * Math.PI * i / VACANT_COUNT;
            vacant.put(new JSONObject().put("id", "V" + (i + 1))
                    .put("lon", lastLon + metres * Math.cos(angle) / 111000 / Math.cos(Math.toRadians(lastLat)))
                    .put("lat", lastLat + metres * Math.sin(angle) / 111000)
                    .put("dist", (int) metres).put("sp", 20 + i).put("rd", "").put("tm", ""));
        }
        return AppServer.Response.json(ok().put("taxitype", Integer.parseInt(request.param("flag", "0")))
                .put("datasource", 1).put("vacant", vacant));
    }

    /** A driver drives towards the last point asked about; an unknown license answers 6. */
    AppServer.Response position(AppServer.Request request) throws Exception {
        String id = request.param("id", "");
        if (id.isEmpty()) {
            return fail(6, "司机不存在");
        }
        double step = (System.currentTimeMillis() / 20000) % 10 / 10000.0;
        return AppServer.Response.json(ok().put("lon", lastLon + 0.002 - step).put("lat", lastLat + 0.001 - step / 2));
    }

    AppServer.Response finishOrder(AppServer.Request request, String how) throws Exception {
        String order = request.param("order", "");
        if (!order.matches("T\\d+")) {
            return fail(6, "订单不存在");
        }
        doneOrders.put(order, new JSONObject().put("order_id", order).put("desc", how));
        return AppServer.Response.json(ok());
    }

    AppServer.Response comment(AppServer.Request request) throws Exception {
        String type = request.param("type", "");
        if (!type.matches("[1-5]")) {
            return fail(2, "评价无效");
        }
        return finishOrder(request, "comment " + type);
    }

    /** Gives the payment string for the order and fee; the payment itself stays unpaid. */
    AppServer.Response pay(AppServer.Request request) throws Exception {
        String order = request.param("order", "");
        double fee;
        try {
            fee = Double.parseDouble(request.param("fee", ""));
        } catch (NumberFormatException e) {
            return fail(2, "金额无效");
        }
        if (!order.matches("T\\d+") || fee < 0.01) {
            return fail(2, "订单或金额无效");
        }
        return AppServer.Response.json(ok().put("pay_info", "out_trade_no=\"" + order + "\"&total_fee=\""
                + String.format("%.2f", fee) + "\""));
    }

    /** Ten orders a page of those cancelled, rated or paid; code 7 when there are none. */
    AppServer.Response history(AppServer.Request request) throws Exception {
        if (!request.param("mobile", "").matches("1\\d{10}")) {
            return fail(3, "手机号码无效");
        }
        List<JSONObject> all = new ArrayList<JSONObject>(doneOrders.values());
        int page = Math.max(1, Integer.parseInt(request.param("pagenum", "1")));
        if (all.size() <= (page - 1) * 10) {
            return fail(7, "没有历史订单");
        }
        JSONArray deals = new JSONArray();
        for (int i = (page - 1) * 10; i < Math.min(all.size(), page * 10); i++) {
            String order = all.get(i).getString("order_id");
            deals.put(new JSONObject(all.get(i).toString()).put("order_time", "2026-01-01 10:00:00")
                    .put("deal_time", "2026-01-01 10:01:30").put("driver", "Driver " + order)
                    .put("license", "A-" + order.substring(1)).put("source", "local").put("company", "City Taxi"));
        }
        return AppServer.Response.json(ok().put("total", all.size()).put("deals", deals));
    }

    AppServer.Response trainNo(AppServer.Request request) throws Exception {
        String no = request.param("train", "").trim();
        JSONArray trains = data("trains.json").getJSONArray("trains");
        for (int i = 0; i < trains.length(); i++) {
            if (trains.getJSONObject(i).getString("train").equalsIgnoreCase(no)) {
                return AppServer.Response.json(ok().put("train", trains.getJSONObject(i)));
            }
        }
        return fail(7, "未找到相关结果");
    }

    /** The trains that stop at from_station and later at to_station. */
    AppServer.Response trainStation(AppServer.Request request) throws Exception {
        String from = request.param("from_station", "");
        String to = request.param("to_station", "");
        JSONArray trains = data("trains.json").getJSONArray("trains");
        JSONArray list = new JSONArray();
        for (int i = 0; i < trains.length(); i++) {
            JSONObject train = trains.getJSONObject(i);
            JSONArray stations = train.getJSONArray("stations");
            int a = -1;
            for (int j = 0; j < stations.length(); j++) {
                String name = stations.getJSONObject(j).getString("station");
                if (name.equals(from)) {
                    a = j;
                } else if (name.equals(to) && a >= 0) {
                    list.put(new JSONObject().put("train", train.getString("train")).put("type", train.getString("type"))
                            .put("from_station", from).put("to_station", to)
                            .put("cftime", stations.getJSONObject(a).getString("cftime"))
                            .put("ddtime", stations.getJSONObject(j).getString("ddtime")));
                    break;
                }
            }
        }
        return AppServer.Response.json(ok().put("list", list));
    }

    /** The trades of the data file and the cash-outs made here, newest first. */
    private synchronized List<JSONObject> trades() throws Exception {
        List<JSONObject> all = new ArrayList<JSONObject>(cashouts);
        JSONArray file = data("wallet_trades.json").getJSONArray("trades");
        for (int i = 0; i < file.length(); i++) {
            all.add(file.getJSONObject(i));
        }
        return all;
    }

    private double balance() throws Exception {
        double sum = 0;
        for (JSONObject trade : trades()) {
            sum += trade.getDouble("amount");
        }
        return Math.round(sum * 100) / 100.0;
    }

    AppServer.Response walletInfo(AppServer.Request request) throws Exception {
        return AppServer.Response.json(ok().put("balance", String.format("%.2f", balance()))
                .put("trade_count", trades().size()));
    }

    AppServer.Response tradeList(AppServer.Request request) throws Exception {
        List<JSONObject> all = trades();
        int page = Math.max(1, Integer.parseInt(request.param("pagenum", "1")));
        int size = Math.max(1, Integer.parseInt(request.param("pagesize", "20")));
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
            list.put(all.get(i));
        }
        return AppServer.Response.json(ok().put("total", all.size()).put("pagenum", page).put("list", list));
    }

    /** Moves the whole balance out; code 3 when nothing is left to move. */
    AppServer.Response cashout(AppServer.Request request) throws Exception {
        double amount = balance();
        if (amount <= 0) {
            return fail(3, "余额不足");
        }
        synchronized (this) {
            cashouts.add(0, new JSONObject().put("title", "提现").put("amount", -amount).put("time", "2026-01-02 12:00:00"));
        }
        return AppServer.Response.json(ok().put("amount", String.format("%.2f", amount)));
    }

    /** Certified when the request names the account holder and the identity number. */
    AppServer.Response alipayInfo(AppServer.Request request) throws Exception {
        String name = request.param("username", "");
        String identity = request.param("identity", "");
        boolean certified = !name.isEmpty() && identity.length() >= 15;
        return AppServer.Response.json(ok().put("certified", certified).put("name", name)
                .put("account", certified ? name + "@alipay" : ""));
    }

    /** A group buy may be paid when a product is named. */
    AppServer.Response buyCheck(AppServer.Request request) throws Exception {
        if (Integer.parseInt(request.param("product_id", "0")) <= 0) {
            return fail(4, "商品不存在");
        }
        return AppServer.Response.json(ok().put("buyable", true));
    }
}
