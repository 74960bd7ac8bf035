/*
 * Stand-in for the weather service of the app's servers (host key aos_url), for the start part's
 * shortcut screen (WeatherController). ws/valueadded/weather/city answers the city of the
 * request's adcode from weather.txt beside this class: today's temperatures "low/high", the
 * PM2.5 value and, where the city restricts driving, the plate end numbers barred today
 * (Monday 1 and 6 ... Friday 5 and 0, none at the weekend). An adcode in no listed city gets
 * code 4, which WeatherException reports. splash/<file> serves the splash campaigns' pictures
 * (splash_events.json, answered by the app-start config) from the files beside this class, and
 * ws/mapapi/splash/guide/ the user guide's extra page: the picture, guide_text and guide_action of
 * the first campaign running today that has a guide_text. A test may hold that answer back until the
 * guide has its first page (guideAnswerHeld).
 * ws/trip_conf/helpicon/ (operational_url) answers the trip helper's icons of the city nearest the
 * request's longitude/latitude in trip_helpicon.json (within its radius, else the entry without a
 * name), with the md5 of that icon list. page/template/ (web_template_url) compares the request's
 * md5 with web_template.zip beside this class: FollowUrl with the zip's md5 and its address
 * (page/template/web_template.zip, served here) when they differ, else status Latest.
 */
package standin.server;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.LocalDate;

public class StartEndpoints implements AppServer.Endpoints {

    /** Set by a test: the guide's extra page is answered once this opens (at most 5 s later). */
    public static volatile java.util.concurrent.CountDownLatch guideAnswerHeld;

    @Override
    public void register(AppServer server) {
        server.handle("ws/valueadded/weather/city", StartEndpoints::weather);
        server.handle("splash/", StartEndpoints::splashPicture);
        server.handle("ws/mapapi/splash/guide", StartEndpoints::guidePage);
        server.handle("ws/trip_conf/helpicon", StartEndpoints::tripHelpIcons);
        server.handle("page/template", StartEndpoints::webTemplate);
    }

    static AppServer.Response tripHelpIcons(AppServer.Request request) throws Exception {
        org.json.JSONObject data = new org.json.JSONObject(new String(java.nio.file.Files.readAllBytes(
                AppServer.dataFile("trip_helpicon.json").toPath()), StandardCharsets.UTF_8));
        double lon = SearchEndpoints.parse(request.param("longitude"), Double.NaN);
        double lat = SearchEndpoints.parse(request.param("latitude"), Double.NaN);
        org.json.JSONObject city = null, elsewhere = null;
        double best = data.getDouble("radius");
        org.json.JSONArray cities = data.getJSONArray("cities");
        for (int i = 0; i < cities.length(); i++) {
            org.json.JSONObject c = cities.getJSONObject(i);
            double d = c.has("lon") ? SearchEndpoints.distance(lon, lat, c.getDouble("lon"), c.getDouble("lat")) : Double.NaN;
            if (d <= best) {
                best = d;
                city = c;
            } else if (!c.has("lon")) {
                elsewhere = c;
            }
        }
        city = city == null ? elsewhere : city;
        String icons = city.getJSONArray("icon_data").toString();
        return AppServer.Response.json(new org.json.JSONObject().put("result", true).put("code", 1)
                .put("create_flag", city.optString("create_flag")).put("md5", md5(icons.getBytes(StandardCharsets.UTF_8)))
                .put("icon_data", new org.json.JSONArray(icons)));
    }

    static AppServer.Response webTemplate(AppServer.Request request) throws Exception {
        byte[] zip = java.nio.file.Files.readAllBytes(AppServer.dataFile("web_template.zip").toPath());
        if (request.path.endsWith("/web_template.zip")) {
            return AppServer.Response.bytes("application/zip", zip);
        }
        String md5 = md5(zip);
        String host = request.header("Host");
        return AppServer.Response.json(md5.equalsIgnoreCase(request.param("md5", ""))
                ? new org.json.JSONObject().put("status", "Latest")
                : new org.json.JSONObject().put("status", "FollowUrl").put("md5", md5)
                        .put("url", "http://" + (host != null ? host : "127.0.0.1") + "/page/template/web_template.zip"));
    }

    static String md5(byte[] bytes) throws Exception {
        return String.format("%032x", new java.math.BigInteger(1, java.security.MessageDigest.getInstance("MD5").digest(bytes)));
    }

    static AppServer.Response guidePage(AppServer.Request request) throws Exception {
        java.util.concurrent.CountDownLatch held = guideAnswerHeld;
        if (held != null) {
            held.await(5, java.util.concurrent.TimeUnit.SECONDS);
        }
        org.json.JSONArray campaigns = new org.json.JSONArray(new String(java.nio.file.Files.readAllBytes(
                AppServer.dataFile("splash_events.json").toPath()), StandardCharsets.UTF_8));
        org.json.JSONObject page = new org.json.JSONObject();
        for (int i = 0; i < campaigns.length(); i++) {
            org.json.JSONObject c = campaigns.getJSONObject(i);
            if (c.optInt("start_day") <= 0 && c.optInt("end_day") >= 0 && c.has("guide_text")) {
                String host = request.header("Host");
                page.put("image_url", "http://" + (host != null ? host : "127.0.0.1") + "/splash/"
                        + c.getJSONArray("pic").getJSONObject(0).optString("file"));
                page.put("text", c.optString("guide_text")).put("action", c.optString("guide_action"));
                break;
            }
        }
        return AppServer.Response.json(new org.json.JSONObject().put("result", true).put("code", 1).put("data", page));
    }

    /** A picture of splash_events.json by its file name; 404 for any other name. */
    static AppServer.Response splashPicture(AppServer.Request request) throws IOException {
        String name = request.path.substring(request.path.lastIndexOf('/') + 1);
        if (!name.startsWith("splash_") || !name.endsWith(".png") || !AppServer.dataFile(name).isFile()) {
            return AppServer.Response.status(404, "no picture " + name);
        }
        return AppServer.Response.bytes("image/png", java.nio.file.Files.readAllBytes(AppServer.dataFile(name).toPath()));
    }

    static AppServer.Response weather(AppServer.Request request) throws IOException {
        String adcode = request.param("adcode", "");
        try (BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(AppServer.dataFile("weather.txt")), StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                String[] f = line.split("\\|");
                if (line.startsWith("#") || f.length < 6) {
                    continue;
                }
                // 110000 covers every adcode that starts with 11, 440100 those that start with 4401.
                String prefix = f[0].endsWith("0000") ? f[0].substring(0, 2) : f[0].substring(0, 4);
                if (adcode.startsWith(prefix)) {
                    return AppServer.Response.json("{\"result\":true,\"code\":1,\"message\":\"Successful.\",\"list\":[{\"qtwd\":\""
                            + f[2] + "/" + f[3] + "\",\"allday_image_big\":\"\",\"allday_image_small\":\"\",\"allday_image_small_day\":\"\"}],"
                            + "\"PM25\":\"" + f[4] + "\",\"traffic_plate_no\":\"" + ("1".equals(f[5]) ? plates(LocalDate.now().getDayOfWeek()) : "") + "\"}");
                }
            }
        }
        return AppServer.Response.json("{\"result\":false,\"code\":4,\"message\":\"no weather for adcode " + adcode + "\"}");
    }

    /** The plate end numbers barred on the day: Monday 1 and 6 to Friday 5 and 0. */
    static String plates(DayOfWeek day) {
        int n = day.getValue();
        return n > 5 ? "" : n + "和" + (n + 5) % 10;
    }
}
