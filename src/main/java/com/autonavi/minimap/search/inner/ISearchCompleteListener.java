package com.autonavi.minimap.search.inner;

import com.autonavi.common.model.POI;

/**
 * Told what a "pick a POI" search ended in: a POI the user chose, or a keyword to search again.
 */
public interface ISearchCompleteListener {
    void onSearchKeyword(String keyword);

    void onPoiSelected(POI poi);
}
