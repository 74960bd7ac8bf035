/*
 * Forwards a click on the GL overlay to the manager's listener as onPoiClick with the manager's
 * current selectedPoi, which is null after clearSelection.
 */
package unnamed;

import com.sydedex.minimap.map.gmap.gloverlay.GLClickObj;

/**
 * POI点击的监听器
 */
public final class PoiTipClickListener implements GLClickObj.GLClickListener {
    final PoiMarkerOverlayManager manager;

    public PoiTipClickListener(PoiMarkerOverlayManager poiMarkerOverlayManager) {
        this.manager = poiMarkerOverlayManager;
    }

    @Override
    public final void onGLClick() {
        if (this.manager.listener != null) {
            this.manager.listener.onPoiClick(this.manager.selectedPoi);
        }
    }
}
