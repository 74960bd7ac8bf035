package unnamed;

import android.content.Context;

import com.autonavi.common.model.POI;
import com.autonavi.minimap.favorites.FavoritePOI;
import com.autonavi.minimap.favorites.data.GroupItem;
import com.autonavi.minimap.favorites.data.TagItem;

import java.util.ArrayList;

/**
 * The saved POIs of the current account grouped by tag; reload() builds the groups again from
 * the POI store and the tag list.
 */
public class FavoriteTagStore {
    public static final String ALL_TAG = "全部";
    private static FavoriteTagStore instance;

    public final TagCollection tagCollection = new TagCollection();
    private final Context context;

    private FavoriteTagStore(Context context) {
        this.context = context.getApplicationContext();
        reload();
    }

    public static synchronized FavoriteTagStore getInstance(Context context) {
        if (instance == null) {
            instance = new FavoriteTagStore(context);
        }
        return instance;
    }

    public void reload() {
        tagCollection.clear();
        ArrayList<POI> pois = FavoriteManager.getPoiStore(context).pois;
        // No saved POI, no groups: the favourites page then shows its empty state.
        if (pois.isEmpty()) {
            return;
        }
        tagCollection.add(new GroupItem(ALL_TAG, new ArrayList<POI>(pois), false));
        for (TagItem tag : FavoriteManager.getTagList(context).tags) {
            GroupItem group = new GroupItem(tag.getTag());
            for (POI poi : pois) {
                ArrayList<String> tags = poi.as(FavoritePOI.class).getCustomTags();
                if (tags != null && tags.contains(tag.getTag())) {
                    group.addPOI(poi);
                }
            }
            tagCollection.add(group);
        }
    }
}
