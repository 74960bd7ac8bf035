package unnamed;

import android.graphics.Rect;

import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.utils.NormalUtil;
import com.autonavi.minimap.search.inter.impl.PoiSearchUrlFactoryImpl;
import com.autonavi.minimap.search.model.PoiSearchUrlWrapper;

/**
 * Static form of PoiSearchUrlFactoryImpl for PoiSearcher. currentWrapper is the last request built
 * here or set by the caller; a city pick re-runs it in the chosen city.
 */
public class PoiSearchUrlFactory {
    public static PoiSearchUrlWrapper currentWrapper = new PoiSearchUrlWrapper();
    private static final PoiSearchUrlFactoryImpl factory = new PoiSearchUrlFactoryImpl();

    /** A keyword search (TQUERY) in rect; searchMode is the search_operate value. */
    public static PoiSearchUrlWrapper createWrapper(String keywords, Rect rect, int searchMode, String city) {
        PoiSearchUrlWrapper wrapper = factory.keywordSearch(keywords, rect, true);
        wrapper.search_operate = searchMode;
        wrapper.city = city;
        return currentWrapper = wrapper;
    }

    public static PoiSearchUrlWrapper createWrapper(String keywords, Rect rect, int searchMode, String city, String hotspot) {
        PoiSearchUrlWrapper wrapper = createWrapper(keywords, rect, searchMode, city);
        wrapper.hotspot = hotspot;
        return wrapper;
    }

    /** An around search (RQBXY) at point; null without a point. */
    public static PoiSearchUrlWrapper createNearbyWrapper(String keywords, String category, GeoPoint point, int searchMode) {
        PoiSearchUrlWrapper wrapper = factory.arroundSearch(keywords, category, point, searchMode);
        if (wrapper != null) {
            currentWrapper = wrapper;
        }
        return wrapper;
    }

    public static PoiSearchUrlWrapper createCityWrapper(String city) {
        factory.setWrapper(currentWrapper);
        return currentWrapper = factory.citySuggestionSearch(city);
    }

    public static String rectToGeoObj(Rect rect) {
        return NormalUtil.getGeoobj(rect);
    }
}
