/*
 * Exposes the around-a-point search builder, with and without a brand flag, plus a setter for the
 * wrapper kept as the last request.
 */
package com.autonavi.minimap.search.inter;

import com.autonavi.common.model.GeoPoint;
import com.autonavi.minimap.search.model.PoiSearchUrlWrapper;

/**
 * Builds POI search requests for other modules; found through CC.getService.
 */
public interface IPoiSearchUrlFactory {
    PoiSearchUrlWrapper arroundSearch(String keywords, String category, GeoPoint center, int searchOperate);

    PoiSearchUrlWrapper arroundSearch(String keywords, String category, GeoPoint center, int searchOperate, boolean isBrand);

    void setWrapper(PoiSearchUrlWrapper wrapper);
}
