/*
 * Each method wraps its POI in a new NodeFragmentBundle and starts a page: around search, route,
 * detail, single POI on the map, or result map. The two methods that take a NodeFragment start the
 * page from that fragment when one is given, and otherwise through CC. The rest go through CC.
 */
package unnamed;

import com.autonavi.common.CC;
import com.autonavi.common.SuperId;
import com.autonavi.common.model.POI;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.map.search.fragment.PoiDetailFragment;
import com.autonavi.map.search.fragment.SearchFromArroundFragment;
import com.autonavi.map.search.fragment.SearchResultMapFragment;
import com.autonavi.map.search.fragment.SinglePoiOnMap;
import com.autonavi.minimap.route.bus.model.IBusLineResult;
import com.autonavi.minimap.search.model.IPoiSearchResultData;

import java.util.ArrayList;

/**
 * Opens the search pages for one POI that another module shows: its detail, the POI on the map,
 * a search around it, a route to it, or the result map focused on it. The pages open on top of the
 * stack.
 */
public class PoiDetailHelperImpl implements PoiResultCallback {
    @Override
    public void onPoiNearby(POI poi) {
        NodeFragmentBundle bundle = new NodeFragmentBundle();
        bundle.putObject(SearchFromArroundFragment.KEY_POI, poi);
        CC.startFragment(SearchFromArroundFragment.class, bundle);
    }

    @Override
    public void onPoiRoute(POI poi) {
        // The route page is named by class and package strings rather than a class object, and it
        // receives the POI as the route end.
        NodeFragmentBundle params = new NodeFragmentBundle("plugin.minimap.RouteFragment", "com.autonavi.minimap.custom");
        params.putObject("bundle_key_poi_end", poi);
        CC.startFragment(params);
    }

    @Override
    public void showPoiDetail(POI poi) {
        NodeFragmentBundle bundle = new NodeFragmentBundle();
        bundle.putObject("POI", poi);
        CC.startFragment(PoiDetailFragment.class, bundle);
    }

    @Override
    public void showPoiOnMap(NodeFragment nodeFragment, POI poi) {
        NodeFragmentBundle bundle = new NodeFragmentBundle();
        bundle.putObject("POI", poi);
        // A null caller fragment falls back to CC.startFragment.
        if (nodeFragment != null) {
            nodeFragment.startFragment(SinglePoiOnMap.class, bundle);
        } else {
            CC.startFragment(SinglePoiOnMap.class, bundle);
        }
    }

    @Override
    public void showPoiWithResult(NodeFragment nodeFragment, POI poi, String keyword, IPoiSearchResultData resultData, IBusLineResult busLineResult, SuperId superId) {
        // The result map receives a list holding only this POI, alongside the full search result
        // and the SUPER_ID.
        ArrayList<POI> list = new ArrayList<POI>();
        list.add(poi);
        NodeFragmentBundle bundle = new NodeFragmentBundle();
        bundle.putObject("poi_search_result", resultData);
        bundle.putObject("poi_list", list);
        bundle.putObject("SUPER_ID", superId);
        if (nodeFragment != null) {
            nodeFragment.startFragment(SearchResultMapFragment.class, bundle);
        } else {
            CC.startFragment(SearchResultMapFragment.class, bundle);
        }
    }
}
