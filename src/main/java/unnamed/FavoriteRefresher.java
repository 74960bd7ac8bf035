/*
 * Keeps one application-wide refresher whose refresh() rebuilds the tag groups from the current
 * account's saved POIs, then fires that POI store's change notifier so listeners see the rebuilt
 * groups.
 */
package unnamed;

import android.content.Context;

/**
 * Rebuilds the tag groups after saved POIs changed and tells the pages.
 */
public class FavoriteRefresher {
    private static FavoriteRefresher instance;
    private final Context context;

    private FavoriteRefresher(Context context) {
        // The application context is kept because the instance lives in a static field.
        this.context = context.getApplicationContext();
    }

    public static synchronized FavoriteRefresher getInstance(Context context) {
        if (instance == null) {
            instance = new FavoriteRefresher(context);
        }
        return instance;
    }

    public void refresh() {
        FavoriteTagStore.getInstance(context).reload();
        FavoriteManager.getPoiStore(context).getChangeNotifier().notifyChanged();
    }
}
