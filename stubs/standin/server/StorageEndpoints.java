/*
 * Stand-in for the app servers' endpoints of the storage part's jobs (see AppServer): the check-in
 * at a POI (aos_sns_url ws/archive/checkin/), kept in memory; one check-in a day per user and POI.
 */
package standin.server;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class StorageEndpoints implements AppServer.Endpoints {

    private final Set<String> checkins = ConcurrentHashMap.newKeySet();

    @Override
    public void register(AppServer server) {
        server.handle("ws/archive/checkin", this::checkin);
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
}
