/*
 * Opens the group-buy pages from a caller's fragment. The home and seckill pages start the
 * group-buy page at once with a bundle holding a nameless POI at the point. Category and shop
 * searches first run a search and pass a ResultOpener, which opens that same page with the answer
 * added to the prepared bundle, or shows a tip on failure. Every entry except the single-POI map
 * view does nothing when the fragment is null.
 */
package com.autonavi.minimap.life.groupbuy.utils;

import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.model.POI;
import com.autonavi.common.model.POIFactory;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.life.groupbuy.fragment.GroupBuyH5HomePageFragment;
import com.autonavi.minimap.life.groupbuy.fragment.GroupBuyShopDetailFragment;

import java.util.HashMap;

import unnamed.GroupBuyResultRequest;
import unnamed.GroupBuySearchApi;
import unnamed.PoiNavigator;

/**
 * Opens the group-buy pages: the deals around a point (home, category aggregation, seckill), the
 * deals of one shop, a shop's detail and a shop on the map.
 */
public class GroupBuyManager {
    /**
     * Created lazily; getInstance is synchronized so concurrent first calls still produce one
     * instance.
     */
    private static GroupBuyManager instance;

    public static synchronized GroupBuyManager getInstance() {
        if (instance == null) {
            instance = new GroupBuyManager();
        }
        return instance;
    }

    /** The group-buy home: the deals around the point. */
    public void showGroupByH5HomePageFragment(NodeFragment fragment, GeoPoint point) {
        if (fragment != null) {
            fragment.startFragment(GroupBuyH5HomePageFragment.class, pointBundle(point));
        }
    }

    public void showGroupbuySeckillPage(NodeFragment fragment, NodeFragmentBundle bundle) {
        if (fragment != null) {
            // A caller's bundle is reused and changed in place; without one, the point comes from
            // CC.getLatestPosition(5).
            NodeFragmentBundle args = bundle != null ? bundle : pointBundle(CC.getLatestPosition(5));
            // The seckill flag is the only difference from the home page, which opens the same
            // fragment class.
            args.putBoolean(GroupBuyH5HomePageFragment.KEY_SECKILL, true);
            fragment.startFragment(GroupBuyH5HomePageFragment.class, args);
        }
    }

    public void showNearbyGroupBuyPoiAggregationFragment(NodeFragment fragment, GeoPoint point, String keywords, int type, String custom, String sceneId) {
        // Uses empty list type and activity and no extra params.
        showNearbyGroupBuyPoiAggregationFragment(fragment, point, keywords, type, custom, sceneId, "", "", null);
    }

    /** Searches the deals of a category around the point, then lists them. */
    public void showNearbyGroupBuyPoiAggregationFragment(final NodeFragment fragment, final GeoPoint point, String keywords, int type, String custom, String sceneId, String listType, String activity, HashMap<String, String> params) {
        if (fragment == null) {
            return;
        }
        // The opener carries the point's POI bundle, so the list page receives the point along
        // with the search result.
        new GroupBuySearchApi().searchGroupBuy(new ResultOpener(fragment, pointBundle(point)), point, keywords, type, custom, sceneId, listType, params, false);
    }

    public void showNearbyGroupBuyFragmentById(NodeFragment fragment, String poiId, int sort, int page) {
        showNearbyGroupBuyFragmentById(fragment, poiId, sort, page, null);
    }

    /** The deals of one shop. */
    public void showNearbyGroupBuyFragmentById(NodeFragment fragment, String poiId, int sort, int page, HashMap<String, String> params) {
        if (fragment == null) {
            return;
        }
        NodeFragmentBundle bundle = new NodeFragmentBundle();
        // The shop's id goes into the bundle instead of a point.
        bundle.putString(GroupBuyH5HomePageFragment.KEY_POI_ID, poiId);
        ResultOpener opener = new ResultOpener(fragment, bundle);
        if (params == null) {
            // Pages below 1 are raised to 1, so page 0 asks for page 1, and the page size is fixed
            // at 10; the params-free search is used only when params is null.
            GroupBuySearchApi.searchByPid(opener, poiId, Math.max(page, 1), 10);
        } else {
            GroupBuySearchApi.searchByPidWithParams(opener, poiId, Math.max(page, 1), 10, params);
        }
    }

    public void showGroupBuyPOIDetailFragment(NodeFragment fragment, POI poi) {
        showGroupBuyPOIDetailFragment(fragment, poi, "");
    }

    /** A shop's detail with its deals. */
    public void showGroupBuyPOIDetailFragment(NodeFragment fragment, POI poi, String source) {
        if (fragment != null && poi != null) {
            NodeFragmentBundle bundle = new NodeFragmentBundle();
            bundle.putObject("POI", poi);
            bundle.putString("source", source);
            // A shop opened here has all three of these flags false.
            bundle.putBoolean("isGeoCode", false);
            bundle.putBoolean("isGPSPoint", false);
            bundle.putBoolean("isMarkPoint", false);
            fragment.startFragment(GroupBuyShopDetailFragment.class, bundle);
        }
    }

    public void showPOIDetailWebFragment(NodeFragment fragment, POI poi) {
        // Delegates with an empty source, so it opens the shop detail fragment.
        showGroupBuyPOIDetailFragment(fragment, poi, "");
    }

    public void showSinglePoiGroupBuyMapFragment(NodeFragment fragment, String title, POI poi) {
        if (poi != null) {
            // A null POI opens nothing.
            PoiNavigator.showSinglePoi(poi);
        }
    }

    private static NodeFragmentBundle pointBundle(GeoPoint point) {
        NodeFragmentBundle bundle = new NodeFragmentBundle();
        // A null point gives an empty bundle with no "POI" entry.
        if (point != null) {
            bundle.putObject("POI", POIFactory.createPOI("", point));
        }
        return bundle;
    }

    /** Lists a search answer on the group-buy list page, or tells why there is none. */
    static final class ResultOpener implements Callback<GroupBuyResultRequest> {
        private final NodeFragment fragment;
        private final NodeFragmentBundle bundle;

        ResultOpener(NodeFragment fragment, NodeFragmentBundle bundle) {
            this.fragment = fragment;
            this.bundle = bundle;
        }

        @Override
        public void callback(GroupBuyResultRequest result) {
            // Success needs errorCode exactly 1 and a non-null result; anything else ends here and
            // opens no page.
            if (result == null || result.errorCode != 1 || result.getResult() == null) {
                // A server error code shows its own description; a null result, or code 1 with no
                // payload, shows the generic network tip.
                CC.showTips(result != null && result.errorCode != 1 ? result.getErrorDesc(result.errorCode)
                        : CC.getApplication().getString(R.string.ic_net_error_tipinfo));
                return;
            }
            // The answer joins the bundle the caller built, so the point or shop id put there
            // earlier reaches the page with it.
            bundle.putObject(GroupBuyH5HomePageFragment.KEY_RESULT, result.getResult());
            fragment.startFragment(GroupBuyH5HomePageFragment.class, bundle);
        }

        @Override
        public void error(Throwable ex, boolean isOnCallback) {
            // Any failure shows the generic network tip, whatever the exception.
            CC.showTips(CC.getApplication().getString(R.string.ic_net_error_tipinfo));
        }
    }
}
