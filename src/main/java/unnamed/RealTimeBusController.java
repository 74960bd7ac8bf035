package unnamed;

import android.content.Context;

import com.autonavi.minimap.map.BasePointOverlay;
import com.autonavi.minimap.map.LinerOverlay;
import com.sydedex.minimap.map.gmap.GLMapView;

/**
 * The real-time bus nearest to a plan's first ride on the bus result map: its tip (pointOverlay)
 * and the line from it to the boarding station (lineOverlay); the page fills both.
 */
public class RealTimeBusController {
    public Context context;
    public GLMapView mapView;
    public BasePointOverlay pointOverlay;
    public LinerOverlay lineOverlay;

    public void clearOverlays() {
        if (pointOverlay != null) {
            pointOverlay.clear();
        }
        if (lineOverlay != null) {
            lineOverlay.clear();
        }
    }
}
