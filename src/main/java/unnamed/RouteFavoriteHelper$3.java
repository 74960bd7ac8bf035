package unnamed;

import com.autonavi.common.CC;
import com.autonavi.common.utils.ToastHelper;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.basemap.favorites.inter.IFavoriteFactory;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.route.bus.busline.fragment.BusLineDetailFragment;
import com.autonavi.minimap.route.bus.inter.IBusLineSearchResult;
import com.autonavi.minimap.route.bus.inter.impl.BusLineSearchResultImpl;
import com.autonavi.minimap.route.bus.model.Bus;
import com.autonavi.minimap.route.bus.model.IBusLineResult;
import com.autonavi.sdk.http.app.BaseCallback;
import com.autonavi.sdk.http.app.ServerException;

/**
 * Handles a bus line re-query for a stored favorite. The first line found takes the stored length,
 * replaces the record's route, is saved in the background, and is shown alone.
 */
public final class RouteFavoriteHelper$3 extends BaseCallback<IBusLineSearchResult> {
    final RouteRecord record;

    public RouteFavoriteHelper$3(RouteRecord favoriteItem) {
        this.record = favoriteItem;
    }

    @Override
    @ServerException.ExceptionType(ServerException.class)
    public final void error(ServerException ex) {
        ToastHelper.showLongToast(CC.getApplication()
                .getString(
                        R.string.ic_net_error_tipinfo));
    }

    @Override
    public final void callback(IBusLineSearchResult busLineResult) {
        // A null result or one with zero POIs shows the not-found tip instead.
        if (busLineResult != null && busLineResult.getTotalPoiSize() != 0) {
            busLineResult.setFocusBusLineIndex(0);
            busLineResult.setCurPoiPage(1);
            final Bus mbus = busLineResult.getBusLine(0);
            IBusLineResult resultData = new BusLineSearchResultImpl();
            resultData.setTotalPoiSize(1);
            resultData.setCurPoiPage(1);
            resultData.setFocusBusLineIndex(0);
            // The stored length comes back from priority before the line becomes the record's
            // route.
            mbus.length = record.priority;
            record.setRoute(mbus);
            new Thread() {
                @Override
                public final void run() {
                    IFavoriteFactory service = CC.getService(IFavoriteFactory.class);
                    if (service != null) {
                        FavoriteStore2 maps = service.getFavoriteStore(RouteFavoriteHelper.getCurrentAccountId());
                        if (maps != null) {
                            maps.saveRecord(record);
                        }
                    }

                }
            }.start();
            // mbus is the same object that was set as the record's route above. Lengths above 1000
            // are divided by 1000 and truncated, e.g. 12345 becomes 12. Lengths of 1000 or less
            // stay as they are.
            if (mbus.length > 1000) {
                mbus.length = (int) ((double) mbus.length / 1000.0D);
            }

            resultData.addBusLine(mbus, true);
            NodeFragmentBundle bundle = new NodeFragmentBundle();
            bundle.putObject("BusLineDetailFragment.IBusLineResult", resultData);
            CC.startFragment(BusLineDetailFragment.class, bundle);
        } else {
            ToastHelper.showLongToast(CC.getApplication()
                    .getString(R.string.not_find_result));
        }

    }
}
