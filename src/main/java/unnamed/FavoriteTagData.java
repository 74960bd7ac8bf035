package unnamed;

import android.content.Context;

/**
 * The tag groups of the current account, for checks such as "is this tag name taken".
 */
public final class FavoriteTagData {
    public final TagCollection tagCache;

    private FavoriteTagData(TagCollection tagCache) {
        this.tagCache = tagCache;
    }

    public static FavoriteTagData getInstance(Context context) {
        // Built again, so that a tag made since the last build counts.
        FavoriteTagStore store = FavoriteTagStore.getInstance(context);
        store.reload();
        return new FavoriteTagData(store.tagCollection);
    }
}
