package unnamed;

import com.autonavi.common.CC;
import com.autonavi.common.model.POI;
import com.autonavi.common.utils.ToastHelper;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.basemap.favorites.inter.IFavoriteFactory;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.drive.model.IRouteResultData;
import com.autonavi.minimap.route.bus.localbus.RouteBusResultData;
import com.autonavi.minimap.route.bus.localbus.fragment.RouteBusResultMapFragment;
import com.autonavi.minimap.route.bus.model.BusPath;
import com.autonavi.minimap.route.bus.model.BusPathSection;
import com.autonavi.minimap.route.bus.model.BusPaths;
import com.autonavi.minimap.route.bus.model.IBusRouteResult;
import com.autonavi.minimap.route.model.RouteType;

import java.net.UnknownHostException;
import java.util.ArrayList;

/**
 * Handles a bus route re-query for a stored favorite. If a returned path has the same bus_id
 * sequence as the saved path, it replaces the saved route, is saved, and is shown alone. Otherwise
 * the whole result is shown.
 */
public final class RouteFavoriteHelper$1 implements RouteResultListener {
    final RouteRecord record;

    public RouteFavoriteHelper$1(RouteRecord favoriteItem) {
        this.record = favoriteItem;
    }

    @Override
    public final void callback(IRouteResultData iRouteResultData, RouteType routeType) {
        if (iRouteResultData != null) {
            // The record's route must be a BusPath, or this cast throws.
            BusPath curBusPath = (BusPath) record.getRoute();
            if (curBusPath != null && curBusPath.mPathSections != null
                    && curBusPath.mPathSections.length > 0) {
                // The key is each section's bus_id followed by "#", e.g. "b1#b2#". Paths are
                // compared case-insensitively by this key below.
                StringBuilder routeBusId = new StringBuilder();
                BusPathSection[] arr$ = curBusPath.mPathSections;
                for (BusPathSection mBusPathStation : arr$) {
                    routeBusId.append(mBusPathStation.bus_id).append("#");
                }

                // The result must be an IBusRouteResult, and every returned path must have a
                // non-null mPathSections array.
                IBusRouteResult busRouteResult = (IBusRouteResult) iRouteResultData;
                BusPaths busPahtsResult = busRouteResult.getBusPathsResult();
                BusPath[] queryBusPathArray = busPahtsResult.mBusPaths;
                for (BusPath queryBusPath : queryBusPathArray) {
                    StringBuilder queryBusId = new StringBuilder();
                    BusPathSection[] arr$2 = queryBusPath.mPathSections;
                    for (BusPathSection mBusPathStation : arr$2) {
                        queryBusId.append(mBusPathStation.bus_id).append("#");
                    }

                    if (queryBusId.toString().equalsIgnoreCase(routeBusId.toString())) {
                        IBusRouteResult resultData = new RouteBusResultData();
                        BusPaths busPathsResult = new BusPaths();
                        // Start and end coordinates come from the four fields that
                        // busResultToFavorite filled from the share POIs' x and y.
                        busPathsResult.mstartX = record.transferCount;
                        busPathsResult.mstartY = record.distance;
                        busPathsResult.mendX = record.duration;
                        busPathsResult.mendY = record.walkDistance;
                        busPathsResult.mPathNum = 1;
                        busPathsResult.mBusPaths = new BusPath[1];
                        busPathsResult.mBusPaths[0] = queryBusPath;
                        // The matched path takes the stored length from priority and a time_tag of
                        // 0 before it becomes the record's route.
                        queryBusPath.time_tag = 0;
                        queryBusPath.mTotalLength = record.priority;
                        record.setRoute(queryBusPath);
                        // The save runs on its own thread. The fragment below starts without
                        // waiting for it.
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
                        // Only the matched path is shown, with focus path index 0 and station
                        // index -1.
                        resultData.setBusPathsData(record.getStartPoi(), record.getEndPoi(),
                                busPathsResult, record.remark);
                        resultData.setFocusBusPathIndex(0);
                        resultData.setFocusStationIndex(-1);
                        NodeFragmentBundle bundle = new NodeFragmentBundle();
                        bundle.putObject("bundle_key_result", resultData);
                        bundle.putBoolean("key_favorite", true);
                        CC.startFragment(RouteBusResultMapFragment.class, bundle);
                        return;
                    }
                }
            }

            // Reached when no returned path matches or the saved path has no sections. The full
            // query result is then shown unchanged.
            NodeFragmentBundle bundle = new NodeFragmentBundle();
            bundle.putObject("bundle_key_result", iRouteResultData);
            bundle.putBoolean("key_favorite", true);
            CC.startFragment(RouteBusResultMapFragment.class, bundle);
        }

    }

    @Override
    public final void errorCallback(RouteType routeType, int errorCode, String description) {
        ToastHelper.showLongToast(CC.getApplication()
                .getString(R.string.tip_no_route_result));
    }

    @Override
    public final void error(RouteType routeType, ArrayList<POI> arrayList,
                            POI int_point, Throwable exception, boolean isuiError) {
        // Only a non-UI failure caused by UnknownHostException shows the network message. Every
        // other case shows the no-route tip.
        if (!isuiError) {
            if (exception instanceof UnknownHostException) {
                ToastHelper.showLongToast(CC.getApplication()
                        .getString(
                                R.string.network_error_message));
            } else {
                ToastHelper.showLongToast(CC.getApplication()
                        .getString(R.string.tip_no_route_result));
            }
        } else {
            ToastHelper.showLongToast(CC.getApplication()
                    .getString(R.string.tip_no_route_result));
        }

    }
}
