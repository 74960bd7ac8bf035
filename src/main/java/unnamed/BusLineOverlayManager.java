package unnamed;

import com.autonavi.map.core.MapContainer;
import com.autonavi.minimap.map.overlayholder.OverlayHolder;
import com.autonavi.minimap.route.common.tool.RouteOperateLineStation;

/**
 * The line, stations and arcs of the bus line map: the route pages' line-and-station tool under
 * the name the older line map uses.
 */
public class BusLineOverlayManager extends RouteOperateLineStation {
    /** The label mode of the line last drawn; 0 its name. */
    public int lastLabelTextMode;

    public BusLineOverlayManager(OverlayHolder holder, MapContainer container) {
        super(holder, container);
    }

    /** The focused station, or the whole line when none has the focus. */
    public void showBusLine() {
        showFocusStation();
    }
}
