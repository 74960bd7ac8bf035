/*
 * Shows a replanned walking route. A result goes into a bundle under both "OnFootPlanResult" and
 * "key_result", is flagged as from favourites and typed as walking, and the route result page
 * opens. A null result does nothing, and an error shows its message as a long toast.
 */
package unnamed;

import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.common.utils.ToastHelper;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.route.common.fragment.RouteResultFragment;
import com.autonavi.minimap.route.foot.model.IFootRouteResult;
import com.autonavi.minimap.route.model.RouteType;

/**
 * Shows the walking route of a saved route that had to be planned again, as a saved route does.
 */
public class FootRouteCallback implements Callback<IFootRouteResult> {
    private final RouteRecord record;

    public FootRouteCallback(RouteRecord record) {
        this.record = record;
    }

    @Override
    public void callback(IFootRouteResult result) {
        if (result == null) {
            return;
        }
        NodeFragmentBundle bundle = new NodeFragmentBundle();
        bundle.putObject("OnFootPlanResult", result);
        bundle.putBoolean("key_favorites", true);
        bundle.putInt("key_type", RouteType.ONFOOT.getValue());
        bundle.putObject("key_result", result);
        CC.startFragment(RouteResultFragment.class, bundle);
    }

    @Override
    public void error(Throwable ex, boolean isCallbackError) {
        // An error without an exception shows nothing.
        if (ex != null) {
            ToastHelper.showLongToast(ex.getMessage());
        }
    }
}
