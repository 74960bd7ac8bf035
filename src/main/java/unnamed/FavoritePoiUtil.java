package unnamed;

import com.autonavi.minimap.favorites.FavoritePOI;

import java.util.ArrayList;

/**
 * Edits the user tags of a saved POI.
 */
public final class FavoritePoiUtil {

    private FavoritePoiUtil() {
    }

    public static void removeTag(FavoritePOI poi, String tag) {
        ArrayList<String> tags = poi.getCustomTags();
        if (tags != null && tags.remove(tag)) {
            poi.setCustomTags(tags);
        }
    }
}
