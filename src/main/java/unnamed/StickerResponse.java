/*
 * Parses the answer into one StickerResult and stores it in routeInfo only when the code is 1 and
 * a data object is present. Otherwise routeInfo keeps its earlier value, which is null on a new
 * response. Each list entry becomes a Sticker whose point string is split into GeoPoints. The
 * links array fills names and urls together, so they stay paired by index for buildLinkHtml.
 * getErrorDesc returns the message parseHeader read, whatever the code.
 */
package unnamed;

import com.autonavi.common.model.GeoPoint;
import com.autonavi.server.AbstractAOSResponser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;

/**
 * The parking-ticket stretches around a point: code 1 with the stretches (data.list, each with
 * name, x/y longitude and latitude, level, count, high_time, last_time and points
 * "lon,lat;lon,lat"), the tip title and links; code 7 when there are none nearby.
 */
public class StickerResponse extends AbstractAOSResponser {
    public StickerResult routeInfo;

    @Override
    public void parser(byte[] data) throws UnsupportedEncodingException, JSONException {
        JSONObject json = parseHeader(data);
        if (json == null || errorCode != 1) {
            return;
        }
        JSONObject body = json.optJSONObject("data");
        if (body == null) {
            return;
        }
        StickerResult info = new StickerResult();
        info.title = body.optString("title");
        info.type = body.optInt("type");
        info.state = body.optInt("state");
        JSONArray list = body.optJSONArray("list");
        // An absent list leaves the items empty, because the null check sits in the loop
        // condition; links below work the same way.
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject o = list.getJSONObject(i);
            Sticker sticker = new Sticker();
            sticker.name = o.optString("name");
            sticker.lon = o.optDouble("x");
            sticker.lat = o.optDouble("y");
            sticker.level = o.optInt("level");
            sticker.count = o.optInt("count");
            sticker.highFrequencyTime = o.optString("high_time");
            sticker.lastTime = o.optString("last_time");
            // An absent points field gives an empty string, which splits into one empty pair.
            // Pairs without exactly two parts are skipped, and the array is trimmed to the n kept
            // points. Example: "116.1,39.9;x;116.2,39.8" gives two points.
            String[] pairs = o.optString("points").split(";");
            GeoPoint[] points = new GeoPoint[pairs.length];
            int n = 0;
            for (String pair : pairs) {
                String[] xy = pair.split(",");
                if (xy.length == 2) {
                    // GeoPoint gets longitude then latitude, the order within each pair.
                    points[n++] = new GeoPoint(Double.parseDouble(xy[0]), Double.parseDouble(xy[1]));
                }
            }
            sticker.points = java.util.Arrays.copyOf(points, n);
            info.items.add(sticker);
        }
        JSONArray links = body.optJSONArray("links");
        for (int i = 0; links != null && i < links.length(); i++) {
            JSONObject o = links.getJSONObject(i);
            info.names.add(o.optString("name"));
            info.urls.add(o.optString("url"));
        }
        routeInfo = info;
    }

    @Override
    public String getErrorDesc(int code) {
        return errorMessage;
    }
}
