/*
 * Holds the state of the selected POI marker: a tip overlay and a click overlay, the selected POI
 * and its rank, and the listener that PoiTipClickListener and PoiTipTabListener forward to. The
 * constructor needs a non-null context and non-null overlays, and sets sub-type 1 on both GL
 * overlays. clearSelection drops the selection and empties both overlays.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.autonavi.common.model.POI;
import com.autonavi.minimap.map.AMarker;
import com.autonavi.minimap.map.BasePointOverlay;
import com.sydedex.minimap.map.gmap.GLMapView;

/**
 * POI标注点管理
 */
public final class PoiMarkerOverlayManager {
    public POI selectedPoi;
    public int tipRank;
    public BasePointOverlay tipOverlay = null;
    public BasePointOverlay clickOverlay = null;
    public LayoutInflater inflater;
    public View tipView;
    private Context context = null;
    public AMarker tipMarker = null;
    public AMarker clickMarker = null;
    public GLMapView mapView;
    /**
     * 弹泡事件监听用
     */
    OnPoiActionListener listener;

    public PoiMarkerOverlayManager(Context context, BasePointOverlay tipOverlay,
            BasePointOverlay clickOverlay, GLMapView mapView, OnPoiActionListener listener) {
        this.context = context;
        this.tipOverlay = tipOverlay;
        this.clickOverlay = clickOverlay;
        this.mapView = mapView;
        // "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE.
        this.inflater = (LayoutInflater)this.context.getSystemService("layout_inflater");
        this.listener = listener;
        this.clickOverlay.getGLOverlay().setSubType(1);
        this.tipOverlay.getGLOverlay().setSubType(1);
    }

    public final void clearSelection() {
        this.selectedPoi = null;
        // -1 is the same value getTraTitleRank returns for a POI without a tra_title.
        this.tipRank = -1;
        this.clickOverlay.clear();
        this.tipOverlay.clear();
    }

    /**
     * POI相关层控制接口
     */
    public interface OnPoiActionListener {
        void onPoiClick(POI poi);

        void onPoiTip(POI poi);
    }

    /**
     * Returns 1 when the POI's extra map holds a non-empty "tra_title" string, otherwise -1. poi
     * and its extra map must be non-null, and a value that is not a String throws
     * ClassCastException.
     */
    public static int getTraTitleRank(final POI poi) {
        return !TextUtils.isEmpty((String)poi.getPoiExtra().get("tra_title")) ? 1 : -1;
    }
}
