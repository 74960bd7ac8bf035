package unnamed;

import com.autonavi.common.CC;
import com.autonavi.minimap.basemap.favorites.inter.IFavoriteFactory;
import com.autonavi.minimap.favorites.FavoritePOI;

/** The JSON text of a saved point, as web pages read it (the point with its favourite fields). */
public final class FavoriteJsonUtil {

    private FavoriteJsonUtil() {
    }

    public static String toJson(FavoritePOI poi) {
        return CC.getService(IFavoriteFactory.class).getPoiSerializer().toJson(poi).toString();
    }
}
