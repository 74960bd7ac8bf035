package unnamed;

import com.autonavi.minimap.favorites.FavoritePOI;

import java.util.ArrayList;

/**
 * Puts a user tag on a saved POI or takes it off; a tag is held once.
 */
public final class FavoriteTagHelper {

    private FavoriteTagHelper() {
    }

    public static void addTag(FavoritePOI poi, String tag) {
        ArrayList<String> tags = poi.getCustomTags();
        if (tags == null) {
            tags = new ArrayList<String>();
        }
        if (!tags.contains(tag)) {
            tags.add(tag);
        }
        poi.setCustomTags(tags);
    }

    public static void removeTag(FavoritePOI poi, String tag) {
        FavoritePoiUtil.removeTag(poi, tag);
    }
}
