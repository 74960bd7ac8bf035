/*
 * Each setter appends URL-encoded key=value pairs to one query string, and send queues the object
 * itself on CacheCleaner. run then joins baseUrl, the route path and that string, downloads the
 * body and parses it into a RoutePathData of steps and points. It posts the outcome to the
 * callback. Params and callback are read only when run starts, so they take effect if set before
 * the worker picks up the task.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.autonavi.indoor2d.sdk.model.RoutePathData;
import com.autonavi.minimap.net.NetworkParam;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * The indoor route request (ws/indoor/route on the aos host): between two shops by their ids, or
 * from a located lon/lat and floor to a shop. Runs on CacheCleaner's worker and answers the
 * listener on the main thread: onRouteResult with the parsed route, null when the server can't be
 * reached, onParseError when the answer can't be read.
 */
public class RoutePlanRequest implements Runnable {

    private final String baseUrl;
    private final StringBuilder params = new StringBuilder();
    private IndoorEventListener callback;

    public RoutePlanRequest(String baseUrl) {
        this.baseUrl = baseUrl.endsWith("/") ? baseUrl : baseUrl + "/";
    }

    public void setCallback(IndoorEventListener callback) {
        this.callback = callback;
    }

    private void add(String key, Object value) {
        try {
            // The first pair gets no '&', and values go through String.valueOf, so add("a","x y")
            // then add("b",2) gives "a=x+y&b=2".
            params.append(params.length() == 0 ? "" : "&").append(key).append('=')
                    .append(URLEncoder.encode(String.valueOf(value), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // Java platforms must support UTF-8, so this is not expected to happen.
            throw new IllegalStateException(e);
        }
    }

    public void addCommonParams() {
        add("div", NetworkParam.getDiv());
        add("dic", NetworkParam.getDic());
        add("dip", NetworkParam.getDip());
    }

    public void setChannel(String channel) {
        add("channel", channel);
    }

    public void setRouteByIds(String buildingId, String fromId, String fromType, String toId, String toType) {
        add("buildingid", buildingId);
        add("from_id", fromId);
        add("from_type", fromType);
        add("to_id", toId);
        add("to_type", toType);
    }

    /**
     * The start is a located position: lon goes to from_x, lat to from_y, plus the floor number.
     * The target is still a shop id.
     */
    public void setRouteFromLocation(String buildingId, int floor, String lon, String lat, String fromType,
            String toId, String toType) {
        add("buildingid", buildingId);
        add("from_floor", floor);
        add("from_x", lon);
        add("from_y", lat);
        add("from_type", fromType);
        add("to_id", toId);
        add("to_type", toType);
    }

    public void send() {
        CacheCleaner.getInstance().execute(this);
    }

    @Override
    public void run() {
        // A network failure leaves data null, so the listener gets onRouteResult(null); only
        // unreadable JSON takes the onParseError path.
        RoutePathData data = null;
        boolean parseError = false;
        try {
            data = parse(fetch(baseUrl + "ws/indoor/route?" + params));
        } catch (IOException e) {
            data = null;
        } catch (JSONException e) {
            parseError = true;
        }
        // An interrupted worker or a missing callback posts nothing at all.
        if (Thread.currentThread().isInterrupted() || callback == null) {
            return;
        }
        final RoutePathData result = data;
        final boolean failed = parseError;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (failed) {
                    callback.onParseError();
                } else {
                    callback.onRouteResult(result);
                }
            }
        });
    }

    /**
     * code is required, distance defaults to 0, and path may be absent. Each step needs floor,
     * mode and points, and each point is a two-number array.
     * {"code":"1","path":[{"floor":"F1","mode":"walk","points":[[120.1,30.2]]}]} gives one step of
     * one point and distance 0.
     */
    static RoutePathData parse(String body) throws JSONException {
        JSONObject json = new JSONObject(body);
        RoutePathData data = new RoutePathData();
        data.mResponseStatus = json.getString("code");
        data.mDistance = json.optInt("distance");
        JSONArray steps = json.optJSONArray("path");
        for (int i = 0; steps != null && i < steps.length(); i++) {
            JSONObject s = steps.getJSONObject(i);
            PathStep step = new PathStep();
            step.floorNo = s.getString("floor");
            step.mode = s.getString("mode");
            step.distance = s.optInt("distance");
            JSONArray points = s.getJSONArray("points");
            for (int k = 0; k < points.length(); k++) {
                step.points.add(new PathPoint(points.getJSONArray(k).getDouble(0), points.getJSONArray(k).getDouble(1)));
            }
            data.mFullPath.add(step);
        }
        return data;
    }

    private static String fetch(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Connecting and reading each fail with an IOException after 15 s.
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        try {
            // A status of 400 or more makes getInputStream throw an IOException, which ends as
            // onRouteResult(null).
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } finally {
            // Runs even when reading throws.
            connection.disconnect();
        }
    }
}
