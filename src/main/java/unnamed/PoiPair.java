/*
 * Holds a start POI and an end POI, stored as given and publicly mutable.
 */
package unnamed;

import com.autonavi.common.model.POI;

/**
 * 表征一对POI
 *
 */
public class PoiPair {
    public POI start;
    public POI end;

    public PoiPair(POI start, POI end) {
        this.start = start;
        this.end = end;
    }
}
