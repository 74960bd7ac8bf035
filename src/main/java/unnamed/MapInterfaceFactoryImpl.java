/*
 * Supplies the map layer's concrete views and helpers by installing itself as the shared
 * MapInterfaceFactory instance. init must run before callers read MapInterfaceFactory.instance;
 * after that each create method builds a new object per call: POI tip and detail views, a GPS tip
 * view, and an intent helper bound to an activity and an intent.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.manger.IIntentUtil;
import com.autonavi.map.manger.MapInterfaceFactory;
import com.autonavi.map.search.fragment.SearchResultMapFragment;
import com.autonavi.minimap.map.GpsOverlay;
import com.autonavi.minimap.map.mapinterface.AbstractGpsTipView;
import com.autonavi.minimap.map.mapinterface.AbstractPoiDetailView;
import com.autonavi.minimap.map.mapinterface.AbstractPoiTipView;

public final class MapInterfaceFactoryImpl extends MapInterfaceFactory {

    private MapInterfaceFactoryImpl() {
    }

    /**
     * Leaves any instance that is already set, so repeated calls keep the first one.
     */
    public static void init() {
        if (MapInterfaceFactory.instance == null) {
            MapInterfaceFactory.instance = new MapInterfaceFactoryImpl();
        }
    }

    @Override
    public final AbstractPoiTipView createPoiTipView(ViewGroup group, NodeFragment fragment) {
        // instanceof is already false for null, so a null fragment gives false.
        boolean fromSearchResult = fragment != null && fragment instanceof SearchResultMapFragment;
        return new PoiTipView(group, fragment, fromSearchResult);
    }

    @Override
    public final AbstractPoiDetailView createPoiDetailView(NodeFragment fragment, boolean flag) {
        // Needs a non-null fragment for its context, and the panel is then bound to that same
        // fragment.
        PoiDetailPanel panel = new PoiDetailPanel(fragment.getContext(), flag);
        PoiDetailViewHelper.bindFragment(panel, fragment);
        return panel;
    }

    @Override
    public final PoiDetailPanel createPoiDetailView(NodeFragment fragment) {
        // The one-argument form leaves construction entirely to PoiDetailViewHelper.
        return PoiDetailViewHelper.createView(fragment);
    }

    @Override
    public final AbstractGpsTipView createGpsTipView(NodeFragment fragment, GpsOverlay overlay) {
        return new GpsTipViewImpl(fragment, overlay);
    }

    @Override
    public final IIntentUtil getIntentUtil(Activity activity, Intent intent) {
        return new IntentUtilImpl(activity, intent);
    }
}
