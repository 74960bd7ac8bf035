/*
 * Stand-in for the app servers' endpoints of the common part's jobs (see AppServer): the banners
 * of a place in the app (aos_url ws/valueadded/banner/?type=), those of banners.json beside this
 * file whose type is the asked one. A test may hold those answers back (bannersHeld).
 */
package standin.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class CommonEndpoints implements AppServer.Endpoints {

    /** Set by a test: the banners are answered once this opens (at most 5 s later). */
    public static volatile java.util.concurrent.CountDownLatch bannersHeld;

    @Override
    public void register(AppServer server) {
        server.handle("ws/valueadded/banner", CommonEndpoints::banners);
    }

    static AppServer.Response banners(AppServer.Request request) throws Exception {
        java.util.concurrent.CountDownLatch held = bannersHeld;
        if (held != null) {
            held.await(5, java.util.concurrent.TimeUnit.SECONDS);
        }
        JSONObject data = new JSONObject(new String(Files.readAllBytes(AppServer.dataFile("banners.json").toPath()),
                StandardCharsets.UTF_8));
        String type = request.param("type", "");
        JSONArray all = data.getJSONArray("banners");
        JSONArray found = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            if (type.equals(all.getJSONObject(i).optString("type"))) {
                found.put(all.getJSONObject(i));
            }
        }
        return AppServer.Response.json(new JSONObject().put("code", 1).put("result", true).put("message", "")
                .put("interval", data.optLong("interval")).put("banners", found));
    }
}
