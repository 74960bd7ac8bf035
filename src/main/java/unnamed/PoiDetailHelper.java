package unnamed;

import com.autonavi.common.model.POI;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.minimap.basemap.favorites.FavoritePOI;

/**
 * POI helper of a web page: the page it works for, and the favourite record of a POI.
 */
public class PoiDetailHelper {
    public final NodeFragment fragment;

    public PoiDetailHelper(NodeFragment fragment) {
        this.fragment = fragment;
    }

    public boolean isFavorite(POI poi) {
        return poi != null && poi.as(FavoritePOI.class).isSaved();
    }

    /** The POI as the user saved it, or null when it is not among the favourites. */
    public static POI getFavoritePoi(POI poi) {
        if (poi == null) {
            return null;
        }
        FavoritePOI favorite = poi.as(FavoritePOI.class);
        return favorite.isSaved() ? favorite : null;
    }
}
