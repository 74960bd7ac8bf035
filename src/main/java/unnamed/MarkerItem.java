/*
 * Pairs a point overlay item with an integer index so both travel together.
 */
package unnamed;

import com.sydedex.minimap.map.gmap.gloverlay.GLPointOverlayItem;

public final class MarkerItem {
    public int index;
    public GLPointOverlayItem overlayItem;

    public MarkerItem(GLPointOverlayItem overlayItem, int index) {
        this.overlayItem = overlayItem;
        this.index = index;
    }
}
