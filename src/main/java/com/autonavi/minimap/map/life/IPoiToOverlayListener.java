/*
 * Declares one callback that takes a life result data object and a POIOverlay, plus a string
 * constant that can serve as an intent extra key.
 */
package com.autonavi.minimap.map.life;

import com.autonavi.minimap.life.common.model.ILifeToMapResultData;
import com.autonavi.minimap.map.POIOverlay;

public interface IPoiToOverlayListener {
	public static final String	INTENT_LIFE_DATA_KEY	= "INTENT_LIFE_DATA_KEY";

	public void addPoiToOverlay(ILifeToMapResultData data, POIOverlay poiOverlay);
}
