package com.autonavi.minimap.basemap.common.inter;

import android.app.Activity;

import com.autonavi.minimap.map.BasePointOverlayItem;

import unnamed.PoiFooterHost;

/**
 * Map events handled by the base map module: the device report after the first position fix, a
 * tap on a traffic item, and the MIUI location tip.
 */
public interface IMapEventListener {

    void requestUserDeviceInfo();

    void onTrafficItemClick(BasePointOverlayItem item, PoiFooterHost poiFooterHost);

    void showMiuiV6Tips(Activity activity);
}
