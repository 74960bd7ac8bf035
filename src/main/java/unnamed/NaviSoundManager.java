package unnamed;

import com.autonavi.adcode.AdCode;
import com.autonavi.adcode.AdCity;
import com.autonavi.common.CC;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.utils.PlayNaviSoundUtils;
import com.autonavi.minimap.controller.AppManager;
import com.sydedex.minimap.map.gmap.GLMapView;

/**
 * The shared navigation-side helpers: the navigation voice (spoken through PlayNaviSoundUtils) and
 * the city answers (the adcode tables, the user's position) that AppManager gives.
 */
public final class NaviSoundManager {

    public static NaviSoundManager instance;

    private NaviSoundManager() {
    }

    public static synchronized NaviSoundManager getInstance() {
        if (instance == null) {
            instance = new NaviSoundManager();
        }
        return instance;
    }

    public static void initialize() {
        getInstance();
    }

    public static void init() {
        getInstance();
    }

    /** The adcode tables. */
    public static AdCode getAdCode() {
        return AppManager.getInstance().getAdCodeInst();
    }

    /** City lookup by name or adcode. */
    public static AdCode getCityHelper() {
        return getAdCode();
    }

    /** Adcode lookup by position. */
    public static AdCode getDistrictSearch() {
        return getAdCode();
    }

    /** The city of the user's position, else the one at the centre of the map. */
    public static AdCity getCurrentCity(GLMapView mapView) {
        GeoPoint position = CC.getLatestPosition(5);
        if (position != null) {
            AdCity city = getAdCode().getAdCity(position.x, position.y);
            if (city != null) {
                return city;
            }
        }
        return mapView == null ? null : getAdCode().getAdCity(mapView.getCenterX(), mapView.getCenterY());
    }

    /** The user's position as "longitude,latitude", or "". */
    public static String getUserLocation() {
        return AppManager.getInstance().getUserLocInfo();
    }

    /** Stops the prompt being spoken and drops those queued. */
    public static void stopAll() {
        PlayNaviSoundUtils.clear();
    }

    public static void release() {
        PlayNaviSoundUtils.release();
    }
}
