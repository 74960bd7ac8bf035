/*
 * Holds one bus line result in a public field set by the constructor.
 */
package unnamed;

import com.autonavi.minimap.route.bus.model.IBusLineResult;

public final class BusLineHolder {
    public BusLineHolder(IBusLineResult busline2) {
        this.busLine = null;
        this.busLine = busline2;
    }

    public IBusLineResult busLine;
}
