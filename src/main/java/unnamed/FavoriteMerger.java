/*
 * Moves what was saved while signed out into one account: POIs are copied into the account's store
 * and committed before the public store loses them, then each public route record is moved, and
 * only the account's store notifies at the end.
 */
package unnamed;

import android.content.Context;

import com.autonavi.common.model.POI;

import java.util.ArrayList;

/**
 * Moves what was saved while signed out ("public") into an account.
 */
public final class FavoriteMerger {

    private FavoriteMerger() {
    }

    public static void merge(Context context, String accountId) {
        PoiStore from = PoiStore.getInstance(context, FavoriteManager.PUBLIC_USER);
        PoiStore to = PoiStore.getInstance(context, accountId);
        ArrayList<POI> pois = new ArrayList<POI>(from.pois);
        to.addPois(pois);
        to.commit();
        from.deletePois(pois);
        from.commit();
        FavoriteStore2 publicRoutes = new FavoriteStore2(FavoriteManager.PUBLIC_USER);
        FavoriteStore2 accountRoutes = new FavoriteStore2(accountId);
        // Removed while the record still holds the public account's id, because saveRecord
        // rewrites userId on the same object.
        for (RouteRecord record : publicRoutes.getRouteRecords()) {
            publicRoutes.removeRecord(record);
            accountRoutes.saveRecord(record);
        }
        to.getChangeNotifier().notifyChanged();
    }
}
