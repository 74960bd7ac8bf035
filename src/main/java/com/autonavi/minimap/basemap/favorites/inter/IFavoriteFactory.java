package com.autonavi.minimap.basemap.favorites.inter;

import com.autonavi.common.Callback;
import com.autonavi.common.model.POI;

import org.json.JSONObject;

import unnamed.FavoriteAccount;
import unnamed.FavoriteStore2;
import unnamed.FavoriteSyncResult;
import unnamed.FavoriteUserRoutes;
import unnamed.SaveDataTransfer;
import unnamed.Wrapper;

/**
 * The favourites service: the user's saved places and routes, their stores by account, home and
 * company, the account they belong to, sync with the server, and the JSON forms of saved items.
 */
public interface IFavoriteFactory {

    /** The user of the favourites. */
    interface User {
        String getUserId();

        String getUid();
    }

    /** The saved places of one user, with home and company. */
    interface UserFavorites {
        POI getHomePoi();

        POI getCompanyPoi();

        void setHome(POI poi);

        void setCompany(POI poi);

        void saveHome(POI poi);

        void saveCompany(POI poi);

        void removeFavorite(POI poi);
    }

    interface StoreKeyProvider {
        String getStoreKey();
    }

    interface SyncManager {
        void requestSync();

        Wrapper sync(Callback<FavoriteSyncResult> callback);
    }

    interface SyncHelper {
        void sync();
    }

    interface FavoriteNotifier {
        void notifyChanged();
    }

    interface PoiSerializer {
        JSONObject toJson(POI poi);

        POI fromJson(JSONObject json);
    }

    interface RouteSerializer {
        String toJson(Object route);

        Object fromJson(int routeType, String json);
    }

    /** Loading state of the favourites data. */
    SaveDataTransfer getFavoriteManager();

    SaveDataTransfer getSaveDataTransfer();

    UserFavorites getFavoriteManager(String userId);

    FavoriteUserRoutes getFavorites(String userId);

    UserFavorites getFavoriteData(String userId);

    UserFavorites getSavePointStore(String userId);

    User getAccountManager();

    User getCurrentUser();

    User getUserProvider();

    User getAccount();

    User getAccountInfo();

    FavoriteAccount getCurrentAccount();

    FavoriteAccount getFavoriteAccount();

    FavoriteStore2 getFavoriteStore(String storeKey);

    FavoriteStore2 getStore(String accountId);

    StoreKeyProvider getStoreKeyProvider();

    FavoriteUserRoutes getUserRoutes(String accountId);

    SyncManager getSyncManager(Object owner);

    SyncManager getSyncManager(String accountId);

    SyncHelper getSyncHelper(Object owner);

    FavoriteNotifier getFavoriteNotifier(Object owner);

    PoiSerializer getPoiSerializer();

    PoiSerializer getPoiConverter();

    RouteSerializer getRouteSerializer();
}
