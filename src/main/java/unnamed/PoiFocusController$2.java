/*
 * Bubble and focus marker supplier for a point overlay, with its own marker table and action
 * logging; each bubble that is created gets animation type 2.
 */
package unnamed;

import com.autonavi.minimap.map.AMarker;
import com.autonavi.minimap.map.BasePointOverlay;
import com.autonavi.minimap.map.BasePointOverlayItem;
import com.autonavi.minimap.map.OverlayMarker;

public final class PoiFocusController$2 implements BasePointOverlay.OnShowFocusedItemListener
{
    final PoiFocusController outer;

    public PoiFocusController$2(PoiFocusController poiFocusController)
    {
        outer = poiFocusController;
    }

    @Override
    public final AMarker onGetBubbleMarker(BasePointOverlay overlay, BasePointOverlayItem item)
    {
        int markerId = item.getMarker().getMarkerID();
        AMarker marker = null;
        // The five logged cases follow one pattern: 10017 gives icon 10026 and type 5, 10018 gives
        // 10025 and type 3, 10019 gives 10024 and type 4, 10027 gives 10028 and type 2, 10029
        // gives 10030 and type 2, and each logs "B012" with the same number it stores as bubble
        // type.
        if (markerId == 10017)
        {
            marker = OverlayMarker.createIconMarker(outer.mapView, 10026, 5);
            PoiFocusController.setBubbleType(5);
            PoiFocusController.logAction("B012", 5);
        }
        else if (markerId == 10018)
        {
            marker = OverlayMarker.createIconMarker(outer.mapView, 10025, 5);
            PoiFocusController.setBubbleType(3);
            PoiFocusController.logAction("B012", 3);
        }
        else if (markerId == 10020)
        {
            // 10020 gets icon 10023 but neither sets a bubble type nor logs, so the previous
            // bubble type remains.
            marker = OverlayMarker.createIconMarker(outer.mapView, 10023, 5);
        }
        else if (markerId == 10019)
        {
            marker = OverlayMarker.createIconMarker(outer.mapView, 10024, 5);
            PoiFocusController.setBubbleType(4);
            PoiFocusController.logAction("B012", 4);
        }
        else if (markerId == 10027)
        {
            marker = OverlayMarker.createIconMarker(outer.mapView, 10028, 5);
            PoiFocusController.setBubbleType(2);
            PoiFocusController.logAction("B012", 2);
        }
        else if (markerId == 10029)
        {
            marker = OverlayMarker.createIconMarker(outer.mapView, 10030, 5);
            PoiFocusController.setBubbleType(2);
            PoiFocusController.logAction("B012", 2);
        }
        // Unlisted IDs reach here with null, so no bubble is shown for them.
        if (marker != null)
            marker.setAnimationType(2);
        return marker;
    }

    @Override
    public final AMarker onGetFocusMarker(BasePointOverlay overlay, BasePointOverlayItem item)
    {
        // The focus marker ignores the item and always uses icon -999 with 4, rather than the 5
        // used for bubbles.
        return OverlayMarker.createIconMarker(outer.mapView, -999, 4);
    }

    @Override
    public final AMarker onGetFocusBgMarker(BasePointOverlay overlay, BasePointOverlayItem item)
    {
        return null;
    }
}
