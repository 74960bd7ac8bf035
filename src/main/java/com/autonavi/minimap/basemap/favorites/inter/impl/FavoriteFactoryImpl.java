/*
 * Hands out the favourites objects of the current or a given account. Every getter that takes an
 * account id passes it through key(), so an empty id means the data saved while signed out. Store,
 * route and sync getters build a new object on each call, while the user, data transfer and
 * serializer getters share one instance each. AccountSync runs a sync in a fixed order. It commits
 * the local store and uploads its points plus the removed ones flagged deleted. Then it downloads
 * page after page, adding only points the store lacks, and at the end clears the removed list,
 * commits and notifies. The POI serializer writes the favourite fields next to the base POI JSON
 * so fromJson can restore them.
 */
package com.autonavi.minimap.basemap.favorites.inter.impl;

import android.text.TextUtils;

import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.model.POI;
import com.autonavi.common.model.POIFactory;
import com.autonavi.minimap.basemap.favorites.FavoritePOI;
import com.autonavi.minimap.basemap.favorites.inter.IFavoriteFactory;
import com.autonavi.minimap.basemap.save.net.SaveAutoDataDownloadParam;
import com.autonavi.plugin.PluginManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.FavoriteAccount;
import unnamed.FavoriteManager;
import unnamed.FavoriteStore2;
import unnamed.FavoriteSyncResult;
import unnamed.FavoriteUserRoutes;
import unnamed.FavoritesUploadRequest;
import unnamed.JsonFieldUtil;
import unnamed.PoiStore;
import unnamed.RouteJsonConverter2;
import unnamed.SaveDataTransfer;
import unnamed.Wrapper;

/**
 * The favourites service that CC.getService(IFavoriteFactory.class) hands out: the stores of the
 * current account ("public" while signed out), home and company, sync and the JSON forms.
 */
public class FavoriteFactoryImpl implements IFavoriteFactory {
    /**
     * One object serves both getFavoriteManager() and getSaveDataTransfer(), so their callers
     * share the same loading state.
     */
    private static final SaveDataTransfer TRANSFER = new SaveDataTransfer();

    /** The store key of an account id; none means the data saved while signed out. */
    static String key(String accountId) {
        // TextUtils.isEmpty covers null and the empty string alike. For example, key(null) gives
        // PUBLIC_USER while key("42") stays "42".
        return TextUtils.isEmpty(accountId) ? FavoriteManager.PUBLIC_USER : accountId;
    }

    private static final User USER = new User() {
        @Override
        public String getUserId() {
            // FavoriteManager is asked on each call, so the name is read when it is used, not when
            // USER is made.
            return FavoriteManager.getInstance().getUserName();
        }

        @Override
        public String getUid() {
            // Both ids are the same user name.
            return getUserId();
        }
    };

    private static final PoiSerializer POI_SERIALIZER = new PoiSerializer() {
        @Override
        public JSONObject toJson(POI poi) {
            try {
                // JsonFieldUtil writes the base POI fields and the favourite fields are added to
                // the same object, giving one flat JSON.
                JSONObject json = new JSONObject(JsonFieldUtil.poiToJson(poi));
                // A null poi gets no favourite fields.
                if (poi != null) {
                    FavoritePOI fav = poi.as(FavoritePOI.class);
                    JsonFieldUtil.putString(json, "customName", fav.getCustomName());
                    JsonFieldUtil.putString(json, "customComment", fav.getCustomComment());
                    JsonFieldUtil.putString(json, "commonName", fav.getCommonName());
                    JsonFieldUtil.putString(json, "tag", fav.getTag());
                    JsonFieldUtil.putString(json, "topTime", fav.getTopTime());
                    JsonFieldUtil.putNumber(json, "newType", fav.getNewType());
                }
                return json;
            } catch (JSONException e) {
                // A JSON error discards the partly filled object and returns an empty one.
                return new JSONObject();
            }
        }

        @Override
        public POI fromJson(JSONObject json) {
            if (json == null) {
                return null;
            }
            POI poi = JsonFieldUtil.poiFromJson(json.toString());
            if (poi != null) {
                FavoritePOI fav = poi.as(FavoritePOI.class);
                // The null defaults make absent keys come back as null, and a missing newType
                // gives 0.
                fav.setCustomName(json.optString("customName", null));
                fav.setCustomComment(json.optString("customComment", null));
                fav.setCommonName(json.optString("commonName", null));
                fav.setTag(json.optString("tag", null));
                fav.setTopTime(json.optString("topTime", null));
                fav.setNewType(json.optInt("newType"));
                // Every POI read back here is marked as saved.
                fav.setSaved(true);
            }
            return poi;
        }
    };

    private static final RouteSerializer ROUTE_SERIALIZER = new RouteSerializer() {
        // ROUTE_SERIALIZER is shared, so every caller of getRouteSerializer uses this one
        // converter.
        private final RouteJsonConverter2 converter = new RouteJsonConverter2();

        @Override
        public String toJson(Object route) {
            return converter.serialize(route);
        }

        @Override
        public Object fromJson(int routeType, String json) {
            return converter.deserialize(routeType, json);
        }
    };

    /**
     * Sync of one account with the account server: uploads its saved points and those deleted
     * since the last sync (marked "deleted") to ws/archive/favorites/upload, then downloads the
     * account's points page by page (SaveAutoDataDownloadParam) and adds those it lacks; nothing
     * while signed out.
     */
    private static final class AccountSync implements SyncManager, SyncHelper, FavoriteNotifier {
        /**
         * Number of points asked for on each download page.
         */
        static final int PAGE_SIZE = 50;
        /**
         * The store key of the account. It picks the point store, the store notified after a sync
         * and the route count.
         */
        private final String accountId;

        AccountSync(String accountId) {
            this.accountId = accountId;
        }

        @Override
        public void requestSync() {
            // No callback is passed, so the outcome shows only in the store, and errors are
            // dropped.
            sync(null);
        }

        @Override
        public void sync() {
            sync(null);
        }

        @Override
        public void notifyChanged() {
            PoiStore.getInstance(PluginManager.getApplication(), accountId).getChangeNotifier().notifyChanged();
        }

        @Override
        public Wrapper sync(final Callback<FavoriteSyncResult> callback) {
            // While signed out the callback gets an error at once. The returned Wrapper holds
            // null, so there is no request to reach through it.
            if (CC.getAccount() == null || !CC.getAccount().isLogin()) {
                if (callback != null) {
                    callback.error(new IllegalStateException("not logged in"), false);
                }
                return new Wrapper<Object>(null);
            }
            // The account's uid names the user on both upload and download; accountId only picks
            // the local store.
            final String uid = CC.getAccount().getUid();
            final PoiStore store = PoiStore.getInstance(PluginManager.getApplication(), accountId);
            store.commit();
            JSONArray data = new JSONArray();
            for (POI poi : store.pois) {
                data.put(toRemote(poi));
            }
            for (POI poi : store.removed) {
                // A removed point that is back in the store is not sent as deleted. For example, a
                // point deleted and then saved again goes up once, from the pois loop.
                if (store.indexOf(poi) < 0) {
                    try {
                        // JSONObject.put returns the same object, so the flag lands on the entry
                        // being added.
                        data.put(toRemote(poi).put("deleted", 1));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            FavoritesUploadRequest upload = new FavoritesUploadRequest(PluginManager.getApplication(), uid, "1");
            upload.jsonData = data.toString();
            upload.count = data.length();
            // The upload puts its handle here and each download page replaces it, so the returned
            // Wrapper's value is whichever request is running now.
            final Wrapper<Callback.Cancelable> request = new Wrapper<Callback.Cancelable>(null);
            request.value = CC.post(new Callback<JSONObject>() {
                @Override
                public void callback(JSONObject answer) {
                    // A missing code counts as 0, so only code 1 is success. A failure goes to
                    // this callback's own error(), which passes it to the caller.
                    if (answer.optInt("code", 0) != 1) {
                        error(new IllegalStateException(answer.optString("message")), false);
                        return;
                    }
                    // Downloading starts, at page 1, only after the upload has succeeded.
                    download(uid, 1, store, request, callback);
                }

                @Override
                public void error(Throwable ex, boolean isCallbackError) {
                    if (callback != null) {
                        callback.error(ex, isCallbackError);
                    }
                }
            }, upload.getURL(), upload.buildParams());
            return request;
        }

        /** Adds the points of one downloaded page that the store lacks, then asks for the next. */
        void download(final String uid, final int page, final PoiStore store, final Wrapper<Callback.Cancelable> request,
                final Callback<FavoriteSyncResult> callback) {
            SaveAutoDataDownloadParam param = new SaveAutoDataDownloadParam();
            param.navi_id = uid;
            param.page_num = page;
            param.page_size = PAGE_SIZE;
            request.value = CC.get(new Callback<JSONObject>() {
                @Override
                public void callback(JSONObject answer) {
                    if (answer.optInt("code", 0) != 1) {
                        error(new IllegalStateException(answer.optString("message")), false);
                        return;
                    }
                    JSONArray list = answer.optJSONArray("data");
                    List<POI> found = new ArrayList<POI>();
                    for (int i = 0; list != null && i < list.length(); i++) {
                        POI poi = fromRemote(list.optJSONObject(i));
                        // Points already in the store are skipped, so a sync adds no second copy
                        // of a local point; null entries are skipped too.
                        if (poi != null && store.indexOf(poi) < 0) {
                            found.add(poi);
                        }
                    }
                    store.addPois(found);
                    // A missing total counts as 1, so a single page ends the sync. For example,
                    // with total 3 the pages 1, 2 and 3 are fetched one after another, each from
                    // the previous answer.
                    if (page < answer.optInt("total", 1)) {
                        download(uid, page + 1, store, request, callback);
                        return;
                    }
                    // Only after the last page is the removed list cleared and the store committed
                    // and announced. A failure on any page leaves removed as it was for the next
                    // sync.
                    store.removed.clear();
                    store.commit();
                    notifyChanged();
                    FavoriteSyncResult result = new FavoriteSyncResult();
                    result.success = true;
                    // The point total is the whole store after the merge, not the number
                    // downloaded.
                    result.downloadPointTotal = store.pois.size();
                    // Routes are counted from a new FavoriteStore2 of the same account key.
                    result.downloadRouteTotal = new FavoriteStore2(accountId).getRouteCount();
                    if (callback != null) {
                        callback.callback(result);
                    }
                }

                @Override
                public void error(Throwable ex, boolean isCallbackError) {
                    if (callback != null) {
                        callback.error(ex, isCallbackError);
                    }
                }
            }, param);
        }

        /** A saved point in the fields of the account server. */
        static JSONObject toRemote(POI poi) {
            JSONObject json = new JSONObject();
            try {
                FavoritePOI fav = poi.as(FavoritePOI.class);
                json.put("poiid", poi.getId());
                // The POI must have a point; its integer x and y are sent as they are.
                json.put("point_x", poi.getPoint().x);
                json.put("point_y", poi.getPoint().y);
                json.put("name", poi.getName());
                json.put("address", poi.getAddr());
                json.put("custom_name", fav.getCustomName());
                json.put("common_name", fav.getCommonName());
                json.put("adcode", poi.getAdCode());
                json.put("newtype", fav.getNewType());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return json;
        }

        static POI fromRemote(JSONObject json) {
            if (json == null) {
                return null;
            }
            FavoritePOI poi = POIFactory.createPOI().as(FavoritePOI.class);
            poi.setId(json.optString("poiid"));
            // The same integer x and y that toRemote sends are read back, so a point's position
            // survives the round trip.
            poi.setPoint(new GeoPoint(json.optInt("point_x"), json.optInt("point_y")));
            poi.setName(json.optString("name"));
            poi.setAddr(json.optString("address"));
            poi.setCustomName(json.optString("custom_name"));
            poi.setCommonName(json.optString("common_name"));
            poi.setAdCode(json.optString("adcode"));
            poi.setNewType(json.optInt("newtype"));
            return poi;
        }
    }

    @Override
    public SaveDataTransfer getFavoriteManager() {
        return TRANSFER;
    }

    @Override
    public SaveDataTransfer getSaveDataTransfer() {
        return TRANSFER;
    }

    /** The home, company and saved POIs of one account. */
    private static final class AccountFavorites implements UserFavorites {
        private final FavoriteUserRoutes routes;

        AccountFavorites(String accountId) {
            // Each instance wraps its own FavoriteUserRoutes. setHome and saveHome both save home,
            // and setCompany and saveCompany both save the company.
            routes = new FavoriteUserRoutes(accountId);
        }

        @Override
        public POI getHomePoi() {
            return routes.getHomePoi();
        }

        @Override
        public POI getCompanyPoi() {
            return routes.getCompanyPoi();
        }

        @Override
        public void setHome(POI poi) {
            routes.saveHome(poi);
        }

        @Override
        public void setCompany(POI poi) {
            routes.saveCompany(poi);
        }

        @Override
        public void saveHome(POI poi) {
            routes.saveHome(poi);
        }

        @Override
        public void saveCompany(POI poi) {
            routes.saveCompany(poi);
        }

        @Override
        public void removeFavorite(POI poi) {
            routes.removeFavorite(poi);
        }
    }

    @Override
    public UserFavorites getFavoriteManager(String userId) {
        // A new wrapper is built on each call; getFavoriteData and getSavePointStore return the
        // same kind of object.
        return new AccountFavorites(key(userId));
    }

    @Override
    public FavoriteUserRoutes getFavorites(String userId) {
        return new FavoriteUserRoutes(key(userId));
    }

    @Override
    public UserFavorites getFavoriteData(String userId) {
        return new AccountFavorites(key(userId));
    }

    @Override
    public UserFavorites getSavePointStore(String userId) {
        return new AccountFavorites(key(userId));
    }

    @Override
    public User getAccountManager() {
        return USER;
    }

    @Override
    public User getCurrentUser() {
        return USER;
    }

    @Override
    public User getUserProvider() {
        return USER;
    }

    @Override
    public User getAccount() {
        return USER;
    }

    @Override
    public User getAccountInfo() {
        return USER;
    }

    @Override
    public FavoriteAccount getCurrentAccount() {
        // Built from the user name read at call time, so each call reflects the sign-in of that
        // moment.
        return new FavoriteAccount(USER.getUserId());
    }

    @Override
    public FavoriteAccount getFavoriteAccount() {
        return getCurrentAccount();
    }

    @Override
    public FavoriteStore2 getFavoriteStore(String storeKey) {
        return new FavoriteStore2(key(storeKey));
    }

    @Override
    public FavoriteStore2 getStore(String accountId) {
        return new FavoriteStore2(key(accountId));
    }

    @Override
    public StoreKeyProvider getStoreKeyProvider() {
        return new StoreKeyProvider() {
            @Override
            public String getStoreKey() {
                // The key is asked of FavoriteManager on each call, not fixed when the provider is
                // made.
                return FavoriteManager.getInstance().getStoreKey();
            }
        };
    }

    @Override
    public FavoriteUserRoutes getUserRoutes(String accountId) {
        return new FavoriteUserRoutes(key(accountId));
    }

    @Override
    public SyncManager getSyncManager(Object owner) {
        // The sync is for the current user name, read at call time.
        return new AccountSync(USER.getUserId());
    }

    @Override
    public SyncManager getSyncManager(String accountId) {
        // An empty id gives the signed-out store key, but sync still stops at once while signed
        // out.
        return new AccountSync(key(accountId));
    }

    @Override
    public SyncHelper getSyncHelper(Object owner) {
        return new AccountSync(USER.getUserId());
    }

    @Override
    public FavoriteNotifier getFavoriteNotifier(Object owner) {
        // Notifies the point store of the current user name.
        return new AccountSync(USER.getUserId());
    }

    @Override
    public PoiSerializer getPoiSerializer() {
        return POI_SERIALIZER;
    }

    @Override
    public PoiSerializer getPoiConverter() {
        // Same instance as getPoiSerializer().
        return POI_SERIALIZER;
    }

    @Override
    public RouteSerializer getRouteSerializer() {
        return ROUTE_SERIALIZER;
    }
}
