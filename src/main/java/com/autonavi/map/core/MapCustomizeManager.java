package com.autonavi.map.core;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Which controls of the map chrome a page shows (one bit each: 2 compass, 4 my-location, 8 zoom,
 * 16 layers, 256/512/1024 layer options, 32768 floor switcher, ...), and its navigation mode. The
 * common chrome starts on and the page turns off what it does not show; the controls that pages
 * turn on themselves (32 taxi, 4096 nearby search, 65536 back to the home page, 0x80000 and
 * 0x100000 guides, 0x1000000 activity, ...) start off, as the home page's set leaves them.
 * Resume applies the bits to the map.
 */
public class MapCustomizeManager {
    private final MapContainer mapContainer;
    private int viewFlags = -33493153;
    private int suspendActionFlags = -1;
    private int naviMode;
    private final List<View> mapLayerDialogCustomActions = new ArrayList<View>();

    public MapCustomizeManager(MapContainer mapContainer) {
        this.mapContainer = mapContainer;
    }

    public boolean isViewEnable(int flag) {
        return (viewFlags & flag) == flag;
    }

    public void enableView(int flags) {
        viewFlags |= flags;
        apply();
    }

    public void disableView(int flags) {
        viewFlags &= ~flags;
        apply();
    }

    /** Whether a button of the chrome acts (1 zoom in, 2 zoom out). */
    public boolean isSuspendActionEnable(int flag) {
        return (suspendActionFlags & flag) == flag;
    }

    public int getNaviMode() {
        return naviMode;
    }

    public void setNaviMode(int naviMode) {
        this.naviMode = naviMode;
        apply();
    }

    /** Extra rows a page puts into the layers dialog. */
    public List<View> getMapLayerDialogCustomActions() {
        return mapLayerDialogCustomActions;
    }

    public void resume() {
        apply();
    }

    private void apply() {
        if (mapContainer != null) {
            mapContainer.resetViewState();
        }
    }
}
