package com.autonavi.minimap.map.overlayholder;

import android.text.TextUtils;

import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.model.POI;
import com.autonavi.minimap.map.BaseMapOverlay;
import com.autonavi.minimap.map.BasePointOverlay;

/**
 * Applies a page's overlay settings, and tells whether two POIs are the same place.
 */
public class OverlayUtil {

    /** Every shared overlay visible, clickable and moving to focus: the home page's setting. */
    @OverlayPage.OverlayPageProperty(overlays = {
            @OverlayPage.OvProperty(overlay = OverlayPage.UvOverlay.GpsOverlay),
            @OverlayPage.OvProperty(overlay = OverlayPage.UvOverlay.MapPointOverlay),
            @OverlayPage.OvProperty(overlay = OverlayPage.UvOverlay.SaveOverlay),
            @OverlayPage.OvProperty(overlay = OverlayPage.UvOverlay.TrafficOverlay),
            @OverlayPage.OvProperty(overlay = OverlayPage.UvOverlay.LocalReportOverlay),
            @OverlayPage.OvProperty(overlay = OverlayPage.UvOverlay.GeoCodeOverlay) })
    private static final class DefaultPage {
    }

    public static OverlayPage.OverlayPageProperty getDefaultPageProperty() {
        return DefaultPage.class.getAnnotation(OverlayPage.OverlayPageProperty.class);
    }

    public static void setOverlayProperty(BaseMapOverlay<?, ?> overlay, OverlayPage.OvProperty property) {
        overlay.setVisible(property.visible());
        overlay.setClickable(property.clickable());
        if (overlay instanceof BasePointOverlay) {
            ((BasePointOverlay) overlay).setMoveToFocus(property.moveToFocus());
        }
    }

    /** The same place: the same name, and points at most a few metres (level-20 pixels) apart. */
    public static boolean isPoiObscureEqual(POI a, POI b) {
        if (a == null || b == null) {
            return false;
        }
        if (!TextUtils.equals(a.getName(), b.getName())) {
            return false;
        }
        GeoPoint pa = a.getPoint();
        GeoPoint pb = b.getPoint();
        if (pa == null || pb == null) {
            return pa == pb;
        }
        return Math.abs(pa.x - pb.x) <= 10 && Math.abs(pa.y - pb.y) <= 10;
    }
}
