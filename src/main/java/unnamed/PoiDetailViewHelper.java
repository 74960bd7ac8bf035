/*
 * createView builds a panel from the fragment's context and hands it to bindFragment, which sets
 * the panel's route button listener. The listener reads the panel's POI when the button is
 * clicked, not when it is bound. So a POI set on the panel after binding is the one passed to
 * route planning under "bundle_key_poi_end".
 */
package unnamed;

import android.view.View;

import com.autonavi.common.CC;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.route.inter.IOpenRouteFragment;

/**
 * Builds POI detail cards for a page and binds their route button: it opens route planning to
 * the card's POI.
 */
public final class PoiDetailViewHelper {

    private PoiDetailViewHelper() {
    }

    public static PoiDetailPanel createView(NodeFragment fragment) {
        PoiDetailPanel panel = new PoiDetailPanel(fragment.getContext(), true);
        bindFragment(panel, fragment);
        return panel;
    }

    public static void bindFragment(final PoiDetailPanel panel, NodeFragment fragment) {
        panel.routeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The route service is looked up again on each click. If there is no service or no
                // POI, the click does nothing.
                IOpenRouteFragment route = CC.getService(IOpenRouteFragment.class);
                if (route != null && panel.getPoi() != null) {
                    NodeFragmentBundle bundle = new NodeFragmentBundle();
                    bundle.putObject("bundle_key_poi_end", panel.getPoi());
                    route.openRouteFragment(bundle);
                }
            }
        });
    }
}
