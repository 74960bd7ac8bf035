/*
 * Handles the answer to a bus line search by id. When at least one line comes back, the first line
 * is focused and its detail page is opened with the result in the bundle. A search error shows its
 * message as a long toast.
 */
package unnamed;

import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.common.utils.ToastHelper;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.route.bus.busline.fragment.BusLineDetailFragment;
import com.autonavi.minimap.route.bus.inter.IBusLineSearchResult;

/**
 * Opens the detail page of a saved bus line once it has been looked up again by its id.
 */
public class BusLineIdCallback implements Callback<IBusLineSearchResult> {
    private final RouteRecord record;

    public BusLineIdCallback(RouteRecord record) {
        this.record = record;
    }

    @Override
    public void callback(IBusLineSearchResult result) {
        // A null or empty result ends quietly, with neither a page nor a toast.
        if (result == null || result.getBusSize() == 0) {
            return;
        }
        // Index 0 makes the detail page show the first line found.
        result.setFocusBusLineIndex(0);
        NodeFragmentBundle bundle = new NodeFragmentBundle();
        bundle.putObject("BusLineDetailFragment.IBusLineResult", result);
        CC.startFragment(BusLineDetailFragment.class, bundle);
    }

    @Override
    public void error(Throwable ex, boolean isCallbackError) {
        // An error without an exception shows nothing; the message itself may still be null.
        if (ex != null) {
            ToastHelper.showLongToast(ex.getMessage());
        }
    }
}
