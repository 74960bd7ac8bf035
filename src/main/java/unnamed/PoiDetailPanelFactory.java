package unnamed;

import com.autonavi.map.fragmentcontainer.NodeFragment;

/**
 * The POI detail card of a page (see PoiDetailViewHelper).
 */
public final class PoiDetailPanelFactory {

    private PoiDetailPanelFactory() {
    }

    public static PoiDetailPanel create(NodeFragment fragment) {
        return PoiDetailViewHelper.createView(fragment);
    }
}
