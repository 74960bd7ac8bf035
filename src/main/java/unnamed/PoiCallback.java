/*
 * Callbacks through which a POI list reports state changes, range changes, a selected POI and a
 * loaded list.
 */
package unnamed;

import com.autonavi.common.model.POI;
import com.autonavi.minimap.data.PoiList;

public interface PoiCallback {
    void onStateChanged(int index);

    void onRangeChanged(int start, int end);

    void onPoiSelected(POI poi, int position);

    void onPoiListLoaded(PoiList poiList);
}
