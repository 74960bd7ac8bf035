package unnamed;

import com.autonavi.common.model.POI;

/**
 * The route ends that one account has saved: its usual start and destination.
 */
public class FavoriteUserRoutes {
    private final POI fromPoi;
    private final POI toPoi;

    public FavoriteUserRoutes(POI fromPoi, POI toPoi) {
        this.fromPoi = fromPoi;
        this.toPoi = toPoi;
    }

    public POI getFromPoi() {
        return fromPoi;
    }

    public POI getToPoi() {
        return toPoi;
    }
}
