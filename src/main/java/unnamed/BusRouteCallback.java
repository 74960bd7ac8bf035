/*
 * Opens the route result page for a route that was planned again, and shows failures as long
 * toasts; the page is told the route is a bus route whatever type the callback brings.
 */
package unnamed;

import com.autonavi.common.CC;
import com.autonavi.common.model.POI;
import com.autonavi.common.utils.ToastHelper;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.drive.model.IRouteResultData;
import com.autonavi.minimap.route.common.fragment.RouteResultFragment;
import com.autonavi.minimap.route.model.RouteType;

import java.util.ArrayList;

/**
 * Shows the bus route of a saved route that had to be planned again.
 */
public class BusRouteCallback implements RouteResultListener {
    private final RouteRecord record;

    public BusRouteCallback(RouteRecord record) {
        this.record = record;
    }

    @Override
    public void callback(IRouteResultData result, RouteType type) {
        // A null result is dropped: no page opens and no toast shows.
        if (result == null) {
            return;
        }
        NodeFragmentBundle bundle = new NodeFragmentBundle();
        bundle.putInt("key_type", RouteType.BUS.getValue());
        bundle.putObject("key_result", result);
        CC.startFragment(RouteResultFragment.class, bundle);
    }

    @Override
    public void errorCallback(RouteType type, int code, String message) {
        ToastHelper.showLongToast(message);
    }

    @Override
    public void error(RouteType type, ArrayList<POI> pois, POI poi, Throwable throwable, boolean flag) {
        // Only the throwable's message is shown; without a throwable the failure passes silently.
        if (throwable != null) {
            ToastHelper.showLongToast(throwable.getMessage());
        }
    }
}
