package unnamed;

import com.autonavi.common.model.POI;

/**
 * A page with its own way of showing a POI on the map; when a page sets one on the web bridge, the
 * web page's "show on map" goes to it instead of the POI detail helper.
 */
public interface SpecialPoiDetailHelper {
    void showOnMap(POI poi);
}
