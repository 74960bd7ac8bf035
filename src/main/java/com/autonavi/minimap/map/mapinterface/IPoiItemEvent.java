package com.autonavi.minimap.map.mapinterface;

import android.view.View;

import com.autonavi.common.model.POI;

/**
 * The handler of the clicks inside a POI view (PoiItemEventHandler says which).
 */
public interface IPoiItemEvent {
    boolean onItemClick(View view, POI poi);

    boolean onBtn1Click(View view, POI poi);

    boolean onBtn2Click(View view, POI poi);

    boolean onBtn3Click(View view, POI poi);
}
