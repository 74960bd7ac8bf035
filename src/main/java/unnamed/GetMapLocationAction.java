/*
 * Builds the reply to the page's location request from the latest fix, with the map centre as a
 * fallback. A known point fills city, map coordinates, longitude and latitude, and possibly a
 * distance; no point fills empty strings. The reply carries the callback's _action and goes to the
 * page's callback.
 */
package unnamed;

import com.autonavi.common.CC;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.common.js.JavaScriptMethods;
import com.autonavi.common.js.JsAction;
import com.autonavi.common.js.JsCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JS action "getMapLocation": answers the user's position (or, unless "forceReturnValue" is set,
 * the map centre when there is none) with its city, coordinates and, given a "targetPosition",
 * the distance to it in metres.
 */
public class GetMapLocationAction extends JsAction {
    @Override
    public void doAction(JSONObject json, JsCallback callback) {
        JavaScriptMethods methods = getJsMethods();
        if (methods == null) {
            return;
        }
        GeoPoint point = CC.getLatestPosition(5);
        // The map centre is used only when there is no fix, forceReturnValue is 0 or absent
        // (optInt gives 0), and the fragment has a map view.
        if (point == null && json.optInt("forceReturnValue") == 0 && methods.mFragment.getMapView() != null) {
            point = methods.mFragment.getMapView().getMapCenter();
        }
        JSONObject target = json.optJSONObject("targetPosition");
        try {
            JSONObject res = new JSONObject();
            res.put("_action", callback._action);
            if (point != null) {
                String city = point.getCity();
                // Without a city name, adcode and cityName are both empty strings even though the
                // point is known.
                res.put("adcode", city == null ? "" : String.valueOf(point.getAdCode()));
                res.put("cityName", city == null ? "" : city);
                res.put("x", point.x);
                res.put("y", point.y);
                res.put("lon", point.getLongitude());
                res.put("lat", point.getLatitude());
                // A target whose x or y is 0 or missing is skipped, so the reply then has no
                // "distance".
                if (target != null && target.optInt("x") != 0 && target.optInt("y") != 0) {
                    GeoPoint to = new GeoPoint(target.optInt("x"), target.optInt("y"));
                    float[] metres = new float[1];
                    // distanceBetween writes the distance in metres into metres[0]; the int cast
                    // drops the fraction, e.g. 152.8 becomes "152".
                    android.location.Location.distanceBetween(point.getLatitude(), point.getLongitude(),
                            to.getLatitude(), to.getLongitude(), metres);
                    res.put("distance", String.valueOf((int) metres[0]));
                }
            } else {
                // Here lon and lat are left out, and x and y are empty strings rather than
                // numbers.
                res.put("adcode", "");
                res.put("cityName", "");
                res.put("x", "");
                res.put("y", "");
            }
            methods.callJs(callback.callback, res.toString());
        } catch (JSONException e) {
            CatchExceptionUtil.normalPrintStackTrace(e);
        }
    }
}
