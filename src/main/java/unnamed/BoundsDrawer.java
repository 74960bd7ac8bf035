package unnamed;

import com.autonavi.common.model.GeoPoint;
import com.autonavi.minimap.map.LinerOverlay;
import com.autonavi.minimap.map.PolygonOverlay;

import java.util.ArrayList;

/**
 * Draws the outline of an area (a district, a park) on the map: each ring of points as a line
 * and as a see-through fill. Drawing again replaces what was drawn; null draws nothing.
 */
public final class BoundsDrawer {
    static final int LINE_WIDTH = 4;
    static final int LINE_COLOR = 0xFF3D8AF7;
    static final int FILL_COLOR = 0x223D8AF7;

    private final LinerOverlay lineOverlay;
    private final PolygonOverlay fillOverlay;

    public BoundsDrawer(LinerOverlay lineOverlay, PolygonOverlay fillOverlay) {
        this.lineOverlay = lineOverlay;
        this.fillOverlay = fillOverlay;
    }

    public void drawBounds(ArrayList<ArrayList<GeoPoint>> bounds) {
        lineOverlay.clear();
        fillOverlay.clear();
        if (bounds == null) {
            return;
        }
        for (ArrayList<GeoPoint> ring : bounds) {
            if (ring != null && ring.size() > 1) {
                ArrayList<GeoPoint> closed = new ArrayList<GeoPoint>(ring);
                closed.add(ring.get(0));
                lineOverlay.addLine(closed, LINE_WIDTH, LINE_COLOR, 0, 0);
                fillOverlay.addPolygon(ring, FILL_COLOR);
            }
        }
    }
}
