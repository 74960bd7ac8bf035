/*
 * Handles one intent given to the map pages. processIntent treats it as a route request when it
 * has both routeType and toPOI, building the route bundle at once. It opens route planning through
 * the IOpenRouteFragment service, or keeps that work as the suspended task while no page is on the
 * stack. Otherwise it reads a point from the intent's URI and reports it through the callback. The
 * host calls haveSuspendTask and then startSuspendTask, which runs the kept work once on the UI
 * thread.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.autonavi.common.CC;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.model.POI;
import com.autonavi.common.model.POIFactory;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.map.manger.IIntentUtil;
import com.autonavi.minimap.route.inter.IOpenRouteFragment;
import com.autonavi.minimap.route.model.RouteType;

/**
 * Carries out an intent on the map pages:
 * - a route intent (extras routeType, fromPOI, toPOI; sent by voice) opens route planning;
 * - a point link (query lon/lat or x/y, name) selects that point on the map at level 17.
 * The route page needs the page stack: without it the work is kept as the suspended task.
 */
public final class IntentUtilImpl implements IIntentUtil {

    private final Activity activity;
    private final Intent intent;
    private PoiCallback callback;
    private Runnable suspendTask;

    public IntentUtilImpl(Activity activity, Intent intent) {
        this.activity = activity;
        this.intent = intent;
    }

    public void setCallback(PoiCallback callback) {
        this.callback = callback;
    }

    @Override
    public void processIntent() {
        if (intent == null) {
            return;
        }
        // Both extras are required; an intent with only routeType falls through to point parsing.
        if (intent.hasExtra("routeType") && intent.hasExtra("toPOI")) {
            final NodeFragmentBundle bundle = new NodeFragmentBundle();
            // A missing routeType defaults to 0 before RouteType maps it.
            bundle.putObject("bundle_key_route_type", RouteType.getType(intent.getIntExtra("routeType", 0)));
            bundle.putObject("bundle_key_poi_start", intent.getSerializableExtra("fromPOI"));
            bundle.putObject("bundle_key_poi_end", intent.getSerializableExtra("toPOI"));
            Runnable openRoute = new Runnable() {
                @Override
                public void run() {
                    IOpenRouteFragment route = CC.getService(IOpenRouteFragment.class);
                    if (route != null) {
                        route.openRouteFragment(bundle);
                    }
                }
            };
            if (CC.getLastFragment() == null) {
                // A second route intent before the stack exists replaces the earlier one.
                suspendTask = openRoute;
            } else {
                openRoute.run();
            }
            return;
        }
        POI poi = pointOf(intent.getData());
        // With no callback, a parsed point is dropped.
        if (callback == null) {
            return;
        }
        if (poi == null) {
            // State 0 reports no usable point; state 1 comes before the point, shown at level 17.
            callback.onStateChanged(0);
        } else {
            callback.onStateChanged(1);
            callback.onPoiSelected(poi, 17);
        }
    }

    /** The point a link names (lon/lat in degrees, or x/y in map units), or null. */
    private static POI pointOf(Uri uri) {
        // Opaque URIs, such as ones without "//", have no query parameters to read.
        if (uri == null || uri.isOpaque()) {
            return null;
        }
        try {
            GeoPoint point;
            // lon/lat wins when both pairs are present; both values of a pair must be non-empty.
            if (!TextUtils.isEmpty(uri.getQueryParameter("lon")) && !TextUtils.isEmpty(uri.getQueryParameter("lat"))) {
                // Example: "?lon=116.4&lat=39.9&name=A" gives a point at (116.4, 39.9) named "A".
                point = new GeoPoint(Double.parseDouble(uri.getQueryParameter("lon")),
                        Double.parseDouble(uri.getQueryParameter("lat")));
            } else if (!TextUtils.isEmpty(uri.getQueryParameter("x")) && !TextUtils.isEmpty(uri.getQueryParameter("y"))) {
                // x and y must be whole numbers; "12.5" throws and the method returns null.
                point = new GeoPoint(Integer.parseInt(uri.getQueryParameter("x")), Integer.parseInt(uri.getQueryParameter("y")));
            } else {
                return null;
            }
            String name = uri.getQueryParameter("name");
            // A missing name becomes an empty string.
            return POIFactory.createPOI(name == null ? "" : name, point);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    @Override
    public boolean haveSuspendTask() {
        return suspendTask != null;
    }

    @Override
    public void startSuspendTask() {
        Runnable task = suspendTask;
        // Cleared before running so the task runs only once and haveSuspendTask turns false.
        suspendTask = null;
        if (task != null) {
            // runOnUiThread runs at once when already on the UI thread, otherwise it posts.
            activity.runOnUiThread(task);
        }
    }
}
