/*
 * Stand-in for the app servers' endpoints of the storage part's jobs (see AppServer): the check-in
 * at a POI (aos_sns_url ws/archive/checkin/), kept in memory; one check-in a day per user and POI.
 * The account's saved points: ws/archive/favorites/upload (batch_id names the account, data the
 * points, those marked "deleted" to drop) updates the account's list kept in memory, and
 * ws/archive/favorites/download_navi_favorites/ (navi_id, page_num, page_size) pages through it,
 * "total" being the number of pages.
 */
package standin.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class StorageEndpoints implements AppServer.Endpoints {

    private final Set<String> checkins = ConcurrentHashMap.newKeySet();
    private final Map<String, List<JSONObject>> favorites = new ConcurrentHashMap<String, List<JSONObject>>();

    @Override
    public void register(AppServer server) {
        server.handle("ws/archive/checkin", this::checkin);
        server.handle("ws/archive/favorites/upload", this::upload);
        server.handle("ws/archive/favorites/download_navi_favorites", this::download);
    }

    static JSONObject answer(int code, String message) throws Exception {
        return new JSONObject().put("code", code).put("result", code == 1).put("message", message);
    }

    AppServer.Response checkin(AppServer.Request request) throws Exception {
        String poiid = request.param("poiid", "");
        if (poiid.isEmpty()) {
            return AppServer.Response.json(answer(2, "缺少地点"));
        }
        String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        String key = request.param("uid", "") + "|" + poiid + "|" + day;
        if (!checkins.add(key)) {
            return AppServer.Response.json(answer(3, "今天已在该地点签到"));
        }
        return AppServer.Response.json(answer(1, "").put("poiid", poiid).put("adcode", request.param("adcode", ""))
                .put("count", checkins.size()));
    }

    /** Two records of one place: the same name and point. */
    static boolean samePlace(JSONObject a, JSONObject b) {
        return a.optString("name").equals(b.optString("name")) && a.optInt("point_x") == b.optInt("point_x")
                && a.optInt("point_y") == b.optInt("point_y");
    }

    AppServer.Response upload(AppServer.Request request) throws Exception {
        String account = request.param("batch_id", "");
        if (account.isEmpty()) {
            return AppServer.Response.json(answer(2, "缺少账号"));
        }
        JSONArray data = new JSONArray(request.param("data", "[]"));
        List<JSONObject> list = favorites.computeIfAbsent(account, k -> new ArrayList<JSONObject>());
        synchronized (list) {
            for (int i = 0; i < data.length(); i++) {
                JSONObject item = data.getJSONObject(i);
                list.removeIf(old -> samePlace(old, item));
                if (item.optInt("deleted") != 1) {
                    list.add(item);
                }
            }
            return AppServer.Response.json(answer(1, "").put("count", list.size()));
        }
    }

    AppServer.Response download(AppServer.Request request) throws Exception {
        String account = request.param("navi_id", "");
        int page = Math.max(1, Integer.parseInt(request.param("page_num", "1")));
        int size = Math.max(1, Integer.parseInt(request.param("page_size", "50")));
        List<JSONObject> list = favorites.getOrDefault(account, new ArrayList<JSONObject>());
        JSONArray data = new JSONArray();
        synchronized (list) {
            for (int i = (page - 1) * size; i < Math.min(list.size(), page * size); i++) {
                data.put(list.get(i));
            }
            int pages = Math.max(1, (list.size() + size - 1) / size);
            return AppServer.Response.json(answer(1, "").put("total", pages).put("data", data));
        }
    }
}
