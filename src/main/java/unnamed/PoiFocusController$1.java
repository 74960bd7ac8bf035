/*
 * Supplies the bubble and focus markers that a point overlay shows for a focused item, mapping the
 * item's marker ID to an icon marker created on the controller's map view; no background marker is
 * ever supplied.
 */
package unnamed;

import com.autonavi.minimap.map.AMarker;
import com.autonavi.minimap.map.BasePointOverlay;
import com.autonavi.minimap.map.BasePointOverlayItem;
import com.autonavi.minimap.map.OverlayMarker;

public final class PoiFocusController$1 implements BasePointOverlay.OnShowFocusedItemListener
{
    final PoiFocusController outer;

    public PoiFocusController$1(PoiFocusController poiFocusController)
    {
        outer = poiFocusController;
    }

    @Override
    public final AMarker onGetBubbleMarker(BasePointOverlay overlay, BasePointOverlayItem item)
    {
        int markerId = item.getMarker().getMarkerID();
        AMarker marker = null;
        // Only marker ID 10021 gets a bubble, icon 10022, and records bubble type 1; every other
        // ID returns null and leaves the bubble type unchanged.
        if (markerId == 10021)
        {
            marker = OverlayMarker.createIconMarker(outer.mapView, 10022, 5);
            PoiFocusController.setBubbleType(1);
        }
        if (marker != null)
            marker.setAnimationType(2);
        return marker;
    }

    @Override
    public final AMarker onGetFocusMarker(BasePointOverlay overlay, BasePointOverlayItem item)
    {
        AMarker marker;
        if (item == null)
        {
            marker = null;
        }
        else
        {
            int j = -999;
            // IDs 50 to 53 map to icons 54 to 57, so 52 becomes 56; any other ID keeps -999.
            int i = item.getMarker().getMarkerID();
            if (i == 50)
                j = 54;
            else if (i == 51)
                j = 55;
            else if (i == 52)
                j = 56;
            else if (i == 53)
                j = 57;
            marker = OverlayMarker.createIconMarker(outer.mapView, j, 5);
        }
        return marker;
    }

    @Override
    public final AMarker onGetFocusBgMarker(BasePointOverlay overlay, BasePointOverlayItem item)
    {
        return null;
    }
}
