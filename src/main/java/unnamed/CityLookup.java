package unnamed;

import com.autonavi.adcode.AdCity;
import com.autonavi.adcode.AdCodeMonitor;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.map.fragmentcontainer.NodeFragment;

/** The city a point lies in, from the app's city (ad code) data; null without a point or data. */
public final class CityLookup {
    private CityLookup() {
    }

    public static AdCity findCity(NodeFragment fragment, GeoPoint point) {
        AdCodeMonitor adCode = AdCodeMonitor.getAdCodeInst();
        if (point == null || adCode == null) {
            return null;
        }
        return adCode.getAdCity(point.x, point.y);
    }

    public static AdCity lookupCity(NodeFragment fragment, GeoPoint point) {
        return findCity(fragment, point);
    }

    /** Whether a form field holds text (not only spaces). */
    public static boolean isValid(String text) {
        return text != null && text.trim().length() > 0;
    }
}
