package unnamed;

import android.content.Context;

import com.autonavi.common.model.POI;
import com.autonavi.plugin.PluginManager;

import java.util.Collections;

/**
 * The saved POIs of one account as the map and the pages see them: saved or not, save, remove,
 * and the tag groups of the current account.
 */
public class FavoriteStore {
    private final PoiStore store;
    private final Context context;
    public final TagCollection groups;

    private FavoriteStore(Context context, String user) {
        this.context = context.getApplicationContext();
        this.store = PoiStore.getInstance(this.context, user);
        this.groups = FavoriteTagStore.getInstance(this.context).tagCollection;
    }

    /** The store of the given account. */
    public static FavoriteStore getInstance(String user) {
        return new FavoriteStore(PluginManager.getApplication(), user);
    }

    /** The store of the current account. */
    public static FavoriteStore getInstance(Context context) {
        return new FavoriteStore(context, FavoriteManager.getInstance().getUserName());
    }

    public boolean isSaved(POI poi) {
        return store.indexOf(poi) >= 0;
    }

    public void addPoint(POI poi) {
        store.addPois(Collections.singletonList(poi));
        store.commit();
        store.getChangeNotifier().notifyChanged();
    }

    public void removePoint(POI poi) {
        store.deletePois(Collections.singletonList(poi));
        store.commit();
        store.getChangeNotifier().notifyChanged();
    }

    /** Builds the tag groups again from the saved POIs. */
    public void refresh() {
        FavoriteTagStore.getInstance(context).reload();
    }
}
