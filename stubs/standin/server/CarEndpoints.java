/*
 * Server stand-in endpoints of the car part: the drive page's article categories and article
 * pages (from car_drive_articles.json beside this file), and the sync of subscribed commute routes.
 */
package standin.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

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
        // The device keeps the subscriptions it names; the answer confirms the ids it sent.
        server.handle("ws/archive/my_traffic_xy_sync", req -> {
            String ids = req.param("ids", "");
            return AppServer.Response.json(header().put("ids", ids.isEmpty() ? new JSONArray()
                    : new JSONArray(ids.split(","))));
        });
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
