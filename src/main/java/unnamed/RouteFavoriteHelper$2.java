package unnamed;

import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.common.utils.ToastHelper;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.basemap.favorites.inter.IFavoriteFactory;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.route.common.fragment.RouteResultFragment;
import com.autonavi.minimap.route.foot.model.IFootRouteResult;
import com.autonavi.minimap.route.foot.model.OnFootNaviPath;
import com.autonavi.minimap.route.foot.model.OnFootNaviResult;
import com.autonavi.minimap.route.model.RouteType;

import java.net.UnknownHostException;

/**
 * Handles a foot route re-query for a stored favorite. The new first path takes the stored length,
 * replaces the record's route and is saved in the background. The result is then shown.
 */
public final class RouteFavoriteHelper$2 implements Callback<IFootRouteResult> {
    final RouteRecord record;

    public RouteFavoriteHelper$2(RouteRecord favoriteItem) {
        this.record = favoriteItem;
    }

    @Override
    public final void callback(IFootRouteResult footRouteResult) {
        if (footRouteResult != null) {
            OnFootNaviResult footNaviResult1 = footRouteResult.getOnFootPlanResult();
            if (footNaviResult1 != null) {
                // mOnFootNaviPath must be non-empty with a non-null first element. Otherwise this
                // line or the next one throws.
                final OnFootNaviPath newNaviPath = footNaviResult1.mOnFootNaviPath[0];
                newNaviPath.mPathlength = record.priority;
                record.setRoute(newNaviPath);
                // The save is not awaited before the fragment starts.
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
            }

            // The result is shown even when it has no plan result. It is put under both
            // "OnFootPlanResult" and "key_result".
            NodeFragmentBundle bundle = new NodeFragmentBundle();

            bundle.putObject("OnFootPlanResult", footRouteResult);
            bundle.putBoolean("key_favorites", true);
            bundle.putInt("key_type", RouteType.ONFOOT.getValue());
            bundle.putObject("key_result", footRouteResult);
            CC.startFragment(RouteResultFragment.class, bundle);
        }

    }

    @Override
    public final void error(Throwable exception, boolean isuiError) {
        // Only a non-UI UnknownHostException shows the network message. Every other case shows the
        // no-route tip.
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
