/*
 * Holds one account's tags in memory, loaded from a CookieStore named "FavoriteTags_" plus the
 * user when built. addTag and removeTag only change the list, and addTag skips a name already
 * present by exact match. save, and its aliases commit and saveTags, rewrite every stored entry
 * from the list.
 */
package unnamed;

import android.content.Context;

import com.autonavi.minimap.favorites.data.TagItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The user tags of one account, in the order they were made; save() writes them.
 */
public class FavoriteTagList {
    public final List<TagItem> tags = new ArrayList<TagItem>();
    private final CookieStore store;

    public FavoriteTagList(Context context, String user) {
        store = new CookieStore(context, "FavoriteTags_" + user);
        store.load();
        // An entry without a "tag" value becomes a tag with an empty name.
        for (CookieEntry entry : store.entries) {
            tags.add(new TagItem(entry.getString("tag", "")));
        }
    }

    public void addTag(TagItem tag) {
        if (indexOf(tag.getTag()) < 0) {
            tags.add(tag);
        }
    }

    public void removeTag(String tag) {
        int index = indexOf(tag);
        if (index >= 0) {
            tags.remove(index);
        }
    }

    public int indexOf(String tag) {
        for (int i = 0; i < tags.size(); i++) {
            if (tags.get(i).getTag().equals(tag)) {
                return i;
            }
        }
        return -1;
    }

    public void save() {
        // Cleared first so that tags removed from the list do not stay in the store.
        store.entries.clear();
        for (TagItem tag : tags) {
            CookieEntry entry = new CookieEntry();
            entry.putString("tag", tag.getTag());
            store.entries.add(entry);
        }
        store.save();
    }

    public void deleteTag(String tag) {
        removeTag(tag);
    }

    public void commit() {
        save();
    }

    public void saveTags() {
        save();
    }
}
